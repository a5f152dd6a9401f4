package cn.galvizo.v2;

import static cn.galvizo.stock.AppUnderTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cn.galvizo.AppConfig;
import cn.galvizo.BlockManager;
import cn.galvizo.ctrl.CMenuBar;
import cn.galvizo.ctrl.VToolBar;
import cn.galvizo.push.PushService2;
import cn.galvizo.stock.CStock;
import cn.galvizo.stock.R;
import cn.galvizo.ui.CBlock;
import cn.galvizo.ui.CBlockInfoGroup;
import cn.galvizo.ui.ystock.C_YStockGrid;
import cn.galvizo.ui.ystock.C_YStockPager;
import cn.galvizo.ui.ystock.C_YStockWaringList;
import cn.galvizo.ui.ystock.YCBlockWarningDetail;
import cn.galvizo.ui.ystock.YCBlockLogin;
import cn.galvizo.v2.database.ChildDatabase;
import cn.galvizo.v2.ui.ExploreView;
import cn.galvizo.v2.ui.FatherView;
import cn.galvizo.v2.ui.GoodStockDescView;
import cn.galvizo.v2.ui.GoodStockView;
import cn.galvizo.v2.ui.MyStockDescView;
import cn.galvizo.v2.ui.MyStockView;

/** Discover as the bottom menu and the clicks inside its views open it, against stubs/. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverViewsTest {
	private static Activity activity;

	/** Starts the app and waits until it is past the welcome pages at the watch-list grid. */
	private static void launchToGrid() throws Exception {
		activity = launch();
		pastWelcome();
		ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
	}

	private static CBlock current() {
		return BlockManager.instance.currentBlock;
	}

	private static View screen() {
		return activity.getWindow().getDecorView();
	}

	/** The texts of the given view in each shown row of the first shown list under the root. */
	private static String rows(View root, int id) {
		StringBuilder sb = new StringBuilder();
		ListView list = find(root, ListView.class);
		for (int i = 0; list != null && i < list.getChildCount(); i++) {
			TextView text = (TextView) list.getChildAt(i).findViewById(id);
			if (text != null) sb.append(sb.length() == 0 ? "" : ",").append(text.getText());
		}
		return sb.toString();
	}

	private static void clickRow(View root, int position) {
		ListView list = find(root, ListView.class);
		list.performItemClick(list.getChildAt(position), position, position);
	}

	private static String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Waits until the current page is the stock pager of the code with the given price in its price area. */
	private static void waitForQuote(int code, String price) throws Exception {
		waitFor(() -> {
			View page = current() instanceof C_YStockPager ? ((C_YStockPager) current()).getCurrentPage() : null;
			View area = page == null ? null : page.findViewById(R.id.goods_pricearea);
			return area != null && current().stock.code == code
					&& price.equals(String.valueOf((Object) ReflectionHelpers.getField(area, "priceText")));
		});
	}

	/** Runs the push service with what the app has asked of it so far (Robolectric starts no services). */
	private static void runPushService() {
		Intent intent;
		ServiceController<PushService2> service = null;
		int id = 0;
		while ((intent = shadowOf(activity.getApplication()).getNextStartedService()) != null) {
			if (intent.getComponent().getClassName().equals(PushService2.class.getName())) {
				if (service == null) service = Robolectric.buildService(PushService2.class, intent).create();
				service.withIntent(intent).startCommand(0, ++id);
			}
		}
	}

	@Test
	public void menuEntriesOpenTheModuleListTheDescriptionAndTheExploreHome() throws Exception {
		launchToGrid();
		// 好股 in the bottom menu: the module list with its banner of the ads marked top
		current().goodMenuItem.performClick();
		waitFor(() -> current() instanceof GoodStockView && rows(screen(), R.id.v2_adapter_goodstock_tv_title).length() > 0);
		assertEquals("龙头先锋,趋势掘金,早盘精选", rows(screen(), R.id.v2_adapter_goodstock_tv_title));
		assertEquals("20.0/月,50.0/月,10.0/月", rows(screen(), R.id.v2_adapter_goodstock_bt_cost));
		waitFor(() -> ((ViewPager) activity.findViewById(R.id.v2_ui_goodstock_vp_viewPager)).getAdapter() != null);
		assertEquals(2, ((ViewPager) activity.findViewById(R.id.v2_ui_goodstock_vp_viewPager)).getAdapter().getCount());
		assertEquals(2, ((ViewGroup) activity.findViewById(R.id.v2_ui_goodstock_layout_dot)).getChildCount());

		// a module not subscribed opens its description, with the picks of its last five days
		clickRow(screen(), 0);
		waitFor(() -> current() instanceof GoodStockDescView && rows(screen(), R.id.v2_adapter_fivedays_name).length() > 0);
		assertEquals("龙头先锋 ￥20.0 月 立即订阅", text(R.id.v2_ui_goodstockdesc_tv_name) + " " + text(R.id.v2_ui_goodstockdesc_tv_price)
				+ " " + text(R.id.v2_ui_goodstockdesc_tv_useTime) + " " + text(R.id.v2_ui_goodstockdesc_bt_buy));
		assertEquals("浦发银行,招商银行,贵州茅台", rows(screen(), R.id.v2_adapter_fivedays_name));
		assertEquals("3.25%,1.80%,4.60%", rows(screen(), R.id.v2_adapter_fivedays_max5d));
		// subscribing while logged out asks for the login first
		activity.findViewById(R.id.v2_ui_goodstockdesc_bt_buy).performClick();
		assertTrue(find(screen(), YCBlockLogin.class) != null);

		// 发现: the warning groups of /yj/home with their counts; 我的好股 goes to the module list when logged out
		current().exploreMenuItem.performClick();
		waitFor(() -> current() instanceof ExploreView && rows(screen(), R.id.v2_adapter_explore_allCount).matches(".*[1-9].*"));
		assertEquals("我的好股,财经,异动,自选,提示", rows(screen(), R.id.v2_adapter_explore_title));
		assertEquals("3,2,2,2", rows(screen(), R.id.v2_adapter_explore_allCount));
		clickRow(screen(), 0);
		waitFor(() -> current() instanceof GoodStockView && rows(screen(), R.id.v2_adapter_goodstock_tv_title).length() > 0);

		// a pick of the description opens its stock's page with its quote
		clickRow(screen(), 0);
		waitFor(() -> current() instanceof GoodStockDescView && rows(screen(), R.id.v2_adapter_fivedays_name).length() > 0);
		clickRow(screen(), 0);
		waitForQuote(600000, "7.40");
	}

	@Test
	public void moduleListThatCannotBeFetchedClosesItsProgressDialog() throws Exception {
		launchToGrid();
		String good = System.getProperty("stock.host");
		java.net.ServerSocket closed = new java.net.ServerSocket(0);
		closed.close();
		System.setProperty("stock.host", "127.0.0.1:" + closed.getLocalPort());
		try {
			// 好股 while the server cannot be reached: a toast, and the progress dialog closes
			int toasts = ShadowToast.shownToastCount();
			current().goodMenuItem.performClick();
			waitFor(() -> current() instanceof GoodStockView && ShadowToast.shownToastCount() > toasts);
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		} finally {
			System.setProperty("stock.host", good);
		}
	}

	@Test
	public void subscribeStaysUnpaidUntilPaidThenMyStocksListTheModuleAndItsArticles() throws Exception {
		launchToGrid();
		current().goodMenuItem.performClick();
		waitFor(() -> rows(screen(), R.id.v2_adapter_goodstock_tv_title).length() > 0);
		clickRow(screen(), 0);
		waitFor(() -> current() instanceof GoodStockDescView);
		// logged out: 立即订阅 leads to the login page, which keeps the module for after the login
		activity.findViewById(R.id.v2_ui_goodstockdesc_bt_buy).performClick();
		((EditText) activity.findViewById(R.id.ystock_login_username)).setText("13800000001");
		((EditText) activity.findViewById(R.id.ystock_login_password)).setText("123456");
		activity.findViewById(R.id.ystock_login_btnlogin).performClick();
		waitFor(() -> AppConfig.loginLevel == 2);
		// the push service's login names the user; the kept module is then asked for, and billing answers unpaid
		int toasts = ShadowToast.shownToastCount();
		runPushService();
		waitFor(() -> YSApplication.getInstance().isLoggedIn() && ShadowToast.shownToastCount() > toasts);
		assertFalse(YSApplication.getInstance().containsStockCode("M1"));
		// unpaid: the login page gives way to the module list
		waitFor(() -> current() instanceof GoodStockView && find(screen(), YCBlockLogin.class) == null);

		// 发现 > 我的好股 with nothing paid: the module list, its progress dialog closed
		current().exploreMenuItem.performClick();
		waitFor(() -> current() instanceof ExploreView && rows(screen(), R.id.v2_adapter_explore_allCount).matches(".*[1-9].*"));
		clickRow(screen(), 0);
		waitFor(() -> current() instanceof GoodStockView && rows(screen(), R.id.v2_adapter_goodstock_tv_title).length() > 0);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// logged in, the description's button asks again: still unpaid
		clickRow(screen(), 0);
		waitFor(() -> current() instanceof GoodStockDescView);
		activity.findViewById(R.id.v2_ui_goodstockdesc_bt_buy).performClick();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("立即订阅", text(R.id.v2_ui_goodstockdesc_bt_buy));

		// only the test's own setPaid makes the module paid
		server.setPaid("M1");
		activity.findViewById(R.id.v2_ui_goodstockdesc_bt_buy).performClick();
		waitFor(() -> "已订阅".equals(text(R.id.v2_ui_goodstockdesc_bt_buy)));
		assertTrue(YSApplication.getInstance().containsStockCode("M1"));

		// 发现 > 我的好股: the latest article of each paid module; a tap opens the module's articles
		current().exploreMenuItem.performClick();
		waitFor(() -> current() instanceof ExploreView && rows(screen(), R.id.v2_adapter_explore_allCount).matches(".*[1-9].*"));
		clickRow(screen(), 0);
		waitFor(() -> current() instanceof MyStockView && rows(screen(), R.id.v2_adapter_child_content).length() > 0);
		assertEquals("龙头先锋", rows(screen(), R.id.v2_adapter_child_fatherName));
		assertEquals("今日关注银行板块：600000浦发银行、600036招商银行放量走强。", rows(screen(), R.id.v2_adapter_child_content));
		clickRow(screen(), 0);
		waitFor(() -> current() instanceof FatherView && rows(screen(), R.id.v2_adapter_child_noicon_timeTitle).length() > 0);
		assertEquals("2025年12月15日早盘推荐,2025年12月14日尾盘推荐", rows(screen(), R.id.v2_adapter_child_noicon_timeTitle));
	}

	@Test
	public void foundTabOfALabelledStockOpensTheArticleWithItsPicks() throws Exception {
		launchToGrid();
		runPushService(); // its label list marks the stocks that have a found tab
		waitFor(() -> YSApplication.getInstance().getPendingItems() != null);
		C_YStockGrid grid = openMarketGrid();
		grid.openGoodsAt(0);
		waitFor(() -> current() instanceof C_YStockPager);
		grid.stopSocket();
		View page = ((ViewGroup) activity.findViewById(R.id.pager)).getChildAt(1);
		CBlockInfoGroup info = find(page, CBlockInfoGroup.class);
		assertEquals(600000, info.stock.code);
		// the first info tab, 发现: the stock's labels
		ViewGroup tabs = (ViewGroup) info.findViewById(R.id.e_infobtnsubtitle);
		assertEquals("发现", ((TextView) tabs.getChildAt(0).findViewById(R.id.v2_widget_tab_title)).getText().toString());
		tabs.getChildAt(0).performClick();
		waitFor(() -> rows(page, R.id.v2_adapter_found_tv_title).length() > 0);
		assertEquals("龙头先锋 龙头 入选龙头先锋，五日最高涨幅3.25%。", rows(page, R.id.v2_adapter_found_tv_name) + " "
				+ rows(page, R.id.v2_adapter_found_tv_title) + " " + rows(page, R.id.v2_adapter_found_tv_msg));
		// a label opens its article with the module's picks
		clickRow(page, 0);
		waitFor(() -> current() instanceof MyStockDescView && rows(screen(), R.id.v2_adapter_fivedays_name).length() > 0);
		assertEquals("龙头先锋", text(R.id.v2_ui_mystockdesc_fatherName));
		assertEquals("今日关注银行板块：600000浦发银行、600036招商银行放量走强。", text(R.id.v2_ui_mystockdesc_content));
		assertEquals("浦发银行,招商银行,贵州茅台", rows(screen(), R.id.v2_adapter_fivedays_name));
		// the article is kept under its typecode
		assertEquals("龙头先锋", ChildDatabase.getInstance(activity).getChildById("T11").getModule().getName());
		// each stock named in the article is a link to its quote pages
		TextView content = (TextView) activity.findViewById(R.id.v2_ui_mystockdesc_content);
		ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
		assertEquals(2, links.length);
		links[1].onClick(content);
		waitForQuote(600036, "33.49");
	}

	@Test
	public void warningDetailShowsTheTappedRecordAndBackLeadsToTheExploreMenu() throws Exception {
		launchToGrid();
		// 发现 > 财经: the group's warnings, the newest first under its day
		current().exploreMenuItem.performClick();
		waitFor(() -> current() instanceof ExploreView && rows(screen(), R.id.v2_adapter_explore_allCount).matches(".*[1-9].*"));
		clickRow(screen(), 1);
		waitFor(() -> current() instanceof C_YStockWaringList && rows(screen(), R.id.ystock_record_text_title).length() > 0);
		// a row opens with its 详情 button
		find(screen(), ListView.class).getChildAt(1).performClick();
		ShadowLooper.idleMainLooper();
		find(screen(), ListView.class).getChildAt(1).findViewById(R.id.ystock_record_btn_detail).performClick();
		// 详情: the tapped record's title and its article (/yj/article)
		waitFor(() -> current() instanceof YCBlockWarningDetail && text(R.id.warningdetail_content).length() > 0);
		assertEquals("沪指午后震荡", text(R.id.warningdetail_title));
		assertEquals("沪指午后窄幅震荡，银行板块领涨。", text(R.id.warningdetail_content));
		// 下一条 twice steps over the day headers to the group's last record
		for (String next : new String[] { "盘面点睛", "隔夜要闻" }) {
			View nextButton = find(screen(), VToolBar.class).getChildAt(1);
			assertTrue(nextButton.isEnabled());
			nextButton.performClick();
			waitFor(() -> next.equals(text(R.id.warningdetail_title)));
		}

		// BACK goes to the list, its 返回 to the explore page, whose menu still leads on
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		waitFor(() -> current() instanceof C_YStockWaringList);
		activity.findViewById(R.id.btn_left).performClick();
		waitFor(() -> current() instanceof ExploreView);
		((View) cn.galvizo.stock.AppUnderTest.text(find(screen(), CMenuBar.class), "自选").getParent().getParent()).performClick();
		waitFor(() -> current() instanceof C_YStockGrid && ((C_YStockGrid) current()).blockType == 12);
	}
}
