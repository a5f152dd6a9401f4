/*
 * A tap only clears the search block's input through clearInput; no search runs.
 */
package cn.galvizo.ui.ystock;

import android.view.View;

/** 清除按钮点击 */
final class SearchClickListener implements View.OnClickListener {
	final YCBlockSearchZXG searchBlock;

	SearchClickListener(YCBlockSearchZXG searchBlock) {
		this.searchBlock = searchBlock;
	}

	public final void onClick(View view) {
		this.searchBlock.clearInput();
	}
}
