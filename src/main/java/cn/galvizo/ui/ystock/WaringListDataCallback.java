/*
 * On a successful warning-list request, stores any returned items through
 * warningRepository.upsertWarings and ends pull-to-refresh if that view exists. It then clears
 * records and loads those after lastRecord. A null or empty infoList skips only the store step.
 */
package cn.galvizo.ui.ystock;

import cn.galvizo.stock.model.response.InfoListResponse;
import cn.galvizo.stock.model.response.NewsItem;
import cn.galvizo.push.request.WarningListCallback;

final class WaringListDataCallback implements WarningListCallback {

	final C_YStockWaringList list;
	
	WaringListDataCallback(C_YStockWaringList list) {
		this.list = list;
	}

	@Override
	public final void onDataRequestSuccess(InfoListResponse result) {
		if (result.infoList != null && result.infoList.length != 0) {
			NewsItem[] news = result.infoList;
			list.warningRepository.upsertWarings(result.infoList);
		
		}
		if (list.pullRefreshListView != null) {
			list.pullRefreshListView.onRefreshComplete();
		}
		list.records.clear();     
		list.loadRecordsAfter(list.lastRecord);
	}
}
