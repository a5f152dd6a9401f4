/*
 * Drives the push service and the warning-page requests against the stub server that AppUnderTest
 * starts. The first test launches the app and opens the 发现 page, then feeds the service the
 * intents the app itself started. It checks the poll's push data, notification, stored push time,
 * broadcast, labels and modules, and that a second poll answered "no change" leaves them alone.
 * The other tests send each warning request with callbacks collected into one list, and cover a
 * code-2 answer, a device without mobile network info and a list item with an HK-prefixed code.
 * PushService2 keeps its state in static fields, so startServer resets them before each test.
 */
package cn.galvizo.push;

import static cn.galvizo.stock.AppUnderTest.find;
import static cn.galvizo.stock.AppUnderTest.launch;
import static cn.galvizo.stock.AppUnderTest.pastWelcome;
import static cn.galvizo.stock.AppUnderTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.net.ConnectivityManager;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpVersion;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHttpResponse;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import cn.galvizo.AppConfig;
import cn.galvizo.BlockManager;
import cn.galvizo.push.request.HomeWarningRequest;
import cn.galvizo.push.request.WarningDetailRequest;
import cn.galvizo.push.request.WarningListRequest;
import cn.galvizo.push.request.WarningSettingRequest;
import cn.galvizo.request.TextRequest;
import cn.galvizo.stock.AppUnderTest;
import cn.galvizo.stock.CStock;
import cn.galvizo.stock.R;
import cn.galvizo.stock.model.response.BlockInfo;
import cn.galvizo.stock.model.response.HomePageResponse;
import cn.galvizo.stock.model.response.InfoListResponse;
import cn.galvizo.stock.model.response.NewsItem;
import cn.galvizo.stock.model.response.NewsPushResponse;
import cn.galvizo.v2.YSApplication;
import cn.galvizo.v2.database.ModuleDatabase;
import cn.galvizo.v2.model.LabelStock;
import cn.galvizo.v2.ui.ExploreView;

/** The push service's poll and the warning requests of the warning pages against stubs/. */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {
	Application app;

	/**
	 * PushService2's statics outlive a test in the same process. Clearing pushData makes the later
	 * waits on it pass only after this test's own poll.
	 */
	@Before
	public void startServer() throws Exception {
		// Starts the stub server only once per process; later calls return the running one.
		AppUnderTest.server();
		app = RuntimeEnvironment.getApplication();
		PushService2.loginWarning = false;
		PushService2.pushData = null;
	}

	@Test
	public void pushServicePollsLoginNewsModulesAndLabels() throws Exception {
		// Clears the three module ids first, so the wait below on M3 passes only once this poll
		// has stored the modules again.
		for (String code : new String[] { "M1", "M2", "M3" }) ModuleDatabase.getInstance(app).clearById(code);
		// the 发现 page is open: the 发现 menu item of the watch-list grid that the app comes to
		CStock activity = launch();
		pastWelcome();
		BlockManager.instance.currentBlock.exploreMenuItem.performClick();
		// A one-element array, so the lambda inside waitFor can hand the found list back out.
		ListView[] list = new ListView[1];
		// Waits until the explore list has at least two rows and the second row's count is no
		// longer "0". Only then does the home data count as loaded, so the reloads counted below
		// come after it.
		waitFor(() -> BlockManager.instance.currentBlock instanceof ExploreView
				&& (list[0] = find(activity.getWindow().getDecorView(), ListView.class)) != null && list[0].getChildCount() > 1
				&& !"0".equals(((TextView) list[0].getChildAt(1).findViewById(R.id.v2_adapter_explore_allCount)).getText().toString()));
		// Counts adapter change notifications; any count above zero later shows the page reloaded
		// after the push.
		int[] reloads = { 0 };
		list[0].getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				reloads[0]++;
			}
		});

		// CStock.onCreate asked for INIT, the login for RECONNECT, which the alarm then repeats
		Intent init = nextPushService(), alarm = nextPushService();
		// The service is created with the INIT intent and then gets the alarm intent as a second
		// start command. Start ids 1, 2 and 3 follow the order of the starts.
		ServiceController<PushService2> service = Robolectric.buildService(PushService2.class, init).create().startCommand(0, 1);
		service.withIntent(alarm).startCommand(0, 2);

		// Waits for the poll's three results: the push data, the pending label items and the
		// stored M3 module.
		waitFor(() -> PushService2.pushData != null && YSApplication.getInstance().getPendingItems() != null
				&& ModuleDatabase.getInstance(app).getById("M3") != null);
		NewsPushResponse push = PushService2.pushData;
		// The login step of the poll leaves the login token in pendingMessage.
		assertEquals(AppConfig.pushToken, PushService2.pendingMessage);
		// Joining code, total, news count and sector count into one string shows every value at
		// once when one of them differs.
		assertEquals("1 10 10 5", push.code + " " + push.total + " " + push.news.length + " " + push.sectors.length);
		NewsItem first = push.news[0];
		assertEquals("1001 yw 沪指午后震荡 2 1 上证指数", first.newsId + " " + first.blockId + " " + first.title + " " + first.top + " "
				+ first.stocks[0].code + " " + first.stocks[0].title);
		NotificationManager notes = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification's ticker is the first news item's title.
		assertEquals("沪指午后震荡", shadowOf(notes).getNotification(0).tickerText.toString());
		// The push time is kept in the nPushtime preference; the next poll sends it back.
		assertEquals(String.valueOf(push.pushTime), PushService2.getStringPref("nPushtime"));
		// pushComes counts every PUSH_COME broadcast sent so far in this test, so 1 means exactly
		// one push was announced.
		assertEquals(1, pushComes());
		// PushReceiver hands the push to the open 发现 page, which asks /yj/home again
		waitFor(() -> reloads[0] > 0);
		ArrayList labels = YSApplication.getInstance().getPendingItems();
		LabelStock label = (LabelStock) labels.get(0);
		assertEquals("3 600000 1 1765785600", labels.size() + " " + label.getCode() + " " + label.getFlag() + " " + label.getModTime());
		assertEquals("早盘精选", ModuleDatabase.getInstance(app).getById("M3").getName());
		// The module database's latest modtime matches the label's modtime checked above.
		assertEquals(1765785600L, ModuleDatabase.getInstance(app).getLatestModTime());

		// next alarm, logged in, with a watch list to upload: nzxg, then push with the stored pushtime
		// answers "no change" (code 2), as do the module and label lists for their modtime
		PushService2.uploadWarning = true;
		service.withIntent(alarm).startCommand(0, 3);
		waitFor(() -> !PushService2.uploadWarning);
		// The flag clears at the upload, ahead of the push, module and label requests. Half a
		// second and then an idle main looper let their answers be handled before the checks.
		Thread.sleep(500);
		ShadowLooper.idleMainLooper();
		// assertSame: a "no change" answer keeps the very same push object, and adds no broadcast,
		// notification or label.
		assertSame(push, PushService2.pushData);
		assertEquals(1, pushComes());
		assertEquals(1, shadowOf(notes).getAllNotifications().size());
		assertEquals(3, YSApplication.getInstance().getPendingItems().size());
	}

	Intent nextPushService() {
		Intent intent;
		// Skips intents started for other services. If the queue runs out, getNextStartedService
		// gives null and the loop fails on getComponent.
		do intent = shadowOf(app).getNextStartedService();
		while (!intent.getComponent().getClassName().equals(PushService2.class.getName()));
		return intent;
	}

	int pushComes() {
		int n = 0;
		// getBroadcastIntents keeps every broadcast sent so far, so the count is cumulative.
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			if ("cn.galvizo.hg.PUSH_COME".equals(i.getAction())) n++;
		}
		return n;
	}

	@Test
	public void warningHomeListArticleAndSetting() throws Exception {
		// a stale token answers code 0: the request logs in again and is sent once more
		PushService2.pendingMessage = "stale";
		// One list gathers every callback result in order. Each wait expects the size to grow by
		// one, which fixes the index each result is read at.
		List<Object> got = new ArrayList<Object>();
		HomeWarningRequest home = new HomeWarningRequest(app);
		home.resetFailureCount();
		home.setCallback(got::add);
		home.sendRequest();
		waitFor(() -> got.size() == 1);
		BlockInfo[] groups = ((HomePageResponse) got.get(0)).blocks;
		assertEquals(5, groups.length);
		assertEquals("yw 财经 3 1", groups[0].blockId + " " + groups[0].blockName + " " + groups[0].allCount + " " + groups[0].topCount);
		// The repeated login replaced "stale" with a new token beginning with t.
		assertEquals("t", PushService2.pendingMessage.substring(0, 1));

		// C_YStockWaringList.loadData: the newest page of every group
		WarningListRequest list = new WarningListRequest(app);
		// Empty group and id with "top" ask for the newest page.
		list.putQueryParams("", "", "top");
		list.setListener(got::add);
		list.sendRequest();
		waitFor(() -> got.size() == 2);
		InfoListResponse page = (InfoListResponse) got.get(1);
		assertEquals("1 10 10 1001 1010", page.code + " " + page.total + " " + page.infoList.length + " " + page.infoList[0].newsId
				+ " " + page.infoList[9].newsId);
		// loadMoreHistory: the items of a group after the last one shown
		list = new WarningListRequest(app);
		// Group yw, id 1001 and the first item's time ask for the items after it. The stub answers
		// with two items, 1005 and 1010.
		list.putQueryParams("yw", "1001", page.infoList[0].time);
		list.setListener(got::add);
		list.sendRequest();
		waitFor(() -> got.size() == 3);
		NewsItem[] more = ((InfoListResponse) got.get(2)).infoList;
		assertEquals("2 1005 1010", more.length + " " + more[0].newsId + " " + more[1].newsId);

		// YCBlockWarningDetail: one article
		WarningDetailRequest detail = new WarningDetailRequest(app);
		detail.setArticleCallback(got::add);
		// The article id goes in the request's extras, not in query params.
		detail.getExtras().put("newsid", "1003");
		detail.sendRequest();
		waitFor(() -> got.size() == 4);
		// The article callback receives the article's text as a String.
		assertEquals("公司前三季度营业收入同比增长。", got.get(3));

		// C_YStockSettingWaring.onShow: the chosen groups go to /yj/nbk
		WarningSettingRequest setting = new WarningSettingRequest(app);
		setting.setSuccessCallback(() -> got.add("saved"));
		setting.putBlockParams("yw1,ts1", "gg5");
		setting.sendRequest();
		waitFor(() -> got.size() == 5);
		assertEquals("saved", got.get(4));
	}

	@Test
	public void connectivityChangeOnADeviceWithoutAMobileRadio() {
		// WiFi drops on a WiFi-only device: the push service hears the change and carries on
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no mobile network info, the device looks like one with no mobile radio.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		// start is static and may still be set by an earlier test, so it is cleared before the
		// INIT command.
		PushService2.start = false;
		Robolectric.buildService(PushService2.class, new Intent("YSTOCK.EMONEY.PUSHSERVICE2.INIT")).create().startCommand(0, 1);
		// The flag is set true before the broadcast and checked afterwards. An exception in the
		// receiver would surface at idleMainLooper and fail the test.
		AppConfig.featureEnabled = true;
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		ShadowLooper.idleMainLooper();
		assertTrue(AppConfig.featureEnabled);
	}

	@Test
	public void warningHomeAnsweredNoChangeKeepsTheLastGroups() throws Exception {
		List<Object> got = new ArrayList<Object>();
		HomeWarningRequest home = new HomeWarningRequest(app);
		home.resetFailureCount();
		home.setCallback(got::add);
		home.sendRequest();
		waitFor(() -> got.size() == 1);
		// the next answer is code 2, "no change": the groups had before are handed on again
		BasicHttpResponse reply = new BasicHttpResponse(HttpVersion.HTTP_1_1, 200, "OK");
		reply.setEntity(new StringEntity("{\"code\":2}"));
		home.onStringRequestSuccess(new TextRequest() {
			{
				parseResponse(reply);
			}
		});
		// The second callback gets the very same response object as the first, not a copy.
		assertSame(got.get(0), got.get(1));
	}

	@Test
	public void warningListItemNamingAHongKongStockStillParses() throws Exception {
		// Parsed straight from JSON, without the server.
		InfoListResponse page = new InfoListResponse(new JSONObject("{\"code\":1,\"total\":1,\"infolist\":[{\"newsid\":\"1011\","
				+ "\"title\":\"港股通名单调整\",\"bkorzslist\":[{\"code\":\"600000\",\"name\":\"浦发银行\"},{\"code\":\"HK00700\",\"name\":\"腾讯控股\"}]}]}"));
		NewsItem item = page.infoList[0];
		// Both entries of bkorzslist parse, the HK-prefixed one included.
		assertEquals("1011 600000 腾讯控股", item.newsId + " " + item.stocks[0].code + " " + item.stocks[1].title);
	}
}
