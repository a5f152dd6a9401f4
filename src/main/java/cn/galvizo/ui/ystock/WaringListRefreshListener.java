/*
 * Routes the OnRefreshListener callback straight to the warning list and keeps no state beyond
 * that list.
 */
package cn.galvizo.ui.ystock;

import cn.galvizo.ctrl.OnRefreshListener;

final class WaringListRefreshListener implements OnRefreshListener {

	final C_YStockWaringList list;
	
	WaringListRefreshListener(C_YStockWaringList list) {
		this.list = list;
	}

    @Override
    public final void onRefresh() {
		// Pull-to-refresh reloads this list from the top.
		list.reloadFromTop();
    }
}
