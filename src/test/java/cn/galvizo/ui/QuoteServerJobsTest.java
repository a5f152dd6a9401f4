package cn.galvizo.ui;

import static cn.galvizo.stock.AppUnderTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.galvizo.AppConfig;
import cn.galvizo.model.SeriesBuffer;
import cn.galvizo.model.StockRecord;
import cn.galvizo.model.StockSnapshot;
import cn.galvizo.model2.Node;
import cn.galvizo.stock.CStock;
import cn.galvizo.stock.R;
import cn.galvizo.ui.ystock.C_YStockGrid;

/**
 * The quote-server jobs from the launcher: the app's SocketThread logs in (115) to the stub server, then
 * each block sends its own request for a code and parses the reply into the values of stubs/data/market.txt.
 */
@RunWith(RobolectricTestRunner.class)
public class QuoteServerJobsTest {
	/** Loads the block the way the program does and waits until its reply is parsed. */
	private static void load(CBlock block, Callable<Boolean> parsed) throws Exception {
		block.loadData();
		try {
			waitFor(parsed);
		} finally {
			block.stopSocket();
		}
	}

	@Test
	public void loginTakesTheServerAddressesAndPushGroups() throws Exception {
		launch();
		assertEquals(Arrays.asList(host, host), AppConfig.savedKeywords);
		assertEquals("财经", ((Node) AppConfig.pushCategories.get("yw")).name);
		assertTrue(AppConfig.isFirstRun);
	}

	@Test
	public void marketGridParsesTheListedStocks() throws Exception {
		launch();
		// What the market menu item opens (GridToggleClickListener): the Shanghai and Shenzhen grid.
		C_YStockGrid grid = (C_YStockGrid) CBlock.inflateBlock(R.layout.ystock_grid);
		grid.setup(null, (short) 0, "沪深", (short) 0, 0);
		CBlock.showBlock(grid);
		waitFor(() -> grid.items != null && grid.items.length > 0);
		grid.stopSocket();
		assertEquals(14, grid.totalCount);
		StockSnapshot first = grid.items[0];
		assertEquals(600000, first.code);
		assertEquals("浦发银行", first.name);
		assertEquals(7200, first.prevClose);
		assertEquals(7400, first.currentPrice);
		assertEquals(7410, first.highPrice);
		assertEquals(7170, first.lowPrice);
	}

	@Test
	public void quoteParsesNameAndPrices() throws Exception {
		CBlockQuote quote = new CBlockQuote(launch());
		// What CBlockPager.loadData does for a new code.
		quote.loaded = false;
		quote.onQuoteSet(new StockSnapshot(600000, ""));
		quote.refresh();
		try {
			// Each price is set as the reply is read; the check waits for the whole reply.
			waitFor(() -> "浦发银行".equals(quote.stock.name) && quote.stock.basePrice != 0 && quote.stock.openPrice != 0
					&& quote.stock.highPrice != 0 && quote.stock.lowPrice != 0 && quote.stock.currentPrice != 0);
		} finally {
			quote.stopSocket();
		}
		assertEquals(7200, quote.stock.basePrice);
		assertEquals(7200, quote.stock.openPrice);
		assertEquals(7410, quote.stock.highPrice);
		assertEquals(7170, quote.stock.lowPrice);
		assertEquals(7400, quote.stock.currentPrice);
		// The amount (成交额, field 6) in yuan, as market.txt gives it and the intraday reply sends it.
		assertEquals(29557477L, quote.stock.getFieldValue((short) 6));
	}

	@Test
	public void intradayChartParsesTodaysPoints() throws Exception {
		CBlockCurChart chart = new CBlockCurChart(launch());
		chart.bindBlock(null, false);
		chart.onQuoteSet(new StockSnapshot(600000, ""));
		load(chart, () -> chart.items.size() == 181);
		assertEquals("浦发银行", chart.stock.name);
		assertEquals(7200, chart.stock.prevClose);
		assertEquals(181, chart.items.size());
		StockRecord first = (StockRecord) chart.items.firstElement();
		StockRecord last = (StockRecord) chart.items.lastElement();
		assertEquals(930, first.code);
		assertEquals(7200, first.index);
		assertEquals(38300, first.stamp);
		assertEquals(1400, last.code);
		assertEquals(7400, last.index);
		assertEquals(31200, last.stamp);
	}

	@Test
	public void klineChartParsesTheDailyBars() throws Exception {
		CStock activity = launch();
		CBlockHisChart chart = new CBlockHisChart(activity);
		chart.startFrom(chart);
		chart.onQuoteSet(new StockSnapshot(600000, ""));
		load(chart, () -> chart.loaded && chart.dataList.size() > 0);
		SeriesBuffer today = (SeriesBuffer) chart.dataList.lastElement();
		SeriesBuffer before = (SeriesBuffer) chart.dataList.elementAt(chart.dataList.size() - 2);
		assertEquals(20261215, before.pos);
		assertEquals(Arrays.asList(7230, 7300, 7200, 7200), Arrays.asList(before.open, before.high, before.low, before.close));
		assertEquals(Arrays.asList(7200, 7410, 7170, 7400), Arrays.asList(today.open, today.high, today.low, today.close));
	}
}
