package cn.galvizo.ui;

import static cn.galvizo.stock.AppUnderTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import cn.galvizo.AppConfig;
import cn.galvizo.PageManager;
import cn.galvizo.ctrl.RowData;
import cn.galvizo.model.Notice;
import cn.galvizo.stock.CStock;
import cn.galvizo.stock.R;
import cn.galvizo.ui.ystock.C_YStockGrid;
import cn.galvizo.ui.ystock.C_YStockPager;

/**
 * The market grid driven as a user does from the launcher against the stub quote server
 * (21415): column titles sort, the footer pages on, the 板块 tab lists sectors whose rows open into
 * their member grid, and a stock opened from there joins the recently browsed list; the ranking grids
 * that typed codes open (cstock_grid) show their rows.
 */
@RunWith(RobolectricTestRunner.class)
public class GridJobsTest {
	/** The codes of the grid's rows, in order. */
	private static List<Integer> codes(CBlockGrid grid) {
		List<Integer> codes = new ArrayList<Integer>();
		for (int i = 0; grid.items != null && i < grid.items.length; i++)
			codes.add(grid.items[i].code);
		return codes;
	}

	/** The names of the list's rows (the list's own two header rows left out). */
	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 2; i < list.getCount(); i++)
			if (list.getItemAtPosition(i) instanceof RowData)
				names.add(((RowData) list.getItemAtPosition(i)).getString("column0_name"));
		return names;
	}

	/** Starts the app and taps 行情 in the menu bar of the watch-list grid it shows first. */
	private static C_YStockGrid openMarketGrid() throws Exception {
		launch();
		pastWelcome();
		CBlock home = PageManager.instance.currentBlock;
		home.marketMenuItem.performClick();
		C_YStockGrid grid = (C_YStockGrid) PageManager.instance.currentBlock;
		waitFor(() -> grid.totalCount == 14 && codes(grid).size() > 0 && grid.items[0].code != 0);
		return grid;
	}

	@Test
	public void marketGridSortsByTheTappedColumnAndPagesOnFromItsFooter() throws Exception {
		C_YStockGrid grid = openMarketGrid();
		ListView list = find(grid, ListView.class);
		// Sorted by the rise (涨跌幅) from the highest, with the footer to the next page.
		assertEquals(600000, grid.items[0].code);
		assertEquals(Arrays.asList("浦发银行", "贵州茅台"), names(list).subList(0, 2));
		// Tapping the sorted column's title turns the order round; another title sorts by its column.
		((View) text(list, "涨跌幅").getParent()).performClick();
		waitFor(() -> codes(grid).get(0) == 1000858);
		assertEquals(Arrays.asList(601988, 1000002), codes(grid).subList(1, 3));
		((View) text(list, "最新价").getParent()).performClick();
		waitFor(() -> codes(grid).get(0) == 600519);
		assertEquals(Arrays.asList(600519, 1300750, 1000858), codes(grid).subList(0, 3));
		assertEquals(12, codes(grid).size());

		// At the bottom of the list the footer offers the next page; its tap shows the last twelve.
		list.setSelection(list.getCount() - 1);
		ShadowLooper.idleMainLooper();
		TextView footer = text(list, "下一页");
		assertEquals("下一页(当前1~12条，共14条)", footer.getText().toString());
		footer.performClick();
		waitFor(() -> grid.offset == 2 && codes(grid).get(0) == 1000858);
		assertEquals(14, grid.totalCount);
		assertEquals(12, codes(grid).size());
		assertEquals(601988, (int) codes(grid).get(11));
		list.setSelection(list.getCount() - 1);
		ShadowLooper.idleMainLooper();
		assertEquals("下一页(当前3~14条，共14条)", text(list, "下一页").getText().toString());
		assertEquals("五粮液", names(list).get(0));
	}

	@Test
	public void footerOfAListOneLongerThanAPageShowsOnePage() throws Exception {
		C_YStockGrid grid = openMarketGrid();
		ListView list = find(grid, ListView.class);
		// Thirteen rows from the first: the first page holds twelve of them.
		grid.updateNextPageFoot(0, 13);
		list.setSelection(list.getCount() - 1);
		ShadowLooper.idleMainLooper();
		assertEquals("下一页(当前1~12条，共13条)", text(list, "下一页").getText().toString());
	}

	@Test
	public void sectorRowOpensItsMembersAndAStockFromThemIsRecentlyBrowsed() throws Exception {
		C_YStockGrid grid = openMarketGrid();
		ListView list = find(grid, ListView.class);
		// The 板块 tab of the market bar lists the industry sectors.
		text(grid, "板块").performClick();
		waitFor(() -> codes(grid).size() == 3);
		assertTrue(codes(grid).containsAll(Arrays.asList(2002001, 2002002, 2002003)));
		ShadowLooper.idleMainLooper();
		// Its sub-type tabs above the columns switch to the hot concepts and back.
		text(list, "热点概念").performClick();
		waitFor(() -> codes(grid).equals(Arrays.asList(2001001)));
		assertEquals(Arrays.asList("新能源"), names(list));
		text(list, "行业板块").performClick();
		waitFor(() -> codes(grid).size() == 3);
		// The arrow of the 银行 row opens its members under it.
		int row = names(list).indexOf("银行") + 2;
		list.setSelection(row);
		ShadowLooper.idleMainLooper();
		View bank = null;
		for (int i = 0; i < list.getChildCount(); i++)
			if (text(list.getChildAt(i), "银行") != null)
				bank = list.getChildAt(i);
		bank.findViewById(R.id.item_expand).performClick();
		waitFor(() -> names(list).size() == 5);
		assertEquals("银行", names(list).get(0));
		assertTrue(names(list).containsAll(Arrays.asList("浦发银行", "招商银行", "中国银行", "平安银行")));
		// Their 5日换 (key 92) is not the 量比 field (浦发银行's, from its day bars, is 0.10): the grid reads no 5日换 figures.
		RowData spdb = (RowData) list.getItemAtPosition(names(list).indexOf("浦发银行") + 2);
		assertEquals(92, grid.columnKeys[2]);
		assertEquals("0.00%", spdb.getString("cgrid_column2"));

		// A member's row opens its stock pager, and the stock joins the recently browsed list.
		int member = names(list).indexOf("招商银行") + 2;
		list.performItemClick(null, member, member);
		waitFor(() -> PageManager.instance.currentBlock instanceof C_YStockPager);
		C_YStockPager pager = (C_YStockPager) PageManager.instance.currentBlock;
		assertEquals(600036, pager.stock.code);
		waitFor(() -> AppConfig.recentEntries.size() > 0 && ((Notice) AppConfig.recentEntries.elementAt(0)).code == 600036);
		assertEquals("招商银行", ((Notice) AppConfig.recentEntries.elementAt(0)).title);
		pager.stopSocket();
	}


	@Test
	public void recentlyBrowsedGridOpensWithAnEmptyList() throws Exception {
		launch();
		// What the 最近浏览 tab does (RecentBrowseClickListener's loadBlock) before any stock was browsed.
		AppConfig.recentEntries.clear();
		CBlockGrid grid = new CBlockGrid(CStock.instance);
		try {
			grid.loadBlock(null, "最近浏览", (short) 13, "", (short) 0, 0);
		} finally {
			grid.stopSocket();
		}
		assertEquals(13, grid.blockType);
		assertEquals(0, grid.itemCount);
	}

	@Test
	public void typedCodesOpenGridsThatShowTheirRows() throws Exception {
		marketGrid();
		View root = CStock.instance.getWindow().getDecorView();
		// The code 69 typed on the keys into the code box and its 确定 open the 中小板 ranking (type 9), the box
		// closed; its list shows the board's stock.
		typeCode("69");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		C_YStockGrid small = find(root, C_YStockGrid.class);
		waitFor(() -> names(find(small, ListView.class)).equals(Arrays.asList("海康威视")));
		assertEquals(9, small.blockType);
		assertEquals(1002415, small.items[0].code);
		// The code 60 opens the ranking of 沪深A股 by the rise (21415), its rows shown in the list.
		typeCode("60");
		C_YStockGrid all = find(root, C_YStockGrid.class);
		waitFor(() -> all.blockType == 0 && names(find(all, ListView.class)).size() == 12);
		assertEquals(21415, all.getDataType());
		assertEquals(Arrays.asList("浦发银行", "贵州茅台"), names(find(all, ListView.class)).subList(0, 2));
		all.stopSocket();
		// The code 06, with this session's watch list read, opens the watch-list grid with the list's stocks.
		waitFor(() -> CBlockReadZXG.isSynced);
		typeCode("06");
		C_YStockGrid mine = find(root, C_YStockGrid.class);
		waitFor(() -> mine.blockType == 12 && names(find(mine, ListView.class)).equals(Arrays.asList("上证指数", "深证成指")));
		mine.stopSocket();
	}
}
