/*
 * Copies the list's first visible position into the owner's pos field on every scroll state
 * change, idle included.
 */
package cn.galvizo.ui.ystock;

import android.widget.AbsListView;

/** 记录首个可见项位置的滚动监听器 */
final class AddZXGScrollListener implements AbsListView.OnScrollListener {
	final C_YStockAddZXG addZXG;

	AddZXGScrollListener(C_YStockAddZXG addZXG) {
		this.addZXG = addZXG;
	}

	/**
	 * Per-frame scroll callbacks are ignored; only state changes update pos.
	 */
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		this.addZXG.pos = view.getFirstVisiblePosition();
	}
}
