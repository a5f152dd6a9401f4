package cn.galvizo.ui;

import static cn.galvizo.stock.AppUnderTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import cn.galvizo.AppConfig;
import cn.galvizo.PageManager;
import cn.galvizo.model.Notice;
import cn.galvizo.model.StockSnapshot;
import cn.galvizo.stock.CStock;
import cn.galvizo.stock.R;
import cn.galvizo.ui.ystock.C_YStockAddZXG;
import cn.galvizo.ui.ystock.C_YStockGrid;
import cn.galvizo.ui.ystock.C_YStockPager;

/**
 * The single-stock page and the watch list's order and sync, driven from the launcher
 * against the stub quote server: the price area and the depth the quote shows, prev/next through the
 * rows the stock was opened from, moving a stock to the top of the edit list and the list read back at the next login.
 */
@RunWith(RobolectricTestRunner.class)
public class QuotePagingAndWatchListTest {
	private static List<Integer> codes(Iterable<?> list) {
		List<Integer> codes = new ArrayList<Integer>();
		for (Object o : list) {
			codes.add(o instanceof Notice ? ((Notice) o).code : ((StockSnapshot) o).code);
		}
		return codes;
	}

	/** Opens row `row` of the grid and waits until the stock's quote has arrived. */
	private static C_YStockPager open(C_YStockGrid grid, int row, int code) throws Exception {
		grid.openGoodsAt(row);
		waitFor(() -> PageManager.instance.currentBlock instanceof C_YStockPager);
		C_YStockPager pager = (C_YStockPager) PageManager.instance.currentBlock;
		waitFor(() -> pager.quote.stock != null && pager.quote.stock.code == code && pager.quote.stock.currentPrice != 0);
		return pager;
	}

	/** Taps a title arrow and waits until the page shows the quote of the expected stock. */
	private static void tap(C_YStockPager pager, View arrow, int code) throws Exception {
		arrow.performClick();
		waitFor(() -> pager.stock.code == code && pager.quote.stock.code == code && pager.quote.stock.currentPrice != 0);
	}

	@Test
	public void quoteShowsTheDepthAndTheArrowsStepThroughTheGridRows() throws Exception {
		C_YStockGrid grid = marketGrid();
		List<Integer> rows = codes(Arrays.asList(grid.items));
		try {
			C_YStockPager pager = open(grid, 0, 600000);
			// The page's price area (QuoteRefreshTask, the pager's load callback): market.txt's 600000 has
			// the price 7.40 over the previous close 7.20.
			View area = ((View) pager.getCurrentPage()).findViewById(R.id.goods_pricearea);
			waitFor(() -> "7.40".equals(String.valueOf((Object) ReflectionHelpers.getField(area, "priceText"))));
			assertEquals("+0.20", String.valueOf((Object) ReflectionHelpers.getField(area, "changeText")));
			assertEquals("2.78%", String.valueOf((Object) ReflectionHelpers.getField(area, "percentText")));
			assertEquals("浦发银行", String.valueOf((Object) ReflectionHelpers.getField(area, "nameText")));
			// The depth CBlockQuote labels: 卖五..卖一 are fields 56..60, 买一..买五 61..65, their volumes 20 on.
			// The stub quotes five asks a tick (0.01) apart above the last price 7.40 and five bids from it down.
			StockSnapshot quote = pager.quote.stock;
			long bids = 0, asks = 0;
			for (int k = 1; k <= 5; k++) {
				assertEquals("卖" + k, 7400 + 10 * k, quote.getFieldValue((short) (61 - k)));
				assertEquals("买" + k, 7400 - 10 * (k - 1), quote.getFieldValue((short) (60 + k)));
				asks += quote.getFieldValue((short) (81 - k));
				bids += quote.getFieldValue((short) (80 + k));
			}
			assertTrue(asks > 0 && bids > 0);
			// 委差: the bid volume less the ask volume.
			assertEquals(bids - asks, quote.getFieldValue((short) -6));

			// The right arrow steps to the next row of the grid, the left one back, and past the first row
			// to the last.
			tap(pager, pager.titleRightView, rows.get(1));
			assertEquals(grid.items[1].name, pager.stock.name);
			tap(pager, pager.titleLeftView, rows.get(0));
			tap(pager, pager.titleLeftView, rows.get(rows.size() - 1));
		} finally {
			grid.stopSocket();
		}
	}

	/** Lets the pager's scroll run out (the swipe ends there) and waits for the quote of the expected stock. */
	private static void settle(C_YStockPager pager, int code) throws Exception {
		waitFor(() -> {
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			pager.pager.computeScroll();
			return pager.stock.code == code && pager.quote.stock.code == code && pager.quote.stock.currentPrice != 0;
		});
	}

	/** Whether a view under the row (shown or not yet laid out) reads the text. */
	private static boolean reads(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return true;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (reads(((ViewGroup) view).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	/** Taps the grid row of the named stock (its item area, as a finger does) and waits for its quote. */
	private static C_YStockPager tapRow(C_YStockGrid grid, String name, int code) throws Exception {
		ListView list = (ListView) grid.findViewById(R.id.grid_listview);
		ListAdapter rows = list.getAdapter();
		for (int p = 0; p < rows.getCount(); p++) {
			View row = rows.getView(p, null, list);
			if (row != null && row.findViewById(R.id.item_area) != null && reads(row, name)) {
				row.findViewById(R.id.item_area).performClick();
				break;
			}
		}
		waitFor(() -> PageManager.instance.currentBlock instanceof C_YStockPager);
		C_YStockPager pager = (C_YStockPager) PageManager.instance.currentBlock;
		waitFor(() -> pager.quote.stock != null && pager.quote.stock.code == code && pager.quote.stock.currentPrice != 0);
		return pager;
	}

	@Test
	public void theStockPageShowsItsTitleArrowsPriceAreaAndBottomBar() throws Exception {
		C_YStockGrid grid = marketGrid();
		View screen = grid.getRootView();
		int timeout = AppConfig.timeoutSeconds;
		try {
			// Polls every 2 s instead of 10, so that one comes round after the 返回 below.
			AppConfig.timeoutSeconds = 2;
			C_YStockPager pager = tapRow(grid, "平安银行", 1000001);
			// The title names the stock and its code between the prev/next arrows (CBlockGoods.initTitleBar);
			// the pager's pages no longer inflate the screen's title bar and menu bar again as their own.
			waitFor(() -> text(screen, "平安银行") != null && text(screen, "000001") != null);
			assertTrue(pager.titleLeftView.isShown() && pager.titleRightView.isShown());
			// The price area shows the quote's price (market.txt: 10.81 over 10.85) with room to be seen,
			// and the amount 45831451 yuan as 4583万.
			View page = (View) pager.getCurrentPage();
			View area = page.findViewById(R.id.goods_pricearea);
			waitFor(() -> "10.81".equals(String.valueOf((Object) ReflectionHelpers.getField(area, "priceText"))));
			assertEquals("-0.04", String.valueOf((Object) ReflectionHelpers.getField(area, "changeText")));
			assertTrue(area.getHeight() > 0 && page.findViewById(R.id.goods_pricediffarea).getHeight() > 0);
			assertTrue(draw(page).contains("成交额:4583万"));
			// The pager's own bottom bar (C_YStockPager.setupMenuBar) adds the stock to the server's watch list
			// (3005 op 1; the list the start's own read may still bring in afterwards is the server's).
			TextView add = text(screen, "+添加自选");
			String user = AppConfig.loginLevel == 0 ? AppConfig.deviceUid : AppConfig.mobileNumber;
			assertTrue(add != null && !server.watchList(user).contains(1000001));
			add.performClick();
			waitFor(() -> server.watchList(user).contains(1000001) && "-删除自选".equals(add.getText().toString()));
			// The right arrow steps on to the next row of the grid, 中兴通讯, with its own price and amount.
			tap(pager, pager.titleRightView, 1000063);
			waitFor(() -> text(screen, "中兴通讯") != null && text(screen, "000063") != null);
			View next = (View) pager.getCurrentPage();
			waitFor(() -> "28.22".equals(String.valueOf((Object) ReflectionHelpers.getField(
					next.findViewById(R.id.goods_pricearea), "priceText"))) && draw(next).contains("成交额:10.01亿"));
			// The title's 返回 leaves the stock page for the grid it came from.
			text(screen, "返回").performClick();
			waitFor(() -> PageManager.instance.currentBlock == grid && grid.isShown());
			// A poll comes round on the grid (the main looper's clock and real time past the interval): it
			// still holds its rows (goBack's reset dropped them; onRestore sets the grid up again) and the
			// left page's quote block has stopped asking (onLeave stops its socket).
			long end = System.currentTimeMillis() + (AppConfig.timeoutSeconds + 1) * 1000L;
			while (System.currentTimeMillis() < end) {
				ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
				Thread.sleep(50);
			}
			assertTrue(grid.items != null);
			assertTrue(pager.quote.socketThread == null);
			// A tap on a row opens its stock page.
			C_YStockPager again = tapRow(grid, "中兴通讯", 1000063);
			assertEquals("中兴通讯", again.stock.name);
		} finally {
			AppConfig.timeoutSeconds = timeout;
			grid.stopSocket();
		}
	}

	@Test
	public void swipingTheStockPagerStepsThroughTheGridRows() throws Exception {
		C_YStockGrid grid = marketGrid();
		List<Integer> rows = codes(Arrays.asList(grid.items));
		try {
			C_YStockPager pager = open(grid, 0, rows.get(0));
			// A swipe to the left (PagerPageChangeListener, once the scroll has settled) shows the next row's
			// stock with its quote, a swipe to the right the previous one.
			int page = pager.pager.getCurrentItem();
			swipeLeft(pager.pager);
			settle(pager, rows.get(1));
			assertEquals(page + 1, pager.pager.getCurrentItem());
			assertEquals(grid.items[1].name, pager.stock.name);
			assertEquals((int) rows.get(1), ((CBlock) pager.getCurrentPage()).stock.code);
			swipeRight(pager.pager);
			settle(pager, rows.get(0));
			assertEquals(page, pager.pager.getCurrentItem());
			assertEquals((int) rows.get(0), ((CBlock) pager.getCurrentPage()).stock.code);
		} finally {
			grid.stopSocket();
		}
	}

	@Test
	public void movingAStockToTheTopIsSavedAndTheNextLoginReadsTheServersList() throws Exception {
		CStock activity = launch();
		pastWelcome();
		String phone = "13800000002";
		login(phone);
		C_YStockGrid home = (C_YStockGrid) PageManager.instance.currentBlock;
		for (int code : new int[] {600000, 600519, 601318}) {
			CBlockAddZXG add = new CBlockAddZXG(activity);
			add.setOperation(home, (short) 1, code, true);
			add.showSaveProgress();
			waitFor(() -> AppConfig.indexOfEntry(AppConfig.watchList, code) >= 0);
		}
		List<Integer> before = codes(AppConfig.watchList);
		// The edit page the watch list's 编辑 button opens (OptionalClickListener); its rows keep the
		// list's order.
		home.showAddZxgPage();
		C_YStockAddZXG edit = find(activity.getWindow().getDecorView(), C_YStockAddZXG.class);
		// The page's own first request is answered before a user edits: its reply clears `modified`.
		waitFor(() -> ((CBlockAddZXG) edit).requestDone);
		ListAdapter rows = edit.listView.getAdapter();
		assertEquals(before, codes(edit.items));
		// The top button of the last row moves that stock first; leaving the page saves the order (3005).
		rows.getView(rows.getCount() - 1, null, edit.listView).findViewById(R.id.y_top).performClick();
		List<Integer> moved = new ArrayList<Integer>(before);
		moved.add(0, moved.remove(moved.size() - 1));
		assertEquals(moved, codes(edit.items));
		activity.findViewById(R.id.btn_left).performClick();
		waitFor(() -> moved.equals(server.watchList(phone)) && !edit.progressDialog.isShowing());
		assertEquals(moved, codes(AppConfig.watchList));

		// A stale local list is replaced by the server's at the next login (2905 after 115).
		AppConfig.watchList.removeAllElements();
		AppConfig.watchList.addElement(new Notice(600036, "招商银行"));
		CStock.instance.saveZxgList("ZXGNAME", AppConfig.watchList);
		login(phone);
		waitFor(() -> moved.equals(codes(AppConfig.watchList)));
	}

	@Test
	public void deletingAfterAMoveSavesTheMovedListWithoutTheCheckedStock() throws Exception {
		CStock activity = launch();
		pastWelcome();
		String phone = "13800000003";
		login(phone);
		C_YStockGrid home = (C_YStockGrid) PageManager.instance.currentBlock;
		for (int code : new int[] {600000, 600519, 601318}) {
			CBlockAddZXG add = new CBlockAddZXG(activity);
			add.setOperation(home, (short) 1, code, true);
			add.showSaveProgress();
			waitFor(() -> AppConfig.indexOfEntry(AppConfig.watchList, code) >= 0);
		}
		List<Integer> before = codes(AppConfig.watchList);
		home.showAddZxgPage();
		C_YStockAddZXG edit = find(activity.getWindow().getDecorView(), C_YStockAddZXG.class);
		waitFor(() -> ((CBlockAddZXG) edit).requestDone);
		ListAdapter rows = edit.listView.getAdapter();
		// The last stock moves to the top, the one now second is checked, then 删除 is tapped.
		rows.getView(rows.getCount() - 1, null, edit.listView).findViewById(R.id.y_top).performClick();
		rows.getView(1, null, edit.listView).findViewById(R.id.yaddzxg_radio).performClick();
		edit.deleteButton.performClick();
		List<Integer> left = new ArrayList<Integer>(before);
		left.add(0, left.remove(left.size() - 1));
		left.remove(1);
		waitFor(() -> left.equals(server.watchList(phone)) && !edit.progressDialog.isShowing());
		assertEquals(left, codes(AppConfig.watchList));
	}
}
