/*
 * Round-trips settings through CStock's save and load: the test fills AppConfig, PushService2 and
 * BlockManager statics with distinct values, saves, overwrites them, then calls the private
 * loadSettings by reflection and asserts each field got its own value back. A @Before hook
 * snapshots every non-final static of AppConfig, PushService2 and PageManager, and @After writes
 * them back.
 */
package cn.galvizo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.galvizo.push.PushService2;
import cn.galvizo.stock.CStock;

/**
 * The "Setting", "MySets" and "Keys" records: what CStock saves on exit (saveUserData, saveSetting) comes back
 * into the same fields when the app loads its settings at start (CStock.loadSettings, which runs
 * AppConfig.loadSettings, then the MySets and Keys loaders).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SettingsRecordTest {

	/**
	 * Maps each static field to its value before the test runs.
	 */
	private final Map<Field, Object> saved = new HashMap<>();

	/** The test changes app statics; they are put back afterwards so other tests start as before. */
	@Before
	public void keepStatics() throws Exception {
		// Final statics are skipped, since Field.set throws on them.
		for (Class<?> type : new Class<?>[] { AppConfig.class, PushService2.class, PageManager.class }) {
			for (Field field : type.getDeclaredFields()) {
				int mod = field.getModifiers();
				if (Modifier.isStatic(mod) && !Modifier.isFinal(mod)) {
					field.setAccessible(true);
					Object value = field.get(null);
					// The test writes into indicatorParams in place and later fills it with zeros,
					// so the array is cloned; keeping the reference would capture the altered
					// contents.
					if (value instanceof int[]) value = ((int[]) value).clone();
					// A Vector is copied for the same reason: changes to its contents would
					// otherwise reach the snapshot.
					if (value instanceof Vector) value = new Vector<Object>((Vector<?>) value);
					saved.put(field, value);
				}
			}
		}
		// Starting empty lets the later assertion compare the keyword list to exactly the two
		// entries added.
		AppConfig.savedKeywords.clear();
	}

	@After
	public void restoreStatics() throws Exception {
		for (Map.Entry<Field, Object> entry : saved.entrySet()) {
			Object value = entry.getValue();
			// A fresh clone is written back, so the snapshot's own array is never handed out.
			if (value instanceof int[]) value = ((int[]) value).clone();
			entry.getKey().set(null, value);
		}
		// Keywords are cleared rather than restored, so the list is left empty after the test.
		AppConfig.savedKeywords.clear();
	}

	@Test
	public void savedSettingsLoadBackIntoTheirOwnFields() throws Exception {
		// get() returns the activity without calling onCreate, so start-up code does not load
		// settings before the test sets them.
		CStock activity = Robolectric.buildActivity(CStock.class).get();

		// "Setting": distinct values, so a value loaded into a neighbour's field shows.
		AppConfig.useProxy = 2;
		AppConfig.fontLevel = 3;
		AppConfig.showNewsFlag = true; // the account is stored only with this flag
		AppConfig.mobileNumber = "13800000001";
		AppConfig.accountId = "acct-7";
		AppConfig.loginType = 4;
		AppConfig.accessFlags = 5;
		AppConfig.loginLevel = 0; // with an account and a key, a stored 0 loads as 1 and any other value as 2
		AppConfig.deviceUid = "uid-8";
		AppConfig.brokerId = 9;
		AppConfig.quoteStyle = 10;
		AppConfig.modeJ = 11;
		AppConfig.showNoticeFlag = true;
		AppConfig.savedKeywords.addAll(Arrays.asList("10.1.1.1:80", "10.1.1.2:81"));
		AppConfig.zoomScale = 12;
		AppConfig.startPage = 13;
		AppConfig.soundOn = false;
		AppConfig.speedMode = 14;
		AppConfig.networkCheckEnabled = false;
		AppConfig.netAvailable = false;
		AppConfig.showGuide = false;
		AppConfig.userGroup = 15;
		AppConfig.protocolVersion = 16;
		AppConfig.backupHost = "10.0.0.1:81";
		AppConfig.secondaryHost = "10.0.0.2:82";
		// Saved empty so the load can be told apart: afterwards it must equal the push token.
		PushService2.pendingMessage = "";
		AppConfig.pushToken = "token-17";
		AppConfig.showNews = false;
		AppConfig.pushOn = true;
		AppConfig.refreshInterval = 18;
		// "MySets"
		AppConfig.indicatorParams[0] = 19;
		// The first entry and index 74 are both checked, so a shifted or short record shows.
		AppConfig.indicatorParams[74] = 20;
		AppConfig.pageSize = 21;
		AppConfig.chartType = 22;
		AppConfig.barStyle = 23;
		AppConfig.timeoutSeconds = 24;
		BlockManager.pendingCount = 25;
		AppConfig.colorScheme = 26;
		AppConfig.sortIndex = 27;
		AppConfig.itemCount = 28;
		AppConfig.bootFlag = 29;
		// "Keys" (saved once the tabs have been loaded)
		AppConfig.marginLeft = 1;
		AppConfig.stockLoaded = true;
		AppConfig.tabFuture = 30;
		AppConfig.tabFlag = 31;
		AppConfig.tabStockFund = 32;
		AppConfig.tabMarket = 33;
		AppConfig.tabSector = 34;
		AppConfig.tabIndex = 35;
		AppConfig.tabOffset = 36;
		AppConfig.tabOffsetNeg = 37;

		// Both saves must report success before the fields are reset.
		assertTrue(activity.saveUserData());
		assertTrue(activity.saveSetting());

		// As a new process: the statics at other values, including the fields the loaders once confused.
		AppConfig.useProxy = AppConfig.fontLevel = AppConfig.loginType = AppConfig.accessFlags = 0;
		// Reset to 6 so that a loaded 1 cannot be a leftover of the saved 0.
		AppConfig.loginLevel = 6;
		// sortField is never set before saving; reset to 0 and expected 0 after the load, it shows
		// that no neighbour's value lands in it.
		AppConfig.sortField = 0;
		AppConfig.brokerId = AppConfig.quoteStyle = AppConfig.modeJ = AppConfig.zoomScale = AppConfig.startPage = 0;
		AppConfig.speedMode = AppConfig.userGroup = AppConfig.protocolVersion = AppConfig.refreshInterval = 0;
		AppConfig.mobileNumber = AppConfig.accountId = AppConfig.deviceUid = AppConfig.pushToken = "";
		AppConfig.showNewsFlag = AppConfig.showNoticeFlag = AppConfig.pushOn = false;
		// showTips is not set before saving and is expected to still be true after the load.
		AppConfig.soundOn = AppConfig.showTips = AppConfig.networkCheckEnabled = AppConfig.netAvailable = true;
		AppConfig.showGuide = AppConfig.showNews = true;
		// Both hosts get the same placeholder, so only the stored values can produce the two
		// distinct hosts asserted.
		AppConfig.backupHost = AppConfig.secondaryHost = "quotes.example:80";
		AppConfig.savedKeywords.clear();
		Arrays.fill(AppConfig.indicatorParams, 0);
		AppConfig.pageSize = AppConfig.chartType = AppConfig.barStyle = AppConfig.timeoutSeconds = 0;
		BlockManager.pendingCount = AppConfig.colorScheme = AppConfig.sortIndex = AppConfig.itemCount = 0;
		AppConfig.bootFlag = 0;
		AppConfig.tabFuture = AppConfig.tabFlag = AppConfig.tabStockFund = AppConfig.tabMarket = 0;
		AppConfig.tabSector = AppConfig.tabIndex = AppConfig.tabOffset = AppConfig.tabOffsetNeg = 0;
		AppConfig.marginLeft = 0;

		// loadSettings is private, so it is reached by reflection; any exception it throws comes
		// back wrapped in InvocationTargetException and fails the test.
		Method load = CStock.class.getDeclaredMethod("loadSettings");
		load.setAccessible(true);
		load.invoke(activity);

		assertEquals(2, AppConfig.useProxy);
		assertEquals(3, AppConfig.fontLevel);
		assertEquals("13800000001", AppConfig.mobileNumber);
		assertEquals("acct-7", AppConfig.accountId);
		assertEquals(4, AppConfig.loginType);
		assertEquals(5, AppConfig.accessFlags);
		// The saved 0 comes back as 1, neither the stored 0 nor the reset 6.
		assertEquals(1, AppConfig.loginLevel);
		assertEquals("uid-8", AppConfig.deviceUid);
		assertEquals(9, AppConfig.brokerId);
		assertEquals(10, AppConfig.quoteStyle);
		assertEquals(11, AppConfig.modeJ);
		assertTrue(AppConfig.showNewsFlag);
		assertTrue(AppConfig.showNoticeFlag);
		assertEquals(Arrays.asList("10.1.1.1:80", "10.1.1.2:81"), AppConfig.savedKeywords);
		assertEquals(12, AppConfig.zoomScale);
		assertEquals(13, AppConfig.startPage);
		assertEquals(false, AppConfig.soundOn);
		assertEquals(true, AppConfig.showTips);
		assertEquals(14, AppConfig.speedMode);
		assertEquals(false, AppConfig.networkCheckEnabled);
		assertEquals(false, AppConfig.netAvailable);
		assertEquals(false, AppConfig.showGuide);
		assertEquals(15, AppConfig.userGroup);
		assertEquals(16, AppConfig.protocolVersion);
		assertEquals(0, AppConfig.sortField);
		assertEquals("10.0.0.1:81", AppConfig.backupHost);
		assertEquals("10.0.0.2:82", AppConfig.secondaryHost);
		assertEquals("token-17", AppConfig.pushToken);
		// After loading, pendingMessage holds the push token even though it was saved empty.
		assertEquals("token-17", PushService2.pendingMessage);
		assertEquals(false, AppConfig.showNews);
		assertEquals(true, AppConfig.pushOn);
		assertEquals(18, AppConfig.refreshInterval);

		assertEquals(19, AppConfig.indicatorParams[0]);
		assertEquals(20, AppConfig.indicatorParams[74]);
		assertEquals(21, AppConfig.pageSize);
		assertEquals(22, AppConfig.chartType);
		assertEquals(23, AppConfig.barStyle);
		assertEquals(24, AppConfig.timeoutSeconds);
		assertEquals(25, BlockManager.pendingCount);
		assertEquals(26, AppConfig.colorScheme);
		assertEquals(27, AppConfig.sortIndex);
		assertEquals(28, AppConfig.itemCount);
		assertEquals(29, AppConfig.bootFlag);

		// The Keys values 30 to 37 come back in order, each to its own tab field.
		assertEquals(30, AppConfig.tabFuture);
		assertEquals(31, AppConfig.tabFlag);
		assertEquals(32, AppConfig.tabStockFund);
		assertEquals(33, AppConfig.tabMarket);
		assertEquals(34, AppConfig.tabSector);
		assertEquals(35, AppConfig.tabIndex);
		assertEquals(36, AppConfig.tabOffset);
		assertEquals(37, AppConfig.tabOffsetNeg);
		assertEquals(1, AppConfig.marginLeft);
	}
}
