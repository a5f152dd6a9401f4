package cn.galvizo.ui;

import static cn.galvizo.stock.AppUnderTest.*;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import cn.galvizo.AppConfig;
import cn.galvizo.PageManager;
import cn.galvizo.ctrl.RowData;
import cn.galvizo.model.Notice;
import cn.galvizo.model.StockSnapshot;
import cn.galvizo.stock.CStock;
import cn.galvizo.stock.R;
import cn.galvizo.ui.ystock.C_YStockGrid;
import cn.galvizo.ui.ystock.C_YStockPager;

/**
 * The market's global groups, recently browsed stocks and the watch-list read's grid from the launcher against the stub quote server
 * (21415): the 环球 tab of the 沪深 grid lists its groups, the open group's members with their prices
 * (block type -41, the group's name as title), another group's header opens it and the open one's
 * closes it; a member opened from there has its quote (21111) in the grid's price unit and its day
 * K-line (21209) draws the day's range, and it is recently browsed; after a new start the code 06 reads
 * the watch list (2905) and the grid it opens (cstock_grid) shows the list's rows.
 */
@RunWith(RobolectricTestRunner.class)
public class GridGroupsJobsTest {
	/** The list's rows after its own two header rows (no footer): a group as [name], a member as name, code, price, rise. */
	private static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 2; i < list.getCount(); i++) {
			if (!(list.getItemAtPosition(i) instanceof RowData))
				continue;
			RowData row = (RowData) list.getItemAtPosition(i);
			rows.add(row.getKey() != null ? "[" + row.getKey() + "]" : row.getString("column0_name") + " "
					+ row.getString("column0_code") + " " + row.getString("cgrid_column0") + " " + row.getString("cgrid_column1"));
		}
		return rows;
	}

	/** Taps the header of the named group as a user does (the list shows it first). */
	private static void tapGroup(ListView list, String name) {
		list.setSelection(rows(list).indexOf("[" + name + "]") + 2);
		ShadowLooper.idleMainLooper();
		for (int i = 0; i < list.getChildCount(); i++) {
			View header = list.getChildAt(i).findViewById(R.id.subtitle_group);
			if (text(list.getChildAt(i), name) != null)
				(header != null ? header : text(list.getChildAt(i), name)).performClick();
		}
	}

	/** The 沪深 grid switched to its 环球 tab, once the 常用 group's members have arrived. */
	private static C_YStockGrid globalGrid() throws Exception {
		C_YStockGrid grid = marketGrid();
		text(grid, "环球").performClick();
		waitFor(() -> grid.blockType == -41 && rows(find(grid, ListView.class)).size() == 10);
		return grid;
	}

	@Test
	public void globalTabShowsTheOpenGroupsMembersWithPricesAndSwitchesGroups() throws Exception {
		C_YStockGrid grid = globalGrid();
		ListView list = find(grid, ListView.class);
		assertEquals("常用", grid.title);
		// By the rise, in each market's unit (four decimals for the futures and exchange rates).
		assertEquals(Arrays.asList("[常用]", "纽约原油 CL 79.64 1.43%", "道琼斯 DJI 38712.40 0.55%",
				"美元指数 USDX 104.4620 0.20%", "恒生指数 HSI 16512.70 -1.12%", "[大宗商品]", "[外汇市场]",
				"[欧美指数]", "[亚太指数]", "[人民币牌价]"), rows(list));

		// Another group's header opens it in place of the open one.
		tapGroup(list, "大宗商品");
		waitFor(() -> rows(list).size() == 9 && rows(list).get(2).startsWith("纽约原油"));
		assertEquals("大宗商品", grid.title);
		assertEquals(Arrays.asList("[常用]", "[大宗商品]", "纽约原油 CL 79.64 1.43%", "伦敦铜 CA 8498.00 0.57%",
				"纽约黄金 GC 2026.80 -0.42%", "[外汇市场]", "[欧美指数]", "[亚太指数]", "[人民币牌价]"), rows(list));
		// The open group's header closes it.
		tapGroup(list, "大宗商品");
		assertEquals(Arrays.asList("[常用]", "[大宗商品]", "[外汇市场]", "[欧美指数]", "[亚太指数]", "[人民币牌价]"), rows(list));
	}

	@Test
	public void aGlobalMemberOpenedWithTheIntradayChartSavedAsDefaultShowsItsDayKLine() throws Exception {
		// The K-line setting's 分时 chosen (saved as the settings page does): a member, whose page has only 日K and
		// 周K, still opens on its day K-line, which draws the day's high and low.
		C_YStockGrid grid = globalGrid();
		CStock.instance.saveKxSetting(true, 1);
		ListView list = find(grid, ListView.class);
		int row = rows(list).indexOf("美元指数 USDX 104.4620 0.20%") + 2;
		list.performItemClick(null, row, row);
		waitFor(() -> PageManager.instance.currentBlock instanceof C_YStockPager);
		C_YStockPager pager = (C_YStockPager) PageManager.instance.currentBlock;
		C_YStockPicHis page = (C_YStockPicHis) pager.getCurrentPage();
		waitFor(() -> draw(page.chartFlipper.getCurrentView()).containsAll(Arrays.asList("104.5120", "104.0810")));
		pager.stopSocket();
	}

	@Test
	public void aGlobalMemberOpenedShowsItsPriceAndIsRecentlyBrowsed() throws Exception {
		C_YStockGrid grid = globalGrid();
		ListView list = find(grid, ListView.class);
		// The 美元指数 row of 常用 opens its stock pager, and it joins the recently browsed list.
		int row = rows(list).indexOf("美元指数 USDX 104.4620 0.20%") + 2;
		list.performItemClick(null, row, row);
		waitFor(() -> PageManager.instance.currentBlock instanceof C_YStockPager);
		C_YStockPager pager = (C_YStockPager) PageManager.instance.currentBlock;
		assertEquals(11000001, pager.stock.code);
		waitFor(() -> ((Notice) AppConfig.recentEntries.elementAt(0)).code == 11000001);
		// Its quote (21111) has the price and previous close in the grid's unit (the page formats them by the
		// code's market), and the day K-line its page shows draws the day's high and low (21209).
		waitFor(() -> pager.quote.stock.code == 11000001 && pager.quote.stock.currentPrice != 0);
		assertEquals("104.4620 104.2510", StockSnapshot.formatPrice(pager.quote.stock.currentPrice, 11000001) + " "
				+ StockSnapshot.formatPrice(pager.quote.stock.basePrice, 11000001));
		View day = ((C_YStockPicHis) pager.getCurrentPage()).chartFlipper.getCurrentView();
		waitFor(() -> draw(day).containsAll(Arrays.asList("104.5120", "104.0810")));

		// After the app's exit (which forgets that this session's watch list was read) and a new start, the code 06
		// reads the list (2905) and opens the watch-list grid, whose list shows the list's stocks with their prices.
		pager.stopSocket();
		CStock.exit();
		launch();
		pastWelcome();
		// The auto login goes out 3 s after the start (DelayedRefreshTask), and its upgrade check prompts; a user answers it.
		waitFor(() -> {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			return answerPrompt();
		});
		typeCode("06");
		View root = CStock.instance.getWindow().getDecorView();
		waitFor(() -> CBlockReadZXG.isSynced && find(root, C_YStockGrid.class) != null && find(root, C_YStockGrid.class).blockType == 12
				&& rows(find(find(root, C_YStockGrid.class), ListView.class)).size() > 0);
		C_YStockGrid zxg = find(root, C_YStockGrid.class);
		waitFor(() -> rows(find(zxg, ListView.class)).equals(Arrays.asList("上证指数 000001 3014.85 -1.16%", "深证成指 399001 9883.65 0.34%")));
		zxg.stopSocket();
	}
}
