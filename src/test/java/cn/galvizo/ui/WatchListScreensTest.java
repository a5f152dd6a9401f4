package cn.galvizo.ui;

import static cn.galvizo.stock.AppUnderTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import cn.galvizo.AppConfig;
import cn.galvizo.PageManager;
import cn.galvizo.model.Notice;
import cn.galvizo.stock.CStock;
import cn.galvizo.stock.R;
import cn.galvizo.ui.ystock.C_YStockAddZXG;
import cn.galvizo.ui.ystock.C_YStockGrid;

/**
 * The watch list on screen from the launcher: the home grid's title bar, its 编辑 button opening
 * the edit list, moving a stock to the top and 返回 saving the order (3005) back to the grid, and a phone
 * login showing the server's list (2905) in the grid.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchListScreensTest {
	private static List<Integer> codes(Iterable<?> list) {
		List<Integer> codes = new ArrayList<Integer>();
		for (Object o : list) {
			codes.add(((Notice) o).code);
		}
		return codes;
	}

	/** The home grid, once it is current and shows its title and its first row. */
	private static C_YStockGrid home(CStock activity) throws Exception {
		pastWelcome();
		waitFor(() -> PageManager.instance.currentBlock instanceof C_YStockGrid
				&& "自选股".equals(text(activity, R.id.title_text)) && text(activity, R.id.item_name) != null);
		C_YStockGrid grid = (C_YStockGrid) PageManager.instance.currentBlock;
		assertTrue(grid.findViewById(R.id.btn_optional).isShown());
		assertEquals("编辑", text(activity, R.id.btn_optional));
		return grid;
	}

	private static String text(CStock activity, int id) {
		View view = activity.findViewById(id);
		return view instanceof TextView && view.isShown() ? ((TextView) view).getText().toString() : null;
	}

	/** The first row of the grid names the first stock of the list. */
	private static void showsFirst(CStock activity, Notice first) throws Exception {
		waitFor(() -> first.title.equals(text(activity, R.id.item_name)));
	}

	/** 设置 in the home grid's title, 登录, the phone number and password. */
	private static void login(CStock activity, String phone) throws Exception {
		activity.findViewById(R.id.title_setting).performClick();
		activity.findViewById(R.id.layout_goto_login).performClick();
		((EditText) activity.findViewById(R.id.ystock_login_username)).setText(phone);
		((EditText) activity.findViewById(R.id.ystock_login_password)).setText("123456");
		activity.findViewById(R.id.ystock_login_btnlogin).performClick();
		waitFor(() -> phone.equals(AppConfig.mobileNumber));
		// The watch list read that follows the login (2905) has replaced the local list.
		waitFor(() -> CBlockReadZXG.isSynced);
	}

	@Test
	public void theHomeGridEditsTheListSavesItsOrderAndShowsTheServersListAfterALogin() throws Exception {
		CStock activity = launch();
		home(activity);
		String phone = "13800000005";
		login(activity, phone);
		C_YStockGrid grid = home(activity);

		// 编辑 opens the edit page with the list's rows.
		List<Integer> before = codes(AppConfig.watchList);
		assertTrue(before.size() > 1);
		activity.findViewById(R.id.btn_optional).performClick();
		C_YStockAddZXG edit = (C_YStockAddZXG) PageManager.instance.currentBlock;
		assertEquals("编辑", text(activity, R.id.title_text));
		ListAdapter rows = edit.listView.getAdapter();
		assertEquals(before, codes(edit.items));
		// A user taps once the page has loaded: its own first request (3005) is answered.
		waitFor(() -> ((CBlockAddZXG) edit).requestDone);

		// The last row's top button, then 返回: the order is saved and the grid comes back showing it.
		Notice top = (Notice) AppConfig.watchList.lastElement();
		rows.getView(rows.getCount() - 1, null, edit.listView).findViewById(R.id.y_top).performClick();
		List<Integer> moved = new ArrayList<Integer>(before);
		moved.add(0, moved.remove(moved.size() - 1));
		activity.findViewById(R.id.btn_left).performClick();
		// The grid that comes back holds the saved order in its own rows, seconds later on the main looper's clock.
		waitFor(() -> PageManager.instance.currentBlock == grid && moved.equals(server.watchList(phone)));
		for (int i = 0; i < 30; i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Thread.sleep(20);
		}
		assertEquals(top.code, grid.items[0].code);
		assertEquals(top.title, ((TextView) grid.findViewById(R.id.item_name)).getText().toString());
		assertSame(grid, home(activity));

		// With a stale local list, the grid a login opens shows the server's list once it has been read.
		AppConfig.watchList.removeAllElements();
		AppConfig.watchList.addElement(new Notice(600036, "招商银行"));
		CStock.instance.saveZxgList("ZXGNAME", AppConfig.watchList);
		login(activity, phone);
		C_YStockGrid after = home(activity);
		showsFirst(activity, top);
		assertEquals(moved, codes(AppConfig.watchList));

		// 编辑, the first row's check box and 删除: the stock leaves the list on the server (3005 op 2) and
		// here; 返回 shows the grid again, its first row the next stock.
		activity.findViewById(R.id.btn_optional).performClick();
		C_YStockAddZXG page = (C_YStockAddZXG) PageManager.instance.currentBlock;
		waitFor(() -> ((CBlockAddZXG) page).requestDone);
		ListAdapter list = page.listView.getAdapter();
		list.getView(0, null, page.listView).findViewById(R.id.yaddzxg_radio).performClick();
		assertTrue(activity.findViewById(R.id.addZXG_del).isEnabled());
		activity.findViewById(R.id.addZXG_del).performClick();
		List<Integer> left = moved.subList(1, moved.size());
		waitFor(() -> left.equals(server.watchList(phone)) && left.equals(codes(AppConfig.watchList)));
		assertEquals(left, codes(page.items));
		activity.findViewById(R.id.btn_left).performClick();
		assertSame(after, home(activity));
		showsFirst(activity, (Notice) AppConfig.watchList.firstElement());
	}

	@Test
	public void aListReplyCutOffAfterItsFirstStockKeepsTheWatchList() throws Exception {
		AppConfig.watchList.removeAllElements();
		AppConfig.watchList.addElement(new Notice(600000, "浦发银行"));
		AppConfig.watchList.addElement(new Notice(600519, "贵州茅台"));
		// A 2905 reply that announces two stocks and ends after the first one.
		ByteArrayOutputStream reply = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(reply);
		out.writeInt(0);
		out.writeShort(0);
		out.writeInt(0);
		out.writeInt(0);
		out.writeInt(2);
		out.writeInt(601318);
		out.writeShort(0);
		out.writeByte(0);
		CBlockReadZXG read = new CBlockReadZXG(Robolectric.setupActivity(Activity.class));
		read.readResponse(new DataInputStream(new ByteArrayInputStream(reply.toByteArray())), null);
		assertEquals(Arrays.asList(600000, 600519), codes(AppConfig.watchList));
	}
}
