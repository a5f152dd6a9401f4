/*
 * On any touch of the search box while no keyword is pending, shows the edit box and binds the
 * search listeners; in every case it then gives the view focus.
 */
package cn.galvizo.ui.ystock;

import android.view.MotionEvent;
import android.view.View;

/** 搜索输入框触摸 */
final class SearchTouchListener implements View.OnTouchListener {
	final YCBlockSearchZXG searchBlock;

	SearchTouchListener(YCBlockSearchZXG searchBlock) {
		this.searchBlock = searchBlock;
	}

	public final boolean onTouch(View view, MotionEvent event) {
		if (YCBlockSearchZXG.pendingKeyword == null) {
			this.searchBlock.showEditBox(this.searchBlock.searchEdit);
			this.searchBlock.bindSearchListeners();
		}

		view.requestFocus();
		// Returning true consumes every touch event, so the view's default touch handling does not
		// run.
		return true;
	}
}
