package cn.galvizo.stock;

import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import cn.galvizo.AppConfig;
import cn.galvizo.BlockManager;
import cn.galvizo.PageManager;
import cn.galvizo.ui.CBlock;
import cn.galvizo.ui.CBlockReadZXG;
import cn.galvizo.ui.ystock.C_YStockGrid;
import stubs.StubServer;

/** What the job tests and the start share: the stub server, the app started at its launcher, a user's answers. */
public final class AppUnderTest {
	public static StubServer server;
	public static String host;

	/** Starts the stub server once for the process and points the app's stock.host setting at it. */
	public static StubServer server() throws IOException {
		if (server == null) {
			server = StubServer.start(0);
			host = "127.0.0.1:" + server.port();
			System.setProperty("stock.host", host);
		}
		return server;
	}

	/** Starts CStock at its launcher as a new process would: no current block, not logged in. */
	public static ActivityController<CStock> start(Intent intent) throws IOException {
		server();
		if (BlockManager.instance != null) {
			BlockManager.instance.currentBlock = null;
		}
		if (PageManager.instance != null) {
			PageManager.instance.currentBlock = null;
		}
		AppConfig.isFirstRun = false;
		AppConfig.savedKeywords.clear();
		return (intent == null ? Robolectric.buildActivity(CStock.class) : Robolectric.buildActivity(CStock.class, intent))
				.setup();
	}

	/** Starts the app and waits until it has logged in to the stub server, answering its prompts like a user. */
	public static CStock launch() throws Exception {
		CStock activity = start(null).get();
		waitForLogin();
		return activity;
	}

	public static void waitForLogin() throws Exception {
		waitFor(() -> {
			answerPrompt();
			return CStock.initialized && AppConfig.savedKeywords.contains(host);
		});
	}

	/** Answers the top open prompt like a user (its negative button when it has one); false when none is open. */
	public static boolean answerPrompt() {
		Dialog dialog = null;
		// The latest shown that is still open: a later dialog (of a screen left before) may have closed.
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			if (shown instanceof AlertDialog && shown.isShowing()) {
				dialog = shown;
			}
		}
		if (dialog == null) {
			return false;
		}
		Button button = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE);
		if (button == null || button.getVisibility() != View.VISIBLE) {
			button = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
		}
		button.performClick();
		return true;
	}

	/** Runs the main looper until the condition holds (the app's threads work meanwhile), for at most thirty seconds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		waitFor(30000, condition);
	}

	/** A finger's swipe from right to left across the view. */
	public static void swipeLeft(View view) {
		swipe(view, 0.9f, -0.1f);
	}

	/** A finger's swipe from left to right across the view. */
	public static void swipeRight(View view) {
		swipe(view, 0.1f, 0.1f);
	}

	private static void swipe(View view, float from, float step) {
		long time = SystemClock.uptimeMillis();
		float y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, view.getWidth() * from, y, 0));
		for (int i = 1; i <= 8; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 20, MotionEvent.ACTION_MOVE,
					view.getWidth() * (from + step * i), y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(time, time + 200, MotionEvent.ACTION_UP, view.getWidth() * (from + step * 8), y, 0));
		ShadowLooper.idleMainLooper();
	}

	/** Starts the app and opens the 沪深 market grid as the market menu item does; waits for its rows and prices. */
	public static C_YStockGrid marketGrid() throws Exception {
		launch();
		// The welcome gives way to the watch-list grid before a person opens the market grid.
		pastWelcome();
		return openMarketGrid();
	}

	/** Opens the 沪深 market grid in the running app with the 行情 item of the menu bar; waits for its rows and prices. */
	public static C_YStockGrid openMarketGrid() throws Exception {
		PageManager.instance.currentBlock.marketMenuItem.performClick();
		C_YStockGrid grid = (C_YStockGrid) PageManager.instance.currentBlock;
		waitFor(() -> grid.itemCount > 2 && grid.items[grid.itemCount - 1].currentPrice != 0);
		return grid;
	}

	/** Logs in with the phone number from the system page's login entry, as a user does; waits for its watch-list read. */
	public static void login(String phone) throws Exception {
		CBlock[] page = new CBlock[1];
		waitFor(() -> {
			CBlock system = (CBlock) CBlock.inflateFrame(R.layout.ystock_system_page);
			CBlock.showBlock(system);
			system.findView(R.id.layout_goto_login).performClick();
			page[0] = PageManager.instance.currentBlock;
			return page[0].findView(R.id.ystock_login_username) != null;
		});
		((EditText) page[0].findView(R.id.ystock_login_username)).setText(phone);
		((EditText) page[0].findView(R.id.ystock_login_password)).setText("123456");
		page[0].findView(R.id.ystock_login_btnlogin).performClick();
		waitFor(() -> phone.equals(AppConfig.mobileNumber) && PageManager.instance.currentBlock instanceof C_YStockGrid);
		// The watch list read that follows the login (2905) has replaced the local list.
		waitFor(() -> CBlockReadZXG.isSynced);
	}

	/** The first shown view under the root whose text starts with the given text, or null. */
	public static TextView text(View view, String text) {
		if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(text) && view.isShown()) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView found = text(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Draws the view as the screen does (a first draw lays out its panels) and returns the texts of the second draw. */
	public static List<String> draw(View view) {
		final List<String> texts = new ArrayList<String>();
		for (int pass = 0; pass < 2; pass++) {
			texts.clear();
			view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)) {
				@Override
				public void drawText(String text, float x, float y, Paint paint) {
					texts.add(text);
				}
			});
		}
		return texts;
	}

	/** The first shown view of the given class under the root, or null. */
	public static <T> T find(View view, Class<T> type) {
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

	/** Like waitFor, for at most the given milliseconds. */
	public static void waitFor(long millis, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		ShadowLooper.idleMainLooper();
	}

	/** Waits for the watch-list grid past the welcome, answering prompts and swiping the guide through as a person does. */
	public static void pastWelcome() throws Exception {
		long[] lastSwipe = { 0 };
		waitFor(() -> {
			ViewPager guide = find(CStock.instance.getWindow().getDecorView(), ViewPager.class);
			// One swipe a second, so each page settles first.
			if (!answerPrompt() && guide != null && System.currentTimeMillis() - lastSwipe[0] > 1000) {
				lastSwipe[0] = System.currentTimeMillis();
				swipeLeft(guide);
			}
			// The splash leaves after its half second on the main looper's clock.
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			return PageManager.instance.currentBlock instanceof C_YStockGrid;
		});
	}

	/** Types the code's digits with the keys as a user does (the first opens the code box over the screen) and taps its 确定. */
	public static void typeCode(String code) {
		for (char digit : code.toCharArray()) {
			Dialog box = ShadowDialog.getLatestDialog();
			for (int action : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP }) {
				KeyEvent key = new KeyEvent(action, KeyEvent.KEYCODE_0 + digit - '0');
				if (box != null && box.isShowing()) {
					box.dispatchKeyEvent(key);
				} else {
					CStock.instance.dispatchKeyEvent(key);
				}
			}
			ShadowLooper.idleMainLooper();
		}
		ShadowDialog.getLatestDialog().findViewById(R.id.edt_ok).performClick();
		ShadowLooper.idleMainLooper();
	}
}
