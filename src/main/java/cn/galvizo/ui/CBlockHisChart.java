/*
 * Draws a scrollable, zoomable historical candlestick chart for one stock and keeps its bars in
 * step with replies from a socket thread. The chart has a price pane with moving averages, an
 * optional volume pane and a sub pane for a selectable indicator. writeRequest sends the stock,
 * period, bar count and the held pos range, and readResponse decodes the bit-packed reply into
 * SeriesBuffer bars merged into dataList in ascending pos order, then posts ChartLoadRunnable to
 * schedule the next round; loadData first tries a cached StockChartConfig under buildKey. On each
 * draw, drawChart lays out the panes, onDrawExtra refreshes ranges through updateRange and paints
 * labels, indicators, candles and markers, drawOverlay adds headers and the crosshair box, and
 * drawContent paints the grid and quote panel. setChartType must run once before any request or
 * reply, since it creates volumeIndicator, and it also highlights the matching tab that
 * bindParamLayouts built.
 */
package cn.galvizo.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.galvizo.AppConfig;
import cn.galvizo.BlockManager;
import cn.galvizo.SocketThread;
import cn.galvizo.stock.model.StockChartConfig;
import cn.galvizo.cache.CacheStore;
import cn.galvizo.cache.FileCache;
import cn.galvizo.serial.JavaSerializer;
import cn.galvizo.codec.BitStreamReader;
import cn.galvizo.codec.Counter;
import cn.galvizo.ctrl.CHorizontalScrollView;
import cn.galvizo.ctrl.CSubTitleBar;
import cn.galvizo.stock.CStock;
import cn.galvizo.stock.R;
import cn.galvizo.model.Report;
import cn.galvizo.model.SeriesBuffer;
import cn.galvizo.model.StockSnapshot;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public class CBlockHisChart extends CBlockPic {
	/**
	 * Only the value 8 changes behaviour: drawChart then hands the whole chartRect to the price
	 * pane, and drawing skips the indicator layers, the pane border lines and drawOverlay.
	 */
	private int displayMode = 6;
	/**
	 * Gates both the drawing of the two zoom bitmaps at priceBottom in onDrawExtra and the tap
	 * test for them in onTouchPoint, so the two agree.
	 */
	private boolean showZoomButtons = true;
	/**
	 * When set, every visible bar carrying a head report gets an orange asterisk at a fixed height
	 * in the price pane.
	 */
	private boolean showMarks = false;
	/**
	 * When set, drawTipBox returns before drawing anything.
	 */
	private boolean tipHidden = false;
	/**
	 * 1 draws the closes as a cyan polyline instead of candles and hides the moving-average layer
	 * and its header; any other value draws candles.
	 */
	private int drawMode = 0;

	/**
	 * Takes effect on the next draw; nothing is invalidated here.
	 */
	public final void setDrawMode(int mode) {
		drawMode = mode;
	}

	protected final float zoomRatio = 1.15f;
	protected final boolean enableTap = true;
	protected final float minScale = 4.0f;
	protected String label = null;
	protected int index = 0;
	/**
	 * Bars in ascending pos order with no two sharing a pos; insertSorted keeps this, and
	 * binarySearchIndex and writeRequest's first and last pos depend on it. After copyFrom two
	 * charts share one Vector.
	 */
	protected Vector dataList = new Vector();
	
	
	/**
	 * Indicator codes shown as tabs in the first row (group1_KLineParam), in tab order; each
	 * should be a code setChartType handles, because bindParamLayouts names every tab from the
	 * indicator setChartType builds for it.
	 */
	protected byte[] mainChartTypes = new byte[] {2, 3, 4, 5, 6, 7, 13, 14, 15, 16, 17, 18, 19, 20, 22, 23, 24, 26, 21, 25, 27};
	/** 
	 * Indicator codes listed in the second tab group
	 */
	protected byte[] subChartTypes = new byte[] {9, 10, 8, 11, 12};
	/**
	 * Shared by all instances; drawChart resets it on every layout to three times the ascent of
	 * the 13-pixel font, and the tap bands in onTapAction and selectByTouch are measured in it.
	 */
	protected static float barHeight = 28.0f;
	/**
	 * Parallel to periodCodes entry for entry. Codes below 100 make pos a calendar date; codes
	 * from 100 up are intraday bars, whose default step readResponse takes as 5, 15, 30 and 60
	 * minutes for 100 to 103.
	 */
	protected static String[] periodNames = { "日线", "周线", "月线", "5分钟",
			"15分钟", "30分钟", "60分钟" };
	protected static byte[] periodCodes = { 0, 1, 2, 100, 101, 102, 103 };
	/**
	 * Shared by all instances and never reset here: readResponse raises entry 0 for chart type 2
	 * and entry chartType minus 7 for types 8 and up, each capped by the matching trialLimits
	 * entry.
	 */
	protected static int[] trialUseCounts = new int[6];
	protected static int[] trialLimits = new int[] { 1, 1, 1, 1, 1, 1 };

	/**
	 * Pixel width of one bar slot; onKeyDown moves it in steps of 2 between 4 and 12, and
	 * valueToIndex and indexToValue convert through it.
	 */
	protected int barWidth = 8;
	/**
	 * Narrowest barWidth used since the last reset; writeRequest asks for the screen width divided
	 * by it, so narrowing below it asks for more history while widening asks for nothing new. 1080
	 * pixels at 8 ask for 135 bars, at 6 for 180.
	 */
	protected int lastBarWidth = 8;
	/**
	 * One of periodCodes; every place that formats or decodes pos first tests period < 100.
	 */
	public byte period = 0;
	/**
	 * While 0, acceptsType accepts the current chart type, bars before the marker are coloured by
	 * kind, and the marker tip box is drawn; loadData can overwrite it from the cache.
	 */
	public int autoSnapToData = 1;
	/**
	 * Moving-average layer over the price pane; its parameter count fixes how many slot values and
	 * per-bar averages readResponse reads, so the reply must follow the settings writeRequest
	 * sent.
	 */
	protected MaIndicator config = new MaIndicator(this);
	/**
	 * Code of the sub-pane indicator; it starts at 0, which matches no case, so the first
	 * setChartType call never takes the early return.
	 */
	protected byte chartType = 0;
	/**
	 * Sub-pane indicator, replaced by a fresh object on every change of chart type and null until
	 * the first valid setChartType.
	 */
	protected ChartIndicator mainIndicator = null;
	/**
	 * Created by the first setChartType call and kept afterwards; readResponse, writeRequest and
	 * getDataLength use it without a null check.
	 */
	protected ChartIndicator volumeIndicator = null;
	/**
	 * pos sent with the special or marks flag; onDrawExtra finds the first visible bar after it,
	 * where bar colouring changes and the tip box begins.
	 */
	protected int markerTime = 0;
	/**
	 * 0 draws full candles with the moving averages and lower panes; any other value draws only a
	 * close line across the whole area. resetChartType puts it back to 0 on each index or quote
	 * change.
	 */
	protected byte chartStyle = 0;
	/**
	 * Seven-slot arrays that readResponse fills from the reply's per-parameter values for the
	 * moving averages, the volume layer and the indicator respectively; each is zeroed before
	 * reading, and loadData can swap in cached arrays.
	 */
	protected int[] slotValues = new int[7];
	protected int[] slotExtras = new int[7];
	protected int[] slotLimits = new int[7];
	/**
	 * Smallest and largest pos of bars received with indicator data, 0 meaning none yet; both go
	 * back in writeRequest's tail.
	 */
	protected int minDate = 0;
	protected int maxDate = 0;
	protected CSubTitleBar subTitleBar = null;
	/**
	 * 2 on screens narrower than 540 pixels, otherwise 3.
	 */
	protected int zoomLevel = AppConfig.getScreenWidth() < 540 ? 2 : 3;
	protected LinearLayout paramLayout1;
	protected LinearLayout paramLayout2;
	protected TextView commonTab;
	protected TextView mainForceTab;
	public boolean supportGesture = true;
	protected Canvas currentCanvas = null;
	/**
	 * Index of the tab setChartType highlights when AppConfig.accountLevel is not positive.
	 */
	protected int selectedIndex2 = 0;
	/**
	 * Horizontal offset of the chosen tab in its row, kept by setChartType and taken over by
	 * copyFrom; onDraw applies it once while needsScroll is set.
	 */
	protected int scrollX = 0;
	protected boolean needsScroll = false;
	/**
	 * Refers to the same Rect object as infoRect, so any change the base class makes to infoRect's
	 * bounds shows here; drawContent skips the quote panel while it is empty.
	 */
	protected Rect tipRect = infoRect;
	/**
	 * Top and bottom of the pane area, set by drawChart; the pane rectangles and the tap bands are
	 * measured from them.
	 */
	protected float topBound = 0.0f;
	protected float bottomBound = 0.0f;
	protected View titleView = null;
	/**
	 * Style passed to mainIndicator.drawHeader; setChartType sets 5 for type 2 only, and the
	 * line-style quote panels show a bar's first amount only when it is 5.
	 */
	protected short styleCode = 0;
	protected boolean overlay = false;
	/**
	 * When true, drawChart gives the volume layer its own pane between the price and sub panes;
	 * both constructors set it false.
	 */
	protected boolean splitLayout = false;
	/**
	 * Set from bits 128 and 64 of each reply's flags; when either is set the reply also carries
	 * markerTime.
	 */
	protected boolean showSpecial = false;
	protected boolean showMarksFlag = false;
	/**
	 * Third field of each request. readResponse sets it to 1 after a normal reply; it returns to 0
	 * on reset, on zooming to narrower bars, in copyFrom, after a reply with bit 16, and when the
	 * marks flag was on or has changed.
	 */
	protected byte reloadFlag = 0;
	/**
	 * Second field of each request; readResponse clears it when the reply carries the stock's name
	 * and previous close.
	 */
	protected byte subFlag = 0;
	/**
	 * Height of a 13-pixel text line, computed in drawChart and used as the gap between panes.
	 */
	protected float lineHeight = 0.0f;
	/**
	 * Lower limit for headerHeight in drawChart and part of the tap band around subTop in
	 * onTouchPoint.
	 */
	protected float minHeaderHeight = 0.0f;
	/**
	 * True while drawOverlay is drawing a crosshair for a selected visible bar.
	 */
	protected boolean crosshair = false;
	protected int hitIndex = 0;
	protected float viewWidth = 0.0f;
	protected boolean viewActive = false;

	@Override
	public final short getDataType() {
		return 21209;
	}

	/**
	 * Returns null when neither the linked page nor the screen holds the id.
	 */
	private View findChildView(int id) {
		// The views of this chart's page first (its indicator panel), then the screen's.
		View view = linkedBlock == null ? null : linkedBlock.findViewById(id);
		return view != null ? view : findView(id);
	}

	/**
	 * Treats a null string as zero width instead of passing it to Paint.
	 */
	private static float measureTextWidth(String text, Paint paint) {
		return text == null ? 0.0f : paint.measureText(text);
	}

	/**
	 * Both constructors set up the same state: volume merged into the price area, the drawn-data
	 * flag that makes drawContent draw the pane borders, and a file cache named his that loadData
	 * reads.
	 */
	public CBlockHisChart(Context context) {
		super(context);
		splitLayout = false;

		hasDrawnData = true;
		setCache(new FileCache(getContext(), "his"));
	}

	/**
	 * Same setup as the one-argument constructor, for inflation from layout attributes.
	 */
	public CBlockHisChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		splitLayout = false;

		hasDrawnData = true;
		setCache(new FileCache(getContext(), "his"));
	}

	/**
	 * Drops all bars and reply state so the next request starts from empty, then fits the tabs to
	 * the stock. For stocks where isHkStock or isOptionMarket holds, the 主力 tab and its row are
	 * hidden and a second-row indicator gives way to type 3; for others they are shown again.
	 * stock must be set.
	 */
	@Override
	public final void reset() {
		// Resetting the narrowest width to the current one makes the next request size its bar
		// count from the current zoom.
		lastBarWidth = barWidth;
		slotValues[4] = slotValues[3] = slotValues[2] = slotValues[1] = slotValues[0] = 0;
		if (dataList != null) {
			dataList.removeAllElements();
		}
		super.reset();
		reloadFlag = 0;
		slotLimits[3] = slotLimits[2] = slotLimits[1] = slotLimits[0] = -1;
		minDate = 0;
		maxDate = 0;

		{
			int size = dataList.size();
			int i = 0;
			while (i < size) {
				SeriesBuffer b = (SeriesBuffer) dataList.elementAt(i);
				b.amounts[3] = b.amounts[2] = b.amounts[1] = b.amounts[0] = 0L;
				i += 1;
			}
		}

		// With the list just emptied, hi and lo stay 0 and each indicator range falls back to
		// 0..100 unless the indicator reports itself dirty.
		updateRange();

		if (stock.isHkStock() || stock.isOptionMarket()) {
			if (mainForceTab == null) {
				mainForceTab = (TextView) findChildView(R.id.group_name_id_2);
			}

			// Without the 主力 tab the rest of the adjustment is skipped.
			if (mainForceTab == null)
				return;

			mainForceTab.setVisibility(View.GONE);

			// The row's parent is hidden instead of the row, so the container around it goes too.
			if (paramLayout1 == null)
				return;
			ViewParent parent = paramLayout1.getParent();

			if ((parent != null) && (parent instanceof View)) {
				((View) parent).setVisibility(View.GONE);
			}

			if (commonTab == null) {
				commonTab = (TextView) findChildView(R.id.group_name_id_1);
			}
			selectTab(commonTab);

			// Second-row indicators are not offered for these stocks, so a chart left on one of
			// them moves to type 3, which setChartType maps to MacdIndicator.
			boolean sub = false;
			for (byte type : subChartTypes) {
				if (chartType == type) {
					sub = true;
					break;
				}
			}
			if (sub) {
				setChartType((byte) 3);
			}
		} else {
			if (mainForceTab != null) {
				mainForceTab.setVisibility(View.VISIBLE);
			}
			if (paramLayout1 != null) {
				ViewParent parent = paramLayout1.getParent();
				// A row without a View parent ends the method early.
				if ((parent == null) || (!(parent instanceof View))) {
					return;
				}
				((View) parent).setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Binds this chart to a page and prepares it for a fresh load. bindParamLayouts runs
	 * setChartType for every tab type and can leave chartType on the last one, so the wanted type
	 * is set after it; reset comes last so it sees the final type and period.
	 */
	private void applyBlock(CBlock blk, byte type) {
		linkedBlock = blk;
		hasDrawnData = true;
		bindParamLayouts(blk);
		setChartType(type);
		// The period is the one last chosen through setPeriod on any chart, kept in AppConfig.
		period = (byte) AppConfig.savedPeriod;
		reset();
	}

	/**
	 * Takes the page's indicator rows, 常用 (group1_KLineParam) and 主力 (group2_KLineParam), and fills
	 * them once with a tab for each of mainChartTypes and subChartTypes, tagged with its type as
	 * setChartType looks them up and named after that type's indicator. A tap shows the type on the
	 * K-line that the page's flipper shows.
	 */
	private void bindParamLayouts(CBlock page) {
		// The first-row layout goes into paramLayout2 and the second-row layout into paramLayout1;
		// setChartType and onDraw rely on this crossed pairing.
		paramLayout2 = (LinearLayout) page.findViewById(R.id.group1_KLineParam);
		paramLayout1 = (LinearLayout) page.findViewById(R.id.group2_KLineParam);
		// A row that already has tabs means the page was filled before, so tabs are built only
		// once per page.
		if (paramLayout2 == null || paramLayout1 == null || paramLayout2.getChildCount() > 0) {
			return;
		}
		// The chart's parent must be a ViewFlipper; all tabs share this one listener.
		KLineParamClickListener listener = new KLineParamClickListener((ViewFlipper) getParent());
		// Row 0 takes mainChartTypes and row 1 subChartTypes. Building each tab runs setChartType,
		// so it also sets AppConfig.accountLevel and highlights tabs as it goes.
		for (int row = 0; row < 2; row++) {
			for (byte type : row == 0 ? mainChartTypes : subChartTypes) {
				// setChartType sets up the type's indicator, whose label names the tab; applyBlock then sets the chart's own type.
				setChartType(type);
				// Every "(" is removed, not the text after it; when nothing remains, the first
				// series label without "=" names the tab.
				String name = mainIndicator.label.replace("(", "").trim();
				TextView tab = new TextView(getContext());
				tab.setText(name.length() > 0 ? name : mainIndicator.seriesLabels[0].replace("=", ""));
				// The tag is a boxed Byte; setChartType casts it back and compares it with the
				// chart type.
				tab.setTag(type);
				tab.setTextColor(Color.WHITE);
				tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.hisbottombar_textsize));
				tab.setPadding(12, 0, 12, 0);
				tab.setOnClickListener(listener);
				(row == 0 ? paramLayout2 : paramLayout1).addView(tab);
			}
		}
	}

	/** Shows the sub indicator of the given type, its values asked for anew (as setPeriod). */
	final void switchChartType(byte type) {
		setChartType(type);
		// reset empties the list and ranges first, so whatever loadData restores or reloads fills
		// a clean chart.
		reset();
		loadData();
	}

	/**
	 * Inverse of indexToValue: with barWidth 8 and chartLeft 40, x 44 (centre of slot 0) gives 0
	 * and x 52 gives 1. barWidth / 2 is integer division, and callers truncate the float result.
	 */
	@Override
	protected final float valueToIndex(float x) {
		return (x - barWidth / 2 - chartLeft) / barWidth;
	}

	/**
	 * X of the centre of visible slot index; the index counts from the first visible bar, so
	 * callers subtract visibleOffset first.
	 */
	@Override
	protected final float indexToValue(int index) {
		return chartLeft + barWidth * index + barWidth / 2;
	}

	/**
	 * Raises the top by about 15% of the span and keeps the bottom; the sum is done in float and
	 * truncated, so 100..200 comes out near 100..215.
	 */
	private static long[] expandRangeTop(long hi, long lo) {
		return createRange((long) ((hi - lo) * 0.14999998F + hi), lo);
	}

	/**
	 * Adds about 15% of the span: half above hi and half below lo when lo is non-zero, all of it
	 * above hi when lo is zero, so a zero floor stays at zero. 100..200 becomes about 92..207 and
	 * 0..200 about 0..230.
	 */
	private static long[] expandRangeBoth(long hi, long lo) {
		float span = (hi - lo) * 0.14999998F;
		long top;
		if (lo != 0.0f && ((int) (lo - 0.0f) != 0 || (int) (hi - 0.0f) == 0)) {
			top = (long) (hi + span / 2.0f);
			lo = (long) (lo - span / 2.0f);
		} else {
			top = (long) (hi + span);
		}
		return createRange(top, lo);
	}

	/**
	 * value is pos % 10000, mmdd for periods below 100 and hhmm otherwise: 1207 gives "12/07" and
	 * 935 gives "9:35"; only the part after the separator is zero-padded.
	 */
	@Override
	protected final String getIndexLabel(int value) {
		if (period < 100)
			return "" + (value / 100) + '/' + AppConfig.padLeftZeros(value % 100, 2);
		return "" + (value / 100) + ':' + AppConfig.padLeftZeros(value % 100, 2);
	}

	/**
	 * Width of the top price label at 10 pixels in the format drawContent uses, which becomes
	 * chartLeft; before price levels or a stock exist the base width applies.
	 */
	@Override
	protected final float measureLabelWidth() {
		Paint p = new Paint(1);
		setPaintSize(p, 10.0f);
		if ((priceLevels == null) || (stock == null)) {
			return super.measureLabelWidth();
		}

		HisTextPainter u = new HisTextPainter(p);
		u.textSize = 10;
		u.formatMode = 2;
		u.code = stock.code;
		u.value = priceLevels[0];

		return p.measureText(u.format());
	}

	/**
	 * Value range for the volume layer, chosen by its line count: none defers to the base class,
	 * one keeps a padded range plus an exact copy, two share one padded array; other counts leave
	 * both ranges as they were.
	 */
	@Override
	protected final void setValueRange(long hi, long lo) {
		if (volumeIndicator == null) {
			super.setValueRange(hi, lo);
			return;
		}

		switch (volumeIndicator.lineCount()) {
		case 0:
			super.setValueRange(hi, lo);
			break;
		case 1:
			valueRangeBackup = expandRangeTop(hi, lo);
			dualRange = createRange(hi, lo);
			break;
		case 2:
			valueRangeBackup = expandRangeTop(hi, lo);
			dualRange = valueRangeBackup;
			break;
		default:
			break;
		}
	}

	@Override
	protected final int getItemCount() {
		return dataList.size();
	}

	/**
	 * Same scheme as setValueRange for the sub-pane indicator, padded at both ends through
	 * expandRangeBoth.
	 */
	@Override
	protected final void setValueRangeOnly(long hi, long lo) {
		if (mainIndicator == null) {
			super.setValueRangeOnly(hi, lo);
			return;
		}

		switch (mainIndicator.lineCount()) {
		case 0:
			super.setValueRangeOnly(hi, lo);
			break;
		case 1:
			valueRange = expandRangeBoth(hi, lo);
			subRange = createRange(hi, lo);
			break;
		case 2:
			valueRange = expandRangeBoth(hi, lo);
			subRange = valueRange;
			break;
		default:
			break;
		}
	}

	/**
	 * Binary search by pos over the ascending list, returning -1 when no bar has the target's pos;
	 * used for update-only bars, which carry just their pos and amounts.
	 */
	private int binarySearchIndex(SeriesBuffer target) {
		int lo = 0;
		int hi = dataList.size() - 1;
		while (lo <= hi) {
			int mid = (lo + hi) / 2;
			int midPos = ((SeriesBuffer) dataList.elementAt(mid)).pos;

			if (target.pos == midPos) {
				return mid;
			}
			if (target.pos > midPos) {
				lo = mid + 1;
			} else
				hi = mid - 1;
		}
		return -1;
	}

	/**
	 * Draws the pane headers and, when a visible bar is selected, the crosshair and its data box;
	 * headers describe the selected bar, or the newest when nothing visible is selected.
	 */
	@Override
	protected final void drawOverlay(Canvas g) {
		int size = dataList.size();
		int i = size - 1;
		if ((selectedIndex >= visibleOffset) && (selectedIndex < size)) {
			i = selectedIndex;
		}

		if (chartStyle == 0) {
			setPaintSize(paint, 10.0f);
			// Baseline that centres a 10-pixel line in the gap above priceTop: with topBound 0,
			// priceTop 20 and ascent -10 it is (20 + 10) / 2 - 1.25 = 13.75.
			float h = (priceTop + topBound - paint.ascent()) / 2.0f
					+ paint.ascent() / 8.0f;
			//绘制边框的头部信息
			if (drawMode != 1) {
				config.drawHeader(g, chartLeft + 2.0f, h, i, (short) 2);
			}

			// With a separate volume pane, a divider and the volume header go in the gap above
			// volTop, and the sub header moves into the gap below volBottom.
			if (splitLayout) {
				paint.setColor(grayLimitColor);
				g.drawLine(0.0f, volTop, getRight() - 1, volTop, paint);
				h = (priceBottom + volTop - paint.ascent()) / 2.0f
						+ paint.ascent() / 8.0f;
				volumeIndicator.drawHeader(g, chartRect.left + 2, h, i, (short) 5);

				h = (volBottom + subTop - paint.ascent()) / 2.0f
						+ paint.ascent() / 8.0f;
			} else {
				h = (priceBottom + subTop - paint.ascent()) / 2.0f
						+ paint.ascent() / 8.0f;
			}
			if (mainIndicator != null) {				
				mainIndicator.drawHeader(g, chartLeft + 2.0f, h, i,
						styleCode);
			}
		}

		// One vertical line through each pane at the selected bar; the volume segment starts one
		// pixel down so it clears the divider.
		if ((selectedIndex >= visibleOffset) && (selectedIndex < size)) {
			float selX = indexToValue(selectedIndex - visibleOffset);

			paint.setColor(AppConfig.darkRedColor);
			paint.setAntiAlias(false);
			crosshair = true;
			g.drawLine(selX, priceTop, selX, priceBottom, paint);
			g.drawLine(selX, volTop + 1.0f, selX, volBottom, paint);
			g.drawLine(selX, subTop, selX, subBottom, paint);

			setPaintSize(paint, 13.0f);
			SeriesBuffer d = (SeriesBuffer) dataList.elementAt(selectedIndex);

			HisTextPainter u = new HisTextPainter(paint);
			u.textSize = 13;
			u.code = stock.code;
			// Reference for the change is the previous bar's close, or the bar's own open for the
			// first bar.
			if (selectedIndex > 0)
				u.refValue = ((SeriesBuffer) dataList
						.elementAt(selectedIndex - 1)).close;
			else {
				u.refValue = d.open;
			}
			u.formatMode = 0;
			u.value = d.high;
			String s0 = u.format();

			u.formatMode = 42;
			if (u.refValue > 0) {

				// Change in hundredths of a percent, rounded half away from zero: close 3002
				// against 3000 gives 6.67, raised to 7.17 and truncated to 7; close 2998 gives -7.
				float f = 10000.0f * (d.close - u.refValue)
						/ u.refValue;
				if (f < 0.0f) {
					f -= 0.5f;
				} else if (f > 0.0f) {
					f += 0.5f;
				}
				u.value = (int) f;
			} else {
				u.value = 0L;
			}

			String s1 = u.format();
			u.formatMode = 0;
			// The box is at least the label column plus 24 pixels wide, and wide enough for the
			// high and the percentage each followed by one wide character of slack.
			float boxWidth = chartLeft - chartRect.left + 24.0f;
			if (boxWidth < measureTextWidth(s0 + "测", paint)) {
				boxWidth = measureTextWidth(s0 + "测", paint);
			}
			if (boxWidth < measureTextWidth(s1 + "测", paint)) {
				boxWidth = measureTextWidth(s1 + "测", paint);
			}

			// The box sits at the left of the chart unless the crosshair is in the left half, then
			// against the right edge, so box and crosshair fall in opposite halves.
			float boxLeft = chartLeft;
			float boxCenterX = (chartRight - chartLeft) / 2.0f + chartLeft;
			if (indexToValue(selectedIndex - visibleOffset) < boxCenterX) {
				boxLeft = chartRight - boxWidth - 1.0f;
			}
			float boxTop = priceTop + 1.0f;

			// Each row is a label line plus a value line: candle style shows date, open, high,
			// low, close and change (6 rows), line style only date, close and change (3).
			int rows = chartStyle == 0 ? 6 : 3;
			paint.setAntiAlias(false);
			// XOR with 0x3a000000 flips bits of the alpha byte only; an opaque colour (alpha 0xFF)
			// ends at alpha 0xC5, so the box is translucent.
			paint.setColor(AppConfig.riseColor ^ 0x3a000000);
			paint.setStyle(Paint.Style.FILL);
			g.drawRoundRect(new RectF(boxLeft, boxTop - 1.0f, boxLeft
					+ boxWidth, boxTop + rows
					* ((-paint.ascent() - 0.8f) * 2.0f)), 6.0f, 6.0f, paint);
			paint.setColor(AppConfig.darkRedColor ^ 0x3a000000);
			paint.setStyle(Paint.Style.STROKE);
			g.drawRoundRect(new RectF(boxLeft, boxTop - 1.0f, boxLeft
					+ boxWidth - 1.0f, boxTop + rows
					* ((-paint.ascent() - 0.8f) * 2.0f)), 6.0f, 6.0f, paint);
			paint.setStyle(Paint.Style.FILL);

			paint.setAntiAlias(true);

			// Moves to the first baseline, one ascent plus 3 pixels below the top; each later line
			// moves down one ascent less 1.5.
			boxTop -= paint.ascent() - 3.0f;
			if (period < 100)
				AppConfig.drawTextAndMeasure(g, "日期", boxLeft + 2.0f, boxTop,
						Paint.Align.LEFT, AppConfig.darkRedColor, 13.0f, paint);
			else {
				AppConfig.drawTextAndMeasure(g, "时间", boxLeft + 2.0f, boxTop,
						Paint.Align.LEFT, AppConfig.darkRedColor, 13.0f, paint);
			}
			boxTop -= paint.ascent() + 1.5f;
			// Right-aligned at the box's inner right edge, like every value below.
			AppConfig.drawTextAndMeasure(g, getIndexLabel(d.pos % 10000),
					boxLeft + boxWidth - 1.0f, boxTop, Paint.Align.RIGHT,
					AppConfig.darkRedColor, 13.0f, paint);

			boxTop -= paint.ascent() + 1.5f;
			if (chartStyle == 0) {
				AppConfig.drawTextAndMeasure(g, "开盘", boxLeft + 2.0f,
						boxTop, Paint.Align.LEFT, AppConfig.darkRedColor, 13.0f,
						paint);
				boxTop -= paint.ascent() + 1.5f;
				u.value = d.open;
				u.draw(g, boxLeft + boxWidth - 1.0f, boxTop,
						Paint.Align.RIGHT);
				boxTop -= paint.ascent() + 1.5f;
				AppConfig.drawTextAndMeasure(g, "最高", boxLeft + 2.0f,
						boxTop, Paint.Align.LEFT, AppConfig.darkRedColor, 13.0f,
						paint);
				boxTop -= paint.ascent() + 1.5f;
				u.value = d.high;
				u.draw(g, boxLeft + boxWidth - 1.0f, boxTop,
						Paint.Align.RIGHT);
				boxTop -= paint.ascent() + 1.5f;
				AppConfig.drawTextAndMeasure(g, "最低", boxLeft + 2.0f,
						boxTop, Paint.Align.LEFT, AppConfig.darkRedColor, 13.0f,
						paint);
				boxTop -= paint.ascent() + 1.5f;
				u.value = d.low;
				u.draw(g, boxLeft + boxWidth - 1.0f, boxTop,
						Paint.Align.RIGHT);
				boxTop -= paint.ascent() + 1.5f;
			}
			AppConfig.drawTextAndMeasure(g, "收盘", boxLeft + 2.0f, boxTop,
					Paint.Align.LEFT, AppConfig.darkRedColor, 13.0f, paint);
			boxTop -= paint.ascent() + 1.5f;
			u.value = d.close;
			u.draw(g, boxLeft + boxWidth - 1.0f, boxTop,
					Paint.Align.RIGHT);
			boxTop -= paint.ascent() + 1.5f;

			AppConfig.drawTextAndMeasure(g, "涨跌幅", boxLeft + 2.0f, boxTop,
					Paint.Align.LEFT, AppConfig.darkRedColor, 13.0f, paint);
			boxTop -= paint.ascent() + 1.5f;

			u.formatMode = 42;
			if (u.refValue > 0) {

				float f = 10000.0f * (d.close - u.refValue)
						/ u.refValue;
				if (f < 0.0f) {
					f -= 0.5f;
				} else if (f > 0.0f) {
					f += 0.5f;
				}
				u.value = (int) f;
			} else {
				u.value = 0L;
			}
			u.draw(g, boxLeft + boxWidth - 1.0f, boxTop,
					Paint.Align.RIGHT);
		} else {
			crosshair = false;
		}
	}

	/**
	 * Takes over another chart's state, refusing anything not a CBlockHisChart or that the base
	 * class rejects. applyBlock resets this chart before dataList is taken over, so that reset
	 * does not clear the source's bars; afterwards both charts share one Vector.
	 */
	@Override
	public final boolean copyFrom(CBlock c) {
		if (!(c instanceof CBlockHisChart)) {
			return false;
		}

		if (!super.copyFrom(c)) {
			return false;
		}

		scrollX = ((CBlockHisChart) c).scrollX;
		// Makes onDraw restore the tab row's scroll once the copy is drawn.
		needsScroll = true;

		applyBlock(c.linkedBlock, ((CBlockHisChart) c).chartType);
		autoSnapToData = ((CBlockHisChart) c).autoSnapToData;
		if (lastBarWidth > barWidth) {
			lastBarWidth = barWidth;
		}
		dataList = ((CBlockHisChart) c).dataList;
		// Cleared so the next request goes out with reload flag 0.
		reloadFlag = 0;
		super.refreshLayout();
		return true;
	}

	/**
	 * Decodes one reply and schedules the next request. The header is stock code and period; a
	 * reply for another stock or period only reschedules. Then a flags byte: bit 4 carries a body,
	 * 8 the name and previous close, 128 and 64 the special and marks flags, 32 omits indicator
	 * data, 16 sets the thread's stopped flag and 2 asks for an early retry.
	 */
	@Override
	public final boolean readResponse(DataInputStream in, SocketThread context) {
        // Delay handed to ChartLoadRunnable; 100000 unless bit 2 of a matching reply sets 190500.
        int delay = 100000;
        try {
            int code = in.readInt();
            byte barType = in.readByte();
            boolean oldFlag = showMarksFlag;
            // Only a reply for the current stock and period is applied; any other leaves the chart
            // and loaded untouched.
            if (code == stock.code && barType == period) {
                int duration = 1;
                // Minutes between intraday bars when a bar carries no gap of its own; day and
                // longer periods keep 1, which their date decoding never reads.
                switch (period) {
                    case 100:
                        duration = 5;
                        break;
                    case 101:
                        duration = 15;
                        break;
                    case 102:
                        duration = 30;
                        break;
                    case 103:
                        duration = 60;
                        break;
                    default:
                        break;
                }
                // A zero flags byte skips the whole body and the branches below, leaving delay at
                // 100000.
                byte flags = in.readByte();
                if (flags != 0) {
                    if ((flags & 4) != 0) {
                        // Bit 8 brings the previous close and name, makes this stock the current
                        // block's, refreshes on the UI thread and records the stock in the recent
                        // list.
                        if ((flags & 8) != 0) {
                            subFlag = 0;
                            stock.prevClose = in.readInt();
                            stock.name = AppConfig.readString(in);
                            BlockManager.instance.currentBlock.stock = stock;
                            handler.post(new ChartRefreshRunnable2(this));
                            AppConfig.addRecentEntry(stock.code,
                                    stock.name);
                        }

                        if ((flags & 128) != 0)
                            showSpecial = true;
                        else {
                            showSpecial = false;
                        }
                        if ((flags & 64) != 0)
                            showMarksFlag = true;
                        else {
                            showMarksFlag = false;
                        }
                        // oldFlag ends true if marks were on before this reply, or if the marks
                        // flag changed while bars are held; either way the reload flag goes back
                        // to 0 further down.
                        if ((dataList.size() > 0) && (oldFlag != showMarksFlag)) {
                            oldFlag = true;
                        }

                        if ((showSpecial) || (showMarksFlag)) {
                            markerTime = in.readInt();
                        }

                        // A negative count aborts through the catch below; each level is a pos and
                        // a price, kept as Report objects in stock.orderBook in reply order.
                        int levelCount = in.readInt();
                        if (levelCount < 0) {
                            throw new IOException("invalid level count: " + levelCount);
                        }

                        Vector reports = new Vector();
                        for (int li = 0; li < levelCount; li++) {
                            int pos = in.readInt();
                            long price = in.readLong();

                            reports.addElement(new Report(stock.code, price,
                                    pos, "", ""));
                        }
                        if (stock != null) {
                            stock.orderBook = null;
                            stock.orderBook = new Report[reports.size()];
                            reports.copyInto(stock.orderBook);
                        }

                        // With bit 32 set the stream carries no slot values, OHLC, averages,
                        // volumes or indicator amounts, and the min and max dates are not updated.
                        boolean skipIndicators = (flags & 32) != 0;

                        // The rest of the body is a bit stream read field by field in this exact
                        // order, so any change here must match the sender bit for bit.
                        BitStreamReader bs = new BitStreamReader(in);

                        // One flag bit precedes the two running totals, each decoded against the
                        // stock's previous counter.
                        if ((byte) bs.readBits(1, true) == 1) {
                            stock.mainInflow = bs.readCounter(BitStreamReader.INFLOW_COUNTER, stock.mainInflow);
                            stock.volumeDetail = bs.readCounter(BitStreamReader.VOLUME_COUNTER, stock.volumeDetail);
                        }

                        // All slot arrays are cleared first, so slots the reply leaves out read as
                        // 0.
                        slotValues[4] = slotValues[3] = slotValues[2] = slotValues[1] = slotValues[0] = 0;
                        slotExtras[4] = slotExtras[3] = slotExtras[2] = slotExtras[1] = slotExtras[0] = 0;
                        slotLimits[3] = slotLimits[2] = slotLimits[1] = slotLimits[0] = 0;

                        byte indicatorType = 0;
                        int indicatorSlots = 0;

                        // Slot counts come from this chart's own indicator settings, as
                        // writeRequest sent them; volume has one slot more than it has parameters.
                        int slots = config.getParams().length;
                        int volumeSlots = volumeIndicator.getParams().length + 1;
                        if (!skipIndicators) {
                            // Each slot is a presence bit followed by a value when the bit is set.
                            for (int itemIdx = 0; itemIdx < slots; itemIdx++) {
                                if ((byte) bs.readBits(1, true) != 0) {
                                    slotValues[itemIdx] = bs
                                            .readValue(BitStreamReader.SLOT_VALUE, null,
                                                    false);
                                }
                            }

                            AppConfig.isSupported();
                            for (int itemIdx = 0; itemIdx < volumeSlots; itemIdx++) {
                                if ((byte) bs.readBits(1, true) != 0) {
                                    slotExtras[itemIdx] = bs
                                            .readValue(BitStreamReader.SLOT_VALUE,
                                                    null, false);
                                }
                            }

                            // A 5-bit indicator type; when non-zero, a 3-bit count gives 1 to 8
                            // slots, each with a presence bit.
                            indicatorType = (byte) bs.readBits(5, true);
                            if (indicatorType != 0) {
                                indicatorSlots = bs.readBits(3, true) + 1;
                                for (int itemIdx = 0; itemIdx < indicatorSlots; itemIdx++) {
                                    if ((byte) bs.readBits(1, true) != 0) {
                                        slotLimits[itemIdx] = bs
                                                .readValue(BitStreamReader.SLOT_VALUE,
                                                        null, false);
                                    }
                                }
                            }

                        }

                        // Bar count; zero or less leaves the list untouched.
                        int itemCount = bs.readValue(BitStreamReader.SLOT_VALUE,
                                null, false);
                        if (itemCount > 0) {
                            // One bit chooses the unit: closes, OHLC and averages are multiplied
                            // by 10 when it is set and by 1 otherwise.
                            int volumeUnit = ((byte) bs.readBits(1, true) == 0) ? 1 : 10;

                            short pos = 0;
                            int[] maPrev = new int[5];
                            Counter[] indicatorPrev = new Counter[5];
                            Counter[] volumePrev = new Counter[5];
                            int base = 0;
                            int prevDate = 0;
                            // Per bar: a timestamp, an update-only bit, then a full bar or just
                            // indicator amounts. maPrev, volumePrev and indicatorPrev carry each
                            // slot's previous value, so later bars arrive as deltas.
                            for (int ii = 0; ii < itemCount; ii++) {
                                SeriesBuffer d = new SeriesBuffer();

                                // Day and longer periods: the coded date is a delta from the
                                // previous bar's, and pos is the decoded date itself.
                                if (period < 100) {
                                    prevDate = bs.readValue(BitStreamReader.DATE_DELTA,
                                            new Integer(prevDate), false);

                                    d.pos = AppConfig.decodeDate(prevDate);
                                } else {
                                    // Intraday: the coded day is a delta from the previous bar's,
                                    // and within a day the time builds up by adding each bar's gap
                                    // to the running hhmm.
                                    int curDate = bs.readValue(BitStreamReader.TIME_DELTA,
                                            new Integer(prevDate), false);

                                    int offset = AppConfig.decodeDate(curDate);

                                    // minutes restart on a new day
                                    if (curDate != prevDate) {
                                        pos = 0;
                                    }

                                    // A set bit brings an explicit gap in minutes; otherwise the
                                    // period's default step applies.
                                    short gap = ((byte) bs.readBits(1, true) != 0) ? (short) bs.readValue(
                                            BitStreamReader.MINUTE_DELTA, null, false)
                                            : (short) duration;
                                    pos = AppConfig.addMinutesHHMM(pos, gap);
                                    // The date counts from 2020, so that date * 10000 + hhmm stays within an int (from 2000 it overflowed in 2022).
                                    d.pos = (offset - 20200000) * 10000 + pos;
                                    prevDate = curDate;
                                }
                                // 1 means the bar is already held: only its indicator amounts
                                // follow, and they are copied into the held bar with the same pos.
                                byte updateOnly = (byte) bs.readBits(1, true);
                                if (updateOnly == 0) {
                                    if (ii == 0) {
                                        // The first full bar's close is absolute; each later one
                                        // is a delta from the previous full bar's base.
                                        base = bs
                                                .readValue(BitStreamReader.FIRST_PRICE,
                                                        null, false);
                                    } else {
                                        base = bs.readValue(BitStreamReader.PRICE_DELTA,
                                                new Integer(base), false);
                                    }

                                    d.close = base * volumeUnit;
                                    if (chartStyle != 0) {
                                        d.low = base;
                                        d.high = base;
                                        d.open = base;
                                    }

                                    // Two bits set kind: magnitude 2 when the second bit is 0,
                                    // else 1, negated when the first bit is 0, so kind is -2, -1,
                                    // 1 or 2. onDrawExtra colours by its sign and marks 1 and -1
                                    // with B and S.
                                    byte rising = (byte) bs.readBits(1, true);
                                    if ((byte) bs.readBits(1, true) == 0)
                                        d.kind = 2;
                                    else {
                                        d.kind = 1;
                                    }
                                    if (rising == 0) {
                                        d.kind = (byte) -d.kind;
                                    }
                                    if (!skipIndicators) {
                                        // With its bit set, high and low are deltas from the
                                        // close's base and open a delta from the low; without it
                                        // the bar is flat at its close.
                                        if ((byte) bs.readBits(1, true) != 0) {
                                            d.high = bs.readValue(
                                                    BitStreamReader.VOLUME_DELTA,
                                                    new Integer(base), false) * volumeUnit;
                                            int low = bs.readValue(
                                                    BitStreamReader.VOLUME_DELTA,
                                                    new Integer(base), true);
                                            d.low = low * volumeUnit;
                                            d.open = bs.readValue(
                                                    BitStreamReader.VOLUME_DELTA,
                                                    new Integer(low), false) * volumeUnit;
                                        } else {
                                            int close = d.close;
                                            d.low = close;
                                            d.high = close;
                                            d.open = close;
                                        }

                                        // Moving averages: on the first bar they are deltas from
                                        // its close base, later deltas from the same slot on the
                                        // previous bar; stored scaled by the unit.
                                        for (int i = 0; i < slots; i++) {
                                            int value;
                                            if (ii == 0) {
                                                value = bs.readValue(
                                                        BitStreamReader.VOLUME_DELTA,
                                                        new Integer(base), false);
                                            } else {
                                                value = bs.readValue(
                                                        BitStreamReader.PRICE_DELTA,
                                                        new Integer(maPrev[i]),
                                                        false);
                                            }
                                            maPrev[i] = value;
                                            d.counts[i] = value * volumeUnit;
                                        }

                                        AppConfig.isSupported();
                                        // Volume slots are running counters, each decoded against
                                        // the same slot of the previous bar and started fresh on
                                        // the first.
                                        for (int i = 0; i < volumeSlots; i++) {
                                            Counter volume = new Counter();
                                            if (ii == 0) {
                                                volume = bs.readCounter(BitStreamReader.COUNTER_BASIC, null);
                                                volumePrev[i] = new Counter();
                                            } else {
                                                volume = bs.readCounter(BitStreamReader.COUNTER_BASIC, volumePrev[i]);
                                            }
                                            volumePrev[i] = volume;
                                            d.volumes[i] = volume.getValue();
                                        }
                                    }

                                }

                                if (!skipIndicators) {
                                    // minDate and maxDate track the pos extremes of all bars read
                                    // with indicator data; 0 in minDate means unset.
                                    if ((minDate == 0) || (minDate > d.pos)) {
                                        minDate = d.pos;
                                    }
                                    if (maxDate < d.pos) {
                                        maxDate = d.pos;
                                    }

                                    // Indicator amounts use a decoder picked by indicatorType, an
                                    // absolute variant on the first bar and a delta variant later.
                                    for (int i = 0; i < indicatorSlots; i++) {
                                        Counter amount = new Counter();
                                        if (ii == 0) {
                                            if (indicatorType == 2)
                                                amount = bs.readCounter(BitStreamReader.COUNTER_BASIC, null);
                                            else if (indicatorType == 3)
                                                amount = bs.readCounter(BitStreamReader.COUNTER_PAIR, null);
                                            else if (indicatorType == 7)
                                                amount = bs.readCounter(BitStreamReader.COUNTER_ALT_FIRST, null);
                                            else if (indicatorType == 8)
                                                amount = bs.readCounter(BitStreamReader.COUNTER_FLOW_FIRST, null);
                                            else if (indicatorType == 9)
                                                amount = bs.readCounter(BitStreamReader.COUNTER_FLOW_FIRST, null);
                                            else if ((indicatorType != 10)
                                                    && (indicatorType != 11)
                                                    && (indicatorType != 12))
                                                amount = bs.readCounter(BitStreamReader.COUNTER_FIRST, null);
                                            else {
                                                amount = bs.readCounter(BitStreamReader.COUNTER_FLOW_FIRST, null);
                                            }
                                            indicatorPrev[i] = new Counter();
                                        } else if (indicatorType == 2)
                                            amount = bs.readCounter(BitStreamReader.COUNTER_BASIC, indicatorPrev[i]);
                                        else if (indicatorType == 3)
                                            amount = bs.readCounter(BitStreamReader.COUNTER_PAIR, indicatorPrev[i]);
                                        else if (indicatorType == 7)
                                            amount = bs.readCounter(BitStreamReader.COUNTER_ALT_DELTA, indicatorPrev[i]);
                                        else if (indicatorType == 8)
                                            amount = bs.readCounter(BitStreamReader.COUNTER_FLOW_DELTA, indicatorPrev[i]);
                                        else if (indicatorType == 9)
                                            amount = bs.readCounter(BitStreamReader.COUNTER_FLOW_DELTA, indicatorPrev[i]);
                                        else if ((indicatorType != 10)
                                                && (indicatorType != 11)
                                                && (indicatorType != 12))
                                            amount = bs.readCounter(BitStreamReader.COUNTER_DELTA, indicatorPrev[i]);
                                        else
                                            amount = bs.readCounter(BitStreamReader.COUNTER_FLOW_DELTA, indicatorPrev[i]);
                                        d.amounts[i] = amount.getValue();
                                        indicatorPrev[i] = amount;

                                        // Some types derive extra slots, recomputed after every
                                        // slot read so the kept value follows the last one: type 3
                                        // sets slot 2 to twice slot 0 minus slot 1 (120 and 100
                                        // give 40), type 4 to 3 * slot 0 - 2 * slot 1 (50 and 40
                                        // give 70), and types 22, 30 and 31 fill fixed reference
                                        // levels.
                                        if (indicatorType == 3) {
                                            d.amounts[2] = (d.amounts[0] - d.amounts[1]) * 2L;
                                        } else if (indicatorType == 4) {
                                            d.amounts[2] = d.amounts[0] * 3L - d.amounts[1] * 2L;
                                        } else if (indicatorType == 22) {
                                            d.amounts[1] = 100000L;
                                            d.amounts[2] = -100000L;
                                        } else if (indicatorType == 30) {
                                            AppConfig.isSupported();
                                            d.amounts[1] = 20000L;
                                            d.amounts[2] = 50000L;
                                            d.amounts[3] = 80000L;
                                        } else if (indicatorType == 31) {
                                            AppConfig.isSupported();
                                            d.amounts[6] = 90000L;
                                            d.amounts[5] = 80000L;
                                            d.amounts[4] = 20000L;
                                            d.amounts[3] = 10000L;
                                        }
                                    }

                                }

                                // Full bars go in by pos, replacing any bar at the same pos;
                                // update-only bars whose pos isn't held are dropped.
                                if (updateOnly == 0)
                                    insertSorted(d);
                                else {
                                    int p = binarySearchIndex(d);
                                    if (p >= 0) {
                                        SeriesBuffer u = (SeriesBuffer) dataList
                                                .elementAt(p);
                                        int m = 0;
                                        if (u.amounts != null) {
                                            m = u.amounts.length;
                                        }

                                        // Copies as many amounts as the held bar has.
                                        for (int i = 0; i < m; i++) {
                                            u.amounts[i] = d.amounts[i];
                                        }
                                    }
                                }
                            }

                            // Attaches reports to bars: a bar takes the first report whose level
                            // equals its pos, the first bar also one earlier than it and the last
                            // bar one later, so reports outside the loaded range show at its
                            // edges.
                            int size = dataList.size();
                            for (int idx = 0; idx < size; idx++) {
                                SeriesBuffer p = (SeriesBuffer) dataList.elementAt(idx);
                                if (p != null) {
                                    for (int jj = 0; jj < levelCount; jj++) {
                                        if ((stock.orderBook[jj].level == p.pos)
                                                || ((idx == 0) && (p.pos > stock.orderBook[jj].level))
                                                || ((idx == (size - 1)) && (p.pos < stock.orderBook[jj].level))) {
                                            p.head = stock.orderBook[jj];
                                            break;
                                        }
                                    }
                                }
                            }
                            // The stock's current price becomes the newest bar's close.
                            SeriesBuffer lastS = (SeriesBuffer) dataList.lastElement();
                            if (lastS != null) {
                                stock.currentPrice = lastS.close;
                            }
                        }

                    }

                    // Bit 16 marks the thread context stopped and sets the reload flag to 0.
                    if ((flags & 16) != 0) {
                        reloadFlag = 0;
                        context.stopped = true;
                        delay = 100000;
                    } else {
                        reloadFlag = 1;

                        if (oldFlag) {
                            reloadFlag = 0;
                        }
                        // Bit 2 sets retryNow on the thread context and uses the longer delay.
                        if ((flags & 2) != 0) {
                            context.retryNow = true;
                            delay = 190500;
                        } else {
                            delay = 100000;
                        }

                    }
                } else {
                    delay = 100000;
                }
                // loaded is set for every matching reply, with or without a body.
                loaded = true;
            } else {
                delay = 100000;
            }

            // Counts one use of type 2 per reply showing special marks in candle style with
            // autoSnapToData 0, up to trialLimits[0]; stocks without countsUsage are not counted.
            if (showSpecial && autoSnapToData == 0 && chartStyle == 0 && stock.countsUsage
                    && trialUseCounts[0] < trialLimits[0] && chartType == 2) {
                trialUseCounts[0]++;
            }
            if (showMarksFlag && chartType >= 8 && stock.countsUsage) {
                // Type 9 counts in slot 2; type 13 and above map to 6 or more, past the end of
                // both arrays, and are not counted.
                int slot = chartType - 7;
                if (slot < trialUseCounts.length && slot < trialLimits.length
                        && trialUseCounts[slot] < trialLimits[slot]) {
                    trialUseCounts[slot]++;
                }
            }

        } catch (Exception e) {
            // Any exception, such as the IOException for a negative level count, is printed and
            // dropped; whatever was decoded before it stays, and rescheduling still happens with
            // the delay reached so far.
            e.printStackTrace();
        }

        // Always reschedules through the UI handler and always reports the reply as consumed.
        handler.post(new ChartLoadRunnable(this, delay));
        return true;
	}

	/**
	 * Lays out header height, chartRect and the vertical bounds of the three panes before any
	 * drawing; onDrawExtra and drawContent read these results.
	 */
	@Override
	protected final void drawChart() {
		setPaintSize(paint, 13.0f);
		lineHeight = (paint.getFontMetrics().bottom - paint.getFontMetrics().top);

		// barHeight is shared by all charts and follows the latest layout.
		barHeight = -paint.ascent() * 3.0f;
		// The header font is twice the base size in candle style and one and a half times it
		// otherwise; headerHeight must fit one line of it plus one 13-pixel line.
		if (chartStyle == 0) {
			setPaintSize(paint, AppConfig.baseFontSize * 2);
		} else {
			setPaintSize(paint, AppConfig.baseFontSize * 3 / 2);
		}

		int h = (int) (paint.getFontMetrics().bottom - paint
				.getFontMetrics().top + lineHeight);

		// AppConfig.chartType serves here as an extra pixel offset at the top of the header.
		headerHeight = getPaddingTop() + 3.0f * lineHeight
				+ AppConfig.chartType;
		if (headerHeight < minHeaderHeight) {
			headerHeight = minHeaderHeight;
		}

		if (headerHeight < h) {
			headerHeight = h;
		}

		int x = getPaddingLeft();
		int w = getRight() - getLeft() - 1;

		int b = getBottom() - getPaddingBottom() - getTop();

		// One 13-pixel line is left below chartRect for the date labels.
		int h2 = b - (int) lineHeight;

		chartRect.set(x, 1, w, h2);

		// With a title view, its top padding reserves the header and the panes start from its
		// height less the bottom padding.
		if (titleView != null) {
			titleView.setPadding(0, (int) headerHeight, 0, 0);
			topBound = titleView.getHeight() - getPaddingBottom();
		} else {
			topBound = chartRect.top;
		}

		bottomBound = chartRect.bottom - 1;
		if (chartStyle == 0) {
			// Candle style, split: half the remaining height is the unit; price takes 1.2 units,
			// volume half of what is left, the sub pane the rest. With bounds 0..300 and
			// lineHeight 20 the unit is 130, price runs 22..177, volume 197..238.5 and sub
			// 260.5..299.
			if (splitLayout) {
				float height = (bottomBound - topBound - 2.0f * lineHeight) / 2.0f;

				priceTop = topBound + lineHeight + 2.0f;
				priceBottom = (float) (priceTop + 1.2d * height - 1.0d);
				volTop = priceBottom + lineHeight;
				volBottom = volTop + (bottomBound - volTop - lineHeight) / 2.0f;
				subTop = volBottom + lineHeight + 2.0f;
				subBottom = bottomBound - 1.0f;
			} else {
				// Candle style, merged: the price pane ends two thirds of the way down and the
				// volume pane has zero height, so onDrawExtra skips the volume layer. With bounds
				// 0..300 and lineHeight 20, price runs 22..199 and sub 222..299.
				float v1 = (topBound + 2.0f * bottomBound) / 3.0f;
				priceTop = topBound + lineHeight + 2.0f;
				priceBottom = v1 - 1.0f;
				volTop = (volBottom = priceBottom);
				subTop = v1 + lineHeight + 2.0f;
				subBottom = bottomBound - 1.0f;
			}
		} else {
			// Line style: the price pane fills the whole area and the sub pane collapses onto its
			// bottom.
			priceTop = topBound + 1.0f;
			priceBottom = bottomBound - 1.0f;
			subTop = priceBottom;
			subBottom = priceBottom;
		}

		if (displayMode == 8) {
			priceTop = chartRect.top;
			priceBottom = chartRect.bottom;
			volTop = chartRect.bottom;
			volBottom = chartRect.bottom;
			subTop = chartRect.bottom;
			subBottom = chartRect.bottom;
		}
	}

	/**
	 * Recomputes the visible window and every pane's value range from the bars on screen.
	 * chartLeft is measured before, to size the window, and again after setPriceLevels, since the
	 * label width depends on the new top level.
	 */
	private void updateRange() {
		chartLeft = measureLabelWidth();
		chartRight = chartRect.right;

		int size = dataList.size();

		// Bars that fit between chartLeft and chartRight; the window is the newest visibleCount
		// bars.
		visibleCount = (int) (chartRight - chartLeft + 1.0F) / barWidth;

		int from = size - visibleCount;
		if (from < 0) {
			from = 0;
		}
		int hi = 0;
		int lo = 0;
		// Price extremes over the window use highs and lows, seeded from the window's first bar;
		// with no bars both stay 0.
		int i = from;
		while (i < size) {
			SeriesBuffer d = (SeriesBuffer) dataList.elementAt(i);
			if ((i == from) || (hi < d.high)) {
				hi = d.high;
			}

			if ((i == from) || (lo > d.low)) {
				lo = d.low;
			}
			i += 1;
		}

		int ph = 0;
		int pl = 0;
		// In candle style the moving averages widen the price range when computeExtremes marks
		// them dirty.
		if (chartStyle == 0) {
			config.computeExtremes(from, size);
			if (config.dirty) {
				ph = (int) config.maxValue;
				pl = (int) config.minValue;
				if (hi < ph) {
					hi = ph;
				}
				if (lo > pl) {
					lo = pl;
				}
			}
		}

		// Defaults used when an indicator reports nothing: 0..100.
		long vh = 100L;
		long vl = 0L;
		long fh = 100L;
		long fl = 0L;
		if (volumeIndicator != null) {
			volumeIndicator.computeExtremes(from, size);
			if (volumeIndicator.dirty) {
				vh = volumeIndicator.maxValue;
				vl = volumeIndicator.minValue;
			}
		}
		if (mainIndicator != null) {
			mainIndicator.computeExtremes(from, size);
			if (mainIndicator.dirty) {
				fh = mainIndicator.maxValue;
				fl = mainIndicator.minValue;
			}
		}

		// A very flat window at a high price gets a span of at least 30: lo * 3 / 1000 > 30 needs
		// lo of 10334 or more, and hi 10500 with lo 10490 becomes 10490..10520.
		if ((hi - lo < 30) && lo * 3 / 1000 > 30) {
			hi = lo + 30;
		}
		// Price levels first, then the sub pane from the main indicator, then the volume layer;
		// each setter pads its range as described on it.
		setPriceLevels(hi, lo);
		setValueRangeOnly(fh, fl);
		setValueRange(vh, vl);

		chartLeft = measureLabelWidth();
		chartRight = chartRect.right;
	}

	/**
	 * Always returns to candle style.
	 */
	private void resetChartType() {
		StockSnapshot.isSuspended();
		chartStyle = 0;
	}

	@Override
	public final void onIndexChanged(int index) {
		super.onIndexChanged(index);
		resetChartType();
	}

	/**
	 * Inserts by pos and returns the bar's index, replacing a bar with equal pos. Both ends are
	 * checked before bisecting, so appending or prepending needs no search. Into pos 10, 20, 30 a
	 * bar at 25 checks 10, 30 and the middle 20, moves lo to 2, then goes in before 30 at index 2.
	 */
	private int insertSorted(SeriesBuffer newData) {
		int lo = 0;
		int hi = dataList.size() - 1;
		if (hi < 0) {
			dataList.addElement(newData);
			return lo;
		}

		while (lo <= hi) {
			int pos = ((SeriesBuffer) dataList.elementAt(lo)).pos;

			if (newData.pos == pos) {
				dataList.setElementAt(newData, lo);
				return lo;
			}

			if (newData.pos < pos) {
				dataList.insertElementAt(newData, lo);
				return lo;
			}

			pos = ((SeriesBuffer) dataList.elementAt(hi)).pos;

			if (newData.pos == pos) {
				dataList.setElementAt(newData, hi);
				return hi;
			}

			if (newData.pos > pos) {
				dataList.insertElementAt(newData, hi + 1);
				return hi + 1;
			}

			int m = (lo + hi) / 2;
			pos = ((SeriesBuffer) dataList.elementAt(m)).pos;
			if (newData.pos == pos) {
				dataList.setElementAt(newData, m);
				return m;
			}
			if (newData.pos > pos)
				lo = m + 1;
			else {
				hi = m - 1;
			}
		}
		return -1;
	}

	/**
	 * Highlights a group tab by its text: 主力 shows the second group's views and hides the first,
	 * 常用 does the reverse, and any other text is only marked selected. Both tab views must exist.
	 */
	private void selectTab(View view) {
		TextView clickedTextView = (TextView) view;
		// The tabs sit in the page beside the chart: looked up there, as the other tab views are.
		if (mainForceTab == null)
			mainForceTab = (TextView) findChildView(R.id.group_name_id_2);
		if (commonTab == null)
			commonTab = (TextView) findChildView(R.id.group_name_id_1);
		view.setSelected(true);
		if (clickedTextView.getText().equals("主力")) {
			commonTab.setSelected(false);
			View group1 = findChildView(R.id.group1);
			if (group1 != null) {
				setVisibilityRecursive(group1, View.GONE);
			}
			View group2 = findChildView(R.id.group2);

			if (group2 != null) {
				setVisibilityRecursive(group2, View.VISIBLE);
			}
		} else {
			if (clickedTextView.getText().equals("常用")) {
				mainForceTab.setSelected(false);
				View group1 = findChildView(R.id.group1);
				if (group1 != null) {
					setVisibilityRecursive(group1, View.VISIBLE);
				}
				View group2 = findChildView(R.id.group2);
				if (group2 != null) {
					setVisibilityRecursive(group2, View.GONE);
				}
			}
		}
	}

	/**
	 * Sets the visibility of the view and, for a group, of every descendant, so children hidden
	 * one by one come back with it.
	 */
	private void setVisibilityRecursive(View view, int visibility) {
		if (view instanceof ViewGroup) {
			ViewGroup viewGroup = (ViewGroup) view;
			viewGroup.setVisibility(visibility);
			for (int i = 0; i < viewGroup.getChildCount(); i++) {
				setVisibilityRecursive(viewGroup.getChildAt(i), visibility);
			}
		} else {
			view.setVisibility(visibility);
		}
	}

	/** 
	 * 设置选中指标
	 * @param ct 指标代码
	 */
	private void setChartType(byte ct) {
		// Makes ct the sub-pane indicator and highlights its tab. The current code returns at
		// once, an unknown code only requests a redraw; otherwise a fresh indicator replaces the
		// old one, AppConfig.accountLevel takes the code, the tab tagged with it turns orange, the
		// others white, and its row scrolls so it starts at the left.
		boolean valid = true;
		
		// Created here, before the same-type check, so any first call sets up the volume layer.
		if (volumeIndicator == null) {
			volumeIndicator = new VolumeScaleIndicator(this);
		}
		if (chartType == ct) {
			return;
		}
		// Codes 2 to 31 each build their own indicator; overlay and styleCode go with the type.
		switch (ct) {
		case 2:
			overlay = true;
			styleCode = 5;
			mainIndicator = new VolumeIndicator(this);

			break;
		case 3:
			overlay = false;
			styleCode = -100;
			mainIndicator = new MacdIndicator(this);

			break;
		case 4:
			overlay = true;
			styleCode = -100;
			mainIndicator = new KdjIndicator(this);

			break;
		case 5:
			overlay = true;
			styleCode = -100;
			mainIndicator = new RsiIndicator(this);

			break;
		case 6:
			overlay = true;
			styleCode = -100;
			mainIndicator = new WrIndicator(this);

			break;
		case 7:
			overlay = false;
			styleCode = -100;
			mainIndicator = new VrIndicator(this);

			break;
		case 8:
			overlay = false;
			styleCode = -101;
			mainIndicator = new AsiIndicator(this);

			break;
		case 9:
			overlay = false;
			styleCode = -102;
			mainIndicator = new BigOrderIndicator(this);

			break;
		case 10:
			overlay = false;
			styleCode = -103;
			mainIndicator = new BigOrderRatioIndicator(this);

			break;
		case 11:
			overlay = false;
			styleCode = -103;
			mainIndicator = new ChipDistributionIndicator(this);

			break;
		case 12:
			overlay = false;
			styleCode = -103;
			mainIndicator = new SuperCapitalIndicator(this);

			break;
		case 13:
			overlay = true;
			styleCode = -103;
			mainIndicator = new DmiIndicator(this);

			break;
		case 14:
			overlay = true;
			styleCode = -103;
			mainIndicator = new DmaIndicator(this);

			break;
		case 15:
			overlay = true;
			styleCode = -103;
			mainIndicator = new TrixIndicator(this);

			break;

		case 16:
			overlay = true;
			styleCode = -103;
			mainIndicator = new BrarIndicator(this);

			break;
		case 17:
			overlay = true;
			styleCode = -103;
			mainIndicator = new CrIndicator(this);

			break;
		case 18:
			overlay = false;
			styleCode = -103;
			mainIndicator = new ObvIndicator(this);

			break;

		case 19:
			overlay = false;
			styleCode = -103;
			mainIndicator = new CapitalFlowIndicator(this);

			break;
		case 20:
			overlay = false;
			styleCode = -103;
			mainIndicator = new EmvIndicator(this);

			break;
		case 21:
			overlay = false;
			styleCode = -103;
			mainIndicator = new SarIndicator(this);

			break;

		case 22:
			overlay = false;
			styleCode = -103;
			mainIndicator = new CciIndicator(this);

			break;
		case 23:
			overlay = false;
			styleCode = -103;
			mainIndicator = new RocIndicator(this);

			break;
		case 24:
			overlay = false;
			styleCode = -103;
			mainIndicator = new MtmIndicator(this);

			break;
		case 25:
			overlay = false;
			styleCode = -103;
			mainIndicator = new BollIndicator(this);

			break;
		case 26:
			overlay = false;
			styleCode = -103;
			mainIndicator = new TrendBandIndicator(this);

			break;
		case 27:
			overlay = false;
			styleCode = -103;
			mainIndicator = new FslIndicator(this);

			break;
		case 28:
			overlay = false;
			styleCode = -103;
			mainIndicator = new McstIndicator(this);

			break;
		case 29:
			overlay = false;
			styleCode = -100;
			mainIndicator = new AbjbIndicator(this);

			break;
		case 30:
			overlay = true;
			styleCode = -103;
			mainIndicator = new DragonIndicator(this);

			break;
		case 31:
			overlay = true;
			styleCode = -103;
			mainIndicator = new PsyIndicator(this);

	        break;
		default:
			valid = false;
			break;
		}

		if (valid) {
			chartType = ct;
			// The shared AppConfig.accountLevel records the code, and the tab search below matches
			// against it.
			AppConfig.accountLevel = chartType;
			TextView pTextView = null;
			LinearLayout linearLayout = null;
			// The group tab to select defaults to 常用 and switches to 主力 when the code belongs to
			// the second row.
			TextView selectpaTextView = (TextView) findChildView(R.id.group_name_id_1);
			if (AppConfig.accountLevel > 0) {
				
				// Searches the first row for the tab tagged with this code; when several match,
				// the last wins.
				if (indexOfByte(mainChartTypes, AppConfig.accountLevel) >= 0) {
					linearLayout = (LinearLayout) findChildView(R.id.group1_KLineParam);
					if ((linearLayout != null) && (linearLayout.getChildCount() > 0)) {
						int i = 0;
						while (i < linearLayout.getChildCount()) {
							TextView tView = (TextView) linearLayout.getChildAt(i);
							if (tView != null
									&& (((Byte) tView.getTag()).byteValue() == AppConfig.accountLevel)) {
								pTextView = tView;
							}
							i += 1;
						}
					}
				} else {
					if (indexOfByte(subChartTypes, AppConfig.accountLevel) >= 0) {
						selectpaTextView = (TextView) findChildView(R.id.group_name_id_2);
						
						linearLayout = (LinearLayout) findChildView(R.id.group2_KLineParam);
						
						if ((linearLayout != null)
								&& (linearLayout.getChildCount() > 0)) {
							int i = 0;
							while (i < linearLayout.getChildCount()) {
								TextView tView = (TextView) linearLayout
										.getChildAt(i);
								if (tView != null
										&& ((Byte) tView.getTag()).byteValue() == AppConfig.accountLevel) {
									pTextView = tView;
								}

								i += 1;
							}
						}
					}
				}
			} else {
				if ((paramLayout2 != null)
						&& (paramLayout2.getChildCount() > selectedIndex2)) {
					pTextView = (TextView) paramLayout2
							.getChildAt(selectedIndex2);
				} else if ((paramLayout2 != null)
						&& (paramLayout2.getChildCount() > 0)) {
					pTextView = (TextView) paramLayout2.getChildAt(0);
				}
				if (AppConfig.hasAccessFlag() && (paramLayout1 != null)
						&& (paramLayout1.getChildCount() > selectedIndex2)) {
					pTextView = (TextView) paramLayout1
							.getChildAt(selectedIndex2);
				}
			}

			if (selectpaTextView != null) {
				selectTab(selectpaTextView);
			}
			// Highlighting needs a found tab and gesture support.
			if ((pTextView != null) && (supportGesture)) {
				Paint paint = new Paint();
				float textSize = getResources().getDimensionPixelSize(
						R.dimen.hisbottombar_textsize);
				paint.setTextSize(textSize);

				pTextView.setSelected(true);

				ViewGroup parent = (ViewGroup) pTextView.getParent();
				CHorizontalScrollView vgGroup = null;
				int allT = 0;
				int selected = -1;
				if (parent != null) {
					if ((parent.getParent() != null)
							&& ((parent.getParent() instanceof HorizontalScrollView))) {
						vgGroup = (CHorizontalScrollView) parent.getParent();
					}
					TextView TextView2 = null;
					boolean needCal = true;
					
					// Clears selection and colour (-1 is opaque white) on every tab of the row
					// while summing the widths of the tabs before the chosen one: widths 60, 80
					// and 70 with the third chosen give 140.
					int i = 0;
					while (i < parent.getChildCount()) {
						TextView2 = (TextView) parent.getChildAt(i);
						TextView2.setSelected(false);
						TextView2.setTextColor(-1);

						if (pTextView != null) {
							if ((pTextView == parent.getChildAt(i))
									|| (pTextView
											.equals(parent.getChildAt(i)))) {
								needCal = false;
								selected = i;
							}
						}
						if (needCal) {
							allT += TextView2.getWidth();
						}
						i += 1;
					}

					// Then clears the other row too, so only one tab across both rows stays
					// highlighted.
					if (parent.equals(paramLayout1)) {
						parent = paramLayout2;
					} else {
						if (parent.equals(paramLayout2)) {
							parent = paramLayout1;
						}
					}
					for (i = 0; i < parent.getChildCount(); i++) {
						TextView2 = (TextView) parent.getChildAt(i);
						TextView2.setSelected(false);
						TextView2.setTextColor(-1);

					}

				}

				pTextView.setSelected(true);
				((TextView) pTextView)
						.setTextColor(getResources().getColor(R.color.orange));

				// The tag, a boxed Byte, is positive for built tabs and sets accountLevel again.
				byte atT = (Byte) pTextView.getTag();
				if (atT > 0) {
					AppConfig.accountLevel = atT;
				}
				// Scrolls the row so the chosen tab starts at its left edge and keeps the offset
				// for onDraw to restore after a copy.
				if ((vgGroup != null) && (selected != -1)) {
					vgGroup.scrollTo(allT, 0);
					if (allT > 0) {
						scrollX = allT;
					}
				}
			}
		}
		// Requests a redraw from any thread, also for an unknown code.
		postInvalidate();
	}

	/**
	 * Draws the frame, the pane borders, five price labels with their grid lines, then the quote
	 * panel: across the header in orientation 1, otherwise inside tipRect.
	 */
	@Override
	protected final void drawContent(Canvas g) {
		HisTextPainter u = new HisTextPainter(paint);
		u.textSize = 10;
		u.code = stock.code;
		u.refValue = stock.prevClose;

		float axisX = chartLeft - 1.0F;
		float gridLeft = chartLeft;
		paint.setColor(grayDarkDeepColor);
		paint.setFlags(0);
		paint.setStyle(Paint.Style.STROKE);
		// The frame starts at chartLeft, leaving the label column outside it.
		g.drawRect(new Rect((int) chartLeft, chartRect.top, chartRect.right,
				chartRect.bottom), paint);
		paint.setColor(grayLimitColor);

		if ((hasDrawnData) && (displayMode != 8)) {
			g.drawLine(gridLeft, priceTop - 1.0f, getRight() - getLeft() - 1,
					priceTop - 1.0f, paint);
			paint.setColor(grayDarkDeepColor);
			g.drawLine(gridLeft, priceBottom + 1.0f, getRight() - getLeft() - 1,
					priceBottom + 1.0f, paint);
		}

		paint.setColor(grayLimitColor);

		if ((subBottom > subTop) && (displayMode != 8)) {
			g.drawLine(gridLeft, subTop - 1.0f, getRight() - getLeft() - 1,
					subTop - 1.0f, paint);
		}

		paint.setFlags(1);
		setPaintSize(paint, 10.0f);

        // 最高线
		u.formatMode = 2;
		// Price labels are right-aligned against the frame: level 0 at the top, 4 at the bottom, 2
		// in the middle, 1 and 3 at the quarters. With priceTop 20 and priceBottom 220 the grid
		// lines sit at 120, 70 and 170.
		u.value = priceLevels[0];
		u.draw(g, axisX, priceTop - paint.ascent(), Paint.Align.RIGHT);
        //最低线
		u.value = priceLevels[4];
		u.draw(g, axisX, priceBottom, Paint.Align.RIGHT);

		if (hasDrawnData) {
			paint.setStyle(Paint.Style.STROKE);
		}

		float middleY = (priceTop + priceBottom) / 2.0f;
		u.value = priceLevels[2];
		u.draw(g, axisX, middleY - paint.ascent() / 2.0f, Paint.Align.RIGHT);


		paint.setFlags(0);
		paint.setColor(grayLimitColor);
		
		g.drawLine(chartLeft, middleY, getRight(), middleY, paint);

		// Without drawn data, three vertical grid lines split the width into quarters.
		if (!hasDrawnData) {
			float centerX = (chartLeft + chartRight) / 2.0f;
			g.drawLine(centerX, priceTop, centerX, priceBottom, paint);
			g.drawLine(centerX, subTop, centerX, subBottom, paint);

			centerX = (chartLeft * 3.0f + chartRight) / 4.0f;
			g.drawLine(centerX, priceTop, centerX, priceBottom, paint);
			g.drawLine(centerX, subTop, centerX, subBottom, paint);

			centerX = (chartLeft + chartRight * 3.0f) / 4.0f;
			g.drawLine(centerX, priceTop, centerX, priceBottom, paint);
			g.drawLine(centerX, subTop, centerX, subBottom, paint);
		}

		middleY = (priceTop * 3.0f + priceBottom) / 4.0f;
		paint.setFlags(1);
		u.value = priceLevels[1];

		u.draw(g, axisX, middleY - paint.ascent() / 2.0f, Paint.Align.RIGHT);

		paint.setFlags(0);
		paint.setColor(grayLimitColor);
		g.drawLine(chartLeft, middleY, getRight(), middleY, paint);

		middleY = (priceTop + priceBottom * 3.0f) / 4.0f;
		u.value = priceLevels[3];
		paint.setFlags(1);
		u.draw(g, axisX, middleY - paint.ascent() / 2.0f, Paint.Align.RIGHT);

		paint.setFlags(0);
		paint.setColor(grayLimitColor);

		g.drawLine(chartLeft, middleY, getRight(), middleY, paint);

		// An empty tipRect means no quote panel at all.
		if ((tipRect.width() == 0) || (tipRect.height() == 0))
			return;
		// Orientation 1: the quote spans the header in three columns a third of the width apart.
		if (CStock.instance.getOrientation() == 1) {
			hitIndex = 0;

			paint.setFlags(1);

			setPaintSize(paint, 13.0f);

			int w = getPaddingLeft() + getWidth() / 3;

			// Spare header height after three 13-pixel lines and the top offset, shared over three
			// gaps; line style uses two lines and two gaps.
			float gap = (headerHeight - -paint.ascent() * 3.0f - AppConfig.chartType) / 3.0f;

			if (chartStyle != 0) {
				gap = (headerHeight - -paint.ascent() * 2.0f - AppConfig.chartType) / 2.0f;
			}

			float k = getPaddingTop() + AppConfig.chartType;
			HisTextPainter u2 = new HisTextPainter(paint);
			if (chartStyle == 0) {
				int i = this.dataList.size();
				if ((i <= 0) || (selectedIndex > i)) {
					return;
				}

				SeriesBuffer d = null;

				// In candle style this panel shows the newest bar whichever branch runs.
				if ((selectedIndex < visibleOffset) || (selectedIndex >= i)) {
					if (i > 0)
						d = (SeriesBuffer) this.dataList.elementAt(i - 1);
				} else {
					d = (SeriesBuffer) this.dataList.elementAt(i - 1);
				}

				u2.textSize = 13;
				setPaintSize(paint, u2.textSize);
				u2.code = stock.code;
				u2.formatMode = 0;
				if (selectedIndex > 0)
					u2.refValue = ((SeriesBuffer) this.dataList
							.elementAt(i - 1 - 1)).close;
				else if (i > 1)
					u2.refValue = ((SeriesBuffer) this.dataList.elementAt(i - 2)).close;
				else {
					u2.refValue = d.open;
				}

				// The reference used below is the stock's previous close.
				u2.refValue = stock.prevClose;

				// With no positive mainInflow total, an empty bar and a zero reference are shown.
				if (stock.mainInflow.getValue() <= 0L) {
					u2.refValue = 0;
					d = new SeriesBuffer();
				}
				u2.formatMode = 2;
				u2.value = d.close;
				u2.textSize = (AppConfig.baseFontSize * 2 - 3);
				setPaintSize(paint, u2.textSize);
				paint.setTypeface(Typeface.defaultFromStyle(1));
				float s = -paint.ascent();
				u2.draw(g, w / 2 + 10, k - paint.ascent(), Paint.Align.CENTER);

				paint.setTypeface(Typeface.defaultFromStyle(0));
				u2.formatMode = 41;
				u2.value = (d.close - u2.refValue);
				u2.textSize = 13;
				u2.draw(g, w / 2 - 5,
						k + s + lineHeight + 5.0f, Paint.Align.RIGHT);

				u2.formatMode = 42;
				if (u2.refValue > 0) {
					if (d.close - u2.refValue > 0) {
						// Percentage in hundredths, rounded half away from zero: against 3000,
						// close 3002 gives 66, plus 5 is 71, 7 after dividing by 10; close 2998
						// gives -71 and then -7. Equal values give 0.
						u2.value = (int) (100000L
								* (d.close - u2.refValue)
								/ u2.refValue + 5L) / 10;
					} else if (d.close - u2.refValue < 0) {
						u2.value = (int) (100000L
								* (d.close - u2.refValue)
								/ u2.refValue - 5L) / 10;
					} else {
						u2.value = (int) (10000L
								* (d.close - u2.refValue) / u2.refValue);
					}

				} else {
					u2.value = 0L;
				}

				u2.draw(g, w / 2 + 5,
						k + s + lineHeight + 5.0f, Paint.Align.LEFT);

				// Second column: amount, high and low.
				int x = w * 5 / 4 + 10;
				k -= paint.ascent();
				u2.formatMode = 5;
				u2.formatMode = 6;
				u2.value = stock.volumeDetail.getValue();

				AppConfig.drawTextAndMeasure(g, "额: ", x, k, Paint.Align.LEFT,
						AppConfig.darkRedColor, u2.textSize, paint);
				u2.draw(g, 2 * w + 10, k, Paint.Align.RIGHT);

				k = k - paint.ascent() + gap;
				u2.formatMode = 3;
				AppConfig.drawTextAndMeasure(g, "高: ", x, k, Paint.Align.LEFT,
						AppConfig.darkRedColor, 13.0f, paint);
				u2.value = d.high;
				u2.draw(g, 2 * w + 10, k, Paint.Align.RIGHT);

				k = k - paint.ascent() + gap;
				u2.formatMode = 4;
				AppConfig.drawTextAndMeasure(g, "低: ", x, k, Paint.Align.LEFT,
						AppConfig.darkRedColor, 13.0f, paint);
				u2.value = d.low;
				u2.draw(g, 2 * w + 10, k, Paint.Align.RIGHT);

				// Third column, restarting at the header top: open, close and the bar's date or
				// time.
				x = 2 * w + w / 4 + 10;

				k = getPaddingTop() + AppConfig.chartType;
				k -= paint.ascent();
				u2.formatMode = 1;
				AppConfig.drawTextAndMeasure(g, "开: ", x, k, Paint.Align.LEFT,
						AppConfig.darkRedColor, 13.0f, paint);
				u2.value = d.open;
				u2.draw(g, 3 * w, k, Paint.Align.RIGHT);

				k = k - paint.ascent() + gap;
				u2.formatMode = 0;
				AppConfig.drawTextAndMeasure(g, "收: ", x, k, Paint.Align.LEFT,
						AppConfig.darkRedColor, 13.0f, paint);

				u2.value = d.close;
				u2.draw(g, getRight(), k, Paint.Align.RIGHT);

				k = k - paint.ascent() + gap;
				if (period < 100)
					AppConfig.drawTextAndMeasure(g, "日: ", x, k, Paint.Align.LEFT,
							AppConfig.darkRedColor, 13.0f, paint);
				else {
					AppConfig.drawTextAndMeasure(g, "时: ", x, k, Paint.Align.LEFT,
							AppConfig.darkRedColor, 13.0f, paint);
				}
				AppConfig.drawTextAndMeasure(g, getIndexLabel(d.pos % 10000),
						getRight(), k, Paint.Align.RIGHT, AppConfig.darkRedColor,
						13.0f, paint);
			} else if (chartStyle != 0) {
				int i = this.dataList.size();
				if ((i <= 0) || (selectedIndex > i)) {
					return;
				}

				SeriesBuffer d = null;

				// Line style shows the selected visible bar, falling back to the newest.
				if ((selectedIndex < visibleOffset) || (selectedIndex >= i)) {
					if (i > 0)
						d = (SeriesBuffer) this.dataList.elementAt(i - 1);
				} else {
					d = (SeriesBuffer) this.dataList.elementAt(selectedIndex);
				}

				u2.formatMode = 2;
				u2.value = d.close;
				u2.textSize = (AppConfig.baseFontSize * 2);
				setPaintSize(paint, u2.textSize);
				paint.setTypeface(Typeface.defaultFromStyle(1));
				u2.draw(g, w / 2, k - paint.ascent(), Paint.Align.CENTER);

				HisTextPainter u3 = new HisTextPainter(paint);
				u3.textSize = 13;
				setPaintSize(paint, u3.textSize);
				u3.code = stock.code;
				u3.formatMode = 0;

				// Reference here is the previous bar's close, or the bar's own open for the first
				// bar.
				if (selectedIndex > 0) {
					u3.refValue = ((SeriesBuffer) this.dataList
							.elementAt(selectedIndex - 1)).close;
				} else {
					u3.refValue = d.open;
				}

				float rowHeight = gap;

				float rightW = 5 * w / 4;

				float rightH = k - paint.ascent();

				paint.setTypeface(Typeface.defaultFromStyle(0));
				u3.formatMode = 41;
				u3.value = (d.close - u3.refValue);
				u3.textSize = 13;
				u3.draw(g, rightW, rightH, Paint.Align.CENTER);

				rightH += rowHeight - paint.ascent();
				u3.formatMode = 42;
				if (u3.refValue > 0) {
					if (d.close - u3.refValue > 0) {
						u3.value = (int) (100000L
								* (d.close - u3.refValue)
								/ u3.refValue + 5L) / 10;
					} else if (d.close - u3.refValue < 0) {
						u3.value = (int) (100000L
								* (d.close - u3.refValue)
								/ u3.refValue - 5L) / 10;
					} else {
						u3.value = (int) (10000L
								* (d.close - u3.refValue) / u3.refValue);
					}

				} else {
					u3.value = 0L;
				}

				u3.draw(g, rightW, rightH, Paint.Align.CENTER);

				rightW = 2 * w + 5;

				rightH = k - paint.ascent();
				u3.formatMode = 5;
				u3.code = stock.code;

				// The amount is the bar's first indicator amount, shown only for type 2 with drawn
				// data; otherwise 0.
				if ((hasDrawnData) && (styleCode == 5)) {
					u3.value = d.amounts[0];
				} else {
					u3.value = 0L;
				}

				AppConfig.drawTextAndMeasure(g, "量: ", rightW, rightH,
						Paint.Align.LEFT, AppConfig.darkRedColor, u3.textSize,
						paint);

				u3.draw(g, getRight(), rightH, Paint.Align.RIGHT);

				rightH += rowHeight - paint.ascent();
				if (period < 100)
					AppConfig.drawTextAndMeasure(g, "日期: ", rightW, rightH,
							Paint.Align.LEFT, AppConfig.darkRedColor, 13.0f, paint);
				else {
					AppConfig.drawTextAndMeasure(g, "时间: ", rightW, rightH,
							Paint.Align.LEFT, AppConfig.darkRedColor, 13.0f, paint);
				}

				AppConfig.drawTextAndMeasure(g, getIndexLabel(d.pos % 10000),
						getRight(), rightH, Paint.Align.RIGHT, AppConfig.darkRedColor,
						13.0f, paint);
			}

			return;
		}

		// Side panel inside tipRect: one centred column, labels right-aligned just left of centre
		// and values left-aligned just right of it.
		hitIndex = 0;
		paint.setFlags(1);

		HisTextPainter u2 = new HisTextPainter(paint);

		if (chartStyle == 0) {
			int i = this.dataList.size();
			if ((i <= 0) || (selectedIndex > i)) {
				return;
			}

			SeriesBuffer d = null;

			if ((selectedIndex < visibleOffset) || (selectedIndex >= i)) {
				if (i > 0)
					d = (SeriesBuffer) this.dataList.elementAt(i - 1);
			} else {
				d = (SeriesBuffer) this.dataList.elementAt(i - 1);
			}

			u2.textSize = 13;
			setPaintSize(paint, u2.textSize);
			u2.code = stock.code;
			u2.formatMode = 0;
			if (selectedIndex > 0)
				u2.refValue = ((SeriesBuffer) this.dataList
						.elementAt(i - 1 - 1)).close;
			else if (i > 1)
				u2.refValue = ((SeriesBuffer) this.dataList.elementAt(i - 2)).close;
			else {
				u2.refValue = d.open;
			}

			u2.refValue = stock.prevClose;
			if (stock.mainInflow.getValue() <= 0L) {
				u2.refValue = 0;
				d = new SeriesBuffer();
			}
			u2.formatMode = 2;
			u2.value = d.close;
			u2.textSize = 23;
			setPaintSize(paint, u2.textSize);
			paint.setTypeface(Typeface.defaultFromStyle(1));

			float s = -paint.ascent();
			float k = tipRect.top + AppConfig.chartType;
			int w = tipRect.left + tipRect.width() / 2;
			k -= paint.ascent();
			u2.draw(g, w, k, Paint.Align.CENTER);

			setPaintSize(paint, 13.0f);
			// Spare height after the large price line and seven 13-pixel lines, split over eight
			// gaps.
			float gap = (tipRect.height() - s - -paint.ascent() * 7.0f - AppConfig.chartType) / 8.0f;

			if (chartStyle != 0) {
				gap = (headerHeight - -paint.ascent() * 5.0f - AppConfig.chartType) / 2.0f;
			}

			paint.setTypeface(Typeface.defaultFromStyle(0));
			u2.formatMode = 41;
			u2.value = (d.close - u2.refValue);
			u2.textSize = 13;

			k += -paint.ascent() + gap;
			u2.draw(g, w - 5, k, Paint.Align.RIGHT);

			u2.formatMode = 42;
			if (u2.refValue > 0) {
				if (d.close - u2.refValue > 0) {
					u2.value = (int) (100000L
							* (d.close - u2.refValue) / u2.refValue + 5L) / 10;
				} else if (d.close - u2.refValue < 0) {
					u2.value = (int) (100000L
							* (d.close - u2.refValue) / u2.refValue - 5L) / 10;
				} else {
					u2.value = (int) (10000L * (d.close - u2.refValue) / u2.refValue);
				}

			} else {
				u2.value = 0L;
			}

			u2.draw(g, w + 5, k, Paint.Align.LEFT);

			w -= 5;
			k += -paint.ascent() + gap;
			u2.formatMode = 6;
			u2.value = stock.volumeDetail.getValue();

			AppConfig.drawTextAndMeasure(g, "金额: ", w, k, Paint.Align.RIGHT,
					AppConfig.darkRedColor, u2.textSize, paint);
			u2.draw(g, w + 5, k, Paint.Align.LEFT);

			k += -paint.ascent() + gap;

			u2.formatMode = 3;
			AppConfig.drawTextAndMeasure(g, "最高: ", w, k, Paint.Align.RIGHT,
					AppConfig.darkRedColor, 13.0f, paint);
			u2.value = d.high;
			u2.draw(g, w + 5, k, Paint.Align.LEFT);

			k += -paint.ascent() + gap;

			u2.formatMode = 4;
			AppConfig.drawTextAndMeasure(g, "最低: ", w, k, Paint.Align.RIGHT,
					AppConfig.darkRedColor, 13.0f, paint);
			u2.value = d.low;
			u2.draw(g, w + 5, k, Paint.Align.LEFT);

			k += -paint.ascent() + gap;

			u2.formatMode = 1;
			AppConfig.drawTextAndMeasure(g, "开盘: ", w, k, Paint.Align.RIGHT,
					AppConfig.darkRedColor, 13.0f, paint);
			u2.value = d.open;
			u2.draw(g, w + 5, k, Paint.Align.LEFT);

			k += -paint.ascent() + gap;
			u2.formatMode = 0;
			AppConfig.drawTextAndMeasure(g, "昨收: ", w, k, Paint.Align.RIGHT,
					AppConfig.darkRedColor, 13.0f, paint);

			// The previous-close row shows the reference itself, so it reads 0 when the empty-bar
			// fallback ran.
			u2.value = u2.refValue;
			u2.draw(g, w + 5, k, Paint.Align.LEFT);

			k += -paint.ascent() + gap;
			if (period < 100) {
				AppConfig.drawTextAndMeasure(g, "日期: ", w, k, Paint.Align.RIGHT,
						AppConfig.darkRedColor, 13.0f, paint);
			} else {
				AppConfig.drawTextAndMeasure(g, "时间: ", w, k, Paint.Align.RIGHT,
						AppConfig.darkRedColor, 13.0f, paint);
			}

			AppConfig.drawTextAndMeasure(g, getIndexLabel(d.pos % 10000), w + 5,
					k, Paint.Align.LEFT, AppConfig.darkRedColor, 13.0f, paint);
		} else if (chartStyle != 0) {
			int i = this.dataList.size();
			if ((i <= 0) || (selectedIndex > i)) {
				return;
			}

			SeriesBuffer d = null;

			if ((selectedIndex < visibleOffset) || (selectedIndex >= i)) {
				if (i > 0)
					d = (SeriesBuffer) this.dataList.elementAt(i - 1);
			} else {
				d = (SeriesBuffer) this.dataList.elementAt(selectedIndex);
			}

			u2.formatMode = 2;
			u2.value = d.close;
			u2.textSize = (AppConfig.baseFontSize * 2);
			setPaintSize(paint, u2.textSize);
			paint.setTypeface(Typeface.defaultFromStyle(1));

			float k = tipRect.top + AppConfig.chartType;
			int w = tipRect.left + tipRect.width() / 2;

			u2.draw(g, w, k - paint.ascent(), Paint.Align.CENTER);

			float gap = 0.0f;
			if (chartStyle != 0) {
				// Spare header height after four lines of the large font, split over five gaps.
				gap = (headerHeight - -paint.ascent() * 4.0f - AppConfig.chartType) / 5.0f;
			}
			HisTextPainter u3 = new HisTextPainter(paint);
			u3.textSize = 13;
			setPaintSize(paint, u3.textSize);
			u3.code = stock.code;
			u3.formatMode = 0;
			if (selectedIndex > 0) {
				u3.refValue = ((SeriesBuffer) this.dataList
						.elementAt(selectedIndex - 1)).close;
			} else {
				u3.refValue = d.open;
			}

			float labelX = w - 5;

			float rowY = k - paint.ascent() + gap;

			paint.setTypeface(Typeface.defaultFromStyle(0));
			u3.formatMode = 41;
			u3.value = (d.close - u3.refValue);
			u3.textSize = 13;
			u3.draw(g, labelX, rowY, Paint.Align.RIGHT);

			rowY += -paint.ascent() + gap;
			u3.formatMode = 42;
			if (u3.refValue > 0) {
				if (d.close - u3.refValue > 0) {
					u3.value = (int) (100000L * (d.close - u3.refValue)
							/ u3.refValue + 5L) / 10;
				} else if (d.close - u3.refValue < 0) {
					u3.value = (int) (100000L * (d.close - u3.refValue)
							/ u3.refValue - 5L) / 10;
				} else {
					u3.value = (int) (10000L * (d.close - u3.refValue) / u3.refValue);
				}

			} else {
				u3.value = 0L;
			}

			u3.draw(g, labelX + 5, rowY, Paint.Align.LEFT);

			rowY = k - paint.ascent() + gap;

			u3.code = stock.code;
			u3.formatMode = 6;

			u3.value = stock.volumeDetail.getValue();

			// As in the portrait panel, the amount is the bar's first indicator amount for type 2
			// with drawn data, otherwise 0.
			if ((hasDrawnData) && (styleCode == 5)) {
				u3.value = d.amounts[0];
			} else {
				u3.value = 0L;
			}

			AppConfig.drawTextAndMeasure(g, "金额: ", labelX, rowY, Paint.Align.RIGHT,
					AppConfig.darkRedColor, u3.textSize, paint);
			u3.draw(g, labelX + 5, rowY, Paint.Align.LEFT);

			rowY += -paint.ascent() + gap;

			if (period < 100)
				AppConfig.drawTextAndMeasure(g, "日期: ", labelX, rowY, Paint.Align.RIGHT,
						AppConfig.darkRedColor, 13.0f, paint);
			else {
				AppConfig.drawTextAndMeasure(g, "时间: ", labelX, rowY, Paint.Align.RIGHT,
						AppConfig.darkRedColor, 13.0f, paint);
			}

			AppConfig.drawTextAndMeasure(g, getIndexLabel(d.pos % 10000), labelX + 5,
					rowY, Paint.Align.LEFT, AppConfig.darkRedColor, 13.0f, paint);
		}
	}

	/**
	 * Writes code, subFlag, reloadFlag, the two running totals, chartStyle, period, bar count,
	 * first and last held pos and a zero byte; candle style then adds the moving-average and
	 * volume settings, the chart type, the indicator settings and the min and max dates.
	 * getDataLength must count the same bytes.
	 */
	@Override
	public final void writeRequest(DataOutputStream out) {
		try {
			out.writeInt(stock.code);
			out.writeByte(subFlag);
			out.writeByte(reloadFlag);

			out.writeInt(stock.mainInflow.toInt());
			out.writeInt(stock.volumeDetail.toInt());

			out.writeByte(chartStyle);
			out.writeByte(period);
			// Bar count is the screen width over the narrowest width used, 1080 pixels at 6 asking
			// for 180; the context must be a CStock.
			out.writeShort((short) (((CStock) getContext()).getScreenWidth() / lastBarWidth));

			// Both stay 0 when no bars are held.
			int l = 0;
			int r = 0;
			if (dataList.size() > 0) {
				l = ((SeriesBuffer) dataList.firstElement()).pos;
				r = ((SeriesBuffer) dataList.lastElement()).pos;
			}

			out.writeInt(l);
			out.writeInt(r);
			out.writeByte(0);
			if (chartStyle == 0) {
				config.write(out);
				AppConfig.isSupported();
				volumeIndicator.write(out);

				// The chart type goes out even when mainIndicator is null, in which case no
				// indicator settings follow.
				out.writeByte(chartType);

				if (mainIndicator != null) {
					mainIndicator.write(out);
				}
				// Both 0 until bars with indicator data have arrived.
				out.writeInt(minDate);
				out.writeInt(maxDate);
			}
		} catch (Exception localException) {
		}
	}

	/**
	 * Active runs onEnter; inactive reinstalls the long-click listener, marks the view inactive
	 * and refreshes it.
	 */
	@Override
	public final void setLayoutVisible(boolean active) {
		if (active) {
			onEnter();
		} else {
			setOnLongClickListener(new ChartLongClickListener2(this));
			viewActive = false;
			refreshViews();
			requestLayout();
		}
	}

	@Override
	protected final boolean onTouchPoint(float x, float y) {
		// The buttons' band is as high as drawChart draws them from priceBottom.
		if (y > priceBottom && y < priceBottom + getResources().getDrawable(R.drawable.zoomins).getIntrinsicHeight()) {
			// Distance of the tap from the right edge, matching how onDrawExtra places the
			// buttons.
			float rightBtn = getRight() - getLeft()
					- getPaddingLeft() - x;
			Bitmap bmp = ((BitmapDrawable) getResources()
					.getDrawable(R.drawable.zoomins)).getBitmap();

			// Taps within four button widths of the right edge hit a button: with 30-pixel
			// bitmaps, 80 pixels in (80 / 60 >= 1) is the left button and 40 pixels in the right
			// one.
			if (showZoomButtons && rightBtn < bmp.getWidth() * 4) {
				// The zoom keys that onKeyDown reads: the left button narrows the bars, the right one widens them.
				if (rightBtn / (bmp.getWidth() * 2) >= 1.0f) {
					onKeyDown(AppConfig.tabMarket, null);
				} else {
					onKeyDown(AppConfig.tabStockFund, null);
				}
				return true;
			}
		}
		boolean handled;
		// The band around subTop at the right end of viewWidth is consumed without further action.
		if (y > subTop - minHeaderHeight - 20.0f && y < subTop + 20.0f
				&& x > viewWidth - 50 && x < viewWidth) {
			handled = true;
		} else if (!(y > (priceTop * 3.0F + priceBottom) / 4.0F * 0.9 + 30.0)
				&& !(y < priceTop)) {
			// From priceTop down to just below the asterisk row at 0.9 of the first quarter line,
			// the bar under the finger is found and it and up to two bars on each side are checked
			// for a report, stopping at the first; the tap then returns false.
			int index = (int) valueToIndex(x) + visibleOffset;

			if (dataList != null && index < dataList.size()) {
				for (int i = 0; i < 3 && dataList != null
						&& index + i < dataList.size(); i++) {
					if (index + i < dataList.size() && index + i >= 0) {
						SeriesBuffer seriesBuffer = (SeriesBuffer) dataList
								.elementAt(index + i);
						if (seriesBuffer.head != null) {
							Report report = seriesBuffer.head;
							break;
						}
					}
					if (index - i >= 0 && index - i < dataList.size()) {
						SeriesBuffer seriesBuffer = (SeriesBuffer) dataList
								.elementAt(index - i);
						if (seriesBuffer.head != null) {
							Report report = seriesBuffer.head;
							break;
						}
					}
				}
			}
			handled = false;
		} else {
			// Taps above priceTop or below that band are consumed.
			handled = true;
		}
		return handled;
	}

	@Override
	public final int getSelectedIndex() {
		return super.getSelectedIndex();
	}

	@Override
	public final void onEnter() {
		super.onEnter();

		// Each entry reinstalls the long-click listener before refreshing views.
		setOnLongClickListener(new ChartLongClickListener2(this));

		refreshViews();
	}

	/**
	 * No menu for this chart.
	 */
	@Override
	public final boolean showMenu() {
		return false;
	}

	@Override
	public final void refreshLayout() {
		super.refreshLayout();
	}

	@Override
	public final void onQuoteSet(StockSnapshot stock) {
		super.onQuoteSet(stock);
		resetChartType();
	}

	/**
	 * Hands the stock to the current goods block and makes it reload. Index-range stocks and
	 * positive markets copy currentMarket and marketName, market -14 gets its own name; for
	 * markets 20, 19, 12 and 13 with stocks passing isMarket4 or isMarket35, this chart switches
	 * to type 2 first.
	 */
	@Override
	protected final void syncToParent(StockSnapshot stock) {
		CBlock current = BlockManager.instance.currentBlock;
		if (current != null && stock != null && current instanceof CBlockGoods) {
			current.onQuoteSet(new StockSnapshot(stock.code, stock.name));
			if (stock.isIndexRange()) {
				((CBlockGoods) current).currentMarket = currentMarket;
				((CBlockGoods) current).marketName = marketName;
			} else if (currentMarket > 0) {
				((CBlockGoods) current).currentMarket = currentMarket;
				((CBlockGoods) current).marketName = marketName;
			} else if (currentMarket == -14) {
				((CBlockGoods) current).currentMarket = currentMarket;
				((CBlockGoods) current).marketName = "创业板";
			}
			if ((currentMarket == 20 || currentMarket == 19 || currentMarket == 12 || currentMarket == 13)
					&& (StockSnapshot.isMarket4((long) stock.code)
							|| StockSnapshot.isMarket35((long) stock.code))
					&& chartType != 2) {
				setChartType((byte) 2);
			}
			current.loaded = false;
			current.showMenu();
			current.loadData();
		}
	}

	@Override
	public final void onTitleSet(String title) {
		super.onTitleSet(title);
	}

	public final boolean setPeriod(byte newPeriod) {
		period = newPeriod;
		// Kept in AppConfig so the next applyBlock on any chart starts on this period.
		AppConfig.savedPeriod = period;

		// Clears and reloads, as switchChartType does; always returns true.
		reset();
		loadData();
		return true;
	}

	/**
	 * Accepts only the current chart type, and only while autoSnapToData is 0.
	 */
	@Override
	protected final boolean acceptsType(byte t) {
		if ((autoSnapToData == 0) && (chartType == (byte) t)) {
			return true;
		}
		return false;
	}

	/**
	 * Starts on type 2 with the saved period.
	 */
	public final void startFrom(CBlock source) {
		applyBlock(source, (byte) 2);
	}

	/**
	 * Taps from the top down to 20 pixels above the bar band over topBound are consumed: with
	 * topBound 120 and barHeight 30 that is y between 0 and 70.
	 */
	@Override
	public final boolean onTapAction(float x, float y) {
		if ((y > 0.0F) && (y < topBound - barHeight - 20.0F)) {
			return true;
		}
		return super.onTapAction(x, y);
	}

	/**
	 * Touches from two bar heights above topBound to one below report handled without reaching the
	 * base class.
	 */
	@Override
	protected final boolean selectByTouch(float x, float y) {
		if ((y > topBound - barHeight * 2.0f) && (y < topBound + barHeight))
			return true;
		return super.selectByTouch(x, y);
	}

	/**
	 * Main drawing pass: refreshes ranges, then draws date labels and separators, indicator
	 * layers, candles or the close line, markers, the tip box and zoom buttons, and last the
	 * overlay.
	 */
	@Override
	protected final void onDrawExtra(Canvas g) {
		findChildView(R.id.testpricearea_his);
		currentCanvas = g;

		// Runs before the base draw so the ranges and chartLeft it sets hold for everything after.
		updateRange();
		super.onDrawExtra(g);

		// Half a slot less one pixel; with barWidth 8 it is 3 and candle bodies run from barX - 3
		// to barX + 2.
		int halfBar = barWidth / 2 - 1;

		int size = dataList.size();

		int width = (int) (chartRight - 2.0F - chartLeft);

		visibleCount = (width / barWidth);

		// The window always ends at the newest bar: 300 bars in 50 slots give offset 250, and
		// fewer bars than slots start at 0.
		visibleOffset = (size - visibleCount);

		if (visibleOffset < 0) {
			visibleOffset = 0;
		}

		paint.setColor(Color.BLUE);
		paint.setStyle(Paint.Style.FILL);

		float lastX = -1.0F;
		float lastY = -1.0F;
		int lastClose = 0;
		if ((visibleOffset > 0) && (visibleOffset < size)) {
			lastClose = ((SeriesBuffer) dataList.elementAt(visibleOffset - 1)).close;
		}

		int lastUnit = 0;
		int lastYear = 0;

		float labelRight = chartLeft;
		float labelY = 0.0F;

		paint.setAntiAlias(true);

		for (int i = visibleOffset; i < size; i++) {
			SeriesBuffer dd = (SeriesBuffer) dataList.elementAt(i);
			int unit = 0;
			float dayX = indexToValue(i - visibleOffset);

			// a new axis label starts where the date group changes
			if (period < 100)
				unit = dd.pos / 100;
			else {
				unit = dd.pos / 10000;
			}
			// A label goes only where it clears the previous one; when it is skipped lastUnit
			// keeps its value, so the change is caught again at the first bar with room.
			if ((lastUnit != unit) && (dayX >= labelRight)) {
				paint.setColor(grayLimitColor);
				// A short tick under the panes marks each labelled bar; separators through the
				// panes are drawn for all but the window's first bar.
				g.drawLine(dayX, 1 + bottomBound, dayX, bottomBound - paint.ascent(), paint);
				
				/* 绘制分割线 */
				if (i != visibleOffset) {
					g.drawLine(dayX, priceTop, dayX, priceBottom, paint);
					g.drawLine(dayX, volTop, dayX, volBottom, paint);
					g.drawLine(dayX, subTop, dayX, subBottom, paint);

				}

				//时间
				float textX = dayX + 1;

				// For day and longer periods unit is yyyymm, so the year shows only on the first
				// label of a new year, as "yyyy/mm", and later labels show "mm".
				int year = unit / 100;
				String text;
				if (lastYear != year) {
					text = String.valueOf(year) + '/' + AppConfig.padLeftZeros(unit % 100, 2);
				} else {
					text = AppConfig.padLeftZeros(unit % 100, 2);
				}

				int textWidth = 1 + (int) paint.measureText(text);
				// Labels near the right edge are pulled left to end inside chartRect.
				if (textWidth + textX >= chartRect.right) {
					textX = chartRect.right - textWidth;
				}
				// All labels share one baseline, set from the first, three pixels below a text
				// line under bottomBound.
				if (labelY == 0.0f) {
					labelY = 3.0F + (bottomBound - paint.ascent());
				}
				labelRight = AppConfig.drawTextAndMeasure(g, text, textX, labelY,
						Paint.Align.LEFT, grayLimitColor, 10.0f, paint) + textX;
				lastYear = year;
			} else {
				unit = lastUnit;
			}

			lastUnit = unit;
		}

		setPaintSize(paint, AppConfig.baseFontSize);

		// Indicator layers are drawn before the bars so candles sit on top; the volume layer only
		// when its pane has height.
		if (chartStyle == 0) {
			if ((config != null) && (drawMode != 1)) {
				config.init();
				config.drawAll(g, visibleOffset, size);
			}

			if (displayMode != 8) {
				if (mainIndicator != null) {
					mainIndicator.init();
					mainIndicator.drawAll(g, visibleOffset, size);
				}
				if ((volumeIndicator != null) && (volTop < volBottom)) {
					volumeIndicator.init();
					volumeIndicator.drawAll(g, visibleOffset, size);
				}
			}
		}
		paint.setColor(AppConfig.whiteBgColor);
		setPaintSize(paint, 13.0f);
		int markerIndex = 0;
		for (int i2 = visibleOffset; i2 < size && stock != null; i2++) {
			SeriesBuffer d = (SeriesBuffer) dataList.elementAt(i2);
			float dayX = indexToValue(i2 - visibleOffset);
			// markerIndex becomes the index of the first visible bar whose pos is after
			// markerTime; 0 means none found yet.
			if ((markerIndex == 0)
					&& (((SeriesBuffer) dataList.elementAt(i2)).pos > markerTime)
					&& (markerTime > 0)) {
				markerIndex = i2;
			}

			float y;
			if (chartStyle == 0) {
				if (drawMode == 1) {
					if (i2 > visibleOffset) {
						SeriesBuffer prev = (SeriesBuffer) dataList.elementAt(i2 - 1);
						float prevX = indexToValue(i2 - 1 - visibleOffset);
						float preClosePrice = priceY(prev.close);
						float keyY = priceY(d.close);

						paint.setAntiAlias(false);
						AppConfig.drawColoredLine(g, prevX, preClosePrice, dayX, keyY,
								AppConfig.cyanColor, paint);
					}
					// Candle modes keep lastY as it was, so only the line style moves it.
					y = lastY;
				} else {
					float barX = dayX + 1.0F;
					int keyHalf = halfBar - 1;

					float openY = priceY(d.open);
					float highY = priceY(d.high);
					float lowY = priceY(d.low);
					float closeY = priceY(d.close);

					// Before the marker, while autoSnapToData is 0, colour follows kind's sign:
					// red for positive, green otherwise, hollow when close >= open and filled when
					// it fell.
					if ((autoSnapToData == 0) && (markerIndex == 0)) {
						if (d.kind > 0) {
							if (d.close >= d.open) {
								if (closeY == openY) {
									AppConfig.drawColoredLine(g, barX - keyHalf, closeY,
											barX + keyHalf, closeY, AppConfig.redColor, paint);
								} else {
									AppConfig.drawRectOutline(g, barX - keyHalf - 1.0F, closeY,
											barX + keyHalf, openY, AppConfig.redColor, paint);
								}
								AppConfig.drawColoredLine(g, barX, highY, barX, closeY,
										AppConfig.redColor, paint);
								AppConfig.drawColoredLine(g, barX, lowY, barX, openY,
										AppConfig.redColor, paint);
							} else {
								if (closeY > openY) {
									AppConfig.fillRect(g, barX - keyHalf - 1.0F, openY,
											barX + keyHalf, closeY, AppConfig.greenColor, paint);
								}
								if (closeY == openY) {
									AppConfig.drawColoredLine(g, barX - keyHalf, closeY,
											barX + keyHalf, closeY, AppConfig.redColor, paint);
								} else {
									AppConfig.fillRect(g, barX - keyHalf - 1.0F, openY,
											barX + keyHalf, closeY, AppConfig.redColor, paint);
								}
								AppConfig.drawColoredLine(g, barX, highY, barX, openY,
										AppConfig.redColor, paint);
								AppConfig.drawColoredLine(g, barX, lowY, barX, closeY,
										AppConfig.redColor, paint);
							}
						} else if (d.close >= d.open) {
							if (closeY == openY) {
								AppConfig.drawColoredLine(g, barX - keyHalf, closeY,
										barX + keyHalf, closeY, AppConfig.greenColor, paint);
							} else {
								AppConfig.drawRectOutline(g, barX - keyHalf - 1.0F, closeY,
										barX + keyHalf, openY, AppConfig.greenColor, paint);
							}
							AppConfig.drawColoredLine(g, barX, highY, barX, closeY,
									AppConfig.greenColor, paint);
							AppConfig.drawColoredLine(g, barX, lowY, barX, openY,
									AppConfig.greenColor, paint);
						} else {
							if (closeY == openY) {
								AppConfig.drawColoredLine(g, barX - keyHalf, closeY,
										barX + keyHalf, closeY, AppConfig.greenColor, paint);
							} else {
								AppConfig.fillRect(g, barX - keyHalf - 1.0F, openY,
										barX + keyHalf, closeY, AppConfig.greenColor, paint);
							}
							AppConfig.drawColoredLine(g, barX, highY, barX, openY,
									AppConfig.greenColor, paint);
							AppConfig.drawColoredLine(g, barX, lowY, barX, closeY,
									AppConfig.greenColor, paint);
						}
						paint.setAntiAlias(true);

						// kind 1 adds a yellow marker and B under the low, kind -1 a green marker
						// and S over the high; 2 and -2 get neither.
						if (d.kind == 1) {
							setPaintSize(paint, AppConfig.baseFontSize);
							paint.setColor(AppConfig.yellowColor);
							AppConfig.drawMarker(g, d.kind, barX,
									2.0f + lowY, paint);
							paint.setTextAlign(Paint.Align.LEFT);
							g.drawText("B", barX - paint.measureText("B") / 2.0F, lowY - paint.ascent() + 5.0F, paint);
						} else if (d.kind == -1) {
							setPaintSize(paint, AppConfig.baseFontSize);
							paint.setColor(AppConfig.greenColor);
							AppConfig.drawMarker(g, d.kind, barX,
									highY - 2.0f, paint);
							paint.setTextAlign(Paint.Align.LEFT);
							g.drawText("S", barX - paint.measureText("S") / 2.0F, paint.ascent() + highY + 5.0F, paint);
						}

						paint.setAntiAlias(false);
						y = lastY;
					} else {
						// From the marker on, or with autoSnapToData set: rising bars are filled
						// with riseColor and outlined red, falling bars filled green, and a flat
						// body is a single line.
						paint.setAntiAlias(false);
						if (d.close >= d.open) {
							if (closeY == openY) {
								AppConfig.drawColoredLine(g, barX - keyHalf, closeY,
										barX + keyHalf, closeY, AppConfig.redColor, paint);
							} else {
								AppConfig.fillRect(g, barX - keyHalf - 1.0F, closeY,
										barX + keyHalf, openY, AppConfig.riseColor, paint);
								AppConfig.drawRectOutline(g, barX - keyHalf - 1.0F, closeY,
										barX + keyHalf, openY, AppConfig.redColor, paint);
							}
							AppConfig.drawColoredLine(g, barX, highY, barX, closeY,
									AppConfig.redColor, paint);
							AppConfig.drawColoredLine(g, barX, lowY, barX, openY,
									AppConfig.redColor, paint);
						} else {
							if (closeY == openY) {
								AppConfig.drawColoredLine(g, barX - keyHalf, closeY,
										barX + keyHalf, closeY, AppConfig.greenColor, paint);
							} else {
								AppConfig.fillRect(g, barX - keyHalf - 1.0F, openY,
										keyHalf + barX + 1.0F, closeY + 1.0F,
										AppConfig.greenColor, paint);
							}
							AppConfig.drawColoredLine(g, barX, highY, barX, openY,
									AppConfig.greenColor, paint);
							AppConfig.drawColoredLine(g, barX, lowY, barX, closeY,
									AppConfig.greenColor, paint);
						}
						y = lastY;
					}
				}
			} else {
				// Line style: the first bar in the window starts the line at itself, and each
				// later close is joined to the one before it.
				paint.setAntiAlias(false);
				y = priceY(d.close);
				if ((lastX < 0.0F) || (lastY < 0.0F)) {
					if (i2 > visibleOffset) {
						lastX = indexToValue(i2 - visibleOffset - 1);
						lastY = priceY(lastClose);
					} else {
						lastY = y;
						lastX = dayX;
					}
				}
				AppConfig.drawColoredLine(g, lastX, lastY, dayX, y,
						AppConfig.whiteBgColor, paint);
				lastClose = d.close;
				lastX = dayX;
			}
			if (d.head != null) {
				if (showMarks) {
					
					BitmapDrawable bmpDraw  = (BitmapDrawable) getResources().getDrawable(
							R.drawable.asterisk_orange);
					
					g.drawBitmap(bmpDraw.getBitmap(), dayX - bmpDraw.getBitmap().getWidth() / 2,
							(int) ((priceTop * 3.0F + priceBottom) / 4.0F * 0.9),
							paint);
					
				}
			}
			lastY = y;
		}

		// The tip box runs from one slot before the marker bar to the right edge over the price
		// pane, only while autoSnapToData is 0; its text is set for type 2, otherwise the
		// candidates are empty strings.
		if ((markerIndex > 0) && (showSpecial)) {
			float tipX = indexToValue(markerIndex - visibleOffset - 1);
			
			String[] tipWords = {"", "", ""};
			if ((chartType == 2) && (autoSnapToData == 0)) {
				tipWords = new String[] {
						"特色功能已过期，请拨400-555-0100付费开通",
						"特色功能已过期，咨询400-555-0100", "过期" };
			}

			if (autoSnapToData == 0) {
				drawTipBox(g, tipWords, tipX, priceTop, chartRight, priceBottom);
			}
		}
		paint.setAntiAlias(true);
		setPaintSize(paint, 13.0f);
		paint.setColor(grayLimitColor);

		paint.setStyle(Paint.Style.FILL);

		// Zoom-out sits 1.5 bitmap widths from the right edge and zoom-in 3.5, both with their
		// tops at priceBottom; getZoomIcon swaps in greyed icons at the width limits.
		if (showZoomButtons) {					
			BitmapDrawable btnZoomOut = getZoomIcon("out");
			Bitmap btmBitmap = btnZoomOut.getBitmap();
			
			g.drawBitmap(btmBitmap, getRight() - getLeft() - btmBitmap.getWidth() * 3 / 2,
					priceBottom, paint);
			
			
			BitmapDrawable btnZoomIn = getZoomIcon("in");
			
			btmBitmap = btnZoomIn.getBitmap();
			
			g.drawBitmap(btmBitmap, getRight() - getLeft() - btmBitmap.getWidth() * 7 / 2,
					priceBottom, paint);
		}
		// Drawn last so headers and the crosshair box sit over everything.
		if (displayMode != 8)
			drawOverlay(g);
	}

	/**
	 * Zoom keys step barWidth through 4, 6, 8, 10 and 12 while no bar is selected; other keys, or
	 * any key with a bar selected, go to the base class. Zoom keys return true even at a limit.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		if (((keyCode != AppConfig.tabStockFund) && (keyCode != AppConfig.tabMarket))
				|| (selectedIndex >= 0))
			return super.onKeyDown(keyCode, keyEvent);

		int ow = barWidth;
		if (keyCode == AppConfig.tabStockFund) {
			if (barWidth == 4) {
				barWidth = 6;
			} else if (barWidth == 6) {
				barWidth = 8;
			} else if (barWidth == 8) {
				barWidth = 10;
			} else if (barWidth == 10) {
				barWidth = 12;
			}
		} else if (keyCode == AppConfig.tabMarket) {
			if (barWidth == 12) {
				barWidth = 10;
			} else if (barWidth == 10) {
				barWidth = 8;
			} else if (barWidth == 8) {
				barWidth = 6;
			} else if (barWidth == 6) {
				barWidth = 4;
			}
		}
		// Narrowing below the narrowest width since reset fits more bars than are held, so the
		// width is recorded and a request goes out with reload flag 0; going 8 to 6 reloads, going
		// back to 8 only redraws.
		if (barWidth != ow) {
			if (lastBarWidth > barWidth) {
				lastBarWidth = barWidth;
				reloadFlag = 0;
				loaded = false;
				loadData();
			}

			updateRange();
			invalidate();
		}

		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	/**
	 * Shades the rectangle from (x, y) to (w, h) and writes the first candidate that, wrapped by
	 * splitLines to the width from x to chartRight, fits the box height; if none fits only the
	 * shade is drawn.
	 */
	protected final void drawTipBox(Canvas canvas, String[] contentLines,
			float x, float y, float w, float h) {
		if ((tipHidden) || (contentLines.length == 0)) {
			return;
		}

		paint.setColor(AppConfig.shadowColor);
		setPaintSize(paint, 13.0f);

		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		float bt = -paint.ascent() + 1.0F;
		Vector processedLines = new Vector();
		for (int i = 0; i < contentLines.length; i++) {
			splitLines(contentLines[i], processedLines, chartRight - x);
			// A candidate fits when its wrapped lines number no more than (h - y) over the line
			// height: 100 pixels at 16 allow 6 lines.
			if (processedLines.size() > (int) ((h - y) / bt))
				processedLines.removeAllElements();
			else
				break;
		}
		int lineCount = processedLines.size();
		canvas.drawRect(x, y, w, h, paint);

		paint.setColor(AppConfig.yellowColor);
		paint.setTextAlign(Paint.Align.LEFT);
		for (int i = 0; i < lineCount; i++) {
			// The block of lines is centred vertically, each line horizontally between x and
			// chartRight.
			float ty = (y + h) / 2.0F - lineCount * bt / 2.0F - paint.ascent() + 1.0F;
			ty += i * bt;

			String cs = (String) processedLines.elementAt(i);
			if (cs != null) {
				float tw = paint.measureText(cs);
				canvas.drawText((String) processedLines.elementAt(i),
						(chartRight + x - tw) / 2.0F, ty, paint);
			}
		}
	}

	/**
	 * Greys out zoom-out at the widest bars (12) and zoom-in at the narrowest (4); any other type
	 * string gets the zoom-in icon.
	 */
	private BitmapDrawable getZoomIcon(String type) {
		if (type.trim().equals("out"))
			return barWidth == 12 ? ((BitmapDrawable) getResources().getDrawable(
					R.drawable.zoomouts_un)) : ((BitmapDrawable) getResources()
					.getDrawable(R.drawable.zoomouts));
		if (type.trim().equals("in")) {
			return barWidth == 4 ? ((BitmapDrawable) getResources().getDrawable(
					R.drawable.zoomins_un)) : ((BitmapDrawable) getResources()
					.getDrawable(R.drawable.zoomins));
		}
		BitmapDrawable bdbDrawable = (BitmapDrawable) getResources()
				.getDrawable(R.drawable.zoomins);

		return bdbDrawable;
	}

	/**
	 * Restores bars and reply state from a StockChartConfig stored under buildKey for this stock,
	 * then reloads when needsRefresh(pendingKey) holds, when hasStaleData(pendingKey) holds and
	 * nothing was found, or when needsRefresh(lastRank) holds.
	 */
	@Override
	public final void loadData() {
		boolean r = false;
		CacheStore store = getCache();
		if (store != null) {
			StockChartConfig c = null;
			Object obj = store.load(buildKey(),
					JavaSerializer.getInstance());
			if ((obj != null) && ((obj instanceof StockChartConfig)))
				c = (StockChartConfig) obj;

			if (c != null) {
				StockSnapshot cached = c.copyStock();
				// An entry for another stock still counts as found for the reload test but
				// restores nothing.
				if (cached.code == stock.code) {
					// Each getter's value lands in the field on its left whatever the getter is
					// called, and the restored arrays replace the slot arrays themselves.
					dataList = c.copyMembers();
					autoSnapToData = c.getPeriod();
					period = c.getSortOrder();
					chartType = c.getDirection();
					slotLimits = c.getCloses();
					slotValues = c.getHighs();
					slotExtras = c.getLows();
					minDate = c.getWindowSize();
					maxDate = c.getOffset();
					subFlag = c.getMode();
					reloadFlag = c.getStyle();
					stock.volumeDetail = cached.volumeDetail;
					stock.mainInflow = cached.mainInflow;
					stock.prevClose = cached.prevClose;
					stock.orderBook = cached.orderBook;
					// Ranges are recomputed at once so the restored bars are drawn at their own
					// scale.
					lastRank = c.rank;

					updateRange();
				}
				requestLayout();
				invalidate();
				r = true;
			}
		}

		refreshTitle();

		if ((needsRefresh(pendingKey)) || ((hasStaleData(pendingKey)) && (r == false))) {
			reload();
		} else if (needsRefresh(lastRank)) {
			reload();
		}

		clearContainer();
	}

	/**
	 * Must equal the bytes writeRequest writes: 27 fixed (int code, two flag bytes, two int
	 * totals, style, period, short count, two int positions, one zero byte) plus, in candle style,
	 * the moving-average and volume settings, one chart-type byte, the indicator settings and two
	 * int dates.
	 */
	@Override
	public final int getDataLength() {
		int height = 27;
		if (chartStyle == 0) {
			int withMa = config.byteSize() + 27;
			AppConfig.isSupported();
			height = withMa + volumeIndicator.byteSize() + 1;
			if (mainIndicator != null) {
				height += mainIndicator.byteSize();
			}
			height += 8;
		}
		return height;
	}

	/**
	 * Cache key: the base key followed by autoSnapToData, period, chart type, bar width, both
	 * parameter counts and the colour scheme as decimal text with no separators; 1, 0, 3, 8, 2, 5
	 * and 0 append "1038250".
	 */
	@Override
	public final String buildKey() {
		int items = 0;
		int buf = 0;
		if (mainIndicator != null) {
			mainIndicator.getParams();
			buf = mainIndicator.getParams().length;
		}
		if (config != null) {
			config.getParams();
			items = config.getParams().length;
		}
		return super.buildKey() + autoSnapToData + period + chartType + barWidth + buf + items
				+ AppConfig.colorScheme;
	}

	/**
	 * After a copy, scrolls the row of the selected group tab once to the saved offset;
	 * paramLayout2 holds the 常用 row and paramLayout1 the 主力 row.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (needsScroll) {
			int scrollToX = scrollX;
			if ((paramLayout2 != null) && (paramLayout1 != null)) {
				View scrollView = null;
				if ((commonTab != null) && (commonTab.isSelected())) {
					scrollView = (View) paramLayout2.getParent();
					scrollView.scrollTo(scrollToX, 0);
				} else if ((mainForceTab != null) && (mainForceTab.isSelected())) {
					scrollView = (View) paramLayout1.getParent();
					scrollView.scrollTo(scrollToX, 0);
				}
			}
			needsScroll = false;
		}
	}

	/**
	 * Clears the bars in place; since copyFrom shares the Vector, a chart copied from this one
	 * loses them too.
	 */
	@Override
	public final void releaseViews() {
		super.releaseViews();
		if (dataList != null) {
			dataList.removeAllElements();
		}
	}

	/**
	 * Returns the last index holding target, or -1 when none does.
	 */
	private static int indexOfByte(byte[] array, byte target) {
		int index = -1;
		for (int i = 0; i < array.length; i++) {
			if (array[i] == target) {
				index = i;
			}
		}
		return index;
	}
}
