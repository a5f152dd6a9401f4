/*
 * When the work completes, ends pull-to-refresh if that view exists and then marks the current
 * filter as viewed.
 */
package cn.galvizo.ui.ystock;

import cn.galvizo.callback.DoneListener;

final class WaringListRefreshCallback implements DoneListener {
	
	final C_YStockWaringList list;
	
	WaringListRefreshCallback(C_YStockWaringList list) {
		this.list = list;
	}

	@Override
	public final void onDone() {
		if (list.pullRefreshListView != null) {
			list.pullRefreshListView.onRefreshComplete();
		}
		list.currentFilter.markViewed();
	}
}
