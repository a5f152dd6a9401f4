/*
 * Clears the shared search keyword, resets the search block and removes the pressed look from the
 * tapped view.
 */
package cn.galvizo.ui.ystock;

import android.view.View;

/** 清空搜索关键字 */
final class SearchClearClickListener implements View.OnClickListener {
	final YCBlockSearchZXG searchBlock;

	SearchClearClickListener(YCBlockSearchZXG searchBlock) {
		this.searchBlock = searchBlock;
	}

	public final void onClick(View view) {
		// The keyword is static, so clearing it affects every search block.
		YCBlockSearchZXG.searchKeyword = "";
		this.searchBlock.resetSearch();
		view.setPressed(false);
	}
}
