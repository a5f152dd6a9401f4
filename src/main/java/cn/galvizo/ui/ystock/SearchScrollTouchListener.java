/*
 * Shows the search list's vertical scroll bar while a finger is down on the list, and hides it
 * when the finger lifts.
 */
package cn.galvizo.ui.ystock;

import android.view.MotionEvent;
import android.view.View;

/** 列表触摸监听器 - 显示/隐藏滚动条 */
final class SearchScrollTouchListener implements View.OnTouchListener {
	final YCBlockSearchZXG searchBlock;

	SearchScrollTouchListener(YCBlockSearchZXG searchBlock) {
		this.searchBlock = searchBlock;
	}

	public final boolean onTouch(View view, MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				this.searchBlock.listView.setVerticalScrollBarEnabled(true);
				break;
			case MotionEvent.ACTION_UP:
				this.searchBlock.listView.setVerticalScrollBarEnabled(false);
		}

		// Returning false lets the list itself still handle the touch for scrolling and clicks.
		return false;
	}
}
