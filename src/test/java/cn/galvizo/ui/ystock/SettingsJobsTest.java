package cn.galvizo.ui.ystock;

import static cn.galvizo.stock.AppUnderTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import cn.galvizo.AppConfig;
import cn.galvizo.BlockManager;
import cn.galvizo.SocketThread;
import cn.galvizo.ctrl.CMenuBar;
import cn.galvizo.model.StockSnapshot;
import cn.galvizo.model2.Command;
import cn.galvizo.push.PushService2;
import cn.galvizo.stock.CStock;
import cn.galvizo.stock.R;
import cn.galvizo.ui.CBlock;
import cn.galvizo.ui.CBlockPager;

/** Web pages, the proxy dialog, system settings and connectivity changes, from the launcher against stubs/. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
	private static ActivityController<CStock> controller;

	/** Puts back the statics these tests change, for the test classes that share this process. */
	@After
	public void resetStatics() {
		AppConfig.useProxy = 1;
		AppConfig.serverUrl = "";
		AppConfig.networkChanged = false;
		CBlock.lastSessionId = -1;
		SocketThread.enabled = true;
		AppConfig.marketItems = AppConfig.createMarketItems();
		AppConfig.sortOptions = AppConfig.createSortOptions();
	}

	/** Starts the app and waits until it has logged in and is past the welcome pages at the watch-list grid. */
	private static CStock launch() throws Exception {
		controller = start(null);
		waitForLogin();
		pastWelcome();
		// Lets the start's delayed refresh run now, not in the middle of a test.
		ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
		return controller.get();
	}

	private static CBlock current() {
		return BlockManager.instance.currentBlock;
	}

	/** Opens the system settings page the way the title bar's settings button does. */
	private static YCBlockSystemPage systemPage() {
		YCBlockSystemPage page = (YCBlockSystemPage) CBlock.inflateFrame(R.layout.ystock_system_page);
		CBlock.showBlock(page);
		ShadowLooper.idleMainLooper();
		return page;
	}

	@Test
	public void chooseStockPageLoadsItsUrlAndItsBridgeOpensTheStock() throws Exception {
		// The info tab of a stock (CBlockInfoGroup) sets up its page's web view with the goods bridge.
		CStock activity = launch();
		C_YStockInfoWebView info = (C_YStockInfoWebView) activity.getLayoutInflater()
				.inflate(R.layout.ystock_goods_group_pichis, null).findViewById(R.id.c_flipperinfosingle);
		info.initWebView();
		info.setStock(new StockSnapshot(600000, "浦发银行"));
		info.loadStockCode("600000", 1);
		info.loadData();
		assertEquals("file:///android_asset/news.html", shadowOf(info.webView).getLastLoadedUrl());
		GoodsWebBridge goods = (GoodsWebBridge) shadowOf(info.webView).getJavascriptInterface("goods");
		assertEquals("{sc:'600000',t:1}", goods.getJsonParams());

		// The page's script forwards to the choose-stock page with parameters.
		goods.forwardTo("xg.html?type=2&name=%E9%80%89%E8%82%A1");
		waitFor(() -> find(activity.getWindow().getDecorView(), C_YStockChooseStockWebPage.class) != null);
		C_YStockChooseStockWebPage choose = find(activity.getWindow().getDecorView(), C_YStockChooseStockWebPage.class);
		assertEquals("file:///android_asset/xg.html", shadowOf(choose.webView).getLastLoadedUrl());
		ChooseStockWebBridge bridge = (ChooseStockWebBridge) shadowOf(choose.webView).getJavascriptInterface("goods");
		assertEquals("{'type':'2','name':'选股'}", bridge.getJsonParams());

		// Its script opens a stock it lists.
		bridge.showgoods(600016, "民生银行");
		waitFor(() -> find(activity.getWindow().getDecorView(), CBlockPager.class) != null);
		CBlockPager pager = find(activity.getWindow().getDecorView(), CBlockPager.class);
		assertEquals(600016, pager.stock.code);

		// 设置 > 风险提示: the common web page loads its address.
		systemPage().findViewById(R.id.layout_riskhint).performClick();
		ShadowLooper.idleMainLooper();
		YCBlockCommonWeb risk = (YCBlockCommonWeb) BlockManager.instance.currentBlock;
		assertEquals("http://m.stockapp.example/yhxy/fxts.html", shadowOf(risk.webView).getLastLoadedUrl());
	}

	@Test
	public void backFromAStockOfTheChooseStockPageReturnsThroughThePagesItCameFrom() throws Exception {
		CStock activity = launch();
		View screen = activity.getWindow().getDecorView();
		// 行情 > the first row: the stock's pages; the script of its info page forwards to the choose-stock page
		((View) text(find(screen, CMenuBar.class), "行情").getParent().getParent()).performClick();
		waitFor(() -> current() instanceof C_YStockGrid && ((C_YStockGrid) current()).itemCount > 2);
		((C_YStockGrid) current()).openGoodsAt(0);
		waitFor(() -> current() instanceof C_YStockPager);
		CBlock first = current();
		C_YStockInfoWebView info = find(activity.findViewById(R.id.pager), C_YStockInfoWebView.class);
		((GoodsWebBridge) shadowOf(info.webView).getJavascriptInterface("goods")).forwardTo("xg.html?type=2");
		waitFor(() -> current() instanceof C_YStockChooseStockWebPage);
		C_YStockChooseStockWebPage choose = (C_YStockChooseStockWebPage) current();
		((ChooseStockWebBridge) shadowOf(choose.webView).getJavascriptInterface("goods")).showgoods(600016, "民生银行");
		waitFor(() -> current() instanceof CBlockPager && ((CBlockPager) current()).stock.code == 600016);

		// BACK leaves that stock for the choose-stock page, its 返回 for the first stock, BACK again for the grid and its menu
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(choose, current());
		activity.findViewById(R.id.btn_left).performClick();
		assertEquals(first, current());
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		((View) text(find(screen, CMenuBar.class), "自选").getParent().getParent()).performClick();
		waitFor(() -> current() instanceof C_YStockGrid && ((C_YStockGrid) current()).blockType == 12);
	}

	@Test
	public void proxyDialogChoiceReachesAppConfigAndIsSaved() throws Exception {
		CStock activity = launch();
		CBlock.lastSessionId = -1;
		CBlock block = BlockManager.instance.currentBlock;
		// What SocketThread does when the login request fails over HTTP.
		block.onHttpError();
		ShadowLooper.idleMainLooper();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		RadioGroup group = (RadioGroup) dialog.findViewById(R.id.radio_network);
		// No SIM here: the preset is the direct mode.
		assertEquals(R.id.radio_network_cmnet, group.getCheckedRadioButtonId());

		group.check(R.id.radio_network_ctwap);
		assertEquals(0, AppConfig.useProxy);
		assertEquals("http://10.0.0.200:80", AppConfig.serverUrl);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(AppConfig.networkChanged);
		assertEquals(0, CBlock.lastSessionId);
		assertFalse(dialog.isShowing());

		// Leaving the app saves the settings, which the next start reads back.
		block.stopSocket();
		CStock.exit();
		AppConfig.useProxy = 1;
		AppConfig.loadSettings(activity);
		assertEquals(0, AppConfig.useProxy);
	}

	/** The shown 代理服务器设置 dialog, answering the prompts before it like a user; null while none shows. */
	private static AlertDialog proxyDialog() {
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			if (shown.isShowing() && shown.findViewById(R.id.radio_network) != null) {
				return (AlertDialog) shown;
			}
		}
		answerPrompt();
		return null;
	}

	@Test
	public void proxyDialogShowsAgainOnTheNextStartAfterCancelAndItsModeIsTried() throws Exception {
		server();
		String good = System.getProperty("stock.host");
		HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		failing.createContext("/", exchange -> {
			exchange.sendResponseHeaders(502, -1);
			exchange.close();
		});
		failing.start();
		System.setProperty("stock.host", "127.0.0.1:" + failing.getAddress().getPort());
		try {
			// The login answered 502: the dialog; 取消 keeps the direct mode.
			ActivityController<CStock> first = start(null);
			waitFor(() -> proxyDialog() != null);
			proxyDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			ShadowLooper.idleMainLooper();
			assertEquals(1, AppConfig.useProxy);
			first.pause().stop().destroy();

			// The next start in the same process asks again; 确定 tries the chosen mode, now with the server back.
			Robolectric.buildActivity(CStock.class).setup();
			waitFor(() -> proxyDialog() != null);
			AlertDialog dialog = proxyDialog();
			((RadioGroup) dialog.findViewById(R.id.radio_network)).check(R.id.radio_network_ctwap);
			System.setProperty("stock.host", good);
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			ShadowLooper.idleMainLooper();
			assertEquals(0, CBlock.lastSessionId);
			assertEquals("http://10.0.0.200:80", AppConfig.serverUrl);
			waitForLogin();
		} finally {
			System.setProperty("stock.host", good);
			failing.stop(0);
		}
	}

	@Test
	public void marketOrderIsSavedAndReloadedAndRestoreBringsBackTheDefaults() throws Exception {
		CStock activity = launch();
		String first = AppConfig.marketItems[0].text;
		String second = AppConfig.marketItems[1].text;
		// 设置 > 参数设置 > 市场设置
		YCBlockSystemPage system = systemPage();
		system.findViewById(R.id.layout_goto_param).performClick();
		ShadowLooper.idleMainLooper();
		YCBlockSetParam param = (YCBlockSetParam) BlockManager.instance.currentBlock;
		param.findViewById(R.id.layout_mark_set).performClick();
		ShadowLooper.idleMainLooper();
		C_YStockSettingMarket market = (C_YStockSettingMarket) BlockManager.instance.currentBlock;
		// Dragging the first tab below the second.
		market.dragListener.onScrollChanged(0, 1);
		// Back (the title's left button) leaves the page.
		activity.findViewById(R.id.btn_left).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(second, AppConfig.marketItems[0].text);

		// The next start reads the saved order.
		AppConfig.marketItems = AppConfig.createMarketItems();
		activity = launch();
		assertEquals(second, AppConfig.marketItems[0].text);
		assertEquals(first, AppConfig.marketItems[1].text);

		// 还原所有设置
		systemPage().findViewById(R.id.layout_goto_restore).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(BlockManager.instance.currentBlock instanceof YCBlockRestore);
		activity.findViewById(R.id.txt_restore).performClick();
		assertEquals(first, AppConfig.marketItems[0].text);
		// The restored order is saved too: coming back to the app reads it over a changed one.
		Command[] changed = AppConfig.createMarketItems();
		Command top = changed[0];
		changed[0] = changed[1];
		changed[1] = top;
		AppConfig.marketItems = changed;
		controller.pause().resume();
		ShadowLooper.idleMainLooper();
		assertEquals(first, AppConfig.marketItems[0].text);
	}

	@Test
	public void quoteColumnOrderIsSavedAndReloaded() throws Exception {
		CStock activity = launch();
		String first = AppConfig.sortOptions[0].text;
		String second = AppConfig.sortOptions[1].text;
		// 设置 > 参数设置 > 栏目参数设置
		systemPage().findViewById(R.id.layout_goto_param).performClick();
		ShadowLooper.idleMainLooper();
		BlockManager.instance.currentBlock.findViewById(R.id.layout_programa).performClick();
		ShadowLooper.idleMainLooper();
		C_YStockSettingMarketParam columns = (C_YStockSettingMarketParam) BlockManager.instance.currentBlock;
		columns.dragListener.onScrollChanged(0, 1);
		activity.findViewById(R.id.btn_left).performClick();
		ShadowLooper.idleMainLooper();

		AppConfig.sortOptions = AppConfig.createSortOptions();
		controller.pause().resume();
		ShadowLooper.idleMainLooper();
		assertEquals(second, AppConfig.sortOptions[0].text);
		assertEquals(first, AppConfig.sortOptions[1].text);
	}

	@Test
	public void clearCacheEmptiesTheCacheFolders() throws Exception {
		launch();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File grid = new File(Environment.getExternalStorageDirectory(), "yStock/grid/600000");
		grid.getParentFile().mkdirs();
		Files.write(grid.toPath(), new byte[1536 * 1024]);
		YCBlockSystemPage system = systemPage();
		assertEquals("1.50MB", system.clearCacheText.getText().toString());

		system.findViewById(R.id.layout_clearcache).performClick();
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> "0MB".equals(system.clearCacheText.getText().toString()));
		assertFalse(grid.exists());
	}

	/** Opens the login page from the system page's login entry. */
	private static YCBlockLogin loginPage() {
		systemPage().findView(R.id.layout_goto_login).performClick();
		ShadowLooper.idleMainLooper();
		return (YCBlockLogin) BlockManager.instance.currentBlock;
	}

	@Test
	public void loginWithPhoneAndPasswordTakesTheUsersRightsAndOpensTheWatchList() throws Exception {
		launch();
		server.setUserPaid("13800000001");
		YCBlockLogin login = loginPage();
		// An 11-digit number is asked for before anything is sent.
		login.usernameEdit.setText("1380000");
		login.passwordEdit.setText("123456");
		login.loginButton.performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(0, AppConfig.accessFlags & 0x11);

		login.usernameEdit.setText("13800000001");
		login.loginButton.performClick();
		waitFor(() -> AppConfig.accessFlags == 0x11 && BlockManager.instance.currentBlock instanceof C_YStockGrid);
		assertEquals("13800000001", AppConfig.mobileNumber);
		assertEquals(2, AppConfig.loginLevel);
	}

	/** BACK as the phone's key gives it to the app. */
	private static void back(CStock activity) {
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowLooper.idleMainLooper();
	}

	/** How many shown views under the root have the text. */
	private static int count(View view, String text) {
		int n = view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString()) ? 1 : 0;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			n += count(((ViewGroup) view).getChildAt(i), text);
		}
		return n;
	}

	@Test
	public void settingsFromTheTitleButtonKeepOneLoginRowAndBackLeavesThem() throws Exception {
		CStock activity = launch();
		CBlock home = BlockManager.instance.currentBlock;
		activity.findViewById(R.id.title_setting).performClick();
		ShadowLooper.idleMainLooper();
		CBlock system = BlockManager.instance.currentBlock;
		// 参数设置 and back: the settings page is shown again, with its views bound again.
		system.findViewById(R.id.layout_goto_param).performClick();
		ShadowLooper.idleMainLooper();
		back(activity);
		assertSame(system, BlockManager.instance.currentBlock);
		assertEquals(1, count(activity.getWindow().getDecorView(), "登录/退出"));
		// BACK returns to the watch list the settings button was tapped on.
		back(activity);
		assertSame(home, BlockManager.instance.currentBlock);
		assertTrue(home.isShown());
		// Opened again and shown again after a page of its own, its bottom menu's 行情 leads on.
		activity.findViewById(R.id.title_setting).performClick();
		ShadowLooper.idleMainLooper();
		activity.findViewById(R.id.layout_goto_restore).performClick();
		ShadowLooper.idleMainLooper();
		back(activity);
		((View) text(activity.findViewById(R.id.c_menubar), "行情").getParent().getParent()).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(BlockManager.instance.currentBlock instanceof C_YStockGrid);
	}

	@Test
	public void aWarningSwitchedOffIsSentToTheServerOnReturn() throws Exception {
		CStock activity = launch();
		// The push service that the start asked for (its INIT, then the login's RECONNECT) logs in to /yj for a token.
		ServiceController<PushService2> push = null;
		for (Intent intent; (intent = shadowOf(activity.getApplication()).getNextStartedService()) != null;)
			if (intent.getComponent().getClassName().equals(PushService2.class.getName()))
				push = push == null ? Robolectric.buildService(PushService2.class, intent).create().startCommand(0, 1)
						: push.withIntent(intent).startCommand(0, 2);
		waitFor(() -> PushService2.pendingMessage.startsWith("t"));
		// 设置 > 预警设置 > 财经: 要闻精华 switched off, then 返回.
		View screen = activity.getWindow().getDecorView();
		activity.findViewById(R.id.title_setting).performClick();
		activity.findViewById(R.id.layout_goto_warning).performClick();
		((View) text(screen, "财经").getParent()).performClick();
		ShadowLooper.idleMainLooper();
		((View) text(screen, "要闻精华").getParent()).findViewById(R.id.ystock_setting_item_switch).performClick();
		activity.findViewById(R.id.btn_left).performClick();
		waitFor(() -> !C_YStockSettingWaring.needsRefresh);
		assertEquals("ts1,ts13,yd1,yd11,yd10,gg1,gg3,gg5,gg10,gg27,ts4,ts13,ts11,ts2,sm1",
				server.warningSetting(PushService2.pendingMessage).get("bk2"));

		// With a token the server no longer knows (code 0), switched on again (all on: an empty bk2): the app logs
		// in again and sends it.
		PushService2.pendingMessage = "stale";
		((View) text(screen, "财经").getParent()).performClick();
		ShadowLooper.idleMainLooper();
		((View) text(screen, "要闻精华").getParent()).findViewById(R.id.ystock_setting_item_switch).performClick();
		activity.findViewById(R.id.btn_left).performClick();
		waitFor(() -> !C_YStockSettingWaring.needsRefresh);
		assertEquals("", server.warningSetting(PushService2.pendingMessage).get("bk2"));
	}

	@Test
	public void forgottenPasswordOnTheLoginPageDialsTheSmsNumber() throws Exception {
		CStock activity = launch();
		// 设置 (the title's button) > 登录/退出 > 忘记密码: the SMS number of the reply (3301) is dialled.
		activity.findViewById(R.id.title_setting).performClick();
		ShadowLooper.idleMainLooper();
		activity.findViewById(R.id.layout_goto_login).performClick();
		ShadowLooper.idleMainLooper();
		activity.findViewById(R.id.layout_forgotpwd).performClick();
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel", call.getData().getScheme());
		assertEquals("tel://10690000", call.getData().toString());
	}

	@Test
	public void connectivityLossPausesSocketsAndReconnectResumes() throws Exception {
		CStock activity = launch();
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		ShadowLooper.idleMainLooper();
		assertFalse(SocketThread.enabled);
		Dialog message = ShadowDialog.getLatestDialog();
		assertTrue(message.isShowing());

		AppConfig.useProxy = 0;
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		ShadowLooper.idleMainLooper();
		assertTrue(SocketThread.enabled);
		assertFalse(message.isShowing());
		assertEquals(1, AppConfig.useProxy);
	}

	@Test
	public void aTabletWithoutMobileRadioStartsOfflineThenFollowsItsWifi() throws Exception {
		// No mobile network info at all, and Wi-Fi off: the app starts and stops its sockets.
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		CStock activity = start(null).get();
		assertFalse(SocketThread.enabled);
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		ShadowLooper.idleMainLooper();
		assertFalse(SocketThread.enabled);

		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		ShadowLooper.idleMainLooper();
		assertTrue(SocketThread.enabled);
	}

	@Test
	public void downloadProgressOfALargeUpgradeShowsItsPercent() throws Exception {
		CStock activity = launch();
		systemPage();
		// UpgradeService's progress broadcast at 30 MB of a 40 MB package
		activity.sendBroadcast(new Intent("action_downloading").putExtra("extra_download_process_current", 30000000)
				.putExtra("extra_download_total", 40000000));
		ShadowLooper.idleMainLooper();
		assertEquals("新版下载中(75%)", YCBlockSystemPage.versionText.getText().toString());
	}
}
