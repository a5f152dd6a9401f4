package cn.galvizo.ui;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.galvizo.BlockManager;
import cn.galvizo.SocketThread;
import cn.galvizo.model.StockSnapshot;
import cn.galvizo.stock.CStock;
import stubs.StubServer;

/**
 * The K-line and intraday charts fed the stub quote server's replies for 600000 (stubs/data/market.txt):
 * each candle and each minute point must stand at the y its price gives on the chart's price axis.
 */
@RunWith(RobolectricTestRunner.class)
public class KLineChartTest {

	private static final int CODE = 600000;
	private static StubServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StubServer.start(0);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void candlesStandAtTheirPrices() throws Exception {
		CStock activity = Robolectric.buildActivity(CStock.class).get();
		CBlockHisChart chart = new CBlockHisChart(activity);
		new BlockManager().currentBlock = chart;
		chart.startFrom(chart);
		chart.onQuoteSet(new StockSnapshot(CODE, ""));
		// As on the screen, the chart is drawn while it waits (its first draw lays out the panels), then with the bars.
		draw(chart);
		chart.readResponse(exchange(chart), new SocketThread());
		List<Line> lines = draw(chart);

		// {open, high, low, close} in thousandths: the days before today, then today's bar from the quote row.
		List<int[]> bars = new ArrayList<int[]>();
		for (String[] r : rows("day|" + CODE + "|")) bars.add(prices(r, 3));
		bars.add(prices(rows("stock|" + CODE + "|").get(0), 5));
		int shown = chart.getItemCount() - chart.visibleOffset;
		assertTrue("candles shown: " + shown, shown >= 20);
		bars = bars.subList(bars.size() - shown, bars.size());
		int hi = Integer.MIN_VALUE, lo = Integer.MAX_VALUE;
		for (int[] b : bars) {
			hi = Math.max(hi, b[1]);
			lo = Math.min(lo, b[2]);
		}
		float top = chart.priceTop, bottom = chart.priceBottom;
		assertTrue(bottom - top > 50);
		for (int i = 0; i < shown; i++) {
			int[] b = bars.get(i);
			float x = chart.indexToValue(i) + 1;
			// The wicks: high down to the body's top, low up to the body's bottom.
			assertLine(lines, x, y(b[1], hi, lo, top, bottom), y(Math.max(b[0], b[3]), hi, lo, top, bottom));
			assertLine(lines, x, y(b[2], hi, lo, top, bottom), y(Math.min(b[0], b[3]), hi, lo, top, bottom));
		}
	}

	@Test
	public void intradayPointsStandAtTheirPrices() throws Exception {
		CStock activity = Robolectric.buildActivity(CStock.class).get();
		CBlockCurChart chart = new CBlockCurChart(activity);
		new BlockManager().currentBlock = chart;
		chart.bindBlock(null, false);
		chart.onQuoteSet(new StockSnapshot(CODE, ""));
		chart.readResponse(exchange(chart), new SocketThread());
		List<Line> lines = draw(chart);

		String[] quote = rows("stock|" + CODE + "|").get(0);
		int prev = price(quote[4]), high = price(quote[6]), low = price(quote[7]);
		// The axis is symmetric about the previous close and holds the day's high and low.
		int half = Math.max(high - prev, prev - low);
		String[] points = rows("mins|" + CODE + "|").get(0)[2].split(",");
		float top = chart.priceTop, bottom = chart.priceBottom;
		assertTrue(bottom - top > 50);
		for (int i = 0; i < points.length; i++) {
			float x = chart.chartLeft + i * (chart.chartRight - chart.chartLeft) / 240;
			float y = y(price(points[i]), prev + half, prev - half, top, bottom);
			boolean found = false;
			for (Line l : lines) {
				found |= l.color == chart.avgColor && near(l.x2, x) && near(l.y2, y);
			}
			assertTrue("minute " + i + " at (" + x + ", " + y + ")", found);
		}
	}

	/** The y of a price on an axis from hi (top) to lo (bottom). */
	private static float y(int price, int hi, int lo, float top, float bottom) {
		return top + (hi - price) * (bottom - top) / (hi - lo);
	}

	private static boolean near(float a, float b) {
		return Math.abs(a - b) <= 2;
	}

	private static void assertLine(List<Line> lines, float x, float y1, float y2) {
		for (Line l : lines) {
			if (l.x1 == x && l.x2 == x && (near(l.y1, y1) && near(l.y2, y2) || near(l.y1, y2) && near(l.y2, y1))) {
				return;
			}
		}
		throw new AssertionError("no line at x " + x + " from " + y1 + " to " + y2);
	}

	/** Sends the chart's own request to the stub quote server and returns the reply body. */
	private static DataInputStream exchange(CBlock chart) throws Exception {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		chart.writeRequest(new DataOutputStream(body));
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/").openConnection();
		c.setDoOutput(true);
		c.setRequestMethod("POST");
		DataOutputStream out = new DataOutputStream(c.getOutputStream());
		out.writeShort(0x3122);
		out.writeShort(chart.getDataType());
		out.writeInt(0);
		out.writeInt(body.size());
		body.writeTo(out);
		out.close();
		DataInputStream in = new DataInputStream(c.getInputStream());
		in.skipBytes(12);
		return in;
	}

	private static List<Line> draw(View chart) {
		chart.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
		chart.layout(0, 0, 480, 600);
		final List<Line> lines = new ArrayList<Line>();
		chart.draw(new Canvas(Bitmap.createBitmap(480, 600, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawLine(float x1, float y1, float x2, float y2, Paint paint) {
				lines.add(new Line(x1, y1, x2, y2, paint.getColor()));
			}
		});
		return lines;
	}

	private static List<String[]> rows(String prefix) throws Exception {
		List<String[]> rows = new ArrayList<String[]>();
		for (String line : Files.readAllLines(new File("stubs/data/market.txt").toPath(), StandardCharsets.UTF_8)) {
			if (line.startsWith(prefix)) rows.add(line.split("\\|"));
		}
		return rows;
	}

	private static int[] prices(String[] row, int from) {
		return new int[] { price(row[from]), price(row[from + 1]), price(row[from + 2]), price(row[from + 3]) };
	}

	private static int price(String yuan) {
		return (int) Math.round(Double.parseDouble(yuan) * 1000);
	}

	private static final class Line {
		final float x1, y1, x2, y2;
		final int color;

		Line(float x1, float y1, float x2, float y2, int color) {
			this.x1 = x1;
			this.y1 = y1;
			this.x2 = x2;
			this.y2 = y2;
			this.color = color;
		}

		@Override
		public String toString() {
			return "(" + x1 + "," + y1 + ")-(" + x2 + "," + y2 + ")";
		}
	}
}
