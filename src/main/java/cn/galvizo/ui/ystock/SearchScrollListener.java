/*
 * Resets the search block when the result list starts a fling. Other scroll states and per-frame
 * scroll calls are ignored.
 */
package cn.galvizo.ui.ystock;

import android.widget.AbsListView;

/** 列表滚动监听器 */
final class SearchScrollListener implements AbsListView.OnScrollListener {
	final YCBlockSearchZXG searchBlock;

	SearchScrollListener(YCBlockSearchZXG searchBlock) {
		this.searchBlock = searchBlock;
	}

	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only SCROLL_STATE_FLING triggers the reset; touch scrolling and the idle state do not.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
			this.searchBlock.resetSearch();
		}

	}
}
