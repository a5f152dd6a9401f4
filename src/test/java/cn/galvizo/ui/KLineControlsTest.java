package cn.galvizo.ui;

import static cn.galvizo.stock.AppUnderTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import cn.galvizo.AppConfig;
import cn.galvizo.stock.R;
import cn.galvizo.ui.ystock.C_YStockGrid;

/**
 * The K-line pages of the stock page as the pager sets them up (CBlockPager.onLayoutChanged): the user's rights
 * pick the plain K-line or the paid trading line (操盘线, its B/S signals) on each of the pager's pages. The day
 * K-line's legends read its moving averages and volume, and the indicator panel switches its sub indicator.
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
		login(phone);
		assertTrue(AppConfig.hasAccessFlag());
		texts = dayChartTexts(openMarketGrid());
		assertTrue(texts.toString(), texts.contains("B") && texts.contains("S"));
	}

	@Test
	public void theDayKLineReadsItsAveragesAndVolumeAndTheIndicatorPanelSwitchesItsSubIndicator() throws Exception {
		// 平安银行's 日K: MA5 is the mean of its last five closes (10.53, 10.65, 10.66, 10.85 and today's 10.81), and
		// the volume under the candles reads the day's 4,245,000 shares.
		C_YStockPicHis page = ChartInteractionTest.openStock(marketGrid(), 1000001);
		CBlockHisChart day = (CBlockHisChart) ChartInteractionTest.tab(page, 2);
		ChartInteractionTest.waitForBars(day);
		List<String> texts = draw(day);
		assertTrue(texts.toString(), texts.contains("5=10.70") && texts.contains("VOL=424.5万"));
		// The button under the price area opens the indicator panel; its MACD tab is tapped.
		page.findViewById(R.id.e_upanddown_area_btn).performClick();
		ShadowLooper.idleMainLooper();
		TextView macd = text(page.findViewById(R.id.group1_KLineParam), "MACD");
		macd.performClick();
		// The chart asks for MACD and shows the stub's DIF (EMA12 - EMA26 of the closes) and DEA (its EMA9) under
		// the candles, and the bars twice their difference; the tab tapped is the one selected.
		ChartInteractionTest.waitForBars(day);
		texts = draw(day);
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("MACD ", "DIF=-0.004", "DEA=-0.007", "MACD=0.006")));
		assertTrue(macd.isSelected());
	}

	@Test
	public void theDayKLinesVolumeLegendReadsItsAverages() throws Exception {
		// 平安银行's 日K: after VOL, the volume legend reads its 5- and 10-day averages, in shares as VOL is.
		C_YStockPicHis page = ChartInteractionTest.openStock(marketGrid(), 1000001);
		CBlockHisChart day = (CBlockHisChart) ChartInteractionTest.tab(page, 2);
		ChartInteractionTest.waitForBars(day);
		List<String> texts = draw(day);
		assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.matches("5=[0-9.]+万"))
				&& texts.stream().anyMatch(t -> t.matches("10=[0-9.]+万")));
		// Over the volume bars under the candles, both averages are drawn as lines in their legend colours.
		List<Integer> colours = new ArrayList<Integer>();
		day.draw(new Canvas(Bitmap.createBitmap(day.getWidth(), day.getHeight(), Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawLine(float x0, float y0, float x1, float y1, Paint paint) {
				if (Math.min(y0, y1) > day.subTop && Math.max(y0, y1) < day.subBottom)
					colours.add(paint.getColor());
			}
		});
		assertTrue(colours.toString(), colours.contains(AppConfig.colorPaletteF[1])
				&& colours.contains(AppConfig.colorPaletteF[2]));
		// The page's charts stop asking, so no reply of theirs reaches the next test's start.
		for (int i = 0; i < page.chartFlipper.getChildCount(); i++)
			((CBlock) page.chartFlipper.getChildAt(i)).stopSocket();
	}

	@Test
	public void aTapOnAZoomButtonUnderTheDayKLineChangesTheBarsShown() throws Exception {
		// 平安银行's 日K, scrolled up to its charts: the right button under the price area widens the bars, so fewer
		// show; the one left of it narrows them, and two taps show more than at first.
		C_YStockPicHis page = ChartInteractionTest.openStock(marketGrid(), 1000001);
		page.findViewById(R.id.ystock_his_scrollview).scrollTo(0, page.chartFlipper.getTop());
		CBlockHisChart day = (CBlockHisChart) ChartInteractionTest.tab(page, 2);
		ChartInteractionTest.waitForBars(day);
		draw(day);
		int shown = day.visibleCount;
		int button = day.getResources().getDrawable(R.drawable.zoomins).getIntrinsicWidth();
		float y = day.priceBottom + button / 2;
		tap(day, day.getWidth() - button, y);
		draw(day);
		assertTrue(day.visibleCount + " of " + shown, day.visibleCount < shown);
		tap(day, day.getWidth() - 3 * button, y);
		tap(day, day.getWidth() - 3 * button, y);
		draw(day);
		assertTrue(day.visibleCount + " of " + shown, day.visibleCount > shown);
	}

	/** A finger's tap at (x, y) of the view, dispatched from the window as the screen does. */
	private static void tap(View view, float x, float y) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		long time = SystemClock.uptimeMillis();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			view.getRootView().dispatchTouchEvent(MotionEvent.obtain(time, time, action, at[0] + x, at[1] + y, 0));
		}
		ShadowLooper.idleMainLooper();
	}

	/** Opens 600000 from the grid's first row, clicks the 日K tab and returns the texts its chart draws. */
	private static List<String> dayChartTexts(C_YStockGrid grid) throws Exception {
		CBlockHisChart day = (CBlockHisChart) ChartInteractionTest.tab(ChartInteractionTest.openStock(grid, 600000), 2);
		assertEquals(R.id.hisChartDay, day.getId());
		ChartInteractionTest.waitForBars(day);
		return draw(day);
	}
}
