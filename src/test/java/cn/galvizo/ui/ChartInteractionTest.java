package cn.galvizo.ui;

import static cn.galvizo.stock.AppUnderTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import cn.galvizo.PageManager;
import cn.galvizo.model.SeriesBuffer;
import cn.galvizo.stock.R;
import cn.galvizo.ui.ystock.C_YStockGrid;
import cn.galvizo.ui.ystock.C_YStockPager;

/**
 * The charts of the stock page (600000 from the market grid) driven as a user does: the period tabs
 * 分时/60分/日K/周K, the crosshair under a finger, and zooming the K-line, against the stub quote server.
 */
@RunWith(RobolectricTestRunner.class)
public class ChartInteractionTest {
	@Test
	public void periodTabsShowTheirChartWithItsPeriodsBars() throws Exception {
		C_YStockPicHis page = openStock();
		CBlockHisChart day = (CBlockHisChart) tab(page, 2);
		assertSame(page.findViewById(R.id.hisChartDay), day);
		assertEquals(0, day.period);
		waitForBars(day);
		// The days of market.txt and today's bar from the quote row, as many as the chart's width asks for.
		List<String[]> days = rows("day|600000|");
		assertEquals(40, day.dataList.size());
		String[] second = days.get(days.size() - 39);
		assertEquals(Integer.parseInt(second[2]), bar(day, 0).pos);
		assertEquals(price(second[6]), bar(day, 0).close);
		SeriesBuffer today = bar(day, 39);
		assertEquals("7200 7410 7170 7400", today.open + " " + today.high + " " + today.low + " " + today.close);
		// Drawn: the price axis spans the shown bars' high and low.
		List<String> texts = draw(day);
		assertTrue(texts.toString(), texts.contains("7.63") && texts.contains("6.85"));

		// The week bars gather the days up to their date.
		CBlockHisChart week = (CBlockHisChart) tab(page, 3);
		assertSame(page.findViewById(R.id.hisChartWeek), week);
		assertEquals(1, week.period);
		waitForBars(week);
		assertTrue(week.dataList.size() > 5);
		for (int k = 1; k < week.dataList.size(); k++) {
			SeriesBuffer w = bar(week, k);
			int open = 0, high = 0, low = Integer.MAX_VALUE, close = 0;
			for (Object o : day.dataList) {
				SeriesBuffer d = (SeriesBuffer) o;
				if (d.pos > bar(week, k - 1).pos && d.pos <= w.pos) {
					if (open == 0) open = d.open;
					high = Math.max(high, d.high);
					low = Math.min(low, d.low);
					close = d.close;
				}
			}
			assertEquals("week of " + w.pos, open + " " + high + " " + low + " " + close,
					w.open + " " + w.high + " " + w.low + " " + w.close);
		}

		// The 60-minute bars close at every sixtieth of today's minute points, at 10:30, 11:30 and 14:00.
		CBlockHisChart hour = (CBlockHisChart) tab(page, 1);
		assertSame(page.findViewById(R.id.hisChart60), hour);
		assertEquals(103, hour.period);
		waitForBars(hour);
		String[] points = rows("mins|600000|").get(0)[2].split(",");
		assertEquals(3, hour.dataList.size());
		for (int k = 0; k < 3; k++) {
			assertEquals(price(points[60 * (k + 1)]), bar(hour, k).close);
			assertEquals(new int[] {1030, 1130, 1400}[k], bar(hour, k).pos % 10000);
		}

		assertTrue(tab(page, 0) instanceof CBlockCurChart);
	}

	@Test
	public void crosshairReadsOutTheMinuteOrBarUnderTheFinger() throws Exception {
		C_YStockPicHis page = openStock();
		// The page scrolled up to its charts, below its price area.
		page.findViewById(R.id.ystock_his_scrollview).scrollTo(0, page.chartFlipper.getTop());
		// 分时: a finger held on the chart shows the minute under it; lifting it takes the readout away.
		CBlockCurChart trend = (CBlockCurChart) page.chartFlipper.getCurrentView();
		String[] mins = rows("mins|600000|").get(0);
		waitFor(() -> trend.items.size() == mins[2].split(",").length);
		draw(trend);
		touch(trend, MotionEvent.ACTION_DOWN, trend.getWidth() / 2, trend.getHeight() / 2);
		int i = trend.selectedIndex;
		assertTrue("minute " + i, i > 60 && i < 120);
		List<String> texts = draw(trend);
		int at = texts.indexOf("时间");
		assertTrue(texts.toString(), at >= 0);
		assertEquals(((570 + i) / 60) + ":" + String.format("%02d", (570 + i) % 60), texts.get(at + 1));
		assertEquals(mins[2].split(",")[i], texts.get(texts.indexOf("价格") + 1));
		assertEquals(mins[3].split(",")[i], texts.get(texts.indexOf("成交") + 1));
		touch(trend, MotionEvent.ACTION_UP, trend.getWidth() / 2, trend.getHeight() / 2);
		assertEquals(-1, trend.selectedIndex);
		assertFalse(draw(trend).contains("时间"));

		// 日K: a long press shows the bar under the finger, a drag moves to another bar, lifting hides it.
		CBlockHisChart day = (CBlockHisChart) tab(page, 2);
		waitForBars(day);
		draw(day);
		float x = day.indexToValue(10), y = (day.priceTop + day.priceBottom) / 2;
		touch(day, MotionEvent.ACTION_DOWN, x, y);
		assertEquals(day.visibleOffset + 10, day.selectedIndex);
		assertReadout(draw(day), bar(day, day.selectedIndex));
		touch(day, MotionEvent.ACTION_MOVE, x + 5 * day.barWidth, y);
		assertEquals(day.visibleOffset + 15, day.selectedIndex);
		assertReadout(draw(day), bar(day, day.selectedIndex));
		touch(day, MotionEvent.ACTION_UP, x + 5 * day.barWidth, y);
		assertEquals(-1, day.selectedIndex);
		assertFalse(draw(day).contains("开盘"));
	}

	@Test
	public void zoomingOutFetchesOlderBarsAndZoomingInShowsFewer() throws Exception {
		C_YStockPicHis page = openStock();
		CBlockHisChart day = (CBlockHisChart) tab(page, 2);
		waitForBars(day);
		draw(day);
		int shown = day.visibleCount;
		// With the D-pad's focus on the chart, right zooms out: the wider view asks for the bars before the first one held.
		assertTrue(day.requestFocus());
		key(day, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(6, day.barWidth);
		List<String[]> days = rows("day|600000|");
		waitFor(() -> day.dataList.size() == days.size() + 1);
		assertEquals(Integer.parseInt(days.get(0)[2]), bar(day, 0).pos);
		draw(day);
		assertTrue(day.visibleCount > shown);
		key(day, KeyEvent.KEYCODE_DPAD_LEFT);
		key(day, KeyEvent.KEYCODE_DPAD_LEFT);
		draw(day);
		assertEquals(10, day.barWidth);
		assertTrue(day.visibleCount < shown);
		assertEquals(day.dataList.size() - day.visibleCount, day.visibleOffset);
	}

	/** A key pressed and released, dispatched from the window to the focused view. */
	private static void key(View view, int code) {
		view.getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		view.getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		ShadowLooper.idleMainLooper();
	}

	private static void assertReadout(List<String> texts, SeriesBuffer b) {
		int at = texts.indexOf("日期");
		assertTrue(texts.toString(), at >= 0);
		assertEquals(b.pos / 100 % 100 + "/" + String.format("%02d", b.pos % 100), texts.get(at + 1));
		assertEquals(yuan(b.open), texts.get(texts.indexOf("开盘") + 1));
		assertEquals(yuan(b.high), texts.get(texts.indexOf("最高") + 1));
		assertEquals(yuan(b.low), texts.get(texts.indexOf("最低") + 1));
		assertEquals(yuan(b.close), texts.get(texts.indexOf("收盘") + 1));
	}

	/** Opens 600000 from the first row of the market grid and returns the stock page shown. */
	private static C_YStockPicHis openStock() throws Exception {
		return openStock(marketGrid(), 600000);
	}

	/** Opens the stock from its row of the grid and returns the stock page shown (KLineControlsTest too). */
	static C_YStockPicHis openStock(C_YStockGrid grid, int code) throws Exception {
		int row = 0;
		while (grid.items[row].code != code) row++;
		grid.openGoodsAt(row);
		waitFor(() -> PageManager.instance.currentBlock instanceof C_YStockPager);
		grid.stopSocket();
		C_YStockPicHis page = (C_YStockPicHis) ((C_YStockPager) PageManager.instance.currentBlock).getCurrentPage();
		waitFor(() -> page.chartFlipper != null && page.stock.code == code);
		return page;
	}

	/** Clicks the page's period tab and returns the chart the flipper then shows. */
	static View tab(C_YStockPicHis page, int index) throws Exception {
		((ViewGroup) page.findViewById(R.id.e_hisbtnsubtitle)).getChildAt(index).performClick();
		ShadowLooper.idleMainLooper();
		return page.chartFlipper.getCurrentView();
	}

	/** Waits until the chart has read its reply to the end (the bars arrive one by one). */
	static void waitForBars(CBlockHisChart chart) throws Exception {
		waitFor(() -> chart.loaded && chart.dataList.size() > 0);
	}

	private static SeriesBuffer bar(CBlockHisChart chart, int i) {
		return (SeriesBuffer) chart.dataList.elementAt(i);
	}

	private static long downTime;

	/** A finger's event at (x, y) of the view, dispatched from the window as the screen does; a down is held past the long-press time. */
	private static void touch(View view, int action, float x, float y) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		long time = SystemClock.uptimeMillis();
		if (action == MotionEvent.ACTION_DOWN) downTime = time;
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(downTime, time, action, at[0] + x, at[1] + y, 0));
		if (action == MotionEvent.ACTION_DOWN)
			ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
		ShadowLooper.idleMainLooper();
	}

	private static List<String[]> rows(String prefix) throws Exception {
		List<String[]> rows = new ArrayList<String[]>();
		for (String line : Files.readAllLines(new File("stubs/data/market.txt").toPath(), StandardCharsets.UTF_8)) {
			if (line.startsWith(prefix)) rows.add(line.split("\\|"));
		}
		return rows;
	}

	private static int price(String yuan) {
		return (int) Math.round(Double.parseDouble(yuan) * 1000);
	}

	private static String yuan(int price) {
		return String.format("%.2f", price / 1000.0);
	}
}
