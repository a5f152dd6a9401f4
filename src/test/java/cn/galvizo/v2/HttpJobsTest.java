/*
 * Robolectric tests that call the app's HTTP jobs directly, not through its screens, against a
 * local stub server. Before each test a fresh StubServer starts on a free port and "stock.host" is
 * pointed at it, so the jobs' requests reach the stub; after each test it is stopped. The v2 tasks
 * post their results to a Replies handler, and the test reads them back one at a time in the order
 * they arrived. Other tests start a service, an activity or a page directly and check what the
 * server recorded or what the app stored, showed or broadcast.
 */
package cn.galvizo.v2;

import static cn.galvizo.stock.AppUnderTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Message;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import cn.galvizo.AppConfig;
import cn.galvizo.BlockManager;
import cn.galvizo.model.Notice;
import cn.galvizo.push.request.LoginRequest;
import cn.galvizo.search.db.StockSearcher;
import cn.galvizo.search.service.StockBKUpdateService;
import cn.galvizo.stock.CStock;
import cn.galvizo.stock.R;
import cn.galvizo.ui.CBlock;
import cn.galvizo.ui.ystock.YCBlockFeedback;
import cn.galvizo.upgrade.service.UpgradeService;
import cn.galvizo.v2.database.ChildDatabase;
import cn.galvizo.v2.model.AdItem;
import cn.galvizo.v2.model.BriefStock;
import cn.galvizo.v2.model.ChildInfo;
import cn.galvizo.v2.model.ModuleInfo;
import cn.galvizo.v2.database.ModuleDatabase;
import cn.galvizo.v2.service.BuyYjTask;
import cn.galvizo.v2.service.ChildInfoTask;
import cn.galvizo.v2.service.FatherListTask;
import cn.galvizo.v2.service.GoodStockListTask;
import cn.galvizo.v2.util.BaseHandler;
import stubs.StubServer;

/** The HTTP jobs outside the push service (discover, search list, upgrade, feedback) against stubs/. */
@RunWith(RobolectricTestRunner.class)
public class HttpJobsTest {
	StubServer server;
	Context ctx;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system choose a free port, and port() reports the one it chose.
		server = StubServer.start(0);
		System.setProperty("stock.host", "127.0.0.1:" + server.port());
		ctx = RuntimeEnvironment.getApplication();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Keeps what the v2 tasks post, as their views' handlers receive it. */
	static final class Replies extends BaseHandler {
		/**
		 * Messages are kept in the order they were posted, so next() hands them out first in,
		 * first out.
		 */
		final List<Message> got = new ArrayList<Message>();

		@Override
		public void handleMessage(Message m) {
			// The looper recycles a message once handleMessage returns, so a copy is kept rather
			// than m itself.
			got.add(Message.obtain(m));
		}

		Message next() throws Exception {
			// This blocks until at least one reply has arrived and then removes the oldest, so
			// each call takes the next task result in order.
			waitFor(() -> got.size() > 0);
			return got.remove(0);
		}
	}

	/**
	 * This builds the task parameters from alternating keys and values, so it needs an even count.
	 * For example, params("type", "T11") gives {type=T11}.
	 */
	static HashMap params(String... kv) {
		HashMap map = new HashMap();
		for (int i = 0; i < kv.length; i += 2) map.put(kv[i], kv[i + 1]);
		return map;
	}

	@Test
	public void discoverModulesArticlesAndOrder() throws Exception {
		// All the tasks in this test share one handler, so each h.next() must follow the task
		// whose reply it expects.
		Replies h = new Replies();
		// GoodStockView.loadData: the module list, cached and saved
		new GoodStockListTask(ctx, h).execute(new HashMap[] { params("type", "module_list") });
		Message m = h.next();
		assertEquals(1, m.what);
		ArrayList<ModuleInfo> modules = (ArrayList<ModuleInfo>) m.getData().getSerializable("goodstock_list");
		assertEquals(3, modules.size());
		ModuleInfo m1 = modules.get(0);
		assertEquals("M1|龙头先锋|H1|3|20.0|1765785600", m1.getCode() + "|" + m1.getName() + "|" + m1.getTypeName() + "|"
				+ m1.getIconType() + "|" + m1.getPrice() + "|" + m1.getModTime());
		assertEquals("趋势掘金", ModuleDatabase.getInstance(ctx).getById("M2").getName());
		assertEquals(3, YSApplication.getInstance().getStockGroups().size());

		// an unpaid article answers with a code: what 0 (MyStockView opens Discover)
		new ChildInfoTask(ctx, h, new AdItem()).execute(params("token", "", "type", "T11"));
		assertEquals(0, h.next().what);

		// GoodStockDescView's subscribe: the stub bills nothing, so unpaid gives code 0
		AppConfig.pushToken = null;
		LoginRequest login = new LoginRequest(ctx);
		login.setListener(() -> {});
		login.sendRequest();
		waitFor(() -> AppConfig.pushToken != null);
		// The third constructor argument, 3, comes back as the reply's what, and "flag" comes back
		// in its data, as the asserts after setPaid show.
		new BuyYjTask(ctx, h, 3).execute(new HashMap[] { params("token", AppConfig.pushToken, "lanmu", "M1", "flag", "1") });
		assertEquals(0, h.next().getData().getInt("code"));

		server.setPaid("M1");
		// After setPaid("M1") the same request answers code 1 with flag 1, which gives "3|1|1",
		// and M1 then counts as one of the user's stock codes.
		new BuyYjTask(ctx, h, 3).execute(new HashMap[] { params("token", AppConfig.pushToken, "lanmu", "M1", "flag", "1") });
		m = h.next();
		assertEquals("3|1|1", m.what + "|" + m.getData().getInt("code") + "|" + m.getData().getInt("flag"));
		assertTrue(YSApplication.getInstance().containsStockCode("M1"));

		// MyStockView.loadData: the latest article of each paid module
		new FatherListTask(ctx, h).execute(params("type", "module_tc_last"));
		// module_tc_last lists only paid modules, and M1 is the only one paid, so exactly one item
		// comes back.
		ArrayList<AdItem> fathers = (ArrayList<AdItem>) h.next().getData().getSerializable("fatherinfo_list");
		assertEquals(1, fathers.size());
		AdItem father = fathers.get(0);
		assertEquals("T11|M1|龙头先锋|H1", father.getType() + "|" + father.getCode() + "|" + father.getName() + "|" + father.getTypeName());

		// MyStockMessageHandler: the article of each latest item, saved under its type
		new ChildInfoTask(ctx, h, father).execute(params("token", AppConfig.pushToken, "type", father.getType()));
		m = h.next();
		assertEquals(2, m.what);
		ChildInfo child = (ChildInfo) m.getData().getSerializable("childinfo");
		assertEquals(1, child.getPeriod());
		assertEquals(1765785600L, child.getTime());
		List<BriefStock> linked = child.getStocks();
		assertEquals("600000 浦发银行,600036 招商银行", linked.get(0).getCode() + " " + linked.get(0).getName() + ","
				+ linked.get(1).getCode() + " " + linked.get(1).getName());
		List<BriefStock> income = child.getItems();
		assertEquals("600000 3.25 1.10 1765785600", income.get(0).getCode() + " " + income.get(0).getDown5() + " "
				+ income.get(0).getUp5() + " " + income.get(0).getTime());
		assertEquals(child.getContent(), ChildDatabase.getInstance(ctx).getChildById("T11").getContent());
	}

	@Test
	public void articleWithABracketedNoteKeepsItsStocks() throws Exception {
		// T31 ends with "[仅供参考]", a bracket that names no stock
		Replies h = new Replies();
		// M3 must be paid before T31 is asked for. The empty token still gets what 2 here.
		server.setPaid("M3");
		new ChildInfoTask(ctx, h, new AdItem()).execute(params("token", "", "type", "T31"));
		Message m = h.next();
		assertEquals(2, m.what);
		List<BriefStock> linked = ((ChildInfo) m.getData().getSerializable("childinfo")).getStocks();
		assertEquals("601318 中国平安,000858 五粮液", linked.get(0).getCode() + " " + linked.get(0).getName() + ","
				+ linked.get(1).getCode() + " " + linked.get(1).getName());
	}

	@Test
	public void searchListUpdateThenSearch() throws Exception {
		// CStock.onCreate starts the service; it fetches the stock and board changes and stops itself
		for (int run = 0; run < 2; run++) { // the second start asks for changes since the first: none
			ServiceController<StockBKUpdateService> service = Robolectric.buildService(StockBKUpdateService.class).create();
			// The service stops itself when its fetch ends, so the test waits for that before
			// destroying it.
			waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
			service.destroy();
		}

		// YCBlockSearchZXG.search: digits by code, anything else by name or initials
		StockSearcher searcher = new StockSearcher(ctx);
		assertEquals("600000 600030 600036 600519", codes(searcher.searchByCode("600")));
		assertEquals("1000001", codes(searcher.searchByCode("000001")));
		assertEquals("600000", codes(searcher.searchByName("pfyh")));
		assertEquals("1000001 600000 600036 601988", codes(searcher.searchByName("银行")));
		android.database.Cursor boards = searcher.getReadableDatabase().rawQuery("select name from stockbk order by code", null);
		assertEquals(3, boards.getCount());
		boards.close();
		searcher.close();
	}

	/**
	 * The searcher returns Notice objects, so each one is cast and its code joined with spaces. An
	 * empty list gives "".
	 */
	static String codes(ArrayList list) {
		StringBuilder sb = new StringBuilder();
		for (Object o : list) sb.append(sb.length() == 0 ? "" : " ").append(((Notice) o).code);
		return sb.toString();
	}

	@Test
	public void upgradeCheckAndDownload() throws Exception {
		// a device without an SD card: the APK goes to the app's own files (openFileOutput, MODE_WORLD_READABLE)
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		CStock activity = Robolectric.buildActivity(CStock.class).setup().get();
		ShadowLooper.idleMainLooper();

		// the upgrade check after login: 2.0.3 is newer than 2.0.2, so the dialog offers it
		activity.onUpgradeInfoRequest();
		// The test waits until the shown dialog has the upgrade view, not just until some dialog
		// exists.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.y_upgrade_msg) != null);
		AlertDialog upgrade = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("好股V2.0.3发布了，请升级！", ((TextView) upgrade.findViewById(R.id.y_upgrade_msg)).getText().toString());
		assertEquals("修复已知问题，提升行情刷新速度。", ((TextView) upgrade.findViewById(R.id.y_upgrade_content)).getText().toString());
		// The upgrade check stores the download address of the stub's APK in AppConfig.deviceId.
		assertEquals("http://127.0.0.1:" + server.port() + "/apk/yStock.apk", AppConfig.deviceId);
		// 后台更新: CStock.startUpgrade starts UpgradeService, which downloads the APK
		upgrade.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent start;
		// The activity may start other services first, so started intents are taken from the queue
		// until the UpgradeService one comes up.
		do start = shadowOf(activity).getNextStartedService();
		while (!start.getComponent().getClassName().equals(UpgradeService.class.getName()));
		Robolectric.buildService(UpgradeService.class, start).create().startCommand(0, 1);
		// The download has ended once the app has sent an "action_download_finished" broadcast.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> "action_download_finished".equals(i.getAction())));
		// 1 << 20 is 1,048,576 bytes, so the saved file must be larger than 1 MiB.
		assertTrue(activity.getStorageFile("yStock.apk").length() > 1 << 20);
	}

	@Test
	public void feedbackPost() throws Exception {
		// The activity is set up first so that BlockManager.instance has a screen to show the
		// feedback block on.
		Robolectric.buildActivity(CStock.class).setup();
		ShadowLooper.idleMainLooper();
		// YCBlockSystemPage opens the feedback page; the submit button posts the form
		YCBlockFeedback feed = (YCBlockFeedback) CBlock.createBlock(R.layout.ystock_feed_page);
		BlockManager.instance.showBlock(feed);
		ShadowLooper.idleMainLooper();
		EditText text = (EditText) feed.findViewById(R.id.et_feedback);
		feed.findViewById(R.id.btn_submit).performClick();
		// With the box empty, the page shows this alert itself and posts nothing.
		assertEquals("反馈信息为空，请您重新输入。", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		text.setText("行情刷新太慢");
		feed.findViewById(R.id.btn_submit).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("提交成功"));
		// The stub records each posted form as a map of field names, so feedback().get(0) is the
		// first accepted post.
		assertEquals("行情刷新太慢", server.feedback().get(0).get("feedcontent"));
		assertEquals("1", server.feedback().get(0).get("feedback"));

		// only an empty box is refused here; blank text reaches the server, which answers 0
		text.setText("   ");
		feed.findViewById(R.id.btn_submit).performClick();
		waitFor(() -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("提交失败"));
		// The blank post is answered with failure, and the stub keeps no entry for it, so only the
		// first post remains.
		assertEquals(1, server.feedback().size());
	}
}
