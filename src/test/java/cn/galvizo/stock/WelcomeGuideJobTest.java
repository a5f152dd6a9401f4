package cn.galvizo.stock;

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
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import cn.galvizo.AppConfig;
import cn.galvizo.BlockManager;
import cn.galvizo.PageManager;
import cn.galvizo.model.StockSnapshot;
import cn.galvizo.search.log.RequestLog;
import cn.galvizo.search.log.RequestLogStore;
import cn.galvizo.ui.CBlock;
import cn.galvizo.ui.CBlockWelcome;
import cn.galvizo.ui.ystock.C_YStockGrid;
import cn.galvizo.v2.YSApplication;
import cn.galvizo.v2.database.ChildDatabase;
import cn.galvizo.v2.util.PrefsUtil;
import stubs.StubServer;

/** Job 2: the welcome guide on a first start leads to the watch-list grid (its own class, so it starts from a fresh process). */
@RunWith(RobolectricTestRunner.class)
public class WelcomeGuideJobTest {

	private static StubServer server;
	private static String host;

	/** Starts CStock at its launcher against the stub server, as a new process would (no current block, not logged in). */
	private static ActivityController<CStock> start(Intent intent) throws Exception {
		if (server == null) {
			server = StubServer.start(0);
			host = "127.0.0.1:" + server.port();
			System.setProperty("stock.host", host);
		}
		if (BlockManager.instance != null) {
			BlockManager.instance.currentBlock = null;
		}
		if (PageManager.instance != null) {
			PageManager.instance.currentBlock = null;
		}
		AppConfig.isFirstRun = false; // not logged in
		AppConfig.savedKeywords.clear();
		CStock.initialized = true; // a new process after an exit
		return (intent == null ? Robolectric.buildActivity(CStock.class) : Robolectric.buildActivity(CStock.class, intent))
				.setup();
	}

	/** Answers the open prompt like a user (its negative button when it has one); false when none is open. */
	private static boolean answerPrompt() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (!(dialog instanceof AlertDialog) || !dialog.isShowing()) {
			return false;
		}
		Button button = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE);
		if (button == null || button.getVisibility() != View.VISIBLE) {
			button = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
		}
		button.performClick();
		return true;
	}

	/** Runs the main looper until the condition holds, for at most fifteen seconds. */
	private static long lastSwipe;

	private static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		ShadowLooper.idleMainLooper();
	}

	private static void waitForLogin() throws Exception {
		waitFor(() -> {
			answerPrompt();
			return CStock.initialized && AppConfig.savedKeywords.contains(host);
		});
	}

	@Test
	public void welcomeGuideLeadsToTheWatchListGrid() throws Exception {
		AppConfig.showNews = true; // a first start shows the guide
		ActivityController<CStock> controller = start(null);
		View root = controller.get().getWindow().getDecorView();
		waitFor(() -> {
			if (!answerPrompt() && PageManager.instance.currentBlock instanceof CBlockWelcome) {
				ViewPager guide = find(root, ViewPager.class);
				// One swipe a second, as a person would, so each page settles first.
				if (guide != null && System.currentTimeMillis() - lastSwipe > 1000) {
					lastSwipe = System.currentTimeMillis();
					swipeLeft(guide);
				}
			}
			return PageManager.instance.currentBlock instanceof C_YStockGrid;
		});
		C_YStockGrid grid = (C_YStockGrid) PageManager.instance.currentBlock;
		waitFor(() -> {
			answerPrompt();
			return grid.items != null && grid.items.length >= 2 && grid.items[1].currentPrice != 0;
		});
		StockSnapshot first = grid.items[0];
		StockSnapshot second = grid.items[1];
		assertEquals(1, first.code);
		assertEquals("上证指数", first.name);
		assertEquals(3014850, first.currentPrice);
		assertEquals(1399001, second.code);
		assertEquals("深证成指", second.name);
		assertEquals(9883650, second.currentPrice);
		grid.stopSocket();
	}

	private static void swipeLeft(View view) {
		long time = SystemClock.uptimeMillis();
		float y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, view.getWidth() * 0.9f, y, 0));
		for (int i = 1; i <= 8; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 20, MotionEvent.ACTION_MOVE,
					view.getWidth() * (0.9f - 0.1f * i), y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(time, time + 200, MotionEvent.ACTION_UP, view.getWidth() * 0.1f, y, 0));
		ShadowLooper.idleMainLooper();
	}

	private static <T> T find(View view, Class<T> type) {
		if (type.isInstance(view) && view.isShown()) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
