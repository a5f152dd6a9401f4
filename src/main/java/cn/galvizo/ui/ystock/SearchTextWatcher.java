/*
 * Copies each edit of the search box into the shared keyword. For non-empty text it posts a
 * SearchRunnable, so the search runs later on the block's handler rather than inside the text
 * callback.
 */
package cn.galvizo.ui.ystock;

import android.text.Editable;
import android.text.TextWatcher;

/** 搜索文本变化 */
final class SearchTextWatcher implements TextWatcher {
	final YCBlockSearchZXG searchBlock;

	SearchTextWatcher(YCBlockSearchZXG searchBlock) {
		this.searchBlock = searchBlock;
	}

	public final void afterTextChanged(Editable editable) {
		YCBlockSearchZXG.searchKeyword = editable.toString();
		// Empty text still updates the keyword, but no search is run and the list is not
		// refreshed.
		if (YCBlockSearchZXG.searchKeyword.length() > 0) {
			this.searchBlock.handler.post(new SearchRunnable(this));
		}

	}

	public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
	}

	public final void onTextChanged(CharSequence text, int start, int before, int count) {
	}
}
