package cn.galvizo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import cn.galvizo.AppConfig;
import cn.galvizo.BlockManager;
import cn.galvizo.PageManager;
import cn.galvizo.model.Notice;
import cn.galvizo.model.StockSnapshot;
import cn.galvizo.stock.CStock;
import cn.galvizo.stock.R;
import cn.galvizo.ui.ystock.C_YStockGrid;
import cn.galvizo.ui.ystock.C_YStockPager;
import cn.galvizo.ui.ystock.C_YStockReadZXG;
import stubs.StubServer;

/**
 * Screen jobs from the launcher against the stub quote server: notices, the stock pager, the watch
 * list and the memo pages.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenJobsTest {

	private static StubServer server;
	private static String host;

	/** Starts the app at its launcher and waits until it has logged in, answering its prompts like a user. */
	private static CStock launch() throws Exception {
		if (server == null) {
			server = StubServer.start(0);
			host = "127.0.0.1:" + server.port();
			System.setProperty("stock.host", host);
		}
		if (BlockManager.instance != null) {
			BlockManager.instance.currentBlock = null;
		}
		AppConfig.isFirstRun = false;
		AppConfig.savedKeywords.clear();
		CStock activity = Robolectric.buildActivity(CStock.class).setup().get();
		waitFor(() -> {
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog instanceof AlertDialog && dialog.isShowing()) {
				Button button = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE);
				if (button == null || button.getVisibility() != View.VISIBLE) {
					button = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
				}
				button.performClick();
			}
			return CStock.initialized && AppConfig.savedKeywords.contains(host);
		});
		return activity;
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	private static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void stockPagerOpensFromAGridRowWithItsQuote() throws Exception {
		launch();
		// The welcome gives way to the watch-list grid before a person opens the market grid.
		waitFor(() -> PageManager.instance.currentBlock instanceof C_YStockGrid);
		C_YStockGrid grid = (C_YStockGrid) CBlock.inflateBlock(R.layout.ystock_grid);
		grid.setup(null, (short) 0, "沪深", (short) 0, 0);
		CBlock.showBlock(grid);
		waitFor(() -> grid.items != null && grid.items.length > 0);
		// A tap on the first row (600000 by the stub's default order) opens the stock pager with its tabs.
		grid.openGoodsAt(0);
		waitFor(() -> PageManager.instance.currentBlock instanceof C_YStockPager);
		C_YStockPager pager = (C_YStockPager) PageManager.instance.currentBlock;
		assertEquals(600000, pager.stock.code);
		assertEquals("浦发银行", pager.stock.name);
		assertTrue(pager.pages.size() > 0);
		waitFor(() -> pager.quote.stock != null && pager.quote.stock.currentPrice == 7400);
		grid.stopSocket();
	}

	@Test
	public void noticesReachTheTickerAndTheAdIsStored() throws Exception {
		launch();
		// The start (CStock.showHome) runs the primary loader, whose first request is the notices (2303).
		waitFor(() -> CBlock.noticeList.size() == 2);
		assertEquals(3, PageManager.noticeVersion);
		// The ticker shows the first notice and keeps the next one as its tip.
		CBlock.noticeCursor = -1;
		assertEquals("行情服务升级公告", CBlock.nextAdText());
		assertEquals("新版本发布", CBlock.tipText);
		// The secondary loader (3101) stores the ad picture.
		PageManager.instance.startSecondaryLoad();
		waitFor(() -> cn.galvizo.model.RecordStore.open(CStock.instance, "ystock.db", CBlock.imageTable).load("adimgdata") != null);
	}

	@Test
	public void watchListAddDeleteAndReadFollowTheServer() throws Exception {
		launch();
		String user = AppConfig.loginLevel == 0 ? AppConfig.deviceUid : AppConfig.mobileNumber;
		AppConfig.watchList.removeAllElements();
		// From the market grid, the stock pager of 600000 as a grid row makes it (C_YStockGrid.openGoodsAt),
		// with its add/delete button in the bottom bar.
		C_YStockGrid grid = (C_YStockGrid) CBlock.inflateBlock(R.layout.ystock_grid);
		grid.setup(null, (short) 0, "沪深", (short) 0, 0);
		CBlock.showBlock(grid);
		grid.stopSocket();
		C_YStockPager pager = (C_YStockPager) CBlock.createPager(grid, new StockSnapshot(600000, "浦发银行"));
		TextView toggle = (TextView) pager.findView(R.id.bar_btnaddordelete);
		assertEquals("+添加自选", toggle.getText().toString());

		toggle.performClick();
		waitFor(() -> AppConfig.indexOfEntry(AppConfig.watchList, 600000) >= 0);
		assertEquals(Arrays.asList(600000), server.watchList(user));
		assertEquals("-删除自选", toggle.getText().toString());

		// A fresh read (2905) replaces the local list with the server's.
		AppConfig.watchList.removeAllElements();
		C_YStockReadZXG read = new C_YStockReadZXG(pager.getContext(), pager);
		read.loadData();
		waitFor(() -> AppConfig.watchList.size() == 1);
		assertEquals("浦发银行", ((Notice) AppConfig.watchList.elementAt(0)).title);

		toggle.performClick();
		waitFor(() -> AppConfig.indexOfEntry(AppConfig.watchList, 600000) < 0);
		assertEquals(Arrays.asList(), server.watchList(user));
		assertEquals("+添加自选", toggle.getText().toString());
	}

	@Test
	public void memoFetchesTextsAndDialsTheSmsNumber() throws Exception {
		CStock activity = launch();
		// The app text (201) arrives and marks the app info ready.
		CBlockMemo info = new CBlockMemo(activity);
		info.setMemoData(null, -1, 201, "");
		info.loadData();
		waitFor(() -> info.dataReady);
		assertEquals("好股手机版，实时行情随身看。", info.message);
		assertTrue(AppConfig.appInfoReady);
		// The register page (3301) takes the SMS number and dials it.
		CBlockMemo register = new CBlockMemo(activity);
		register.setMemoData(null, 207, 0, "");
		register.loadData();
		waitFor(() -> Shadows.shadowOf(activity).peekNextStartedActivity() != null);
		Intent call = Shadows.shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("10690000", call.getData().toString());
	}
}
