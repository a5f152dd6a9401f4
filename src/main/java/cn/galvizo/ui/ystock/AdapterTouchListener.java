/*
 * Shows the search list's vertical scroll bar while a finger is down on a result row, and hides it
 * again when the finger lifts.
 */
package cn.galvizo.ui.ystock;

import android.view.MotionEvent;
import android.view.View;

/** 列表触摸监听器 - 控制滚动条 */
final class AdapterTouchListener implements View.OnTouchListener {
	final SearchResultAdapter adapter;

	AdapterTouchListener(SearchResultAdapter adapter) {
		this.adapter = adapter;
	}

	public final boolean onTouch(View view, MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				this.adapter.searchBlock.listView.setVerticalScrollBarEnabled(true);
				break;
			case MotionEvent.ACTION_UP:
				this.adapter.searchBlock.listView.setVerticalScrollBarEnabled(false);
		}

		// Returning false leaves the event unconsumed, so the row's click listener and the list's
		// own scrolling still receive it.
		return false;
	}
}
