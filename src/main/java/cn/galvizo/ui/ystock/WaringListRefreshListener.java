package cn.galvizo.ui.ystock;

import cn.galvizo.ctrl.OnRefreshListener;

final class WaringListRefreshListener implements OnRefreshListener {

	final C_YStockWaringList list;
	
	WaringListRefreshListener(C_YStockWaringList list) {
		this.list = list;
	}

    @Override
    public final void onRefresh() {
		// Pull-to-refresh delegates to the static refreshWarnings for this list.
		list.reloadFromTop();
    }
}
