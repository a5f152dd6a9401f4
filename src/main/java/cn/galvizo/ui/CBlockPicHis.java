/*
 * Draws one stock's history chart and fills it from a binary request and reply exchanged with a
 * server. The chart shows candles with a moving-average overlay, a volume panel and one
 * sub-indicator that the user can switch, or a single close-price line when viewMode is non-zero.
 * writeRequest sends the stock, the period, how many bars fit at the last bar width, the date
 * range already loaded and the indicator states. readResponse decodes the bit-packed reply into
 * SeriesBuffer bars, keeps `bars` sorted by pos, and posts the result to the handler. drawChart
 * lays out the header and panel bounds, and each onDrawExtra recomputes the visible range before
 * drawBars paints the candles, axis labels and cursor box. loadData first tries a cached
 * StockChartConfig under buildKey and only shows a progress dialog and requests data while
 * `loaded` is false.
 */
package cn.galvizo.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.galvizo.AppConfig;
import cn.galvizo.SocketThread;
import cn.galvizo.PageManager;
import cn.galvizo.stock.model.StockChartConfig;
import cn.galvizo.cache.CacheStore;
import cn.galvizo.cache.MemoryCache;
import cn.galvizo.serial.JavaSerializer;
import cn.galvizo.codec.BitReader;
import cn.galvizo.codec.CompactNumber;
import cn.galvizo.ctrl.CHorizontalScrollView;
import cn.galvizo.ctrl.CMenuBar;
import cn.galvizo.ctrl.CSubTitleBar;
import cn.galvizo.stock.CStock;
import cn.galvizo.stock.R;
import cn.galvizo.model.SeriesBuffer;
import cn.galvizo.model.Report;
import cn.galvizo.model.StockSnapshot;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public class CBlockPicHis extends CBlockPic
{
    /**
     * Labels of the seven period tabs that drawBars paints. They are in the same order as
     * periodTypes, and drawBars highlights tab i when period equals periodTypes[i], so the two
     * arrays must keep the same length and order.
     */
    protected static String[] periodNames = { "日线", "周线", "月线", "5分钟", "15分钟", "30分钟", "60分钟" };
    /**
     * Height of the period tab strip. It is static, so drawChart's value (three times the ascent
     * of size-13 text) is shared by every instance. The touch zones in onTouchPoint, selectByTouch
     * and onTapAction and the tab drawing in drawBars all measure from it.
     */
    protected static float barTextHeight = 28f;

    /**
     * Period codes, indexed like periodNames. Codes below 100 give date-only bar positions. Codes
     * 100 to 103 are minute periods: readResponse maps them to steps of 5, 15, 30 and 60 minutes,
     * and initSubTitle maps them to subtitle items 3 to 6.
     */
    protected static byte[] periodTypes = { 0, 1, 2, 100, 101, 102, 103 };
    /**
     * Counters shared by all instances. readResponse bumps slot 0 for an expired klineType 2 view
     * and slot klineType-7 for a fund-expired view, and each slot stops at its usageLimits entry.
     */
    protected static int[] usageCounts = new int[6];
    /**
     * Caps for usageCounts. Every entry is 1, so each slot is counted at most once per process.
     */
    protected static int[] usageLimits = { 1, 1, 1, 1, 1, 1 };

    /**
     * Second row of indicator tabs. setIndicator clears its children, and onDraw scrolls its
     * parent when mainForceTab is selected.
     */
    protected LinearLayout group2Layout;

    /**
     * First row of indicator tabs. setIndicator clears its children when it highlights a tab in
     * the other row, and onDraw scrolls its parent when commonTab is selected.
     */
    protected LinearLayout group1Layout;

    /**
     * Header tab of the first indicator group. selectTab recognises it by its text and shows
     * group1 when it is chosen.
     */
    protected TextView commonTab;

    /**
     * Header tab of the second indicator group. reset shows it, or hides it for index-range codes
     * and funds.
     */
    protected TextView mainForceTab;

    protected final float zoomFactor = 1.15f;

    protected final boolean dragEnabled = true;

    protected final float minSpacing = 4.0f;

    protected String extraTitle = null;
    protected int extraIndex = 0;

    /**
     * Loaded bars, ordered by ascending pos. insertSorted keeps this order, and findIndex's binary
     * search and the last-visibleCount window in updateVisibleRange and drawBars depend on it.
     * copyFrom makes this field point at the source block's own Vector.
     */
    protected Vector<SeriesBuffer> bars = new Vector<SeriesBuffer>();

    /**
     * Pixel width of one bar slot. zoom steps it through 2, 4, 6 and 10. visibleCount is the plot
     * width divided by it, so narrower bars show more of them.
     */
    protected int barWidth = 6;
    /**
     * Bar width used for the last request. writeRequest asks for screen width / prevBarWidth bars.
     * zoom lowers it, and reloads, only when bars get narrower than this, because more bars then
     * fit than were fetched.
     */
    protected int prevBarWidth = 6;
    /**
     * Current period code from periodTypes. readResponse ignores a reply whose period byte differs
     * from it.
     */
    public byte period = 0;
    /**
     * Mode 0 turns on the klineType-dependent behaviour: acceptsType, colours by bar kind, B and S
     * markers, and the expiry message. Other values draw plain candles.
     */
    public int mode = 0;
    /**
     * Moving-average overlay. Its selected codes set how many MA series readResponse decodes for
     * each bar, and its byte size is part of getDataLength.
     */
    protected MaIndicator2 maIndicator = new MaIndicator2(this);
    /**
     * Code of the selected sub-indicator. setIndicator maps it to the subIndicator class, and it
     * is also sent in requests and part of buildKey.
     */
    protected byte klineType = 0;
    /**
     * Sub-indicator drawn in the lower panel. It stays null until setIndicator receives a known
     * code.
     */
    protected IndicatorBase subIndicator = null;
    /**
     * Volume series indicator, created on demand by setIndicator. It is drawn only when a separate
     * sub panel exists (subTop < subBottom).
     */
    protected IndicatorBase volumeIndicator = null;
    /**
     * Position after which bars count as expired. It is read from the reply when an expiry flag is
     * set, and drawBars switches candle style and shows a message from the first visible bar past
     * it.
     */
    protected int refTime = 0;
    /**
     * 0 draws candles with MA, volume and sub panels. Any other value draws one close-price line.
     * resetState forces it back to 0.
     */
    protected byte viewMode = 0;
    /**
     * Per-series values for the MA series, read from the optional fields of a reply. readResponse
     * clears slots 0 to 4 before reading, and loadData may replace the whole array from the cache.
     */
    protected int[] upperIndex = new int[7];
    /**
     * Per-series values for the volume series, filled by readResponse the same way as upperIndex.
     */
    protected int[] lowerIndex = new int[7];
    /**
     * Per-series values for the sub-indicator. reset sets the first four slots to -1, and
     * readResponse sets them to 0 before reading.
     */
    protected int[] stateIndex = new int[7];
    /**
     * Smallest bar pos decoded with detail, or 0 before any. It is sent back in requests so the
     * reply can match the range already held.
     */
    protected int minTime = 0;
    /**
     * Largest bar pos decoded with detail, sent back in requests with minTime.
     */
    protected int maxTime = 0;
    protected Paint textPaint = paint; // the same Paint and Rects under the names this chart uses
    protected Rect plotRect = chartRect, headerRect = infoRect;
    /**
     * Value-format kind passed to HisTextPainter for the sub-panel labels. setIndicator sets 5 for
     * the volume sub-indicator and negative codes for the others. 5 also makes the line-mode
     * header show amounts[0].
     */
    protected short indicatorStyle = 0;
    protected boolean showMidLine = false;
    /**
     * Enables the third panel. drawChart then splits the chart into price, sub and volume panels,
     * and drawOverlay and drawContent draw the extra labels for it.
     */
    protected boolean dualPanel = false;
    /**
     * Sent in every request. readResponse sets it to 1 after a reply that should be continued and
     * to 0 when loading is finished or a full reload is needed. reset, zoom and copyFrom set it to
     * 0.
     */
    protected byte loadMode = 0;
    /**
     * Sent in every request. readResponse clears it once a reply carries the stock's name and
     * previous close.
     */
    protected byte resetFlag = 0;
    /**
     * Set from bit 0x80 of the reply flags. Together with refTime it drives the expired styling
     * and message in drawBars.
     */
    protected boolean expired = false;
    /**
     * Set from bit 0x40 of the reply flags. When it changes while bars are loaded, the next
     * request is a full reload.
     */
    protected boolean fundExpired = false;
    /**
     * Height of size-13 text, measured in drawChart and used as the gap between panels.
     */
    protected float textHeight = 0.0f;
    protected float topMargin = 0.0f;
    /**
     * Right limit of the small touch zone near volTop that onTouchPoint accepts.
     */
    protected float rightEdge = 0.0f;
    /**
     * Top of the chart body under the header or tab strip, set in drawChart. The tab strip is
     * drawn above it and the touch bands are measured from it.
     */
    protected float topY = 0.0f;
    /**
     * Bottom line of the plot, where the time-axis labels start.
     */
    protected float bottomY = 0.0f;
    /**
     * When set, drawChart pads it by headerHeight and takes topY from its height.
     */
    protected View headerView = null;
    protected boolean cursorVisible = false;
    protected int drawState = 0;
    protected RelativeLayout homeItem, quoteItem, newsItem, klineItem, infoItem, timeItem, gameItem, alertItem,
            shareItem, moreItem;
    protected CSubTitleBar subTitleBar = null;
    /**
     * Two for screens narrower than 540 pixels, three otherwise.
     */
    protected int gridStep = AppConfig.getScreenWidth() < 540 ? 2 : 3;
    /**
     * klineType codes whose tabs are in the first indicator group. setIndicator searches
     * group1_KLineParam for the tab of these codes.
     */
    protected byte[] mainTypes = { 2, 3, 4, 5, 6, 7, 13, 14, 15, 16, 17, 18, 19, 20, 22, 23, 24, 26, 21, 25, 27 };
    /**
     * klineType codes whose tabs are in the second group. setIndicator searches group2_KLineParam
     * for them, and reset switches to code 3 when one of them is active for a stock whose second
     * group is hidden.
     */
    protected byte[] secondaryTypes = { 9, 10, 8, 11, 12 };

    /**
     * setIndicator highlights and scrolls to the chosen tab only while this is true.
     */
    public boolean showCursor = true;

    protected Canvas canvas = null;
    protected int defaultTab = 0;
    /**
     * Horizontal offset of the selected tab row. setIndicator saves it and copyFrom carries it
     * over. onDraw applies it once when needsScroll is set, because a copied chart has not laid
     * out its rows yet.
     */
    protected int scrollX = 0;
    protected boolean needsScroll = false;

    /**
     * Returns the last index holding val, because the loop keeps overwriting idx, or -1 if val is
     * absent. For example, 9 in secondaryTypes gives 0 and 7 gives -1.
     */
    private static int indexOfByte(byte[] arr, byte val)
    {
        int idx = -1;
        for (int i = 0; i < arr.length; i++)
        {
            if (arr[i] == val)
            {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Picks the zoom icon bitmap. The "out" icon is greyed at bar width 10 and the "in" icon at
     * bar width 2. Any other direction string gives the normal "in" icon. drawBars calls this on
     * every frame, so the grey state follows the current width.
     */
    private BitmapDrawable loadZoomIcon(String direction)
    {
        if (direction.trim().equals("out"))
            if (this.barWidth == 10)
            {
                return (BitmapDrawable) this.getResources().getDrawable(R.drawable.zoomouts_un);
            }
            else
            {
                return (BitmapDrawable) this.getResources().getDrawable(R.drawable.zoomouts);
            }
        else if (direction.trim().equals("in"))
            if (this.barWidth == 2)
            {
                return (BitmapDrawable) this.getResources().getDrawable(R.drawable.zoomins_un);
            }
            else
            {
                return (BitmapDrawable) this.getResources().getDrawable(R.drawable.zoomins);
            }
        else
            return (BitmapDrawable) this.getResources().getDrawable(R.drawable.zoomins);
    }

    /**
     * Maps a slot index to the x centre of that bar. barWidth / 2 is integer division, so with
     * chartLeft 40, barWidth 6 and index 3 the result is 40 + 18 + 3 = 61. valueToIndex reverses
     * this.
     */
    @Override
    protected final float indexToValue(int itemIndex)
    {
        return this.chartLeft + barWidth * itemIndex + barWidth / 2;
    }

    /**
     * Fills a rounded rectangle with a vertical gradient. The gradient runs from canvas y 0 to y
     * 25, not from the shape's own top, and CLAMP repeats the end colours past that span.
     */
    private static void drawGradientRect(Canvas canvas, float left, float top, float right, float bottom, float[] radii,
            int[] colors)
    {
        ShapeDrawable shape = new ShapeDrawable(new RoundRectShape(radii, null, null));
        shape.setBounds((int) left, (int) top, (int) right, (int) bottom);
        LinearGradient gradient = new LinearGradient(0.0f, 0.0f, 0.0f, 25.0f, colors, null, Shader.TileMode.CLAMP);
        shape.getPaint().setShader(gradient);
        shape.draw(canvas);
    }

    private void setTitle(String text)
    {
        setTitleText(text);
    }

    private TextView createSubTitleItem(String text)
    {
        return createSubtitle(text);
    }

    private RelativeLayout addMenuItem(int icon, String text)
    {
        return createImageMenuItem(icon, text);
    }

    /**
     * Takes its arguments in the order left, right, top, bottom and passes them to Rect.set in
     * Android's left, top, right, bottom order. Callers in drawChart use this order.
     */
    protected void setRect(int left, int right, int top, int bottom)
    {

        plotRect.set(left, top, right, bottom);

    }

    /**
     * Returns the byte length of what writeRequest writes, so both must change together. The fixed
     * part is 27 bytes: int code 4, two bytes 2, two ints 8, two bytes 2, short 2, two dates 8 and
     * a trailing byte 1. In candle mode it adds the MA and volume states, 1 byte for klineType,
     * the sub state if present and 8 bytes for minTime and maxTime.
     */
    @Override
    public final int getDataLength()
    {
        int ret = 27;
        if (this.viewMode == 0)
        {
            int base = this.maIndicator.byteSize() + 27;
            AppConfig.ensureLoaded();
            ret = base + this.volumeIndicator.byteSize() + 1;
            if (this.subIndicator != null) ret += this.subIndicator.byteSize();
            ret += 8;
        }
        return ret;
    }

    /**
     * True only in mode 0 with the given code selected. showMenu uses it to mark the game menu
     * item.
     */
    @Override
    protected final boolean acceptsType(byte type)
    {
        return this.mode == 0 && this.klineType == type;
    }

    /**
     * Both constructors mark the data as ready and store bars in the shared in-memory cache that
     * loadData reads.
     */
    public CBlockPicHis(Context context)
    {
        super(context);
        this.dataReady = true;
        setCacheStore(MemoryCache.getInstance());
    }

    public CBlockPicHis(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.dataReady = true;
        setCacheStore(MemoryCache.getInstance());
    }

    @Override
    public final short getDataType()
    {
        return 21209;
    }

    /**
     * Clears loaded data before a new load, then shows or hides the second indicator group for
     * this stock. It runs updateVisibleRange on the now empty list so chart bounds and ranges
     * match no data, and rebinds the click listeners. For an index-range code or a fund it selects
     * the common group and moves off a second-group indicator before returning early.
     */
    @Override
    public final void reset()
    {
        // Records the current width so the next request asks for as many bars as now fit the
        // screen.
        this.prevBarWidth = barWidth;

        for (int i = 0; i < 5; i++)
            this.upperIndex[i] = 0;
        // Bars are cleared before super.reset runs.
        if (this.bars != null) this.bars.removeAllElements();
        super.reset();
        this.loadMode = 0;
        // Marks the first four sub-indicator values as not yet received.
        for (int i = 0; i < 4; i++)
            this.stateIndex[i] = -1;
        this.minTime = 0;
        this.maxTime = 0;

        int size = this.bars.size();

        for (int i = 0; i < size; i++)
        {
            SeriesBuffer bar = (SeriesBuffer) this.bars.elementAt(i);
            for (int s = 0; s < 4; s++)
            {
                bar.amounts[s] = 0L;
            }
        }
        updateVisibleRange();
        bindClickListeners();

        // Only ordinary stocks get the second indicator group. Index-range codes and funds take
        // the else branch.
        if (!this.stock.isIndexRange() && !StockSnapshot.isFund(this.stock.code))
        {
            if (this.mainForceTab != null) this.mainForceTab.setVisibility(View.VISIBLE);
            if (this.group2Layout != null)
            {
                ViewParent parent = this.group2Layout.getParent();
                if (parent != null && parent instanceof View) ((View) parent).setVisibility(View.VISIBLE);
            }
        }
        else
        {
            // The tab may not have been looked up yet, so it is found by id here.
            if (this.mainForceTab == null) this.mainForceTab = (TextView) findViewById(R.id.group_name_id_2);
            if (this.mainForceTab != null)
            {
                this.mainForceTab.setVisibility(View.GONE);
                if (this.group2Layout != null)
                {
                    ViewParent parent = this.group2Layout.getParent();
                    if (parent != null && parent instanceof View) ((View) parent).setVisibility(View.GONE);
                    if (this.commonTab == null) this.commonTab = (TextView) findViewById(R.id.group_name_id_1);
                    selectTab(this.commonTab);
                    // main-force indicators are not available here, fall back to MACD
                    boolean isSecondary = false;
                    // Checks whether the active code belongs to the second group, which this stock
                    // cannot show.
                    for (byte type : this.secondaryTypes)
                    {
                        if (this.klineType == type)
                        {
                            isSecondary = true;
                            break;
                        }
                    }
                    // Code 3 is the MACD sub-indicator in setIndicator.
                    if (isSecondary) setIndicator((byte) 3);
                    return;
                }
            }
        }
    }

    /**
     * Attaches one shared listener to the top bar, the price area and the expand button. Views
     * missing from the layout are skipped. It is called from both reset and onEnter, and each call
     * replaces the previous listeners.
     */
    private void bindClickListeners()
    {
        PicHisActionClickListener listener = new PicHisActionClickListener(this);

        ViewGroup topBar = (ViewGroup) findViewById(R.id.ystock_his_top);
        if (topBar != null) topBar.setOnClickListener(listener);

        ViewGroup panelArea = (ViewGroup) findViewById(R.id.testpricearea_his);
        if (panelArea != null) panelArea.setOnClickListener(listener);

        TextView expandBtn = (TextView) findViewById(R.id.e_upanddown_area_btn);
        if (expandBtn != null) expandBtn.setOnClickListener(listener);
    }

    /**
     * Works out which bars are visible and sets the value ranges of all panels from them. The
     * window is the last visibleCount bars: with chartLeft 40, chartRight 639 and barWidth 6,
     * visibleCount is (639 - 40 + 1) / 6 = 100, so with 250 bars it covers indexes 150 to 249. The
     * price range is the highest high and lowest low in the window, widened by the MA range. The
     * volume and sub ranges fall back to 100 and 0 until their indicators are initialized.
     */
    private void updateVisibleRange()
    {
        int barRange = 0;
        int axisRange = 0;
        long subMax = 100L;
        long subMin = 0L;
        // In orientation 1 the plot starts after the label width. Otherwise the ternary reads as
        // showHeader ? defaultRowHeight : measureLabelWidth().
        chartLeft = CStock.instance.getOrientation() == 1 ? measureLabelWidth()
                : this.showHeader ? defaultRowHeight : 0.0f + measureLabelWidth();
        chartRight = plotRect.right;

        int endIndex = bars.size();
        this.visibleCount = (int) (chartRight - chartLeft + 1.0f) / barWidth;
        int startIndex = endIndex - this.visibleCount;
        if (startIndex < 0) startIndex = 0;
        for (int i = startIndex; i < endIndex; i++)
        {
            SeriesBuffer bar = (SeriesBuffer) this.bars.elementAt(i);
            // Both extremes are seeded from the first visible bar, so an empty window leaves them
            // at 0.
            if (i == startIndex || barRange < bar.high) barRange = bar.high;
            axisRange = i != startIndex && axisRange <= bar.low ? axisRange : bar.low;
        }
        if (this.viewMode == 0)
        {
            this.maIndicator.computeRange(startIndex, endIndex);
            // MA lines may go outside the bars' own high and low, so the price range is widened to
            // cover them.
            if (this.maIndicator.initialized)
            {
                if (barRange < (int) this.maIndicator.max) barRange = (int) this.maIndicator.max;
                if (axisRange > (int) this.maIndicator.min) axisRange = (int) this.maIndicator.min;
            }
        }
        long volumeMax = 100L;
        long volumeMin = 0L;
        if (volumeIndicator != null)
        {
            volumeIndicator.computeRange(startIndex, endIndex);
            if (this.volumeIndicator.initialized)
            {
                volumeMax = this.volumeIndicator.max;
                volumeMin = this.volumeIndicator.min;
            }
        }
        if (this.subIndicator != null)
        {
            subIndicator.computeRange(startIndex, endIndex);
            if (this.subIndicator.initialized)
            {
                subMax = this.subIndicator.max;
                subMin = this.subIndicator.min;
            }
        }

        // A very narrow range at a high price is stretched to 30 units. axisRange * 3 / 1000 > 30
        // needs a low of at least 10334. For example, low 12000 and high 12010 give a span of 10 <
        // 30, so the top becomes 12030.
        setPriceLevels(barRange - axisRange < 30 && axisRange * 3 / 1000 > 30 ? axisRange + 30 : barRange, axisRange);
        // setValueRangeOnly sets the sub-indicator ranges and setValueRange sets the volume
        // ranges. Both are overridden below.
        setValueRangeOnly(subMax, subMin);
        setValueRange(volumeMax, volumeMin);

        // Computes the plot edges again after the new ranges are in place, this time reading
        // orientation through the context, which must be a CStock.
        chartLeft = ((CStock) this.getContext()).getOrientation() == 1 ? measureLabelWidth()
                : this.showHeader ? defaultRowHeight : 0.0f + measureLabelWidth();
        chartRight = plotRect.right;
    }

    /**
     * Calls StockSnapshot.checkState and forces candle mode. It runs whenever a new quote or
     * market code is set.
     */
    private void resetState()
    {
        byte prevMode = viewMode;
        StockSnapshot.checkState();
        viewMode = 0;
        byte newMode = viewMode;
    }

    /**
     * Binary search on pos. It needs bars in ascending pos order and returns -1 when no bar has
     * the target's pos.
     */
    private int findIndex(SeriesBuffer target)
    {
        int lo = 0;
        int hi = bars.size() - 1;
        int mid;
        while (lo <= hi)
        {
            mid = (lo + hi) / 2;
            int midPos = ((SeriesBuffer) bars.elementAt(mid)).pos;
            if (target.pos == midPos)
            {
                return mid;
            }
            else if (target.pos > midPos)
            {
                lo = mid + 1;
            }
            else
            {
                hi = mid - 1;
            }
        }
        return -1;
    }

    /**
     * Inserts a bar in pos order, or replaces the bar with the same pos, and returns where it
     * went. Each round checks the left end, then the right end, then the middle, so appending a
     * newer bar ends at the right-end check. For example, inserting 25 into [10, 20, 30]: the ends
     * do not decide it, the middle 20 < 25 moves left to 2, then 25 < 30 inserts at index 2.
     */
    private int insertSorted(SeriesBuffer target)
    {
        // empty list: just append
        if (bars.size() - 1 < 0)
        {
            bars.addElement(target);
            return 0;
        }

        int left = 0;
        int right = bars.size() - 1;

        while (left <= right)
        {
            SeriesBuffer item = (SeriesBuffer) bars.elementAt(left);
            if (target.pos == item.pos)
            {
                bars.setElementAt(target, left);
                return left;
            }
            else if (target.pos < item.pos)
            {
                bars.insertElementAt(target, left);
                return left;
            }
            item = (SeriesBuffer) bars.elementAt(right);
            if (target.pos == item.pos)
            {
                bars.setElementAt(target, right);
                return right;
            }
            else if (target.pos > item.pos)
            {
                bars.insertElementAt(target, right + 1);
                return right + 1;
            }

            int mid = (left + right) / 2;
            SeriesBuffer midItem = (SeriesBuffer) bars.elementAt(mid);
            if (target.pos == midItem.pos)
            {
                bars.setElementAt(target, mid);
                return mid;
            }
            else if (target.pos > midItem.pos)
            {
                left = mid + 1;
            }
            else
            {
                right = mid - 1;
            }
        }

        return -1;
    }

    /**
     * Empty hook called at the end of onEnter and onLayoutChanged for subclasses.
     */
    protected void onShowHook()
    {
    }

    @Override
    public final void showMessage(String msg)
    {
        super.showMessage(msg);
    }

    /**
     * Builds the seven period items of the subtitle bar once, each with its own listener bound to
     * this chart, and then selects the item that matches period. Codes 0, 1 and 2 select items 0
     * to 2, and 100 to 103 select items 3 to 6; for example, period 102 selects item 5. A period
     * outside these codes leaves the selection as it is.
     */
    protected void initSubTitle()
    {
        if (this.subTitleBar == null)
        {
            this.subTitleBar = (CSubTitleBar) this.findView(R.id.e_hisbtnsubtitle);
            // Without the subtitle bar in the layout nothing is built. A later call looks it up
            // again.
            if (this.subTitleBar == null) return;
            // A page size of 7 keeps all seven periods on one page.
            this.subTitleBar.setPageSize(7);

            TextView item = this.createSubTitleItem("日线");

            item.setOnClickListener(new PicHisCashClickListener(this));

            this.subTitleBar.addItem(item);

            item = this.createSubTitleItem("周线");

            item.setOnClickListener(new PicHisTopClickListener(this));

            this.subTitleBar.addItem(item);

            item = this.createSubTitleItem("月线");

            item.setOnClickListener(new PicHisSellAllClickListener(this));

            this.subTitleBar.addItem(item);

            item = this.createSubTitleItem("5分");

            item.setOnClickListener(new PicHisBottomClickListener(this));

            this.subTitleBar.addItem(item);

            item = this.createSubTitleItem("15分");

            item.setOnClickListener(new PicHisBuyClickListener(this));

            this.subTitleBar.addItem(item);

            item = this.createSubTitleItem("30分");

            item.setOnClickListener(new PicHisSellClickListener(this));

            this.subTitleBar.addItem(item);

            item = this.createSubTitleItem("60分");

            item.setOnClickListener(new PicHisHoldClickListener(this));

            this.subTitleBar.addItem(item);

            this.subTitleBar.updateLayout();
        }
        // Selection is applied only once all seven items exist.
        if (this.subTitleBar.getChildCount() > 6)
        {
            if (this.period == 0)
            {
                this.subTitleBar.selectIndex(0);
            }
            else if (this.period == 1)
            {
                this.subTitleBar.selectIndex(1);
            }
            else if (this.period == 2)
            {
                this.subTitleBar.selectIndex(2);
            }
            else if (this.period >= 100 && this.period <= 103)
            {
                this.subTitleBar.selectIndex(this.period - 100 + 3);
            }
        }

    }

    /**
     * Shows or hides the price area, switches the expand button to the matching arrow (up when it
     * is now shown), and invalidates. onDrawExtra then turns chart drawing on or off on small
     * screens to match.
     */
    protected final void togglePanel()
    {
        ViewGroup layout = (ViewGroup) this.findViewById(R.id.testpricearea_his);
        if (layout != null)
        {
            boolean showUp = layout.getVisibility() == View.GONE;
            layout.setVisibility(showUp ? View.VISIBLE : View.GONE);

            ViewGroup container = (ViewGroup) layout.getParent();
            if (container != null)
            {
                TextView expandBtn = (TextView) container.findViewById(R.id.e_upanddown_area_btn);
                if (expandBtn != null)
                {
                    expandBtn.setCompoundDrawablesWithIntrinsicBounds(0,
                            showUp ? R.drawable.expandup : R.drawable.expanddown, 0, 0);

                }
            }
            invalidate();
        }
    }

    /**
     * Hiding the page toggles the price panel, so two calls in a row restore it.
     */
    @Override
    public final void onPageHidden()
    {
        togglePanel();
    }

    @Override
    protected final int getItemCount()
    {
        return this.bars.size();
    }

    /**
     * Re-applies the listeners, subtitle and price views each time the page is entered, then calls
     * the subclass hook.
     */
    @Override
    public final void onEnter()
    {
        super.onEnter();
        this.setOnLongClickListener(new ChartLongClickListener3(this));
        initSubTitle();
        bindPriceViews();
        bindClickListeners();
        onShowHook();
    }

    /**
     * Inverse of indexToValue. With chartLeft 40 and barWidth 6, x 61 gives (61 - 3 - 40) / 6 =
     * 3.0. Callers truncate the result and add visibleOffset to get a bar index.
     */
    @Override
    protected final float valueToIndex(float screenX)
    {
        return (screenX - this.barWidth / 2 - this.chartLeft) / this.barWidth;
    }

    /**
     * Formats pos % 10000 for labels. Date periods join the two halves with '/', and minute
     * periods with ':'. For example, 315 gives "3/15" and 935 gives "9:35"; the part after the
     * separator is padded to two digits.
     */
    @Override
    protected final String getIndexLabel(int value)
    {
        if (this.period < 100)
        {
            return String.valueOf(value / 100) + '/' + AppConfig.padLeftZeros(value % 100, 2);
        }
        return String.valueOf(value / 100) + ':' + AppConfig.padLeftZeros(value % 100, 2);
    }

    /**
     * Sets the sub-panel ranges according to how many range values the sub-indicator reports. With
     * 0 the base class decides. With 1, valueRange is padded by computeCurvePoints2 and subRange
     * keeps the raw bounds. With 2, both share the padded range. Other counts leave the ranges as
     * they were.
     */
    @Override
    protected final void setValueRangeOnly(long v1, long v2)
    {
        if (this.subIndicator == null)
        {
            super.setValueRangeOnly(v1, v2);
        }
        else
        {
            switch (subIndicator.getCount())
            {
                case 0:
                    super.setValueRangeOnly(v1, v2);
                    break;
                case 1:
                    this.valueRange = computeCurvePoints2(v1, v2);
                    this.subRange = createRange(v1, v2);
                    break;
                case 2:
                    this.valueRange = computeCurvePoints2(v1, v2);
                    this.subRange = this.valueRange;
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Same pattern for the volume indicator. valueRangeBackup gets the top-padded range from
     * computeCurvePoints, and dualRange gets the raw bounds (count 1) or shares the padded one
     * (count 2).
     */
    @Override
    protected final void setValueRange(long v1, long v2)
    {
        if (this.volumeIndicator == null)
        {
            super.setValueRange(v1, v2);
        }
        else
        {
            switch (volumeIndicator.getCount())
            {
                case 0:
                    super.setValueRange(v1, v2);
                    break;
                case 1:
                    this.valueRangeBackup = computeCurvePoints(v1, v2);
                    this.dualRange = createRange(v1, v2);
                    break;
                case 2:
                    this.valueRangeBackup = computeCurvePoints(v1, v2);
                    this.dualRange = this.valueRangeBackup;
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Raises the top by 15% of the span and keeps the bottom. For example, hi 1000 and lo 0 give a
     * span of 149.99998, so hi becomes 1149.
     */
    private static long[] computeCurvePoints(long hi, long lo)
    {
        float span = (hi - lo) * 0.14999998f;
        hi = (long) (span + hi);
        return createRange(hi, lo);
    }

    /**
     * Pads a range that does not start at 0 by half of 15% on each side, and a range starting at 0
     * only at the top. For example, hi 100 and lo -100 give a span of 29.999996, so hi becomes 114
     * and lo becomes -114 (the long cast truncates toward zero). hi 100 and lo 0 give only hi 114.
     */
    private static long[] computeCurvePoints2(long hi, long lo)
    {
        float span = (hi - lo) * 0.14999998f;
        if (lo != 0.0f && ((int) (lo - 0.0f) != 0 || (int) (hi - 0.0f) == 0))
        {
            hi = (long) (hi + span / 2.0f);
            lo = (long) (lo - span / 2.0f);
        }
        else
        {
            hi = (long) (hi + span);
        }
        return createRange(hi, lo);
    }

    /**
     * On small screens, chart drawing is turned off while the price panel is open. On large
     * screens the three-panel layout is turned on instead. The canvas is stored and ranges
     * recomputed before the base draw and drawBars, so labels and bars use the same visible
     * window.
     */
    @Override
    protected final void onDrawExtra(Canvas cv)
    {
        ViewGroup priceLayout = (ViewGroup) this.findView(R.id.testpricearea_his);
        if (priceLayout != null)
        {
            if (!((CStock) getContext()).isLargeScreen())
            {
                if (priceLayout.getVisibility() != View.GONE)
                {
                    setDrawEnabled(false);
                }
                else
                {
                    setDrawEnabled(true);
                }
            }
            else
            {
                this.dualPanel = true;
            }
        }

        this.canvas = cv;
        updateVisibleRange();
        super.onDrawExtra(cv);
        this.drawBars(cv);
    }

    /**
     * Draws a message box. Each text in lines is wrapped in turn, and the first whose wrapped
     * lines fit (bottom - top) / lineHeight rows is used; for example, a 60-pixel box with a
     * 16-pixel line height fits 3 rows. If none fits, only the background is filled. Lines are
     * centred vertically in the box and horizontally between left and chartRight.
     */
    protected final void drawMessage(Canvas cv, String[] lines, float left, float top, float right, float bottom)
    {
        if (lines.length != 0)
        {
            this.paint.setColor(AppConfig.messageBgColor);
            this.setPaintSize(this.paint, 13.0f);
            this.paint.setAntiAlias(true);
            this.paint.setStyle(Paint.Style.FILL);
            float lineHeight = -this.paint.ascent() + 1.0f;
            Vector wrapped = new Vector();
            // use the first text whose wrapped lines fit in the box
            for (int i = 0; i < lines.length; i++)
            {
                splitLines(lines[i], wrapped, this.chartRight - left);
                // The wrapped lines are removed before the next text is tried, so only the text
                // that fits is left.
                if (wrapped.size() <= (int) ((bottom - top) / lineHeight))
                {
                    break;
                }
                wrapped.removeAllElements();
            }
            int count = wrapped.size();
            cv.drawRect(left, top, right, bottom, this.paint);
            this.paint.setColor(AppConfig.yellowColor);
            this.paint.setTextAlign(Paint.Align.LEFT);
            for (int i = 0; i < count; i++)
            {
                // Baselines start so that the block of count lines is centred on the box middle.
                float lineY = i * lineHeight + ((top + bottom) / 2.0f - count * lineHeight / 2.0f - this.paint.ascent() + 1.0f);
                String line = (String) wrapped.elementAt(i);
                if (line != null)
                {
                    float textWidth = this.paint.measureText(line);
                    cv.drawText((String) wrapped.elementAt(i), (this.chartRight + left - textWidth) / 2.0f, lineY, this.paint);
                }
            }
        }
    }

    /**
     * Links the chart to a block and selects an indicator. The period comes from
     * AppConfig.colorScheme, which switchType writes, so a new chart opens on the last chosen
     * period. It ends with reset, which clears the bars.
     */
    public final void setBlock(CBlock block, byte klineType)
    {
        this.linkedBlock = block;
        this.dataReady = true;
        this.setIndicator(klineType);
        this.period = (byte) AppConfig.colorScheme;
        this.reset();
    }

    /**
     * Writes a request in a fixed layout that getDataLength must match byte for byte. Any I/O
     * error is rethrown as a RuntimeException. The short bar count is the screen width over
     * prevBarWidth; for example, 720 / 6 = 120.
     */
    @Override
    public final void writeRequest(DataOutputStream os)
    {
        try
        {
            int startDate = 0;
            os.writeInt(this.stock.code);

            os.writeByte(this.resetFlag);
            os.writeByte(this.loadMode);
            os.writeInt(this.stock.volume.intValue());
            os.writeInt(this.stock.amount.intValue());
            os.writeByte(this.viewMode);
            os.writeByte(this.period);
            os.writeShort((short) (((CStock) getContext()).getScreenWidth() / this.prevBarWidth));

            int endDate;
            // The first and last loaded positions tell the server which range is already held.
            // Both are 0 when no bars are loaded.
            if (this.bars.size() > 0)
            {
                startDate = ((SeriesBuffer) this.bars.firstElement()).pos;
                endDate = ((SeriesBuffer) this.bars.lastElement()).pos;
            }
            else
            {
                endDate = 0;
            }
            os.writeInt(startDate);
            os.writeInt(endDate);
            os.writeByte(0);

            // Indicator state is written only in candle mode, just as getDataLength counts it only
            // then.
            if (this.viewMode == 0)
            {
                this.maIndicator.writeState(os);
                // AppConfig.ensureLoaded is called before the volume indicator is used, here and
                // in getDataLength and readResponse.
                AppConfig.ensureLoaded();
                this.volumeIndicator.writeState(os);
                os.writeByte(this.klineType);
                if (this.subIndicator != null)
                {
                    this.subIndicator.writeState(os);
                }
                os.writeInt(this.minTime);
                os.writeInt(this.maxTime);
            }

        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }

    }

    /**
     * True re-runs the full onEnter. False rebuilds the listeners and views without the header and
     * asks for a new layout.
     */
    @Override
    public final void onLayoutChanged(boolean bl)
    {
        if (bl)
        {
            onEnter();

        }
        else
        {
            setOnLongClickListener(new ChartLongClickListener3(this));
            this.showHeader = false;
            this.initSubTitle();
            bindPriceViews();
            requestLayout();
            onShowHook();
        }
    }

    /**
     * Handles touches in three zones. A touch in the band just above priceBottom, within four icon
     * widths of the right edge, is a zoom press: with 30-pixel icons, 70 pixels from the edge
     * gives 70 / 60 >= 1 and sends DPAD_UP, and 40 pixels sends DPAD_DOWN. A touch near volTop
     * close to rightEdge returns true. The upper price band down to the report-marker line returns
     * false, and everything else returns true.
     */
    @Override
    protected final boolean onTouchPoint(float x, float y)
    {
        if (y > priceBottom - barTextHeight && y < priceBottom)
        {
            float distance = this.getRight() - this.getLeft() - this.getPaddingLeft() - x;
            Bitmap zoombit = ((BitmapDrawable) this.getResources().getDrawable(R.drawable.zoomins)).getBitmap();

            if (distance < zoombit.getWidth() * 4)
            {
                if (distance / (zoombit.getWidth() * 2) >= 1.0f)
                {
                    this.onKeyDown(KeyEvent.KEYCODE_DPAD_UP, null);
                }
                else
                {
                    this.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, null);
                }
                return true;
            }
        }

        boolean hit;
        if (y > volTop - topMargin - 20.0f && y < volTop + 20.0f && x > rightEdge - 50 && x < rightEdge)
        {
            hit = true;
        }
        else if (!(y > (priceTop * 3.0f + priceBottom) / 4.0f * 0.9 + 30.0) && !(y < priceTop))
        {
            // Slot under the finger plus the scroll offset gives the bar index. The loop then
            // looks up to three slots either side for a bar with a report.
            int idx = (int) this.valueToIndex(x) + this.visibleOffset;

            if (this.bars != null && idx < this.bars.size())
            {
                for (int i = 0; i < 3 && this.bars != null && idx + i < this.bars.size(); i++)
                {
                    if (idx + i < this.bars.size() && idx + i >= 0)
                    {
                        SeriesBuffer it = (SeriesBuffer) this.bars.elementAt(idx + i);
                        if (it.head != null)
                        {
                            Report note = it.head;
                            break;
                        }
                    }
                    if (idx - i >= 0 && idx - i < this.bars.size())
                    {
                        SeriesBuffer it = (SeriesBuffer) this.bars.elementAt(idx - i);
                        if (it.head != null)
                        {
                            Report note = it.head;
                            break;
                        }
                    }
                }
            }
            hit = false;
        }
        else
        {
            hit = true;
        }
        return hit;
    }

    /**
     * Changes the period only when it differs. It stores the choice in AppConfig.colorScheme for
     * setBlock to reuse, then resets and reloads. It always returns true.
     */
    protected final boolean switchType(byte period)
    {
        if (period != this.period)
        {
            this.period = period;
            AppConfig.colorScheme = period;
            this.reset();
            this.loadData();
        }
        return true;
    }

    /**
     * Touches in the band from two strip heights above topY to one strip height below it are
     * consumed here. Others go to the base class.
     */
    @Override
    protected final boolean selectByTouch(float x, float y)
    {
        return y > topY - barTextHeight * 2.0f && y < topY + barTextHeight ? true : super.selectByTouch(x,
                y);
    }

    /**
     * Taps above the period strip, less a 20-pixel margin, are consumed. Others go to the base
     * class.
     */
    @Override
    public final boolean onTapAction(float x, float y)
    {
        return y > 0.0f && y < topY - barTextHeight - 20.0f ? true : super.onTapAction(x, y);
    }

    /**
     * Steps barWidth one notch per key press: zoom-in widens it through 2, 4, 6, 10, and zoom-out
     * narrows it back. At either end nothing changes. Narrowing below prevBarWidth means more bars
     * fit than were fetched, so a full reload is started. For example, 6 to 4 with prevBarWidth 6
     * reloads, while 6 to 10 only redraws. It always returns true.
     */
    protected boolean zoom(int keycode)
    {
        int b = this.barWidth;
        if (keycode == AppConfig.zoomInKey)
        {
            if (this.barWidth == 2) this.barWidth = 4;
            else if (this.barWidth == 4) this.barWidth = 6;
            else if (this.barWidth == 6) this.barWidth = 10;
        }
        else if (keycode == AppConfig.zoomOutKey)
        {
            if (this.barWidth == 10) this.barWidth = 6;
            else if (this.barWidth == 6) this.barWidth = 4;
            else if (this.barWidth == 4) this.barWidth = 2;
        }

        // Ranges are recomputed only when the width actually changed.
        if (this.barWidth != b)
        {
            if (this.prevBarWidth > this.barWidth)
            {
                this.prevBarWidth = this.barWidth;
                this.loadMode = 0;
                this.loaded = false;

                this.loadData();
            }
            updateVisibleRange();
            this.invalidate();
        }
        return true;
    }

    /**
     * Uses the base menu unless the stock is not market4, klineType is 8, 9 or 10, and the strict
     * access flag is set. In that case it builds its own four-item menu. On a repeat call the bar
     * is cleared and all item fields are nulled, so every item is created again. It always returns
     * true.
     */
    @Override
    public final boolean showMenu()
    {
        StockSnapshot.checkState();
        if (StockSnapshot.isMarket4((long) this.stock.code))
        {
            super.showMenu();
        }
        else if (this.klineType != 8 && this.klineType != 9 && this.klineType != 10
                || !AppConfig.hasAccessFlagStrict())
        {
            super.showMenu();
        }
        else
        {
            StockSnapshot.checkState();
            if (this.menuBar == null)
            {
                this.menuBar = (CMenuBar) this.findView(R.id.c_menubar);
                if (this.menuBar != null)
                {
                    this.menuBar.setBackgroundResource(R.drawable.mbar);
                }
            }
            else
            {
                menuBar.clearItems();
                this.homeItem = null;
                this.quoteItem = null;
                this.newsItem = null;
                this.klineItem = null;
                this.infoItem = null;
                this.timeItem = null;
                this.gameItem = null;
                this.alertItem = null;
                this.shareItem = null;
                this.moreItem = null;
            }
            if (this.homeItem == null)
            {
                this.homeItem = addMenuItem(R.drawable.menubar_home, "首页");
                this.homeItem.setOnClickListener(new PicHisPrevClickListener(this));
            }
            if (this.timeItem == null)
            {
                this.timeItem = addMenuItem(R.drawable.menubar_xfxby, "主力分时");
                this.timeItem.setOnClickListener(new NoOpClickListener(this));
            }
            if (this.gameItem == null)
            {
                this.gameItem = addMenuItem(R.drawable.menubar_xzjby, "博弈");
                this.gameItem.setOnClickListener(new PicHisPressResetListener(this));
                // The game item starts selected when code 9 is active in mode 0.
                if (this.gameItem != null && this.acceptsType((byte) 9)) this.gameItem.setSelected(true);
            }
            if (this.moreItem == null)
            {
                this.moreItem = addMenuItem(R.drawable.menubar_more, "菜单");
                this.moreItem.setOnClickListener(new DummyClickListener(this));
            }
        }
        return true;
    }

    /**
     * Takes over another history chart's state. setBlock runs before bars is reassigned, because
     * reset inside it clears this.bars. Doing it afterwards would empty the source block's list,
     * which both charts then share. needsScroll makes onDraw restore the copied tab scroll on the
     * next frame.
     */
    @Override
    public boolean copyFrom(CBlock block)
    {
        if (!(block instanceof CBlockPicHis)) return false;
        if (super.copyFrom(block))
        {
            this.scrollX = ((CBlockPicHis) block).scrollX;
            this.needsScroll = true;
            this.setBlock(block.linkedBlock, ((CBlockPicHis) block).klineType);
            this.mode = ((CBlockPicHis) block).mode;
            // prevBarWidth is kept at or below the current width, so the next request covers what
            // fits on screen.
            if (this.prevBarWidth > this.barWidth) this.prevBarWidth = this.barWidth;
            this.bars = ((CBlockPicHis) block).bars;
            this.loadMode = 0;
            super.refreshLayout();
            return true;
        }
        return false;
    }

    /**
     * Decodes a reply and always posts HisRequestRunnable with a result code, even after an
     * exception, which is caught and printed. The reply is a code int and a period byte (a
     * mismatch is ignored), then a flags byte. 0x04 means a body follows, 0x08 adds the previous
     * close and name, 0x80 and 0x40 are the expiry flags, 0x20 skips detail fields, 0x10 ends
     * loading and 0x02 asks for an immediate retry with code 190500. The body is a list of notes
     * followed by a BitReader stream of delta-coded bars.
     */
    @Override
    public boolean readResponse(DataInputStream stream, SocketThread request)
    {
        int resultCode = 100000;
        try
        {
            int code = stream.readInt();
            byte periodCode = stream.readByte();
            // Starts from the old fund-expiry state so a change can be detected below.
            boolean fullReload = this.fundExpired;
            if (code == this.stock.code && periodCode == this.period)
            {
                // Step in minutes added per bar when a bar carries no explicit step. It stays 1
                // for date periods, where minutes are not used.
                int minuteStep = 1;
                switch (this.period)
                {
                    case 100:
                        minuteStep = 5;
                        break;
                    case 101:
                        minuteStep = 15;
                        break;
                    case 102:
                        minuteStep = 30;
                        break;
                    case 103:
                        minuteStep = 60;
                        break;
                    default:
                        break;
                }
                byte flags = stream.readByte();
                if (flags != 0)
                {
                    if ((flags & 4) != 0)
                    {
                        if ((flags & 8) != 0)
                        {
                            this.resetFlag = 0;
                            this.stock.prevClose = stream.readInt();
                            this.stock.name = AppConfig.readString(stream);
                            // The current page block is pointed at this same stock object.
                            PageManager.instance.currentBlock.stock = this.stock;
                            // The reload runs on the handler's thread, not the one reading the
                            // stream.
                            this.handler.post(new ReloadDataRunnable(this));
                            AppConfig.addRecentEntry(this.stock.code, this.stock.name);
                        }
                        if ((flags & 0x80) != 0)
                        {
                            this.expired = true;
                        }
                        else
                        {
                            this.expired = false;
                        }
                        if ((flags & 0x40) != 0)
                        {
                            this.fundExpired = true;
                        }
                        else
                        {
                            this.fundExpired = false;
                        }
                        // A change in fund expiry with bars already loaded forces a full reload.
                        // For example, false before and true now, with bars present, sets
                        // fullReload to true.
                        fullReload = this.bars.size() > 0 && fullReload != this.fundExpired ? true : fullReload;
                        if (this.expired || this.fundExpired)
                        {
                            // refTime is present in the stream only when one of the expiry flags
                            // is set.
                            this.refTime = stream.readInt();
                        }
                        // A negative count throws, the catch below prints it, and the chart is not
                        // marked loaded.
                        int noteCount = stream.readInt();
                        if (noteCount < 0)
                        {
                            throw new IOException("invalid note count: " + noteCount);
                        }
                        Vector noteList = new Vector();
                        for (int idx = 0; idx < noteCount; idx++)
                        {
                            int noteTime = stream.readInt();
                            long noteId = stream.readLong();
                            // Each note holds only the stock code, its id and time. They are
                            // matched to bars by level further down.
                            noteList.addElement(new Report(this.stock.code, noteId, noteTime, "", ""));
                        }
                        if (this.stock != null)
                        {
                            this.stock.orderBook = null;
                            // The note list replaces the stock's orderBook, which the matching
                            // loop below indexes up to noteCount.
                            this.stock.orderBook = new Report[noteList.size()];
                            noteList.copyInto(this.stock.orderBook);
                        }
                        // With 0x20 set, only positions, close prices and kinds are decoded. OHLC,
                        // MA, volume and sub values and the min and max times are skipped.
                        boolean skipDetail = (flags & 0x20) != 0;
                        BitReader reader = new BitReader(stream);
                        // One presence bit comes before an updated volume and amount for the
                        // stock.
                        if ((byte) reader.readBits(1, true) == 1)
                        {
                            this.stock.volume = reader.readValue(BitReader.VOLUME, this.stock.volume);
                            this.stock.amount = reader.readValue(BitReader.AMOUNT, this.stock.amount);
                        }
                        // Per-series values are cleared before the optional fields are read, so
                        // series absent from this reply read as 0.
                        for (int k = 0; k < 5; k++)
                            this.upperIndex[k] = 0;
                        for (int k = 0; k < 5; k++)
                            this.lowerIndex[k] = 0;
                        for (int k = 0; k < 4; k++)
                            this.stateIndex[k] = 0;
                        byte subType = 0;
                        int subCount = 0;
                        // One MA value per selected MA code. The volume series has one more value
                        // than its selected codes.
                        int maCount = this.maIndicator.getSelectedCodes().length;
                        int volumeCount = this.volumeIndicator.getSelectedCodes().length + 1;
                        if (!skipDetail)
                        {
                            for (int k = 0; k < maCount; k++)
                            {
                                if ((byte) reader.readBits(1, true) != 0)
                                {
                                    this.upperIndex[k] = reader.readInt(BitReader.COUNT, null, false);
                                }
                            }
                            AppConfig.ensureLoaded();
                            for (int k = 0; k < volumeCount; k++)
                            {
                                if ((byte) reader.readBits(1, true) != 0)
                                {
                                    this.lowerIndex[k] = reader.readInt(BitReader.COUNT, null, false);
                                }
                            }
                            // A 5-bit sub-indicator type, 0 meaning none, then a 3-bit count
                            // stored minus one, so 1 to 8 values per bar.
                            subType = (byte) reader.readBits(5, true);
                            if (subType != 0)
                            {
                                subCount = reader.readBits(3, true) + 1;
                                for (int k = 0; k < subCount; k++)
                                {
                                    if ((byte) reader.readBits(1, true) != 0)
                                    {
                                        this.stateIndex[k] = reader.readInt(BitReader.COUNT, null, false);
                                    }
                                }
                            }
                        }
                        // Bar count, followed by a bit that chooses a scale of 1 or 10 for every
                        // decoded price.
                        int barCount = reader.readInt(BitReader.COUNT, null, false);
                        if (barCount > 0)
                        {
                            int scale;
                            if ((byte) reader.readBits(1, true) == 0)
                            {
                                scale = 1;
                            }
                            else
                            {
                                scale = 10;
                            }
                            // Running values from the previous bar. Each field after the first bar
                            // is decoded as a delta from these, so bars must be read strictly in
                            // stream order.
                            short minutes = 0;
                            int[] maPrev = new int[5];
                            CompactNumber[] subPrev = new CompactNumber[5];
                            CompactNumber[] volumePrev = new CompactNumber[5];
                            int price = 0;
                            int dateValue = 0;
                            for (int b = 0; b < barCount; b++)
                            {
                                SeriesBuffer bar = new SeriesBuffer();
                                if (this.period < 100)
                                {
                                    // Date periods: the date is coded against the previous bar's
                                    // date value.
                                    dateValue = reader.readInt(BitReader.DATE, new Integer(dateValue), false);
                                    bar.pos = AppConfig.decodeDate(dateValue);
                                }
                                else
                                {
                                    // Minute periods: a new date value restarts the minute counter
                                    // at 0, and the same date keeps counting from the previous
                                    // bar.
                                    int raw = reader.readInt(BitReader.DATE_TIME, new Integer(dateValue), false);
                                    int date = AppConfig.decodeDate(raw);
                                    if (raw != dateValue)
                                    {
                                        minutes = 0;
                                    }
                                    else
                                    {
                                        raw = dateValue;
                                    }
                                    // Adds either an explicit step, when its presence bit is set,
                                    // or the period's minuteStep. For example, date 20230315 with
                                    // minutes 935 gives pos (20230315 - 20200000) * 10000 + 935 =
                                    // 303150935.
                                    minutes = AppConfig.addMinutesHHMM(minutes,
                                            (byte) reader.readBits(1, true) != 0
                                                    ? (short) reader.readInt(BitReader.MINUTE_STEP, null, false)
                                                    : (short) minuteStep);
                                    // The date counts from 2020, so that date * 10000 + hhmm stays within an int (from 2000 it overflowed in 2022).
                                    bar.pos = (date - 20200000) * 10000 + minutes;
                                    dateValue = raw;
                                }
                                // 0 means a full bar to insert. 1 means only its sub-indicator
                                // values are updated for an existing bar with the same pos.
                                byte updateOnly = (byte) reader.readBits(1, true);
                                if (updateOnly == 0)
                                {
                                    if (b == 0)
                                    {
                                        // The first bar's price is absolute and later prices are
                                        // deltas from the previous bar's, before scaling.
                                        price = reader.readInt(BitReader.FIRST_PRICE, null, false);
                                    }
                                    else
                                    {
                                        price = reader.readInt(BitReader.PRICE_DELTA, new Integer(price), false);
                                    }
                                    bar.close = price * scale;
                                    if (this.viewMode != 0)
                                    {
                                        bar.low = price;
                                        bar.high = price;
                                        bar.open = price;
                                    }
                                    // Kind is built from two bits: the second gives magnitude 1
                                    // (bit set) or 2, and the first gives the sign (0 means
                                    // negative). For example, bits 1,1 give 1, 0,1 give -1 and 1,0
                                    // give 2. drawBars colours candles by the sign and draws B or
                                    // S markers for 1 and -1.
                                    byte signBit = (byte) reader.readBits(1, true);
                                    if ((byte) reader.readBits(1, true) == 0)
                                    {
                                        bar.kind = 2;
                                    }
                                    else
                                    {
                                        bar.kind = 1;
                                    }
                                    if (signBit == 0)
                                    {
                                        bar.kind = (byte) -bar.kind;
                                    }
                                    if (!skipDetail)
                                    {
                                        // When the OHLC bit is set, high is an offset from the
                                        // close price, low an offset from it read with the flag
                                        // true, and open an offset from low. Otherwise all three
                                        // equal the close.
                                        if ((byte) reader.readBits(1, true) != 0)
                                        {
                                            bar.high = reader.readInt(BitReader.PRICE_OFFSET, new Integer(price), false) * scale;
                                            int low = reader.readInt(BitReader.PRICE_OFFSET, new Integer(price), true);
                                            bar.low = low * scale;
                                            bar.open = reader.readInt(BitReader.PRICE_OFFSET, new Integer(low), false) * scale;
                                        }
                                        else
                                        {
                                            int close = bar.close;
                                            bar.low = close;
                                            bar.high = close;
                                            bar.open = close;
                                        }
                                        // The first bar's MA values are offsets from its price,
                                        // and later ones are deltas from the same series on the
                                        // previous bar.
                                        for (int k = 0; k < maCount; k++)
                                        {
                                            int value;
                                            if (b == 0)
                                            {
                                                value = reader.readInt(BitReader.PRICE_OFFSET, new Integer(price), false);
                                            }
                                            else
                                            {
                                                value = reader.readInt(BitReader.PRICE_DELTA, new Integer(maPrev[k]), false);
                                            }
                                            maPrev[k] = value;
                                            bar.counts[k] = value * scale;
                                        }
                                        AppConfig.ensureLoaded();
                                        // The first bar reads absolute volumes and seeds the
                                        // running values. Later bars read deltas.
                                        for (int k = 0; k < volumeCount; k++)
                                        {
                                            CompactNumber value;
                                            if (b == 0)
                                            {
                                                value = reader.readValue(BitReader.VOLUME_SERIES, null);
                                                volumePrev[k] = new CompactNumber();
                                            }
                                            else
                                            {
                                                value = reader.readValue(BitReader.VOLUME_SERIES, volumePrev[k]);
                                            }
                                            volumePrev[k] = value;
                                            bar.volumes[k] = value.longValue();
                                        }
                                    }
                                }
                                if (!skipDetail)
                                {
                                    // The loaded time span only grows, from both ends, and is sent
                                    // back in the next request.
                                    if (this.minTime == 0 || this.minTime > bar.pos)
                                    {
                                        this.minTime = bar.pos;
                                    }
                                    if (this.maxTime < bar.pos)
                                    {
                                        this.maxTime = bar.pos;
                                    }
                                    // Each sub value uses the coding that matches subType,
                                    // absolute on the first bar and a delta afterwards. Some types
                                    // then fill derived or fixed slots: type 3 sets amounts[2] = 2
                                    // * (amounts[0] - amounts[1]), for example 50 and 30 give 40,
                                    // and type 4 sets 3 * amounts[0] - 2 * amounts[1], for example
                                    // 60 and 50 give 80.
                                    for (int k = 0; k < subCount; k++)
                                    {
                                        CompactNumber value;
                                        if (b == 0)
                                        {
                                            if (subType == 2)
                                            {
                                                value = reader.readValue(BitReader.VOLUME_SERIES, null);
                                            }
                                            else if (subType == 3)
                                            {
                                                value = reader.readValue(BitReader.MACD_SERIES, null);
                                            }
                                            else if (subType == 7)
                                            {
                                                value = reader.readValue(BitReader.LINE7_FIRST, null);
                                            }
                                            else if (subType == 8)
                                            {
                                                value = reader.readValue(BitReader.FUND_FIRST, null);
                                            }
                                            else if (subType == 9)
                                            {
                                                value = reader.readValue(BitReader.FUND_FIRST, null);
                                            }
                                            else if (subType != 10 && subType != 11 && subType != 12)
                                            {
                                                value = reader.readValue(BitReader.INDICATOR_FIRST, null);
                                            }
                                            else
                                            {
                                                value = reader.readValue(BitReader.FUND_FIRST, null);
                                            }
                                            subPrev[k] = new CompactNumber();
                                        }
                                        else if (subType == 2)
                                        {
                                            value = reader.readValue(BitReader.VOLUME_SERIES, subPrev[k]);
                                        }
                                        else if (subType == 3)
                                        {
                                            value = reader.readValue(BitReader.MACD_SERIES, subPrev[k]);
                                        }
                                        else if (subType == 7)
                                        {
                                            value = reader.readValue(BitReader.LINE7_DELTA, subPrev[k]);
                                        }
                                        else if (subType == 8)
                                        {
                                            value = reader.readValue(BitReader.FUND_DELTA, subPrev[k]);
                                        }
                                        else if (subType == 9)
                                        {
                                            value = reader.readValue(BitReader.FUND_DELTA, subPrev[k]);
                                        }
                                        else if (subType != 10 && subType != 11 && subType != 12)
                                        {
                                            value = reader.readValue(BitReader.INDICATOR_DELTA, subPrev[k]);
                                        }
                                        else
                                        {
                                            value = reader.readValue(BitReader.FUND_DELTA, subPrev[k]);
                                        }
                                        bar.amounts[k] = value.longValue();
                                        subPrev[k] = value;
                                        if (subType == 3)
                                        {
                                            bar.amounts[2] = (bar.amounts[0] - bar.amounts[1]) * 2L;
                                        }
                                        else if (subType == 4)
                                        {
                                            bar.amounts[2] = bar.amounts[0] * 3L - bar.amounts[1] * 2L;
                                        }
                                        else if (subType == 22)
                                        {
                                            // Type 22 stores fixed upper and lower levels in slots
                                            // 1 and 2.
                                            bar.amounts[1] = 100000L;
                                            bar.amounts[2] = -100000L;
                                        }
                                        else if (subType == 30)
                                        {
                                            AppConfig.ensureLoaded();
                                            // Types 30 and 31 store fixed level lines in their
                                            // upper slots.
                                            bar.amounts[1] = 20000L;
                                            bar.amounts[2] = 50000L;
                                            bar.amounts[3] = 80000L;
                                        }
                                        else if (subType == 31)
                                        {
                                            AppConfig.ensureLoaded();
                                            bar.amounts[6] = 90000L;
                                            bar.amounts[5] = 80000L;
                                            bar.amounts[4] = 20000L;
                                            bar.amounts[3] = 10000L;
                                        }
                                    }
                                }
                                if (updateOnly == 0)
                                {
                                    insertSorted(bar);
                                }
                                else
                                {
                                    // only the indicator values of an existing bar are updated
                                    int found = findIndex(bar);
                                    // An update for a pos that is not loaded is dropped.
                                    if (found >= 0)
                                    {
                                        SeriesBuffer existing = (SeriesBuffer) this.bars.elementAt(found);
                                        int valueCount = 0;
                                        if (existing.amounts != null)
                                        {
                                            valueCount = existing.amounts.length;
                                        }
                                        for (int k = 0; k < valueCount; k++)
                                        {
                                            existing.amounts[k] = bar.amounts[k];
                                        }
                                    }
                                }
                            }
                            // Attaches notes to bars. A bar gets the first note whose level equals
                            // its pos. The first bar also takes a note older than itself and the
                            // last bar one newer than itself, so out-of-range notes still show at
                            // the edges.
                            int size = this.bars.size();
                            for (int b = 0; b < size; b++)
                            {
                                SeriesBuffer bar = (SeriesBuffer) this.bars.elementAt(b);
                                if (bar != null)
                                {
                                    for (int k = 0; k < noteCount; k++)
                                    {
                                        if (this.stock.orderBook[k].level == bar.pos
                                                || b == 0 && bar.pos > this.stock.orderBook[k].level
                                                || b == size - 1 && bar.pos < this.stock.orderBook[k].level)
                                        {
                                            bar.head = this.stock.orderBook[k];
                                            break;
                                        }
                                    }
                                }
                            }
                            // The last bar's close becomes the stock's latest price.
                            SeriesBuffer last = (SeriesBuffer) this.bars.lastElement();
                            if (last != null)
                            {
                                this.stock.latestPrice = last.close;
                            }
                        }
                    }
                    // 0x10 ends loading: the next request starts fresh and the request thread is
                    // stopped.
                    if ((flags & 0x10) != 0)
                    {
                        this.loadMode = 0;
                        request.stopped = true;
                        resultCode = 100000;
                    }
                    else
                    {
                        // Otherwise the next request continues the load (mode 1), unless fund
                        // expiry changed. 0x02 asks the request thread to retry at once.
                        this.loadMode = 1;
                        if (fullReload)
                        {
                            this.loadMode = 0;
                        }
                        if ((flags & 2) != 0)
                        {
                            request.retryNow = true;
                            resultCode = 190500;
                        }
                        else
                        {
                            resultCode = 100000;
                        }
                    }
                }
                else
                {
                    resultCode = 100000;
                }
                // Set only when the reply matched this stock and period.
                this.loaded = true;
            }
            else
            {
                resultCode = 100000;
            }
            // Counts an expired view only when usage is counted for the stock, the chart is in
            // mode 0 candle view with code 2, and slot 0 is under its limit.
            if (this.expired && this.mode == 0 && this.viewMode == 0 && this.stock.countsUsage
                    && usageCounts[0] < usageLimits[0] && this.klineType == 2)
            {
                usageCounts[0]++;
            }
            if (this.fundExpired && this.klineType >= 8 && this.stock.countsUsage)
            {
                // Codes 8 to 12 map to slots 1 to 5. The bounds check keeps larger codes out of
                // the six-slot arrays.
                int slot = this.klineType - 7;
                if (slot < usageCounts.length && slot < usageLimits.length && usageCounts[slot] < usageLimits[slot])
                {
                    usageCounts[slot]++;
                    if (this.klineType != 9 && this.klineType != 10 && this.klineType != 8 && this.klineType != 12)
                    {
                        byte current = this.klineType;
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Hands the result to the handler's thread.
        this.handler.post(new HisRequestRunnable(this, resultCode));
        return true;
    }

    /**
     * Cache key made of the base key followed by mode, period, klineType, barWidth and the sub and
     * MA selection counts, with no separators. For example, mode 0, period 1, code 2, width 6 and
     * counts 3 and 5 append "012635".
     */
    @Override
    public final String buildKey()
    {
        int subCount;
        int maCount = 0;
        if (this.subIndicator != null)
        {
            this.subIndicator.getSelectedCodes();
            subCount = this.subIndicator.getSelectedCodes().length;
        }
        else
        {
            subCount = 0;
        }

        if (this.maIndicator != null)
        {
            this.maIndicator.getSelectedCodes();
            maCount = this.maIndicator.getSelectedCodes().length;
        }

        return String.valueOf(super.buildKey()) + this.mode + this.period + this.klineType + this.barWidth + subCount
                + maCount;
    }

    /**
     * After a new quote, resetState returns the chart to candle mode.
     */
    @Override
    public void onQuoteSet(StockSnapshot quote)
    {
        super.onQuoteSet(quote);
        resetState();
    }

    /**
     * Passes the chosen stock up to the current CBlockGoods page, copying the market code and
     * name. For codes 20, 19, 12 and 13 with a market4 or market35 stock it switches to code 2 if
     * that is not already active. It then marks the page unloaded, rebuilds its menu and reloads
     * it.
     */
    @Override
    protected final void syncToParent(StockSnapshot quote)
    {
        CBlock block = PageManager.instance.currentBlock;
        if (block != null && quote != null && block instanceof CBlockGoods)
        {
            block.onQuoteSet(new StockSnapshot(quote.code, quote.name));
            if (quote.isIndexRange())
            {
                ((CBlockGoods) block).currentMarket = currentMarket;
                ((CBlockGoods) block).marketName = marketName;
            }
            else if (currentMarket > 0)
            {
                ((CBlockGoods) block).currentMarket = currentMarket;
                ((CBlockGoods) block).marketName = marketName;
            }
            else if (currentMarket == -14)
            {
                ((CBlockGoods) block).currentMarket = currentMarket;
                ((CBlockGoods) block).marketName = "创业板";
            }
            if ((currentMarket == 20 || currentMarket == 19 || currentMarket == 12 || currentMarket == 13)
                    && (StockSnapshot.isMarket4((long) quote.code) || StockSnapshot.isMarket35((long) quote.code))
                    && klineType != 2)
            {
                setIndicator((byte) 2);
            }
            block.loaded = false;
            block.showMenu();
            block.loadData();
        }
    }

    /**
     * Draws the indicator label rows and, when a bar is selected, a value box. The label rows show
     * values for the selected bar, or the last bar when the selection is outside the visible
     * window. The box lists date or time, and in candle mode open, high and low, then close and
     * change. It sits at chartLeft, or at the right edge when the selection is in the left half of
     * the view.
     */
    @Override
    protected void drawOverlay(Canvas cv)
    {
        int endIdx = bars.size();
        int lastIdx = endIdx - 1;
        if (selectedIndex >= this.visibleOffset && selectedIndex < endIdx)
        {
            lastIdx = selectedIndex;
        }
        if (this.viewMode == 0)
        {
            this.setPaintSize(this.paint, 12.0f);
            // Puts the MA label baseline in the gap between topY and the top of the price panel.
            float rowY = (this.priceTop + this.topY - this.paint.ascent()) / 2.0f + this.paint.ascent() / 8.0f;
            this.maIndicator.drawLabelRow(cv, this.plotRect.left + 2, rowY, lastIdx, (short) 2);
            float subRowY;
            if (dualPanel)
            {
                this.paint.setColor(AppConfig.fallColor);
                cv.drawLine(0.0f, subTop, this.getRight() - 1, subTop, this.paint);

                float volumeRowY = (this.priceBottom + this.subTop - this.paint.ascent()) / 2.0f
                        + this.paint.ascent() / 8.0f;
                // With three panels, volume labels go in the gap above the middle panel and sub
                // labels above the lowest one.
                this.volumeIndicator.drawLabelRow(cv, this.plotRect.left + 2, volumeRowY, lastIdx, (short) 5);
                subRowY = (this.subBottom + this.volTop - this.paint.ascent()) / 2.0f + this.paint.ascent() / 8.0f;
            }
            else
            {
                subRowY = (this.priceBottom + this.volTop - this.paint.ascent()) / 2.0f + this.paint.ascent() / 8.0f;
            }
            if (this.subIndicator != null)
            {
                this.subIndicator.drawLabelRow(cv, this.plotRect.left + 2, subRowY, lastIdx, this.indicatorStyle);
            }

        }

        if (selectedIndex >= this.visibleOffset && selectedIndex < endIdx)
        {
            this.indexToX(selectedIndex - this.visibleOffset);

            this.paint.setColor(AppConfig.darkRedColor);
            this.paint.setAntiAlias(false);
            this.cursorVisible = true;
            setPaintSize(this.paint, 13.0f);

            // Box width is the label column width plus 24 pixels.
            float boxWidth = this.chartLeft - this.plotRect.left + 24.0f;
            float boxLeft = this.chartLeft;
            if (selectedIndex < (this.visibleOffset + endIdx) / 2)
            {
                boxLeft = this.chartRight - boxWidth - 1.0f;
            }
            float boxTop = 1.0f + priceTop;
            // Row count sets the box height: 6 label-and-value pairs in candle mode and 3 in line
            // mode.
            int rows;
            if (this.viewMode == 0)
            {
                rows = 6;
            }
            else
            {
                rows = 3;
            }
            this.paint.setAntiAlias(false);
            // XOR with 0x3A000000 changes only the alpha byte of each colour.
            this.paint.setColor(AppConfig.cursorBgColor ^ 0x3A000000);
            this.paint.setStyle(Paint.Style.FILL);
            cv.drawRoundRect(new RectF(boxLeft, boxTop - 1.0f, boxLeft + boxWidth,
                    (-this.paint.ascent() - 0.8f) * 2.0f * rows + boxTop), 6.0f, 6.0f, this.paint);
            this.paint.setColor(AppConfig.darkRedColor ^ 0x3A000000);
            this.paint.setStyle(Paint.Style.STROKE);
            cv.drawRoundRect(new RectF(boxLeft, boxTop - 1.0f, boxLeft + boxWidth - 1.0f,
                    rows * ((-this.paint.ascent() - 0.8f) * 2.0f) + boxTop), 6.0f, 6.0f, this.paint);
            this.paint.setStyle(Paint.Style.FILL);
            this.paint.setAntiAlias(true);
            float rowY = boxTop - (this.paint.ascent() - 3.0f);
            if (this.period < 100)
            {
                AppConfig.drawTextAndMeasure(cv, "日期", boxLeft + 2.0f, rowY, Paint.Align.LEFT, AppConfig.darkRedColor,
                        13.0f, this.paint);
            }
            else
            {
                AppConfig.drawTextAndMeasure(cv, "时间", boxLeft + 2.0f, rowY, Paint.Align.LEFT, AppConfig.darkRedColor,
                        13.0f, this.paint);
            }
            rowY -= this.paint.ascent() + 1.5f;

            SeriesBuffer item = (SeriesBuffer) bars.elementAt(selectedIndex);
            AppConfig.drawTextAndMeasure(cv, getIndexLabel(item.pos % 10000), boxLeft + boxWidth - 1.0f, rowY,
                    Paint.Align.RIGHT, AppConfig.darkRedColor, 13.0f, this.paint);

            rowY -= this.paint.ascent() + 1.5f;
            HisTextPainter painter = new HisTextPainter(this.paint);
            painter.textSize = 13;
            painter.stockCode = this.stock.code;
            // Change is measured against the previous bar's close, or the bar's own open for the
            // first bar.
            if (selectedIndex > 0)
            {
                painter.prev = ((SeriesBuffer) this.bars.elementAt(selectedIndex - 1)).close;
            }
            else
            {
                painter.prev = item.open;
            }
            painter.kind = 0;
            if (this.viewMode == 0)
            {
                AppConfig.drawTextAndMeasure(cv, "开盘", boxLeft + 2.0f, rowY, Paint.Align.LEFT, AppConfig.darkRedColor,
                        13.0f, this.paint);
                rowY -= this.paint.ascent() + 1.5f;
                painter.value = item.open;
                painter.drawValue(cv, boxLeft + boxWidth - 1.0f, rowY, Paint.Align.RIGHT);

                rowY -= this.paint.ascent() + 1.5f;
                AppConfig.drawTextAndMeasure(cv, "最高", boxLeft + 2.0f, rowY, Paint.Align.LEFT, AppConfig.darkRedColor,
                        13.0f, this.paint);
                rowY -= this.paint.ascent() + 1.5f;
                painter.value = item.high;
                painter.drawValue(cv, boxLeft + boxWidth - 1.0f, rowY, Paint.Align.RIGHT);

                rowY -= this.paint.ascent() + 1.5f;
                AppConfig.drawTextAndMeasure(cv, "最低", boxLeft + 2.0f, rowY, Paint.Align.LEFT, AppConfig.darkRedColor,
                        13.0f, this.paint);
                rowY -= this.paint.ascent() + 1.5f;
                painter.value = item.low;
                painter.drawValue(cv, boxLeft + boxWidth - 1.0f, rowY, Paint.Align.RIGHT);
                rowY -= this.paint.ascent() + 1.5f;
            }

            AppConfig.drawTextAndMeasure(cv, "收盘", boxLeft + 2.0f, rowY, Paint.Align.LEFT, AppConfig.darkRedColor,
                    13.0f, this.paint);
            rowY -= this.paint.ascent() + 1.5f;
            painter.value = item.close;
            painter.drawValue(cv, boxLeft + boxWidth - 1.0f, rowY, Paint.Align.RIGHT);
            rowY -= this.paint.ascent() + 1.5f;
            AppConfig.drawTextAndMeasure(cv, "涨跌", boxLeft + 2.0f, rowY, Paint.Align.LEFT, AppConfig.darkRedColor,
                    13.0f, this.paint);
            rowY -= this.paint.ascent() + 1.5f;
            painter.kind = 42;
            // Change as 10000 times the relative difference. For example, prev 1000 and close 1050
            // give 500. A non-positive prev shows 0.
            if (painter.prev > 0) painter.value = (int) (10000L * (item.close - painter.prev) / painter.prev);
            else
                painter.value = 0L;
            painter.drawValue(cv, boxLeft + boxWidth - 1.0f, rowY, Paint.Align.RIGHT);

        }
        else
        {
            this.cursorVisible = false;
        }
    }

    /**
     * Paints the chart body. It recomputes the window so the newest bars sit at the right, draws
     * the zoom icons and period tabs, then time separators and labels, indicator lines, candles or
     * the close line, report markers, the expiry message, and last the overlay so it stays on top.
     */
    protected void drawBars(Canvas cv)
    {
        // Half body width. For example, width 6 gives r = 2, so a body spans x - 3 to x + 2.
        final int r = barWidth / 2 - 1;

        int endIndex = bars.size();

        // With a 2-pixel margin: chartLeft 40, chartRight 639 and width 6 give (639 - 2 - 40) / 6
        // = 99 bars.
        this.visibleCount = (int) (this.chartRight - 2.0f - this.chartLeft) / barWidth;

        this.visibleOffset = endIndex - this.visibleCount;
        if (this.visibleOffset < 0)
            this.visibleOffset = 0;

        paint.setColor(Color.BLUE);
        paint.setStyle(Paint.Style.FILL);

        Bitmap zoomin = loadZoomIcon("in").getBitmap();
        // The "in" icon is centred 1.5 icon widths from the right edge and the "out" icon 3.5
        // widths from it, both just above priceBottom. onTouchPoint uses the same geometry.
        cv.drawBitmap(zoomin, this.getRight() - this.getLeft() - zoomin.getWidth() * 3 / 2,
                this.priceBottom - zoomin.getHeight() - 2.0f, this.paint);

        Bitmap zoomout = loadZoomIcon("out").getBitmap();
        cv.drawBitmap(zoomout, this.getRight() - this.getLeft() - zoomout.getWidth() * 7 / 2,
                this.priceBottom - zoomout.getHeight() - 2.0f, this.paint);

        if (this.showHeader)
        {
            float textLeft = this.plotRect.left;
            float textTop = this.topY - barTextHeight - 1.0f;
            float textRight = this.getRight() - this.getLeft();
            float textBottom = this.topY - 1.0f;
            int length = periodNames.length;

            // The tab strip is split into seven equal cells.
            float intervalWidth = (textRight - textLeft) / length;

            this.paint.setTextAlign(Paint.Align.CENTER);
            this.setPaintSize(this.paint, 13.0f);

            float[] outerR = new float[] { 3.0f, 3.0f, 3.0f, 3.0f, 3.0f, 3.0f, 3.0f, 3.0f };
            int[] colors = new int[] { -296397483, -301989888 };

            // The first tab is drawn before the loop. Each pass then draws tab i and the label of
            // tab i-1, and the last label is drawn after the loop.
            drawGradientRect(cv, textLeft + 1.0f, textTop, textLeft + intervalWidth - 1.0f, textBottom, outerR,
                    periodTypes.length > 0 && this.period == periodTypes[0] ? new int[] { -285248256, -290840064 }
                            : colors);
            int i;
            for (i = 1; i < length; i++)
            {
                drawGradientRect(cv, 1.0f + (i * intervalWidth + textLeft), textTop,
                        (i + 1) * intervalWidth + textLeft - 1.0f, textBottom, outerR,
                        this.period == periodTypes[i] ? new int[] { -285248256, -290840064 }
                                : new int[] { -296397483, -301989888 });
                this.paint.setAntiAlias(true);
                this.paint.setColor(AppConfig.darkRedColor);
                // label of the previous tab
                if (periodNames.length > 0 && i <= periodNames.length)
                {
                    cv.drawText(periodNames[i - 1], (i - 0.5f) * intervalWidth + textLeft,
                            (textTop + textBottom) / 2.0f - this.paint.ascent() / 2.0f - 1.0f, this.paint);
                }
            }
            if (periodNames.length > 0 && periodNames.length <= length)
            {
                cv.drawText(periodNames[length - 1], (i - 0.5f) * intervalWidth + textLeft,
                        (textTop + textBottom) / 2.0f - this.paint.ascent() / 2.0f - 1.0f, this.paint);
            }
        }
        float prevX = -1.0f;
        float prevY = -1.0f;
        // Close of the bar just left of the window, used to start the line in line mode.
        int prevClose = this.visibleOffset > 0 && this.visibleOffset < endIndex
                ? ((SeriesBuffer) this.bars.elementAt(this.visibleOffset - 1)).close : 0;

        int lastGroup = 0;
        int lastPrefix = 0;
        float minLabelX = this.chartLeft;
        float labelY = 0.0f;
        this.paint.setAntiAlias(true);
        // Draws a separator and label wherever the group changes: pos / 100 for date periods and
        // pos / 10000 for minute periods. The part before '/' is shown only when it changes. For
        // example, pos 20230315 gives group 202303 and label "2023/03", and a following group
        // 202304 shows just "04".
        for (int i = this.visibleOffset; i < endIndex; i++)
        {
            SeriesBuffer item = (SeriesBuffer) this.bars.elementAt(i);
            float x = this.indexToX(i - this.visibleOffset);
            int group;
            if (this.period < 100)
            {
                group = item.pos / 100;
            }
            else
            {
                group = item.pos / 10000;
            }
            // A label is skipped when it would start before the previous label ends.
            if (lastGroup != group && x >= minLabelX)
            {
                this.paint.setColor(AppConfig.fallColor);
                cv.drawLine(x, 1.0f + this.bottomY, x, this.bottomY - this.paint.ascent(), this.paint);

                // No dashed lines at the left edge of the window.
                if (i != this.visibleOffset)
                {
                    drawDashedLine(cv, x, this.priceTop, x, this.priceBottom, AppConfig.fallColor);
                    drawDashedLine(cv, x, this.subTop, x, this.subBottom, AppConfig.fallColor);
                    drawDashedLine(cv, x, this.volTop, x, this.volBottom, AppConfig.fallColor);
                }
                float textX = x + 1.0f;
                int prefix = group / 100;
                String timeLabel;
                if (lastPrefix != prefix)
                {
                    timeLabel = String.valueOf(prefix) + '/' + AppConfig.padLeftZeros(group % 100, 2);
                }
                else
                {
                    timeLabel = AppConfig.padLeftZeros(group % 100, 2);
                    prefix = lastPrefix;
                }
                int labelWidth = (int) this.paint.measureText(timeLabel) + 1;
                // Labels that would run past the plot are moved left to end at its edge.
                if (labelWidth + textX >= this.plotRect.right)
                {
                    textX = this.plotRect.right - labelWidth;
                }

                if (labelY == 0.0f)
                {
                    labelY = 1.0f + (this.bottomY - this.paint.ascent());
                }
                minLabelX = AppConfig.drawTextAndMeasure(cv, timeLabel, textX, labelY, Paint.Align.LEFT,
                        AppConfig.darkRedColor, 10.0f, this.paint) + textX;
                lastPrefix = prefix;
            }
            else
            {
                group = lastGroup;
            }
            lastGroup = group;
        }

        setPaintSize(this.paint, AppConfig.fontSize);
        // Indicator lines are drawn before the candles so the candles paint over them. The volume
        // series is drawn only when the middle panel has height, which drawChart gives it only in
        // three-panel mode.
        if (this.viewMode == 0)
        {
            if (this.maIndicator != null)
            {
                this.maIndicator.prepare();
                this.maIndicator.drawSeries(cv, this.visibleOffset, endIndex);
            }
            if (this.subIndicator != null)
            {
                this.subIndicator.prepare();
                this.subIndicator.drawSeries(cv, this.visibleOffset, endIndex);
            }
            if (this.volumeIndicator != null && this.subTop < this.subBottom)
            {
                this.volumeIndicator.prepare();
                this.volumeIndicator.drawSeries(cv, this.visibleOffset, endIndex);
            }
        }
        this.paint.setColor(AppConfig.whiteBgColor);
        setPaintSize(this.paint, 13.0f);
        int expiredIndex = 0;
        for (int i = this.visibleOffset; i < endIndex && this.stock != null; i++)
        {
            SeriesBuffer item = (SeriesBuffer) this.bars.elementAt(i);
            float x = this.indexToX(i - this.visibleOffset);

            // Records the first visible bar past refTime, when refTime is set. From it onward
            // candles use plain colours.
            if (expiredIndex == 0 && ((SeriesBuffer) this.bars.elementAt(i)).pos > this.refTime && this.refTime > 0)
            {
                expiredIndex = i;
            }
            float nextY;
            if (this.viewMode == 0)
            {
                float yOpen = indexToPrice(item.open);
                float yHigh = indexToPrice(item.high);
                float yLow = indexToPrice(item.low);
                float yClose = indexToPrice(item.close);
                // In mode 0 before expiry, the sign of kind picks red or teal and close against
                // open picks a hollow or filled body. Otherwise close against open alone picks the
                // colour.
                if (this.mode == 0 && expiredIndex == 0)
                {
                    if (item.kind > 0)
                    {
                        if (item.close >= item.open)
                        {
                            if (yClose == yOpen)
                                AppConfig.drawColoredLine(cv, x - r, yClose, x + r, yClose, AppConfig.redColor,
                                        this.paint);
                            AppConfig.drawColoredLine(cv, x, yHigh, x, yClose, AppConfig.redColor, this.paint);
                            AppConfig.drawColoredLine(cv, x, yLow, x, yOpen, AppConfig.redColor, this.paint);
                        }
                        else
                        {
                            if (yClose > yOpen)
                                AppConfig.fillRect(cv, x - r - 1.0f, yOpen, x + r, yClose, AppConfig.tealColor,
                                        this.paint);
                            if (yClose == yOpen)
                            {
                                AppConfig.drawColoredLine(cv, x - r, yClose, x + r, yClose, AppConfig.redColor,
                                        this.paint);
                            }
                            else
                            {
                                AppConfig.fillRect(cv, x - r - 1.0f, yOpen, x + r, yClose, AppConfig.redColor,
                                        this.paint);
                            }
                            AppConfig.drawColoredLine(cv, x, yHigh, x, yOpen, AppConfig.redColor, this.paint);
                            AppConfig.drawColoredLine(cv, x, yLow, x, yClose, AppConfig.redColor, this.paint);
                        }
                    }
                    else if (item.close >= item.open)
                    {
                        if (yClose == yOpen)
                        {
                            AppConfig.drawColoredLine(cv, x - r, yClose, x + r, yClose, AppConfig.tealColor,
                                    this.paint);
                        }
                        else
                            AppConfig.drawRectOutline(cv, x - r - 1.0f, yClose, x + r, yOpen, AppConfig.tealColor,
                                    this.paint);
                        AppConfig.drawColoredLine(cv, x, yHigh, x, yClose, AppConfig.tealColor, this.paint);
                        AppConfig.drawColoredLine(cv, x, yLow, x, yOpen, AppConfig.tealColor, this.paint);
                    }
                    else
                    {
                        if (yClose == yOpen)
                        {
                            AppConfig.drawColoredLine(cv, x - r, yClose, x + r, yClose, AppConfig.tealColor,
                                    this.paint);
                        }
                        else
                        {
                            AppConfig.fillRect(cv, x - r - 1.0f, yOpen, x + r, yClose, AppConfig.tealColor,
                                    this.paint);
                        }
                        AppConfig.drawColoredLine(cv, x, yHigh, x, yOpen, AppConfig.tealColor, this.paint);
                        AppConfig.drawColoredLine(cv, x, yLow, x, yClose, AppConfig.tealColor, this.paint);
                    }

                    this.paint.setAntiAlias(true);
                    // Kind 1 gets a "B" marker under the low and kind -1 an "S" marker over the
                    // high.
                    if (item.kind == 1)
                    {
                        this.setPaintSize(this.paint, AppConfig.fontSize);
                        this.paint.setColor(AppConfig.yellowColor);
                        AppConfig.drawMarker(cv, item.kind, x, 2.0f + yLow, this.paint);
                        this.paint.setTextAlign(Paint.Align.LEFT);
                        cv.drawText("B", x - this.paint.measureText("B") / 2.0f, yLow - this.paint.ascent() + 5.0f,
                                this.paint);
                    }
                    else if (item.kind == -1)
                    {
                        this.setPaintSize(this.paint, AppConfig.fontSize);
                        this.paint.setColor(AppConfig.greenColor);
                        AppConfig.drawMarker(cv, item.kind, x, yHigh - 2.0f, this.paint);
                        this.paint.setTextAlign(Paint.Align.LEFT);
                        cv.drawText("S", x - this.paint.measureText("S") / 2.0f, this.paint.ascent() + yHigh + 5.0f,
                                this.paint);
                    }
                    this.paint.setAntiAlias(false);
                    nextY = prevY;
                }
                else
                {
                    this.paint.setAntiAlias(false);
                    if (item.close >= item.open)
                    {
                        if (yClose == yOpen)
                        {
                            AppConfig.drawColoredLine(cv, x - r, yClose, x + r, yClose, AppConfig.redColor,
                                    this.paint);
                        }
                        else
                        {
                            AppConfig.drawRectOutline(cv, x - r - 1.0f, yClose, x + r, yOpen, AppConfig.redColor,
                                    this.paint);
                        }
                        AppConfig.drawColoredLine(cv, x, yHigh, x, yClose, AppConfig.redColor, this.paint);
                        AppConfig.drawColoredLine(cv, x, yLow, x, yOpen, AppConfig.redColor, this.paint);
                        nextY = prevY;
                    }
                    else
                    {
                        if (yClose == yOpen)
                        {
                            AppConfig.drawColoredLine(cv, x - r, yClose, x + r, yClose, AppConfig.tealColor,
                                    this.paint);
                        }
                        else
                            AppConfig.fillRect(cv, x - r - 1.0f, yOpen, r + x + 1.0f, yClose + 1.0f,
                                    AppConfig.tealColor, this.paint);
                        AppConfig.drawColoredLine(cv, x, yHigh, x, yOpen, AppConfig.tealColor, this.paint);
                        AppConfig.drawColoredLine(cv, x, yLow, x, yClose, AppConfig.tealColor, this.paint);
                        nextY = prevY;
                    }
                }
            }
            else
            {
                // Line mode joins each close to the previous one. The first segment starts at the
                // bar left of the window when there is one, otherwise at the bar itself.
                this.paint.setAntiAlias(false);
                nextY = indexToPrice(item.close);
                if (prevX < 0.0f || prevY < 0.0f)
                {
                    if (i > this.visibleOffset)
                    {
                        prevX = this.indexToX(i - this.visibleOffset - 1);
                        prevY = indexToPrice(prevClose);
                    }
                    else
                    {
                        prevY = nextY;
                        prevX = x;
                    }
                }
                AppConfig.drawColoredLine(cv, prevX, prevY, x, nextY, AppConfig.whiteBgColor, this.paint);
                prevClose = item.close;
                prevX = x;
            }

            // Bars with a report get a marker at the same height that bounds onTouchPoint's report
            // band.
            if (item.head != null)
            {
                BitmapDrawable bd = (BitmapDrawable) this.getResources().getDrawable(R.drawable.asterisk_orange);
                cv.drawBitmap(bd.getBitmap(), x - bd.getBitmap().getWidth() / 2,
                        (int) ((priceTop * 3.0f + priceBottom) / 4.0f * 0.9), this.paint);
            }
            prevY = nextY;
        }
        // Expired data gets a message box from the bar before the first expired one to the right
        // edge. Only code 2 in mode 0 supplies message texts, from longest to shortest, so
        // drawMessage can pick the one that fits.
        if (expiredIndex > 0 && this.expired)
        {
            float x = this.indexToX(expiredIndex - this.visibleOffset - 1);
            String[] lines = { "", "", "" };

            if (this.klineType == 2 && this.mode == 0)
            {
                lines = new String[] { "特色功能已过期，请拨400-000-0000付费开通", "特色功能已过期，咨询400-000-0000", "过期" };
            }
            if (this.mode == 0) this.drawMessage(cv, lines, x, this.priceTop, this.chartRight, this.priceBottom);
        }

        this.paint.setAntiAlias(true);
        this.setPaintSize(this.paint, 13.0f);
        this.paint.setColor(AppConfig.fallColor);
        this.paint.setStyle(Paint.Style.FILL);
        this.drawOverlay(cv);

    }

    /**
     * Draws the plot frame and the value labels of each panel, then the stock header. Price labels
     * come from priceLevels 0 to 4 at the top, quarter, middle, three-quarter and bottom lines. In
     * orientation 1 the header runs across the top in columns, otherwise it is a vertical list in
     * the left column. Each layout has a candle-mode and a line-mode variant.
     */
    @Override
    protected void drawContent(Canvas cv)
    {
        HisTextPainter rangeVal = new HisTextPainter(paint);
        rangeVal.textSize = 13;
        rangeVal.stockCode = this.stock.code;
        rangeVal.prev = this.stock.prevClose;
        float labelRight = this.chartLeft - 1.0f;
        int plotLeft = this.plotRect.left;
        this.paint.setColor(AppConfig.fallColor);
        this.paint.setFlags(0);

        this.paint.setStyle(Paint.Style.STROKE);
        cv.drawRect(this.plotRect, this.paint);

        this.paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        setPaintSize(this.paint, 13.0f);
        rangeVal.kind = 2;
        rangeVal.value = this.priceLevels[0];
        rangeVal.drawValue(cv, labelRight, this.priceTop - this.paint.ascent(), Paint.Align.RIGHT);
        rangeVal.value = this.priceLevels[4];
        rangeVal.drawValue(cv, labelRight, this.priceBottom, Paint.Align.RIGHT);
        if (dataReady)
            this.paint.setStyle(Paint.Style.STROKE);
        float labelMid = (this.priceTop + this.priceBottom) / 2.0f;
        rangeVal.value = this.priceLevels[2];
        rangeVal.drawValue(cv, labelRight, labelMid - this.paint.ascent() / 2.0f, Paint.Align.RIGHT);
        this.paint.setFlags(0);
        this.paint.setColor(AppConfig.fallColor);
        if (!dataReady)
        {
            float x1 = this.chartLeft;
            float x2 = this.chartRight;
        }

        labelMid = (this.priceTop * 3.0f + this.priceBottom) / 4.0f;
        this.paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        rangeVal.value = this.priceLevels[1];
        rangeVal.drawValue(cv, labelRight, labelMid - this.paint.ascent() / 2.0f, Paint.Align.RIGHT);
        this.paint.setFlags(0);
        this.paint.setColor(AppConfig.fallColor);

        labelMid = (this.priceTop + this.priceBottom * 3.0f) / 4.0f;
        rangeVal.value = this.priceLevels[3];
        this.paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        rangeVal.drawValue(cv, labelRight, labelMid - this.paint.ascent() / 2.0f, Paint.Align.RIGHT);
        this.paint.setFlags(0);
        this.paint.setColor(AppConfig.fallColor);
        // Lower panel labels: top and bottom from subRange, the middle only with showMidLine, and
        // the three-panel labels from dualRange.
        if (this.volBottom > this.volTop)
        {

            rangeVal.kind = indicatorStyle;
            if (dataReady && indicatorStyle == 5)
            {
                rangeVal.stockCode = this.stock.code;
            }
            rangeVal.value = this.subRange[0];
            this.paint.setFlags(Paint.ANTI_ALIAS_FLAG);
            rangeVal.drawValue(cv, labelRight, this.volTop - this.paint.ascent(), Paint.Align.RIGHT);
            rangeVal.value = this.subRange[2];

            rangeVal.drawValue(cv, labelRight, this.volBottom, Paint.Align.RIGHT);

            if (this.showMidLine)
            {
                labelMid = (this.volTop + this.volBottom) / 2.0f;
                this.paint.setFlags(0);
                this.paint.setColor(AppConfig.fallColor);
                rangeVal.value = this.subRange[1];
                this.paint.setFlags(Paint.ANTI_ALIAS_FLAG);
                rangeVal.drawValue(cv, labelRight, labelMid - this.paint.ascent() / 2.0f, Paint.Align.RIGHT);

            }
            if (this.dualPanel)
            {
                rangeVal.kind = 5;
                rangeVal.value = this.dualRange[0];
                rangeVal.drawValue(cv, labelRight, this.subTop - this.paint.ascent(), Paint.Align.RIGHT);
                rangeVal.value = this.dualRange[1];
                rangeVal.drawValue(cv, labelRight, (this.subTop - this.paint.ascent() + this.subBottom) / 2.0f,
                        Paint.Align.RIGHT);

                rangeVal.value = this.dualRange[2];
                rangeVal.drawValue(cv, labelRight, this.subBottom, Paint.Align.RIGHT);

            }
        }
        // Nothing more is drawn when the header rectangle is empty.
        if (this.headerRect.width() == 0 || this.headerRect.height() == 0)
            return;
        if (CStock.instance.getOrientation() == 1)
        {
            this.drawState = 0;
            this.paint.setFlags(Paint.ANTI_ALIAS_FLAG);
            this.setPaintSize(this.paint, 13.0f);
            // The header is split into columns one third of the view wide.
            int width = this.getPaddingLeft() + this.getWidth() / 3;
            // Spreads the space left after three text rows into three gaps, or two gaps for the
            // two rows of line mode.
            float rowGap = (this.headerHeight - -this.paint.ascent() * 3.0f - AppConfig.chartType) / 3.0f;
            if (this.viewMode != 0)
            {
                rowGap = (this.headerHeight - -this.paint.ascent() * 2.0f - AppConfig.chartType) / 2.0f;
            }

            float rowY = this.getPaddingTop() + AppConfig.chartType;
            HisTextPainter tp = new HisTextPainter(this.paint);
            if (this.viewMode == 0)
            {
                int barCount = this.bars.size();
                if (barCount > 0 && this.selectedIndex <= barCount)
                {
                    SeriesBuffer item;
                    if (this.selectedIndex >= this.visibleOffset && this.selectedIndex < barCount)
                    {
                        // In candle mode the header shows the last bar.
                        item = (SeriesBuffer) this.bars.elementAt(barCount - 1);
                    }
                    else if (barCount > 0)
                    {
                        item = (SeriesBuffer) this.bars.elementAt(barCount - 1);
                    }
                    else
                    {
                        item = null;
                    }
                    tp.textSize = 13;
                    this.setPaintSize(this.paint, tp.textSize);

                    tp.stockCode = this.stock.code;
                    tp.kind = 0;
                    if (this.selectedIndex > 0)
                    {
                        barCount--;
                        tp.prev = ((SeriesBuffer) this.bars.elementAt(barCount - 1)).close;
                    }
                    else if (barCount > 1)
                    {
                        barCount -= 2;
                        tp.prev = ((SeriesBuffer) this.bars.elementAt(barCount)).close;
                    }
                    else
                    {
                        tp.prev = item.open;
                    }
                    // The change shown is measured against the stock's previous close.
                    tp.prev = this.stock.prevClose;
                    // A stock with no volume shows an empty bar and no change.
                    if (this.stock.volume.longValue() <= 0L)
                    {
                        tp.prev = 0;
                        item = new SeriesBuffer();
                    }
                    tp.kind = 2;
                    tp.value = item.close;
                    tp.textSize = AppConfig.fontSize * 2 - 3;
                    this.setPaintSize(this.paint, tp.textSize);
                    this.paint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    float baseline = -this.paint.ascent();
                    tp.drawValue(cv, width / 2 + 10, rowY - this.paint.ascent(), Paint.Align.CENTER);
                    this.paint.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    tp.kind = 41;
                    tp.value = item.close - tp.prev;
                    tp.textSize = 13;
                    tp.drawValue(cv, width / 2 - 5, baseline + rowY + this.textHeight + 5.0f, Paint.Align.RIGHT);

                    tp.kind = 42;
                    if (tp.prev > 0)
                    {
                        if (item.close - tp.prev > 0)
                        {
                            // Rounded change in units of 10000 times the relative difference:
                            // 100000 times the difference, plus or minus 5, divided by 10. For
                            // example, prev 3000 and close 3020 give (666 + 5) / 10 = 67, where
                            // truncating would give 66.
                            tp.value = (int) (100000L * (item.close - tp.prev) / tp.prev + 5L) / 10;
                        }
                        else if (item.close - tp.prev < 0)
                        {
                            tp.value = (int) (100000L * (item.close - tp.prev) / tp.prev - 5L) / 10;
                        }
                        else
                        {
                            // An unchanged price gives 0.
                            tp.value = (int) (10000L * (item.close - tp.prev) / tp.prev);
                        }
                    }
                    else
                    {
                        tp.value = 0L;
                    }
                    tp.drawValue(cv, width / 2 + 5, baseline + rowY + this.textHeight + 5.0f, Paint.Align.LEFT);
                    // Second column: labels from 1.25 column widths, values right-aligned at two
                    // widths plus 10. The third column starts at 2.25 widths.
                    float labelX = width * 5 / 4 + 10;
                    float kd = rowY - this.paint.ascent();
                    tp.kind = 5;
                    tp.kind = 6;
                    tp.value = this.stock.amount.longValue();
                    AppConfig.drawTextAndMeasure(cv, "额: ", labelX, kd, Paint.Align.LEFT, AppConfig.darkRedColor,
                            tp.textSize, this.paint);
                    tp.drawValue(cv, width * 2 + 10, kd, Paint.Align.RIGHT);
                    kd = kd - this.paint.ascent() + rowGap;
                    tp.kind = 3;
                    AppConfig.drawTextAndMeasure(cv, "高: ", labelX, kd, Paint.Align.LEFT, AppConfig.darkRedColor, 13.0f,
                            this.paint);
                    tp.value = item.high;
                    tp.drawValue(cv, width * 2 + 10, kd, Paint.Align.RIGHT);
                    kd = kd - this.paint.ascent() + rowGap;
                    tp.kind = 4;
                    AppConfig.drawTextAndMeasure(cv, "低: ", labelX, kd, Paint.Align.LEFT, AppConfig.darkRedColor, 13.0f,
                            this.paint);
                    tp.value = item.low;
                    tp.drawValue(cv, width * 2 + 10, kd, Paint.Align.RIGHT);
                    float labelX2 = width * 2 + width / 4 + 10;
                    kd = rowY - this.paint.ascent();
                    tp.kind = 1;
                    AppConfig.drawTextAndMeasure(cv, "开: ", labelX2, kd, Paint.Align.LEFT, AppConfig.darkRedColor,
                            13.0f, this.paint);
                    tp.value = item.open;
                    tp.drawValue(cv, width * 3, kd, Paint.Align.RIGHT);
                    kd = kd - this.paint.ascent() + rowGap;
                    tp.kind = 0;
                    AppConfig.drawTextAndMeasure(cv, "收: ", labelX2, kd, Paint.Align.LEFT, AppConfig.darkRedColor,
                            13.0f, this.paint);
                    tp.value = item.close;
                    tp.drawValue(cv, this.getRight(), kd, Paint.Align.RIGHT);
                    kd = kd - this.paint.ascent() + rowGap;
                    if (this.period < 100)
                    {
                        AppConfig.drawTextAndMeasure(cv, "日: ", labelX2, kd, Paint.Align.LEFT, AppConfig.darkRedColor,
                                13.0f, this.paint);
                    }
                    else
                    {
                        AppConfig.drawTextAndMeasure(cv, "时: ", labelX2, kd, Paint.Align.LEFT, AppConfig.darkRedColor,
                                13.0f, this.paint);
                    }
                    AppConfig.drawTextAndMeasure(cv, getIndexLabel(item.pos % 10000), this.getRight(), kd,
                            Paint.Align.RIGHT, AppConfig.darkRedColor, 13.0f, this.paint);
                }

            }
            else if (this.viewMode != 0)
            {
                // Line mode shows the selected bar when it is in the window, otherwise the last
                // bar.
                int barCount = this.bars.size();
                if (barCount > 0 && this.selectedIndex <= barCount)
                {
                    SeriesBuffer item;
                    if (this.selectedIndex >= this.visibleOffset && this.selectedIndex < barCount)
                    {
                        item = (SeriesBuffer) this.bars.elementAt(this.selectedIndex);
                    }
                    else if (barCount > 0)
                    {
                        barCount--;
                        item = (SeriesBuffer) this.bars.elementAt(barCount);
                    }
                    else
                    {
                        item = null;
                    }

                    tp.kind = 2;
                    tp.value = item.close;
                    tp.textSize = AppConfig.fontSize * 2;
                    this.setPaintSize(this.paint, tp.textSize);
                    this.paint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    tp.drawValue(cv, width / 2, rowY - this.paint.ascent(), Paint.Align.CENTER);
                    HisTextPainter kdAppraiser = new HisTextPainter(this.paint);
                    kdAppraiser.textSize = 13;
                    this.setPaintSize(this.paint, kdAppraiser.textSize);
                    kdAppraiser.stockCode = this.stock.code;

                    kdAppraiser.kind = 0;
                    if (this.selectedIndex > 0)
                    {
                        kdAppraiser.prev = ((SeriesBuffer) this.bars.elementAt(this.selectedIndex - 1)).close;
                    }
                    else
                    {
                        kdAppraiser.prev = item.open;
                    }

                    float labelX = width * 5 / 4;
                    float kd = rowY - this.paint.ascent();

                    this.paint.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    kdAppraiser.kind = 41;
                    kdAppraiser.value = item.close - kdAppraiser.prev;
                    kdAppraiser.textSize = 13;
                    kdAppraiser.drawValue(cv, labelX, kd, Paint.Align.CENTER);
                    kd = kd - this.paint.ascent() + rowGap;
                    kdAppraiser.kind = 42;
                    if (kdAppraiser.prev > 0)
                    {
                        if (item.close - kdAppraiser.prev > 0)
                        {
                            kdAppraiser.value = (int) (100000L * (item.close - kdAppraiser.prev) / kdAppraiser.prev + 5L) / 10;
                        }
                        else if (item.close - kdAppraiser.prev < 0)
                        {
                            kdAppraiser.value = (int) (100000L * (item.close - kdAppraiser.prev) / kdAppraiser.prev - 5L) / 10;
                        }
                        else
                        {
                            kdAppraiser.value = (int) (10000L * (item.close - kdAppraiser.prev) / kdAppraiser.prev);
                        }
                    }
                    else
                    {
                        kdAppraiser.value = 0L;
                    }
                    kdAppraiser.drawValue(cv, labelX, kd, Paint.Align.CENTER);

                    labelX = width * 2 + 5;
                    kd = rowY - this.paint.ascent();
                    kdAppraiser.kind = 5;
                    kdAppraiser.stockCode = this.stock.code;
                    // The volume value comes from the bar's first sub value only for indicator
                    // style 5, otherwise 0 is shown.
                    if (dataReady && indicatorStyle == 5)
                    {
                        kdAppraiser.value = item.amounts[0];
                    }
                    else
                    {
                        kdAppraiser.value = 0L;
                    }
                    AppConfig.drawTextAndMeasure(cv, "量: ", labelX, kd, Paint.Align.LEFT, AppConfig.darkRedColor,
                            kdAppraiser.textSize, this.paint);
                    kdAppraiser.drawValue(cv, this.getRight(), kd, Paint.Align.RIGHT);

                    kd = kd - this.paint.ascent() + rowGap;
                    if (this.period < 100)
                    {
                        AppConfig.drawTextAndMeasure(cv, "日期: ", labelX, kd, Paint.Align.LEFT, AppConfig.darkRedColor,
                                13.0f, this.paint);
                    }
                    else
                    {
                        AppConfig.drawTextAndMeasure(cv, "时间: ", labelX, kd, Paint.Align.LEFT, AppConfig.darkRedColor,
                                13.0f, this.paint);
                    }
                    AppConfig.drawTextAndMeasure(cv, getIndexLabel(item.pos % 10000), this.getRight(), kd,
                            Paint.Align.RIGHT, AppConfig.darkRedColor, 13.0f, this.paint);

                }
            }

        }
        else
        {

            // In the other orientation the header is a vertical list in the left column, with
            // labels right-aligned against the centre and values left-aligned after them.
            this.drawState = 0;
            this.paint.setFlags(Paint.ANTI_ALIAS_FLAG);
            HisTextPainter tp = new HisTextPainter(this.paint);
            if (this.viewMode == 0)
            {
                int barCount = this.bars.size();
                if (barCount > 0 && this.selectedIndex <= barCount)
                {
                    SeriesBuffer item;
                    if (this.selectedIndex >= this.visibleOffset && this.selectedIndex < barCount)
                    {
                        item = (SeriesBuffer) this.bars.elementAt(barCount - 1);
                    }
                    else if (barCount > 0)
                    {
                        item = (SeriesBuffer) this.bars.elementAt(barCount - 1);
                    }
                    else
                    {
                        item = null;
                    }

                    tp.textSize = 13;
                    this.setPaintSize(this.paint, tp.textSize);

                    tp.stockCode = this.stock.code;
                    tp.kind = 0;
                    if (this.selectedIndex > 0)
                    {
                        barCount--;
                        tp.prev = ((SeriesBuffer) this.bars.elementAt(barCount - 1)).close;
                    }
                    else if (barCount > 1)
                    {
                        barCount -= 2;
                        tp.prev = ((SeriesBuffer) this.bars.elementAt(barCount)).close;
                    }
                    else
                    {
                        tp.prev = item.open;
                    }
                    tp.prev = this.stock.prevClose;
                    if (this.stock.volume.longValue() <= 0L)
                    {
                        tp.prev = 0;
                        item = new SeriesBuffer();
                    }
                    tp.kind = 2;
                    tp.value = item.close;
                    tp.textSize = 23;
                    this.setPaintSize(this.paint, tp.textSize);
                    this.paint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    float baseline = -this.paint.ascent();
                    float top = this.headerRect.top + AppConfig.chartType;
                    float vx = this.headerRect.left + this.headerRect.width() / 2;
                    float valueY = top - this.paint.ascent();
                    tp.drawValue(cv, vx, valueY, Paint.Align.CENTER);

                    this.setPaintSize(this.paint, 13.0f);
                    // Spreads what is left after the big price and seven text rows into eight
                    // equal gaps.
                    float rowHeight = (this.headerRect.height() - baseline - -this.paint.ascent() * 7.0f
                            - AppConfig.chartType) / 8.0f;
                    if (this.viewMode != 0)
                    {
                        rowHeight = (this.headerHeight - -this.paint.ascent() * 5.0f - AppConfig.chartType) / 2.0f;
                    }
                    this.paint.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    tp.kind = 41;
                    tp.value = item.close - tp.prev;
                    tp.textSize = 13;
                    float kd = valueY - this.paint.ascent() + rowHeight;
                    tp.drawValue(cv, vx - 5.0f, kd, Paint.Align.RIGHT);

                    tp.kind = 42;
                    if (tp.prev > 0)
                    {
                        if (item.close - tp.prev > 0)
                        {
                            tp.value = (int) (100000L * (item.close - tp.prev) / tp.prev + 5L) / 10;
                        }
                        else if (item.close - tp.prev < 0)
                        {
                            tp.value = (int) (100000L * (item.close - tp.prev) / tp.prev - 5L) / 10;
                        }
                        else
                        {
                            tp.value = (int) (10000L * (item.close - tp.prev) / tp.prev);
                        }
                    }
                    else
                    {
                        tp.value = 0L;
                    }
                    tp.drawValue(cv, 5.0f + vx, kd, Paint.Align.LEFT);
                    float labelX = vx - 5.0f;
                    kd = kd - this.paint.ascent() + rowHeight;
                    tp.kind = 6;
                    tp.value = this.stock.amount.longValue();

                    AppConfig.drawTextAndMeasure(cv, "金额: ", labelX, kd, Paint.Align.RIGHT, AppConfig.darkRedColor,
                            tp.textSize, this.paint);
                    tp.drawValue(cv, 5.0f + labelX, kd, Paint.Align.LEFT);
                    kd = kd - this.paint.ascent() + rowHeight;
                    tp.kind = 3;
                    AppConfig.drawTextAndMeasure(cv, "最高: ", labelX, kd, Paint.Align.RIGHT, AppConfig.darkRedColor, 13.0f,
                            this.paint);
                    tp.value = item.high;
                    tp.drawValue(cv, 5.0f + labelX, kd, Paint.Align.LEFT);
                    kd = kd - this.paint.ascent() + rowHeight;
                    tp.kind = 4;
                    AppConfig.drawTextAndMeasure(cv, "最低: ", labelX, kd, Paint.Align.RIGHT, AppConfig.darkRedColor, 13.0f,
                            this.paint);
                    tp.value = item.low;
                    tp.drawValue(cv, 5.0f + labelX, kd, Paint.Align.LEFT);
                    kd = kd - this.paint.ascent() + rowHeight;
                    tp.kind = 1;
                    AppConfig.drawTextAndMeasure(cv, "开盘: ", labelX, kd, Paint.Align.RIGHT, AppConfig.darkRedColor, 13.0f,
                            this.paint);
                    tp.value = item.open;
                    tp.drawValue(cv, 5.0f + labelX, kd, Paint.Align.LEFT);
                    kd = kd - this.paint.ascent() + rowHeight;
                    tp.kind = 0;
                    AppConfig.drawTextAndMeasure(cv, "昨收: ", labelX, kd, Paint.Align.RIGHT, AppConfig.darkRedColor, 13.0f,
                            this.paint);
                    tp.value = this.stock.prevClose;
                    tp.drawValue(cv, 5.0f + labelX, kd, Paint.Align.LEFT);
                    kd = kd - this.paint.ascent() + rowHeight;
                    if (this.period < 100)
                    {
                        AppConfig.drawTextAndMeasure(cv, "日期: ", labelX, kd, Paint.Align.RIGHT, AppConfig.darkRedColor,
                                13.0f, this.paint);
                    }
                    else
                    {
                        AppConfig.drawTextAndMeasure(cv, "时间: ", labelX, kd, Paint.Align.RIGHT, AppConfig.darkRedColor,
                                13.0f, this.paint);
                    }

                    AppConfig.drawTextAndMeasure(cv, getIndexLabel(item.pos % 10000), labelX + 5.0f, kd,
                            Paint.Align.LEFT, AppConfig.darkRedColor, 13.0f, this.paint);

                }

            }
            else if (this.viewMode != 0)
            {
                // Line-mode variant of the left column: price, change, amount and date or time.
                int barCount = this.bars.size();
                if (barCount > 0 && this.selectedIndex <= barCount)
                {
                    SeriesBuffer item;
                    if (this.selectedIndex >= this.visibleOffset && this.selectedIndex < barCount)
                    {
                        item = (SeriesBuffer) this.bars.elementAt(this.selectedIndex);
                    }
                    else if (barCount > 0)
                    {
                        barCount--;
                        item = (SeriesBuffer) this.bars.elementAt(barCount);
                    }
                    else
                    {
                        item = null;
                    }
                    tp.kind = 2;
                    tp.value = item.close;
                    tp.textSize = AppConfig.fontSize * 2;
                    this.setPaintSize(this.paint, tp.textSize);
                    this.paint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    float top = this.headerRect.top + AppConfig.chartType;
                    float vx = this.headerRect.left + this.headerRect.width() / 2;
                    tp.drawValue(cv, vx, top - this.paint.ascent(), Paint.Align.CENTER);
                    float rowHeight;
                    if (this.viewMode != 0)
                    {
                        rowHeight = (this.headerHeight - -this.paint.ascent() * 4.0f - AppConfig.chartType) / 5.0f;
                    }
                    else
                    {
                        rowHeight = 0.0f;
                    }
                    HisTextPainter kdAppraiser = new HisTextPainter(this.paint);
                    kdAppraiser.textSize = 13;
                    this.setPaintSize(this.paint, kdAppraiser.textSize);
                    kdAppraiser.stockCode = this.stock.code;

                    kdAppraiser.kind = 0;
                    if (this.selectedIndex > 0)
                    {
                        kdAppraiser.prev = ((SeriesBuffer) this.bars.elementAt(this.selectedIndex - 1)).close;
                    }
                    else
                    {
                        kdAppraiser.prev = item.open;
                    }
                    float labelX2 = vx - 5.0f;
                    float kd = top - this.paint.ascent() + rowHeight;
                    this.paint.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    kdAppraiser.kind = 41;
                    kdAppraiser.value = item.close - kdAppraiser.prev;
                    kdAppraiser.textSize = 13;
                    kdAppraiser.drawValue(cv, labelX2, kd, Paint.Align.RIGHT);
                    kd = kd - this.paint.ascent() + rowHeight;
                    kdAppraiser.kind = 42;
                    if (kdAppraiser.prev > 0)
                    {
                        if (item.close - kdAppraiser.prev > 0)
                        {
                            kdAppraiser.value = (int) (100000L * (item.close - kdAppraiser.prev) / kdAppraiser.prev + 5L) / 10;
                        }
                        else if (item.close - kdAppraiser.prev < 0)
                        {
                            kdAppraiser.value = (int) (100000L * (item.close - kdAppraiser.prev) / kdAppraiser.prev - 5L) / 10;
                        }
                        else
                        {
                            kdAppraiser.value = (int) (10000L * (item.close - kdAppraiser.prev) / kdAppraiser.prev);
                        }
                    }
                    else
                    {
                        kdAppraiser.value = 0L;
                    }
                    kdAppraiser.drawValue(cv, 5.0f + labelX2, kd, Paint.Align.LEFT);

                    float labelY = top - this.paint.ascent() + rowHeight;
                    kdAppraiser.stockCode = this.stock.code;
                    kdAppraiser.kind = 6;
                    kdAppraiser.value = this.stock.amount.longValue();

                    if (dataReady && indicatorStyle == 5)
                    {
                        kdAppraiser.value = item.amounts[0];
                    }
                    else
                    {
                        kdAppraiser.value = 0L;
                    }
                    AppConfig.drawTextAndMeasure(cv, "金额: ", labelX2, labelY, Paint.Align.RIGHT, AppConfig.darkRedColor,
                            kdAppraiser.textSize, this.paint);

                    kdAppraiser.drawValue(cv, 5.0f + labelX2, labelY, Paint.Align.LEFT);
                    labelY = labelY - this.paint.ascent() + rowHeight;
                    if (this.period < 100)
                    {
                        AppConfig.drawTextAndMeasure(cv, "日期: ", labelX2, labelY, Paint.Align.RIGHT,
                                AppConfig.darkRedColor, 13.0f, this.paint);
                    }
                    else
                    {
                        AppConfig.drawTextAndMeasure(cv, "时间: ", labelX2, labelY, Paint.Align.RIGHT,
                                AppConfig.darkRedColor, 13.0f, this.paint);
                    }
                    AppConfig.drawTextAndMeasure(cv, getIndexLabel(item.pos % 10000), labelX2 + 5.0f, labelY,
                            Paint.Align.LEFT, AppConfig.darkRedColor, 13.0f, this.paint);

                }
            }

        }
    }

    /**
     * Builds the title from the indicator and the stock name. When the name is empty, the K-line
     * and line-mode titles use the code formatted by HisTextPainter instead.
     */
    @Override
    public final void refreshTitle()
    {
        if (this.stock != null && this.stock.name.length() != 0)
        {
            if (this.viewMode == 0)
            {
                if (this.mode == 0)
                {
                    if (this.klineType == 9) setTitle("资金博弈-" + this.stock.name);
                    else if (this.klineType == 10) setTitle("大单比率-" + this.stock.name);
                    else if (this.klineType == 8) setTitle("资金流变-" + this.stock.name);
                    else if (this.klineType == 12) setTitle("超级资金-" + this.stock.name);
                    else if (this.klineType == 11) setTitle("筹码聚散-" + this.stock.name);
                    else setTitle("操盘线-" + this.stock.name);
                }
                else
                {
                    setTitle("K线-" + this.stock.name);
                }
            }
            else
            {
                setTitle("净值曲线-" + this.stock.name);
            }
        }
        else
        {
            HisTextPainter painter = new HisTextPainter(this.paint);
            painter.textSize = 0;
            painter.stockCode = this.stock.code;
            painter.prev = this.stock.prevClose;
            painter.kind = -2;
            painter.value = this.stock.code;
            if (this.viewMode == 0)
            {
                if (this.mode == 0)
                {
                    if (this.klineType == 9) setTitle("资金博弈-" + this.stock.name);
                    else if (this.klineType == 10) setTitle("大单比率-" + this.stock.name);
                    else if (this.klineType == 8) setTitle("资金流变-" + this.stock.name);
                    else if (this.klineType == 12) setTitle("超级资金-" + this.stock.name);
                    else if (this.klineType == 11) setTitle("筹码聚散-" + this.stock.name);
                    else setTitle("操盘线-" + this.stock.name);
                }
                else
                {
                    setTitle("K线-" + painter.getText());
                }
            }
            else
            {
                setTitle("净值曲线-" + painter.getText());
            }
        }
    }

    /**
     * Restores chart state from the cache when an entry for this stock exists, then refreshes the
     * title, data and views. If the chart is still not loaded, it shows the progress dialog and
     * sends a request. The cached fields are restored through the StockChartConfig getters in the
     * pairing shown, together with the snapshot's volume, amount, previous close and notes.
     */
    @Override
    public void loadData()
    {
        CacheStore store = getCacheStore();
        if (store != null)
        {
            Object cached = store.load(buildKey(), JavaSerializer.getInstance());
            StockChartConfig chartData = null;
            if (cached != null && cached instanceof StockChartConfig)
            {
                chartData = (StockChartConfig) cached;
            }
            if (chartData != null)
            {

                StockSnapshot snapQuote = chartData.copyStock();
                // Cached data for another stock is not applied, but the title and layout are still
                // refreshed.
                if (snapQuote.code == this.stock.code)
                {
                    this.bars = chartData.copyMembers();
                    this.mode = chartData.getPeriod();
                    this.period = chartData.getSortOrder();
                    this.klineType = chartData.getDirection();
                    this.stateIndex = chartData.getCloses();
                    this.upperIndex = chartData.getHighs();
                    this.lowerIndex = chartData.getLows();
                    this.minTime = chartData.getWindowSize();
                    this.maxTime = chartData.getOffset();
                    this.resetFlag = chartData.getMode();
                    this.loadMode = chartData.getStyle();
                    this.stock.amount = snapQuote.amount;
                    this.stock.volume = snapQuote.volume;
                    this.stock.prevClose = snapQuote.prevClose;
                    this.stock.orderBook = snapQuote.orderBook;
                    rank = chartData.rank;
                    updateVisibleRange();
                }
                refreshTitle();
                this.requestLayout();
                this.invalidate();
            }
        }
        refreshTitle();
        if (this.needsRefresh(lastRank) || this.isDirty(lastRank) || this.needsRefresh(rank))
        {
            refreshData();
        }
        refreshData();
        refreshViews();

        if (!loaded)
        {
            if (progressDialog == null) createProgressDialog();
            progressDialog.setMessage("正在请求数据...");
            progressDialog.show();
            ProgressDialog dialog = progressDialog;
            requestData();
        }
    }

    /**
     * After the base draw, applies a pending tab scroll once to the row whose group tab is
     * selected, then clears the request.
     */
    @Override
    protected void onDraw(Canvas cv)
    {
        super.onDraw(cv);
        if (this.needsScroll)
        {
            int offset = this.scrollX;
            if (this.group1Layout != null && this.group2Layout != null)
            {
                if (this.commonTab != null && this.commonTab.isSelected())
                {
                    ((View) this.group1Layout.getParent()).scrollTo(offset, 0);
                }
                else if (this.mainForceTab != null && this.mainForceTab.isSelected())
                {
                    ((View) this.group2Layout.getParent()).scrollTo(offset, 0);
                }
            }
            this.needsScroll = false;
        }
    }

    @Override
    public final void refreshLayout()
    {
        super.refreshLayout();
    }

    /**
     * Zoom keys change the bar width only while no bar is selected. With a selection, and for all
     * other keys, the base class handles the key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == AppConfig.zoomInKey || keyCode == AppConfig.zoomOutKey)
        {
            if (selectedIndex >= 0)
            {
                return super.onKeyDown(keyCode, event);
            }
            return zoom(keyCode);
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent paramMotionEvent)
    {
        return super.onTouchEvent(paramMotionEvent);
    }

    /**
     * A market change also returns the chart to candle mode.
     */
    @Override
    public void setMarketCode(int code)
    {
        super.setMarketCode(code);
        this.resetState();
    }

    /**
     * Creates a fresh MA indicator. For code 2 it also runs setIndicator, which changes the
     * sub-indicator only when the code differs.
     */
    public final void resetMaIndicator()
    {
        this.maIndicator = new MaIndicator2(this);
        if (this.klineType == 2)
        {
            setIndicator((byte) 2);
        }
    }

    @Override
    public void releaseViews()
    {
        super.releaseViews();
        if (this.bars != null) this.bars.removeAllElements();
    }

    /**
     * Switches the sub-indicator and its display settings when the code changes. Unknown codes
     * change nothing. For a known code it stores the code in AppConfig.accountLevel and finds the
     * tab whose Byte tag equals it in the first or second group. It then selects that group,
     * highlights the tab in orange, clears every other tab in both rows, and scrolls the row so
     * the tab starts at its left edge.
     */
    private void setIndicator(byte klineType)
    {
        int r;
        // The volume indicator is created on first use, whatever code is given.
        if (volumeIndicator == null) this.volumeIndicator = new VolumeScaleIndicator2(this);
        if (this.klineType != klineType)
        {
            switch (klineType)
            {
                case 2:
                    this.showMidLine = true;
                    this.indicatorStyle = 5;
                    this.subIndicator = new VolumeIndicator2(this);
                    r = 1;
                    break;
                case 3:
                    this.showMidLine = false;
                    this.indicatorStyle = -100;
                    this.subIndicator = new MacdIndicator2(this);
                    r = 1;
                    break;
                case 4:
                    this.showMidLine = true;
                    this.indicatorStyle = -100;
                    this.subIndicator = new KdjIndicator2(this);
                    r = 1;
                    break;
                case 5:
                    this.showMidLine = true;
                    this.indicatorStyle = -100;
                    this.subIndicator = new RsiIndicator2(this);
                    r = 1;
                    break;
                case 6:
                    this.showMidLine = true;
                    this.indicatorStyle = -100;
                    this.subIndicator = new WrIndicator2(this);
                    r = 1;
                    break;
                case 7:
                    this.showMidLine = false;
                    this.indicatorStyle = -100;
                    this.subIndicator = new VrIndicator2(this);
                    r = 1;
                    break;
                case 8:
                    this.showMidLine = false;
                    this.indicatorStyle = -101;
                    this.subIndicator = new FlowIndicator(this);
                    r = 1;
                    break;
                case 9:
                    this.showMidLine = false;
                    this.indicatorStyle = -102;
                    this.subIndicator = new FourSeriesIndicator(this);
                    r = 1;
                    break;
                case 10:
                    this.showMidLine = false;
                    this.indicatorStyle = -103;
                    this.subIndicator = new BigRatioIndicator(this);
                    r = 1;
                    break;
                case 11:
                    this.showMidLine = false;
                    this.indicatorStyle = -103;
                    this.subIndicator = new DispersionIndicator(this);
                    r = 1;
                    break;
                case 12:
                    this.showMidLine = false;
                    this.indicatorStyle = -103;
                    this.subIndicator = new FundAverageIndicator(this);
                    r = 1;
                    break;
                case 13:
                    this.showMidLine = true;
                    this.indicatorStyle = -103;
                    this.subIndicator = new DmiIndicator2(this);
                    r = 1;
                    break;
                case 14:
                    this.showMidLine = true;
                    this.indicatorStyle = -103;
                    this.subIndicator = new DmaIndicator2(this);
                    r = 1;
                    break;
                case 15:
                    this.showMidLine = true;
                    this.indicatorStyle = -103;
                    this.subIndicator = new TrixIndicator2(this);
                    r = 1;
                    break;
                case 16:
                    this.showMidLine = true;
                    this.indicatorStyle = -103;
                    this.subIndicator = new BrarIndicator2(this);
                    r = 1;
                    break;
                case 17:
                    this.showMidLine = true;
                    this.indicatorStyle = -103;
                    this.subIndicator = new CrIndicator2(this);
                    r = 1;
                    break;
                case 18:
                    this.showMidLine = false;
                    this.indicatorStyle = -103;
                    this.subIndicator = new ObvIndicator2(this);
                    r = 1;
                    break;
                case 19:
                    this.showMidLine = false;
                    this.indicatorStyle = -103;
                    this.subIndicator = new AsiIndicator2(this);
                    r = 1;
                    break;
                case 20:
                    this.showMidLine = false;
                    this.indicatorStyle = -103;
                    this.subIndicator = new EmvIndicator2(this);
                    r = 1;
                    break;
                case 21:
                    this.showMidLine = false;
                    this.indicatorStyle = -103;
                    this.subIndicator = new SarIndicator2(this);
                    r = 1;
                    break;
                case 22:
                    this.showMidLine = false;
                    this.indicatorStyle = -103;
                    this.subIndicator = new CciIndicator2(this);
                    r = 1;
                    break;
                case 23:
                    this.showMidLine = false;
                    this.indicatorStyle = -103;
                    this.subIndicator = new RocIndicator2(this);
                    r = 1;
                    break;
                case 24:
                    this.showMidLine = false;
                    this.indicatorStyle = -103;
                    this.subIndicator = new MtmIndicator2(this);
                    r = 1;
                    break;
                case 25:
                    this.showMidLine = false;
                    this.indicatorStyle = -103;
                    this.subIndicator = new BollIndicator2(this);
                    r = 1;
                    break;
                case 26:
                    this.showMidLine = false;
                    this.indicatorStyle = -103;
                    this.subIndicator = new PsyIndicator2(this);
                    r = 1;
                    break;
                case 27:
                    this.showMidLine = false;
                    this.indicatorStyle = -103;
                    this.subIndicator = new FslIndicator2(this);
                    r = 1;
                    break;
                case 28:
                    this.showMidLine = false;
                    this.indicatorStyle = -103;
                    this.subIndicator = new McstIndicator2(this);
                    r = 1;
                    break;
                case 29:
                    this.showMidLine = false;
                    this.indicatorStyle = -100;
                    this.subIndicator = new AbjbIndicator2(this);
                    r = 1;
                    break;
                case 30:
                    this.showMidLine = true;
                    this.indicatorStyle = -103;
                    this.subIndicator = new FourColorIndicator(this);
                    r = 1;
                    break;
                case 31:
                    this.showMidLine = true;
                    this.indicatorStyle = -103;
                    this.subIndicator = new PatternIndicator(this);
                    r = 1;
                    break;
                default:
                    r = 0;
                    break;
            }
            // r is 1 only when the switch matched a known code.
            if (r == 1)
            {
                this.klineType = klineType;
                AppConfig.accountLevel = this.klineType;
                TextView typeSub = (TextView) this.findView(R.id.group_name_id_1);
                TextView typeTab = null;
                if (AppConfig.accountLevel > 0)
                {
                    if (indexOfByte(mainTypes, AppConfig.accountLevel) >= 0)
                    {
                        LinearLayout commonGroup = (LinearLayout) this.findView(R.id.group1_KLineParam);
                        if (commonGroup != null && commonGroup.getChildCount() > 0)
                        {
                            for (int i = 0; i < commonGroup.getChildCount(); i++)
                            {

                                TextView item = (TextView) commonGroup.getChildAt(i);
                                // Tab tags must be Byte objects holding the tab's code.
                                if (item != null && ((Byte) item.getTag()).byteValue() == AppConfig.accountLevel)
                                {
                                    typeTab = item;
                                }

                            }

                        }
                    }
                    else if (indexOfByte(secondaryTypes, AppConfig.accountLevel) >= 0)
                    {
                        typeSub = (TextView) this.findView(R.id.group_name_id_2);
                        LinearLayout pressureGroup = (LinearLayout) this.findView(R.id.group2_KLineParam);
                        if (pressureGroup != null && pressureGroup.getChildCount() > 0)
                        {
                            for (int i = 0; i < pressureGroup.getChildCount(); i++)
                            {
                                TextView item = (TextView) pressureGroup.getChildAt(i);
                                if (item != null && ((Byte) item.getTag()).byteValue() == AppConfig.accountLevel)
                                {
                                    typeTab = item;
                                }
                            }
                        }
                    }
                }
                else
                {
                    if (group1Layout != null && group1Layout.getChildCount() > defaultTab)
                    {
                        typeTab = (TextView) group1Layout.getChildAt(defaultTab);
                    }
                    else if (group1Layout != null && group1Layout.getChildCount() > 0)
                    {
                        typeTab = (TextView) group1Layout.getChildAt(0);
                    }
                    if (AppConfig.isSupported() && group2Layout != null && group2Layout.getChildCount() > defaultTab)
                    {
                        typeTab = (TextView) group2Layout.getChildAt(defaultTab);
                    }
                }
                if (typeSub != null)
                {
                    selectTab(typeSub);

                }
                if (typeTab != null && this.showCursor)
                {
                    Paint p = new Paint();
                    p.setTextSize(getResources().getDimensionPixelSize(R.dimen.hisbottombar_textsize));

                    typeTab.setSelected(true);
                    ViewGroup v_parent = (ViewGroup) typeTab.getParent();
                    int fw;
                    int vx;
                    CHorizontalScrollView col;
                    if (v_parent != null)
                    {
                        if (v_parent.getParent() != null && v_parent.getParent() instanceof HorizontalScrollView)
                        {
                            col = (CHorizontalScrollView) v_parent.getParent();
                        }
                        else
                        {
                            col = null;
                        }
                        // fw adds up the widths of the tabs before the chosen one, which gives the
                        // scroll offset. For example, widths 80 and 90 before it give 170.
                        boolean beforeSelected = true;
                        fw = 0;
                        vx = -1;
                        // clear the row and measure the width in front of the selected tab
                        for (int i = 0; i < v_parent.getChildCount(); i++)
                        {
                            TextView tab = (TextView) v_parent.getChildAt(i);
                            tab.setSelected(false);
                            tab.setTextColor(Color.WHITE);
                            if (typeTab != null
                                    && (typeTab == v_parent.getChildAt(i) || typeTab.equals(v_parent.getChildAt(i))))
                            {
                                beforeSelected = false;
                                vx = i;
                            }
                            if (beforeSelected)
                            {
                                fw += tab.getWidth();
                            }
                        }
                        // Switches to the other row so its tabs are cleared as well.
                        if (v_parent.equals(group2Layout))
                        {
                            v_parent = group1Layout;
                        }
                        else if (v_parent.equals(group1Layout))
                        {
                            v_parent = group2Layout;
                        }
                        for (int i = 0; i < v_parent.getChildCount(); i++)
                        {
                            TextView tab = (TextView) v_parent.getChildAt(i);
                            tab.setSelected(false);
                            tab.setTextColor(Color.WHITE);
                        }
                    }
                    else
                    {
                        fw = 0;
                        vx = -1;
                        col = null;
                    }
                    typeTab.setSelected(true);
                    typeTab.setTextColor(getResources().getColor(R.color.orange));
                    // A positive tag value is copied back into AppConfig.accountLevel.
                    byte pe = (Byte) typeTab.getTag();
                    if (pe > 0)
                    {
                        AppConfig.accountLevel = pe;
                    }
                    // The row scrolls only when it sits in a scroll view and the tab was found. A
                    // non-zero offset is saved for copyFrom and onDraw.
                    if (col != null && vx != -1)
                    {
                        col.scrollTo(fw, 0);
                        if (fw > 0)
                        {
                            this.scrollX = fw;
                        }
                    }

                }

            }
            // Redraws after any code change, whether or not a tab was found.
            this.postInvalidate();
        }
    }

    /**
     * Shows one indicator group and hides the other, choosing by the tab's text: the main-force
     * label shows group2 and the common label shows group1. Text matching neither only marks the
     * tab selected.
     */
    private void selectTab(View selectedBtn)
    {
        TextView tabView = (TextView) selectedBtn;
        selectedBtn.setSelected(true);
        if (tabView.getText().equals("主力"))
        {
            commonTab.setSelected(false);
            View group1 = findViewById(R.id.group1);
            if (group1 != null)
            {
                setVisibilityRecursive(group1, View.GONE);
            }
            View group2 = findViewById(R.id.group2);
            if (group2 != null)
            {
                setVisibilityRecursive(group2, View.VISIBLE);
            }
        }
        else if (tabView.getText().equals("常用"))
        {
            mainForceTab.setSelected(false);
            View group1 = findViewById(R.id.group1);
            if (group1 != null)
            {
                setVisibilityRecursive(group1, View.VISIBLE);
            }
            View group2 = findViewById(R.id.group2);
            if (group2 != null)
            {
                setVisibilityRecursive(group2, View.GONE);
            }
        }
    }

    /**
     * Sets visibility on a view and, for a ViewGroup, on every descendant.
     */
    private void setVisibilityRecursive(View v, int visibility)
    {
        if (v instanceof ViewGroup)
        {
            ViewGroup parent = (ViewGroup) v;
            parent.setVisibility(visibility);
            for (int i = 0; i < parent.getChildCount(); i++)
            {
                setVisibilityRecursive(parent.getChildAt(i), visibility);
            }
        }
        else
        {
            v.setVisibility(visibility);
        }
    }

    /**
     * Lays out the header and plot rectangles and the panel bounds used by all drawing. In
     * orientation 1 the header spans the top and the plot starts below it, the subtitle bar, the
     * price area if visible and the expand area. Otherwise the header is a left column
     * defaultRowHeight wide. In candle mode without three panels, the price panel takes the upper
     * two thirds: topY 100 and bottomY 700 give a split at 500. The volume panel starts textHeight
     * + 2 below that.
     */
    @Override
    protected void drawChart()
    {
        this.setPaintSize(this.paint, 13.0f);
        this.textHeight = this.paint.getFontMetrics().bottom - this.paint.getFontMetrics().top;
        // Updates the shared static strip height from the current font.
        barTextHeight = -this.paint.ascent() * 3.0f;
        if (this.viewMode == 0)
            this.setPaintSize(this.paint, AppConfig.fontSize * 2);
        else
            this.setPaintSize(this.paint, AppConfig.fontSize * 3 / 2);
        int lineHeight = (int) (this.paint.getFontMetrics().bottom - this.paint.getFontMetrics().top + this.textHeight);
        // The header is three text rows tall plus chart padding, and at least topMargin and one
        // large plus one small line high.
        this.headerHeight = this.getPaddingTop() + this.textHeight * 3.0f + AppConfig.chartType;
        if (this.headerHeight < this.topMargin)
        {
            this.headerHeight = this.topMargin;
        }
        if (this.headerHeight < lineHeight)
        {
            this.headerHeight = lineHeight;
        }
        int i = 0, j = 0, l = 0, k = 0;
        if (((CStock) getContext()).getOrientation() == 1)
        {
            if (this.showHeader)
            {
                i = this.getPaddingLeft();
                j = this.getRight() - this.getLeft() - 1;
                k = this.getPaddingTop() + 1;
                l = (int) this.headerHeight + k + (int) barTextHeight + 1;
            }
            this.headerRect.set(i, k, j, l);
            i = this.getPaddingLeft();
            int n;
            if (this.subTitleBar != null)
            {
                n = this.subTitleBar.getHeight();
                ViewGroup v = (ViewGroup) this.findViewById(R.id.testpricearea_his);
                if (v != null)
                {
                    // The price area adds its height only while it is visible.
                    n = (v.getVisibility() == View.GONE ? 0 : v.getHeight()) + n;
                }

                v = (ViewGroup) this.findViewById(R.id.e_upanddown_area);
                if (v != null)
                {
                    n += v.getHeight();
                }

            }
            else
            {
                n = 0;
            }
            k = this.headerRect.bottom + n + 1;
            this.setRect(i, this.getRight() - this.getLeft() - 1, k, this.getBottom() - this.getPaddingBottom()
                    - this.getTop() + 0 - (int) this.textHeight);

        }
        else
        {

            if (this.showHeader)
            {
                i = this.getPaddingLeft();
                j = this.defaultRowHeight - 1;
                k = this.getPaddingTop() + 1;
                l = this.getBottom() - this.getPaddingBottom() - (int) this.textHeight - 1;
            }
            this.headerRect.set(i, k, j, l);

            int m = this.headerRect.right;
            k = this.getPaddingTop() + (int) barTextHeight + 1;
            l = this.getBottom() - this.getPaddingBottom() - (int) this.textHeight + 0;
            this.setRect(m, this.getRight() - this.getLeft() - 1, k, l);
        }

        // The plot moves up 16 pixels in landscape and down 2 otherwise.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            this.plotRect.top = this.plotRect.top - 16;
        }
        else
        {
            this.plotRect.top = this.plotRect.top + 2;
        }
        if (this.headerView != null)
        {
            this.headerView.setPadding(0, (int) this.headerHeight, 0, 0);
            this.topY = this.headerView.getHeight() - this.getPaddingBottom();
        }
        else
        {
            this.topY = this.plotRect.top;
        }
        this.bottomY = this.plotRect.bottom - 1;
        if (this.viewMode == 0)
        {
            // In three-panel mode the price panel gets 1.2 half-heights and the rest is split
            // between the middle and lower panels. For example, topY 100, bottomY 700 and
            // textHeight 20 give a price panel from 122 to 457, a middle one from 477 to 578.5 and
            // a lower one from 600.5 to 699.
            if (this.dualPanel)
            {
                float hh = (this.bottomY - this.topY - this.textHeight * 2.0f) / 2.0f;
                this.priceTop = this.topY + this.textHeight + 2.0f;
                this.priceBottom = (float) (this.priceTop + hh * 1.2 - 1.0);
                this.subTop = this.priceBottom + this.textHeight;
                this.subBottom = (this.bottomY - this.subTop - this.textHeight) / 2.0f + this.subTop;
                this.volTop = this.subBottom + this.textHeight + 2.0f;
                this.volBottom = this.bottomY - 1.0f;
            }
            else
            {
                float hh = (this.topY + this.bottomY * 2.0f) / 3.0f;
                this.priceTop = this.topY + this.textHeight + 2.0f;
                this.priceBottom = hh - 1.0f;
                this.subTop = this.priceBottom;
                this.subBottom = this.priceBottom;
                this.volTop = hh + this.textHeight + 2.0f;
                this.volBottom = this.bottomY - 1.0f;
            }
        }
        else
        {
            // Line mode uses one panel from topY to bottomY. The volume panel has zero height, so
            // its labels are skipped.
            this.priceTop = this.topY + 1.0f;
            this.priceBottom = this.bottomY - 1.0f;
            this.volTop = this.priceBottom;
            this.volBottom = this.priceBottom;
        }

    }

}
