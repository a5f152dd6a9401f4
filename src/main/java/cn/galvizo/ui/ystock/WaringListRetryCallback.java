/*
 * On completion, marks the current filter as viewed first and then ends pull-to-refresh if that
 * view exists; this is the reverse of the refresh callback's order.
 */
package cn.galvizo.ui.ystock;

import cn.galvizo.callback.DoneListener;

final class WaringListRetryCallback implements DoneListener {
	
	final C_YStockWaringList list;
	
	WaringListRetryCallback(C_YStockWaringList list) {
		this.list = list;
	}

	@Override
	public final void onDone() {
		list.currentFilter.markViewed();
		if (list.pullRefreshListView != null) {
            list.pullRefreshListView.onRefreshComplete();
        }
	}
}
