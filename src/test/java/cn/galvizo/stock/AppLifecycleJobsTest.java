/*
 * Runs the app's start-to-exit paths in Robolectric against the stub server. It covers the
 * application setup and risk hint, and the exit that backs up the web cache to external storage
 * for the next start to restore. It also covers widget and notification entries through
 * CDaoActivity, a button login followed by an automatic one, and the request log. Every test
 * starts CStock through AppUnderTest.start or launch, which clear the current blocks and login
 * state, and waits in loops that answer prompts like a user. The request log is read through
 * reflection on RequestLogStore's private logs field and searched by category and detail.
 */
package cn.galvizo.stock;

import static cn.galvizo.stock.AppUnderTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import cn.galvizo.AppConfig;
import cn.galvizo.PageManager;
import cn.galvizo.search.log.RequestLog;
import cn.galvizo.search.log.RequestLogStore;
import cn.galvizo.ui.CBlock;
import cn.galvizo.ui.CBlockWelcome;
import cn.galvizo.ui.ystock.C_YStockWaringList;
import cn.galvizo.v2.YSApplication;
import cn.galvizo.v2.database.ChildDatabase;
import cn.galvizo.v2.util.PrefsUtil;

/** The start, exit with the cache backup, the widget entry, the request log (the welcome guide: WelcomeGuideJobTest). */
@RunWith(RobolectricTestRunner.class)
public class AppLifecycleJobsTest {
	@Test
	public void startSetsUpTheApplicationThenShowsTheRiskHintAndTheWelcome() throws Exception {
		// By the time a test runs, the application is the singleton and has set up the image
		// loader and the dotMyStock preference.
		YSApplication app = (YSApplication) RuntimeEnvironment.getApplication();
		assertSame(app, YSApplication.getInstance());
		assertTrue(ImageLoader.getInstance().isInited());
		assertTrue(PrefsUtil.hasKey(app, "dotMyStock"));
		// The v2 clean-up at the next start drops child records saved more than 30 days ago.
		ChildDatabase children = ChildDatabase.getInstance(app);
		long now = System.currentTimeMillis();
		String insert = "insert into child (father_id, child_id, modTime, saveDate, child) values(?,?,?,?,?)";
		// Two rows of one father: one saved 31 days ago, one 1 day ago. Against the 30-day cut,
		// only "new" should remain.
		children.database.execSQL(insert, new Object[] { "F1", "old", "1", now - 31L * 24 * 3600 * 1000, new byte[0] });
		children.database.execSQL(insert, new Object[] { "F1", "new", "1", now - 24L * 3600 * 1000, new byte[0] });
		// onCreate is called again by hand, so the clean-up runs over the rows just inserted.
		app.onCreate();
		List<String> kept = new ArrayList<>();
		try (Cursor cursor = children.database.rawQuery("select child_id from child where father_id = 'F1'", null)) {
			while (cursor.moveToNext()) {
				kept.add(cursor.getString(0));
			}
		}
		assertEquals(List.of("new"), kept);

		AppConfig.pushOn = true;
		CBlock.inputPosition = 0;
		// searchBoxType 1 is saved before the start; CBlock.inputPosition becoming 1 then shows
		// the settings were loaded.
		app.getSharedPreferences("emoneySetting", 0).edit().putInt("searchBoxType", 1).commit();
		start(null);
		assertEquals(1, CBlock.inputPosition); // the settings are loaded
		AlertDialog hint = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(hint.isShowing());
		assertEquals("风险提示", shadowOf(hint).getTitle().toString());
		hint.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// The click's posted task shows the welcome; the tasks after it may already be taking it away.
		while (!(PageManager.instance.currentBlock instanceof CBlockWelcome) && !ShadowLooper.shadowMainLooper().isIdle()) {
			ShadowLooper.shadowMainLooper().runOneTask();
		}
		assertTrue(PageManager.instance.currentBlock instanceof CBlockWelcome);
	}

	@Test
	public void exitBacksUpTheWebCacheAndTheNextStartRestoresIt() throws Exception {
		// External storage must be mounted for the backup under yStock/web to be written.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AppConfig.soundOn = true; // the cache option on
		CStock activity = launch();
		pastWelcome();
		File page = new File(activity.getCacheDir(), "webviewCache/page.html");
		page.getParentFile().mkdirs();
		try (FileWriter out = new FileWriter(page)) {
			out.write("<html>cached</html>");
		}
		File backup = new File(Environment.getExternalStorageDirectory(), "yStock/web/webviewCache/page.html");
		// Deleting any old backup means one found later came from this exit.
		backup.delete();

		// BACK on the watch list (自选) asks 您确认要退出系统？, and its 确定 exits; the block that was current
		// (its quotes polling) stops asking there (onLeave).
		CBlock current = PageManager.instance.currentBlock;
		// Waits for the block's socketThread, so its turning null after the exit shows polling
		// stopped.
		waitFor(() -> ReflectionHelpers.getField(current, "socketThread") != null);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("您确认要退出系统？", shadowOf(confirm).getTitle().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// After the exit, CStock's static instance is null and initialized is false, as a fresh
		// process would have them.
		assertNull(CStock.instance);
		assertFalse(CStock.initialized);
		assertTrue(activity.isFinishing());
		assertNull(ReflectionHelpers.getField(current, "socketThread"));
		// The copy is waited for rather than checked at once; equal length stands for equal
		// content.
		waitFor(() -> backup.exists() && backup.length() == page.length());

		// The original page is removed, so a restored page can only come from the backup.
		page.delete();
		CStock next = start(null).get();
		File restored = new File(next.getCacheDir(), "webviewCache/page.html");
		waitFor(() -> restored.exists() && restored.length() == backup.length());
		assertEquals("<html>cached</html>", new String(Files.readAllBytes(restored.toPath()), "UTF-8"));
	}

	@Test
	public void widgetEntryHandsTheStockOnToCStock() throws Exception {
		Bundle params = new Bundle();
		params.putString("name", "stockwidget://goodsid=600000");
		params.putInt("blockid", R.layout.ystock_grid);
		params.putInt("goodsid", 600000);
		params.putString("goodsname", "浦发银行");
		// The params bundle carries the stock id, its name and the block to show, as the widget
		// sends them.
		Intent widget = new Intent("stockwidget://goodsid=600000").putExtra("params", params);
		CDaoActivity dao = Robolectric.buildActivity(CDaoActivity.class, widget).setup().get();
		// CDaoActivity finishes at once, after forwarding the intent to CStock.
		assertTrue(dao.isFinishing());
		Intent forwarded = shadowOf(dao).getNextStartedActivity();
		assertEquals(CStock.class.getName(), forwarded.getComponent().getClassName());
		assertEquals("stockwidget://goodsid=600000", forwarded.getAction());
		// Masks the flags to check only that CLEAR_TOP is set.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, forwarded.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// Starting CStock with the forwarded intent should load the widget's stock and block id.
		CStock stock = start(forwarded).get();
		assertTrue(stock.widgetIntent);
		assertEquals(600000, stock.goodsId);
		assertEquals("浦发银行", stock.goodsName);
		assertEquals(R.layout.ystock_grid, CStock.blockId);
	}

	@Test
	public void notificationColdStartShowsTheWarningList() throws Exception {
		// The push notification's intent (PushInfoRequest) for the 自选 (gg) warnings, with no app running.
		Bundle params = new Bundle();
		params.putInt("blockid", R.layout.ystock_waring_list);
		params.putString("name", "stockwidget://goodsid=0");
		params.putString("bkid", "gg");
		Intent note = new Intent("stockwidget://goodsid=0").putExtra("params", params);
		CDaoActivity dao = Robolectric.buildActivity(CDaoActivity.class, note).setup().get();
		// The intent CDaoActivity forwarded starts CStock cold.
		CStock stock = start(shadowOf(dao).getNextStartedActivity()).get();
		View root = stock.getWindow().getDecorView();
		// Prompts are answered on each round, since dialogs can appear while the list loads.
		waitFor(() -> {
			answerPrompt();
			return text(root, "贵州茅台发布业绩快报") != null;
		});
		assertTrue(PageManager.instance.currentBlock instanceof C_YStockWaringList);
	}

	@Test
	public void loginGoesOutFromItsButtonThenTheNextStartLogsInByItselfAndShowsThePopup() throws Exception {
		launch();
		// Counts the dialogs already shown, so only those shown during the login are checked.
		int before = ShadowDialog.getShownDialogs().size();
		login("13900000016"); // 自动登录 is on
		// Opening the login page sent no empty login, which the server fails and the app answers with its proxy dialog.
		for (Dialog shown : ShadowDialog.getShownDialogs().subList(before, ShadowDialog.getShownDialogs().size())) {
			assertFalse("代理服务器设置".equals(String.valueOf(shadowOf((AlertDialog) shown).getTitle())));
		}

		AppConfig.showGrid = true; // the request log keeps each request the server answered
		Vector logs = logs(start(null).get());
		waitFor(() -> {
			answerPrompt();
			// The auto login goes out 3 s after the start on the main looper's clock, as a user waits.
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			// AppUnderTest.start set isFirstRun to false, so true here can only come from this
			// run.
			return CStock.initialized && AppConfig.isFirstRun; // logged in
		});
		assertEquals("13900000016", AppConfig.mobileNumber);
		// The welcome's info request (1101) went out before it.
		assertTrue(find(logs, "二进制", AppConfig.getProtocolName((short) 1101)) != null);
		pastWelcome();
		// The popup message (1503) follows the notices (2303) of the login's loader, half a minute apart.
		AlertDialog[] popup = new AlertDialog[1];
		// Sixty seconds instead of the default thirty, since the popup follows the notices after a
		// delay.
		waitFor(60000, () -> {
			for (Dialog shown : ShadowDialog.getShownDialogs()) {
				if (shown.isShowing() && "温馨提示".equals(String.valueOf(shadowOf((AlertDialog) shown).getTitle()))) {
					popup[0] = (AlertDialog) shown;
				}
			}
			// Other prompts are answered only while the popup is not yet found, so answerPrompt
			// cannot click the popup away before its message is read.
			if (popup[0] == null) {
				answerPrompt();
			}
			return popup[0] != null;
		});
		assertEquals("市场有风险，投资需谨慎。", shadowOf(popup[0]).getMessage().toString());
	}

	@Test
	public void requestLogKeepsTheQuoteAndHttpRequests() throws Exception {
		AppConfig.showGrid = true;
		CStock activity = start(null).get();
		waitForLogin();
		// Asks for the upgrade info, whose HTTP request should appear in the log as
		// Mobile_Update.aspx.
		activity.onUpgradeInfoRequest();
		Vector logs = logs(activity);
		waitFor(() -> {
			answerPrompt();
			return find(logs, "http", "Mobile_Update.aspx") != null;
		});
		RequestLog login = find(logs, "二进制", AppConfig.getProtocolName((short) 115));
		// The login's binary request (protocol 115) was logged with an amount above zero.
		assertTrue(login != null && login.amount > 0);
	}

	private static Vector logs(CStock activity) throws Exception {
		Field field = RequestLogStore.class.getDeclaredField("logs");
		field.setAccessible(true);
		// The Vector itself is returned, not a copy, so later waits see entries the app adds.
		return (Vector) field.get(activity.searchHelper);
	}

	private static RequestLog find(Vector logs, String category, String detail) {
		// Iterates over a copy, because the app's threads may add to the Vector meanwhile, and its
		// iterator would then throw ConcurrentModificationException.
		for (Object o : new ArrayList<Object>(logs)) {
			RequestLog log = (RequestLog) o;
			// Entries with a null detail never match.
			if (category.equals(log.category) && log.detail != null && log.detail.contains(detail)) {
				return log;
			}
		}
		return null;
	}
}
