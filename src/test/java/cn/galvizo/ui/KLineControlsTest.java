package cn.galvizo.ui;

import static cn.galvizo.stock.AppUnderTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import cn.galvizo.AppConfig;
import cn.galvizo.PageManager;
import cn.galvizo.stock.R;
import cn.galvizo.ui.ystock.C_YStockGrid;
import cn.galvizo.ui.ystock.C_YStockPager;

/**
 * The K-line pages of the stock page as the pager sets them up (CBlockPager.onLayoutChanged): the user's rights
 * pick the plain K-line or the paid trading line (操盘线, its B/S signals) on each of the pager's pages.
 */
@RunWith(RobolectricTestRunner.class)
public class KLineControlsTest {
	@Test
	public void theTradingLineSignalsFollowTheUsersRights() throws Exception {
		// Not paid: the day K-line of the page shown first draws its candles without the B/S signals.
		C_YStockGrid grid = marketGrid();
		assertFalse(AppConfig.hasAccessFlag());
		List<String> texts = dayChartTexts(grid);
		assertTrue(texts.toString(), texts.contains("7.63"));
		assertFalse(texts.toString(), texts.contains("B") || texts.contains("S"));

		// A paid user's login (rights 0x11): a stock opened afterwards shows the signals under its bars.
		String phone = "13800000009";
		server.setUserPaid(phone);
		CBlock system = (CBlock) CBlock.inflateFrame(R.layout.ystock_system_page);
		CBlock.showBlock(system);
		ShadowLooper.idleMainLooper();
		system.findView(R.id.layout_goto_login).performClick();
		ShadowLooper.idleMainLooper();
		CBlock login = PageManager.instance.currentBlock;
		((EditText) login.findView(R.id.ystock_login_username)).setText(phone);
		((EditText) login.findView(R.id.ystock_login_password)).setText("123456");
		login.findView(R.id.ystock_login_btnlogin).performClick();
		waitFor(() -> AppConfig.hasAccessFlag() && PageManager.instance.currentBlock instanceof C_YStockGrid);
		grid = (C_YStockGrid) CBlock.inflateBlock(R.layout.ystock_grid);
		grid.setup(null, (short) 0, "沪深", (short) 0, 0);
		CBlock.showBlock(grid);
		C_YStockGrid market = grid;
		waitFor(() -> market.itemCount > 2 && market.items[market.itemCount - 1].currentPrice != 0);
		texts = dayChartTexts(grid);
		assertTrue(texts.toString(), texts.contains("B") && texts.contains("S"));
	}

	/** Opens 600000 from the grid's first row, clicks the 日K tab and returns the texts its chart draws. */
	private static List<String> dayChartTexts(C_YStockGrid grid) throws Exception {
		grid.openGoodsAt(0);
		waitFor(() -> PageManager.instance.currentBlock instanceof C_YStockPager);
		grid.stopSocket();
		C_YStockPicHis page = (C_YStockPicHis) ((C_YStockPager) PageManager.instance.currentBlock).getCurrentPage();
		waitFor(() -> page.chartFlipper != null && page.stock.code == 600000);
		((ViewGroup) page.findViewById(R.id.e_hisbtnsubtitle)).getChildAt(2).performClick();
		ShadowLooper.idleMainLooper();
		CBlockHisChart day = (CBlockHisChart) page.chartFlipper.getCurrentView();
		assertEquals(R.id.hisChartDay, day.getId());
		waitFor(() -> day.loaded && day.dataList.size() > 0);
		final List<String> texts = new ArrayList<String>();
		// A first draw lays out the panels.
		for (int pass = 0; pass < 2; pass++) {
			texts.clear();
			day.draw(new Canvas(Bitmap.createBitmap(day.getWidth(), day.getHeight(), Bitmap.Config.ARGB_8888)) {
				@Override
				public void drawText(String text, float x, float y, Paint paint) {
					texts.add(text);
				}
			});
		}
		return texts;
	}
}
