package cn.galvizo.ui.ystock;

import app.stock.db.warning.WaringInfoStore;
import cn.galvizo.stock.CStock;
import cn.galvizo.model2.WarningSummary;
import cn.galvizo.push.request.HomeWarningCallback;
import cn.galvizo.stock.model.response.HomePageResponse;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Builds filterTypes from the home response. Slot 0 holds the all-warnings totals, and slots 1..n
 * follow response.blocks in order.
 */
final class WarningDataCallback implements HomeWarningCallback {
	final C_YStockWaringMain owner;

	WarningDataCallback(C_YStockWaringMain owner2) {
		owner = owner2;
	}

	@Override
	public void onRequestSuccess(HomePageResponse response) {
		WaringInfoStore store = new WaringInfoStore((CStock) owner.getContext());
		// 今日时间
		new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		C_YStockWaringMain.filterTypes = new WarningSummary[response.blocks.length + 1];
		System.out.println("类型条目2：" + C_YStockWaringMain.filterTypes.length);
		// 当日总预警和当日总未读
		int dayAll = 0, dayNoRead = 0;
		for (int i = 0; i < response.blocks.length; i++) {
			C_YStockWaringMain.filterTypes[i + 1] = new WarningSummary(response.blocks[i]);
			int nowDateLastRemindNoRead = 0;
			int nowDateRead = 0;
			String bkid = C_YStockWaringMain.filterTypes[i + 1].getTypeCode();
			nowDateRead = store.countTodayUnreadByBkid(bkid);
			nowDateLastRemindNoRead = store.countTodayByBkid(bkid);
			// The server's today count is raised to the stored today count when the store has
			// more.
			if (C_YStockWaringMain.filterTypes[i + 1].todayCount < nowDateLastRemindNoRead) {
				C_YStockWaringMain.filterTypes[i + 1].todayCount = nowDateLastRemindNoRead;
			}
			// Unread is the today count minus the store's unread-today count, floored at zero. For
			// example, 10 and 3 give 7, while 2 and 5 give 0.
			int count = C_YStockWaringMain.filterTypes[i + 1].todayCount - nowDateRead;
			if (count < 0) {
				C_YStockWaringMain.filterTypes[i + 1].unreadCount = 0;
			} else {
				C_YStockWaringMain.filterTypes[i + 1].unreadCount = count;
			}
			dayAll += C_YStockWaringMain.filterTypes[i + 1].todayCount;
			dayNoRead += C_YStockWaringMain.filterTypes[i + 1].unreadCount;
		}
		// Totals are summed after the clamping, so the all-warnings row matches the sum of the
		// block rows.
		C_YStockWaringMain.filterTypes[0] = new WarningSummary("全部预警", dayAll, dayNoRead, 0, "");
		owner.buildTypeItems();
		owner.updateCounts();
	}
}
