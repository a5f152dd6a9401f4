package cn.galvizo.ui;

import static cn.galvizo.stock.AppUnderTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import cn.galvizo.AppConfig;
import cn.galvizo.PageManager;
import cn.galvizo.SocketThread;
import cn.galvizo.ctrl.ymEditBox;
import cn.galvizo.model.Notice;
import cn.galvizo.model.StockSnapshot;
import cn.galvizo.search.service.StockBKUpdateService;
import cn.galvizo.stock.CStock;
import cn.galvizo.stock.R;
import cn.galvizo.ui.ystock.C_YStockAddZXG;
import cn.galvizo.ui.ystock.C_YStockGrid;
import cn.galvizo.ui.ystock.C_YStockPager;
import cn.galvizo.ui.ystock.C_YStockReadZXG;
import cn.galvizo.ui.ystock.YCBlockSearchZXG;

/**
 * Screen jobs from the launcher against the stub quote server: notices, the stock pager, the watch
 * list, the search page and the memo pages.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenJobsTest {
	@Test
	public void stockPagerOpensFromAGridRowWithItsQuote() throws Exception {
		C_YStockGrid grid = marketGrid();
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
	public void gridRowWithoutANameStillOpensItsStockPager() throws Exception {
		C_YStockGrid grid = marketGrid();
		// A row whose stock came without a name opens its pager all the same.
		grid.items[0].name = null;
		grid.openGoodsAt(0);
		waitFor(() -> PageManager.instance.currentBlock instanceof C_YStockPager);
		assertEquals(600000, ((C_YStockPager) PageManager.instance.currentBlock).stock.code);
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
		// Half a minute after the notices the primary loader asks for the popup message (1503) and keeps its id.
		long end = System.currentTimeMillis() + 40000;
		while (PageManager.pendingCount != 5 && System.currentTimeMillis() < end) {
			Thread.sleep(200);
		}
		assertEquals(5, PageManager.pendingCount);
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
	public void watchListReadCutShortKeepsTheLocalList() throws Exception {
		launch();
		waitFor(() -> CBlockReadZXG.isSynced);
		AppConfig.watchList.removeAllElements();
		AppConfig.watchList.addElement(new Notice(600000, "浦发银行"));
		AppConfig.watchList.addElement(new Notice(600519, "贵州茅台"));
		// A read (2905) of two stocks whose reply ends after the first one.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(0);
		out.writeShort(0);
		out.writeInt(0);
		out.writeInt(0);
		out.writeInt(2);
		out.writeInt(600036);
		out.writeShort(4);
		out.writeChars("招商银行");
		out.writeByte(0);
		C_YStockReadZXG read = new C_YStockReadZXG(CStock.instance, PageManager.instance.currentBlock);
		read.readResponse(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())), new SocketThread());
		assertEquals(2, AppConfig.watchList.size());
		assertEquals(600519, ((Notice) AppConfig.watchList.elementAt(1)).code);
	}

	@Test
	public void searchPageFromTheWatchListEditShowsItsKeyboard() throws Exception {
		CStock activity = launch();
		pastWelcome();
		ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
		// 自选 → 编辑 → 添加 opens the search page, with its own keyboard on screen.
		View screen = activity.getWindow().getDecorView();
		waitFor(() -> {
			View edit = activity.findViewById(R.id.btn_optional);
			if (edit != null)
				edit.performClick();
			return find(screen, C_YStockAddZXG.class) != null;
		});
		activity.findViewById(R.id.btn_right).performClick();
		ShadowLooper.idleMainLooper();
		ymEditBox keyboard = find(screen, ymEditBox.class);
		// Its 确定 on the empty box asks for a code.
		keyboard.findViewById(R.id.edt_ok).performClick();
		assertEquals("请输入股票代码", ShadowToast.getTextOfLatestToast());

		// The search list update that CStock.onCreate started fills the search database.
		ServiceController<StockBKUpdateService> update = Robolectric.buildService(StockBKUpdateService.class).create();
		waitFor(() -> shadowOf(update.get()).isStoppedBySelf());
		// 601318 typed on its keys lists 中国平安; a tap on the row opens its quote, and BACK returns to the search.
		for (int key : new int[] { R.id.letter_601, R.id.letter_3, R.id.letter_1, R.id.letter_8 })
			keyboard.findViewById(key).performClick();
		waitFor(() -> text(screen, "中国平安") != null);
		((View) text(screen, "中国平安").getParent()).performClick();
		waitFor(() -> PageManager.instance.currentBlock instanceof C_YStockPager);
		C_YStockPager pager = (C_YStockPager) PageManager.instance.currentBlock;
		waitFor(() -> pager.quote.stock != null && pager.quote.stock.currentPrice == 46110);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(PageManager.instance.currentBlock instanceof YCBlockSearchZXG);
	}

	@Test
	public void memoFetchesTheAppTextAndTheAgreementText() throws Exception {
		// A new process: not logged in.
		AppConfig.loginLevel = 0;
		CStock activity = launch();
		// The expiry (600, request 1301) sends its subtype for the id before a login; the frame's length counts it.
		CBlockMemo expiry = new CBlockMemo(activity);
		expiry.setMemoData(null, 600, 0, "");
		expiry.loadData();
		waitFor(() -> expiry.dataReady);
		assertFalse(expiry.pendingReply);
		// The app text (201) arrives and marks the app info ready.
		CBlockMemo info = new CBlockMemo(activity);
		info.setMemoData(null, -1, 201, "");
		info.loadData();
		waitFor(() -> info.dataReady);
		assertEquals("好股手机版，实时行情随身看。", info.message);
		assertTrue(AppConfig.appInfoReady);
		// The agreement text (1101) is put in the memo's own page, while the welcome's is on screen.
		CBlockMemo agreement = new CBlockMemo(activity);
		agreement.setMemoData(null, 104, 0, "");
		agreement.loadData();
		waitFor(() -> agreement.dataReady);
		ShadowLooper.idleMainLooper();
		assertEquals("用户协议：本软件提供的行情与资讯仅供参考，不构成投资建议。", agreement.message);
	}
}
