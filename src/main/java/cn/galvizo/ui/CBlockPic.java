/*
 * Base for the chart blocks. It holds the value ranges, price levels and drawing bounds that
 * subclasses fill, and maps between data positions, values and screen coordinates with linear
 * interpolation. Drawing runs through onDrawExtra, which calls drawChart and then drawContent;
 * both are empty here. selectedIndex marks the highlighted item, with -1 meaning none, and it is
 * moved by keys, drags and taps within getItemCount items. A set of one-line methods passes
 * straight to inherited ones under other names.
 */
package cn.galvizo.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import cn.galvizo.AppConfig;
import cn.galvizo.cache.CacheStore;
import cn.galvizo.PageManager;
import cn.galvizo.stock.R;
import cn.galvizo.model.StockSnapshot;

public class CBlockPic extends CBlockGoods {
	protected static int defaultRowHeight = 111;
	protected boolean hasDrawnData = false;
	/**
	 * Five levels from setPriceLevels, from top [0] to bottom [4]; indexToPrice and
	 * measureLabelWidth read them.
	 */
	protected int[] priceLevels = new int[5];
	/**
	 * [0] is the top value, [2] the bottom and [1] their midpoint; priceToY and measureLabelWidth
	 * read it.
	 */
	protected long[] valueRange = new long[3];
	protected long[] valueRangeBackup = new long[3];
	protected int grayDeepColor = getResources().getColor(
			R.color.ystock_textcolor_gray_deep);
	protected int grayDarkDeepColor = getResources().getColor(
			R.color.ystock_textcolor_gray_darkdeep);
	protected int grayLimitColor = getResources().getColor(
			R.color.ystock_textcolor_gray_limit);
	protected int[] priceLevelsCopy = new int[5];
	protected long[] subRange = new long[3];
	protected long[] dualRange = new long[3];
	/**
	 * CBlockPager reads this to claim drag moves for the chart and clears it when the page
	 * changes.
	 */
	public boolean isPicHisActive = false;
	protected long[] rangeCacheA = new long[3];
	protected long[] rangeCacheB = new long[3];
	protected int rowLimit = 0;
	protected boolean ready = true;
	protected short labelPrecision = 5;
	protected boolean drawEnabled = true;
	protected float chartLeft = 0.0F;
	protected float chartRight = 0.0F;
	protected float topValue = 0.0F;
	protected float bottomValue = 0.0F;
	protected float leftValue = 0.0F;
	protected float rightValue = 0.0F;
	protected float priceTop = 0.0F;
	protected float priceBottom = 0.0F;
	protected float subTop = 0.0F;
	protected float subBottom = 0.0F;
	protected float spacing = 4.0F; // label gap; the K-line charts declare it again as minSpacing/minScale
	protected float scale = 0.0F;
	/**
	 * Number of positions across the chart. reset sets it per market, and the index and touch
	 * mappings divide by it.
	 */
	protected int visibleCount = 240;
	/**
	 * Added to the position found from a touch before it is used as an item index.
	 */
	protected int visibleOffset = 0;
	protected int selectedIndex = -1;
	protected byte periodType = 1;
	protected byte subType = 0;
	protected Rect chartRect = new Rect();
	protected Rect infoRect = new Rect();
	protected boolean showHeader = true;
	protected float headerHeight = 0.0F;
	protected float volTop = 0.0F;
	protected float volBottom = 0.0F;
	protected int rank = 0;
	protected int lastRank = 0;
	protected int pendingKey = 0;
	protected int updateMode = 0;
	protected FrameLayout chartContainer = null;

	/**
	 * Example: createRange(100, 60) gives {100, 80, 60}. The midpoint uses long division, so it
	 * rounds toward zero.
	 */
	protected static long[] createRange(long paramLong1, long paramLong2) {
		long[] arrayOfLong = new long[3];

		arrayOfLong[0] = paramLong1;
		arrayOfLong[2] = paramLong2;

		arrayOfLong[1] = ((arrayOfLong[0] + arrayOfLong[2]) / 2L);
		return arrayOfLong;
	}

	@Override
	public void reset() {
		loaded = false;

		this.periodType = 1;
		this.subType = 0;

		boolean bool1 = StockSnapshot.isMarket35(stock.code);
		boolean bool2 = StockSnapshot.isMarket4(stock.code);
		if (bool1)
			this.visibleCount = StockSnapshot.tradingMinutes();
		else if (bool2)
			this.visibleCount = 270;
		else
			this.visibleCount = 240;
	}

	/**
	 * Maps chartLeft..chartRight onto 0..visibleCount. For example, range 0..480 with visibleCount
	 * 240 maps value 120 to 60. An empty or inverted range maps to the middle, using integer half.
	 */
	protected float valueToIndex(float paramFloat) {
		float f1;
		if (chartRight > chartLeft) {
			f1 = (paramFloat - this.chartLeft) * this.visibleCount
					/ (this.chartRight - this.chartLeft);
		} else {
			f1 = this.visibleCount / 2;
		}
		return f1;
	}

	/**
	 * Linear map where valueRange[0] goes to subTop and valueRange[2] goes to subBottom. For example,
	 * range 100..60 with Y 0..200 puts 80 at 100. The result is clamped to subTop..subBottom.
	 */
	protected final float priceToY(long paramLong) {
		float f = this.subTop * (paramLong - this.valueRange[2])
				+ this.subBottom * (this.valueRange[0] - paramLong);
		float f1;
		// With equal ends there is nothing to interpolate, so any non-zero price goes to subTop and
		// 0 goes to subBottom.
		if (this.valueRange[0] - this.valueRange[2] == 0) {

			if (paramLong != 0) {
				f1 = subTop;
			} else {
				f1 = subBottom;
			}
		} else {

			f1 = f / (this.valueRange[0] - this.valueRange[2]);
		}
		if (f1 < this.subTop)
			f1 = this.subTop;
		else if (f1 > this.subBottom) {
			f1 = this.subBottom;
		}
		return f1;
	}

	protected String getIndexLabel(int paramInt) {
		return "";
	}

	protected final void setPriceLevels(int paramInt1, int paramInt2) {
		// Example: (100, 60) gives {100, 90, 80, 70, 60}. priceLevelsCopy takes the same array,
		// not a copy.
		this.priceLevels = new int[] { paramInt1,
				(paramInt1 * 3 + paramInt2) / 4, (paramInt1 + paramInt2) / 2,
				(paramInt2 * 3 + paramInt1) / 4, paramInt2 };

		this.priceLevelsCopy = priceLevels;
	}

	protected void setValueRange(long paramLong1, long paramLong2) {
		// Fills valueRangeBackup and dualRange with one shared array, leaving valueRange, which
		// priceToY reads, as it was; setValueRangeOnly replaces valueRange and subRange instead.
		this.valueRangeBackup = createRange(paramLong1, paramLong2);
		this.dualRange = valueRangeBackup;
	}

	protected void setValueRangeOnly(long paramLong1, long paramLong2) {
		this.valueRange = createRange(paramLong1, paramLong2);
		this.subRange = valueRange;
	}

	protected void drawChart() {

	}

	protected void drawContent(Canvas canvas) {

	}

	/**
	 * onDrawExtra does not call this hook.
	 */
	protected void drawOverlay(Canvas canvas) {

	}

	@Override
	protected void onDrawExtra(Canvas paramCanvas) {
		this.drawChart();
		this.drawContent(paramCanvas);
	}

	@Override
	public boolean copyFrom(CBlock paramCBlock) {
		if ((super.copyFrom(paramCBlock))
				&& ((paramCBlock instanceof CBlockPic))) {
			this.priceLevels = ((CBlockPic) paramCBlock).priceLevels;
			this.valueRange = ((CBlockPic) paramCBlock).valueRange;
			this.rangeCacheA = ((CBlockPic) paramCBlock).rangeCacheA;
			this.rangeCacheB = ((CBlockPic) paramCBlock).rangeCacheB;

			return true;
		}
		return false;
	}

	protected float measureLabelWidth() {
		// The per-character width is that of the digit sample, measured at size 13 with
		// anti-aliasing. Each label's width is estimated as its length times that figure. Example:
		// if the sample measures 40, each character counts as 10, so a 7-character label comes to
		// 70.
		String str = "8899";

		Paint localPaint = new Paint(1);
		applyTextSize(localPaint, 13.0F);

		float f3 = localPaint.measureText(str);
		float f1 = f3 / str.length();
		float f4 = localPaint.measureText("资金博弈");
		HisTextPainter hisTextPainter = new HisTextPainter(localPaint);
		hisTextPainter.code = stock.code;
		hisTextPainter.precision = 2;
		// The five price levels are tested at precision 2, then valueRange[0] and [1] at
		// labelPrecision. The widest estimate wins, but never less than the fixed label measured
		// as f4.
		for (int j = 0; j < 5; j++) {
			hisTextPainter.value = this.priceLevels[j];
			float f2 = hisTextPainter.text().length() * f1;
			if (f3 < f2) {
				f3 = f2;
			}
		}
		hisTextPainter.precision = this.labelPrecision;
		for (int j = 0; j < 2; j++) {
			hisTextPainter.value = this.valueRange[j];
			float f2 = hisTextPainter.text().length() * f1;
			if (f3 < f2) {
				f3 = f2;
			}
		}
		f1 = f3;
		if (f1 > f4) {
			f1 = f3;
		} else {
			f1 = f4;
		}
		return f1;
	}

	/**
	 * Returns 0 here, so key and touch selection do nothing until a subclass reports its items.
	 */
	protected int getItemCount() {
		return 0;
	}

	public int getSelectedIndex() {
		return this.selectedIndex;
	}

	@Override
	public void onEnter() {
		super.onEnter();
	}

	@Override
	public void onIndexChanged(int paramInt) {
		super.onIndexChanged(paramInt);
	}

	@Override
	public void onQuoteSet(StockSnapshot q) {
		super.onQuoteSet(q);
	}

	protected final void setDrawEnabled(boolean paramBoolean) {
		this.drawEnabled = paramBoolean;
	}

	/**
	 * Inverse of valueToIndex: index 0 gives chartLeft and visibleCount gives chartRight.
	 * visibleCount must be non-zero.
	 */
	protected float indexToValue(int paramInt) {
		// Example: chartLeft 0, chartRight 480 and visibleCount 240 map index 60 to 60 × 480 / 240
		// = 120.
		float v = (this.chartLeft * (this.visibleCount - paramInt) + this.chartRight
				* paramInt)
				/ this.visibleCount;
		return v;
	}

	/**
	 * priceLevels[0] maps to priceTop and priceLevels[4] to priceBottom. The Y bounds are truncated
	 * to long and the result to int. Equal levels give priceTop.
	 */
	protected final float indexToPrice(int paramInt) {
		// Example: priceTop 0, priceBottom 200 and levels 100..60 put 80 at (200 × 20) / 40 = 100.
		long l = (long) this.priceTop * (paramInt - this.priceLevels[4])
				+ (long) this.priceBottom * (this.priceLevels[0] - paramInt);

		float f1 = this.priceTop;
		if (this.priceLevels[0] - this.priceLevels[4] != 0)
			f1 = (int) (l / (this.priceLevels[0] - this.priceLevels[4]));
		if (f1 < this.priceTop)
			f1 = this.priceTop;
		else if (f1 > this.priceBottom) {
			f1 = this.priceBottom;
		}
		return f1;
	}

	// Other names the chart files use for the mappings, the socket start (CBlock.startLoad), the
	// cache and the text size.
	protected final float indexToX(int index) {
		return indexToValue(index);
	}

	protected final float barX(int index) {
		return indexToValue(index);
	}

	/**
	 * The long version maps through valueRange and the sub-chart bounds, while the int version
	 * below maps through priceLevels and the price bounds, so the argument's type picks the scale.
	 */
	protected final float valueToY(long value) {
		return priceToY(value);
	}

	protected final float valueToY(int price) {
		return indexToPrice(price);
	}

	protected final float priceY(int price) {
		return indexToPrice(price);
	}

	protected final void requestData() {
		startLoad();
	}

	@Override
	public void reload() {
		startLoad();
	}

	protected final void refreshData() {
		startLoad();
	}

	protected final CacheStore getCache() {
		return getCacheStore();
	}

	protected final void setCacheStore(CacheStore store) {
		setCache(store);
	}

	// The cache-refresh tests: CBlock's isInTradingTime is true outside the trading sessions.
	protected final boolean needsRefresh(int time) {
		return isInTradingTime(time);
	}

	/**
	 * These three tests give the same answer for the same time.
	 */
	protected final boolean isDirty(int time) {
		return isNotTradingTime(time);
	}

	protected final boolean hasStaleData(int time) {
		return isNotTradingTime(time);
	}

	protected final boolean canUseCache(int time) {
		return isNotTradingTime(time);
	}

	protected final void refreshViews() {
		clearContainer();
	}

	protected final void setPaintSize(Paint paint, float size) {
		applyTextSize(paint, size);
	}

	@Override
	public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
		// Only these keys move the selection; k is the first visible item, max(0, count -
		// visibleCount). tabFlag and 35 clear the selection. tabSector steps back, wrapping to the
		// last item at or before k. The rest act only from k onward: tabStockFund jumps back a
		// quarter of visibleCount, clamped to k; tabMarket jumps forward, clamped to the last
		// item; tabIndex steps forward, wrapping from the last to k. Example: 300 items and 240
		// visible give k 60, so tabStockFund from 100 lands on 60.
		if ((paramInt == AppConfig.tabSector)
				|| (paramInt == AppConfig.tabIndex)
				|| (paramInt == AppConfig.tabStockFund)
				|| (paramInt == AppConfig.tabMarket)
				|| (paramInt == AppConfig.tabFlag)
				|| (paramInt == 35)) {
			int i = getItemCount();
			if (i > 0) {
				int k = i - this.visibleCount;
				if (k < 0)
					k = 0;
				float j = this.selectedIndex;
				if ((paramInt == AppConfig.tabFlag)
						|| (paramInt == 35)) {
					this.selectedIndex = -1;
				} else {
					if (paramInt == AppConfig.tabSector) {
						if (this.selectedIndex <= k)
							this.selectedIndex = (i - 1);
						else
							this.selectedIndex -= 1;
					} else if (this.selectedIndex >= k) {
						if (paramInt == AppConfig.tabStockFund) {
							this.selectedIndex -= this.visibleCount / 4;
							if (this.selectedIndex < k)
								this.selectedIndex = k;
						} else if (paramInt == AppConfig.tabMarket) {
							this.selectedIndex += this.visibleCount / 4;
							if (this.selectedIndex >= i)
								this.selectedIndex = (i - 1);
						} else {

							if (this.selectedIndex == --i)
								this.selectedIndex = k;
							else {
								this.selectedIndex += 1;
							}
						}
					}
				}
				// The key is consumed and the chart redrawn only if the selection changed;
				// otherwise the base handles it.
				if (j != this.selectedIndex) {
					invalidate();
					return true;
				}
			}
		}
		return super.onKeyDown(paramInt, paramKeyEvent);
	}

	@Override
	protected boolean selectByTouch(float paramFloat1, float paramFloat2) {
		boolean bool1 = true;

		// The base gets first claim on the touch. Example: range 0..480, 240 visible, offset 10
		// and x 120 select item 70, but only if it is in range and differs from the current one.
		if (!super.selectByTouch(paramFloat1, paramFloat2)) {
			boolean _bool1 = false;

			int i = getItemCount();
			if (i > 0) {
				int j = (int) valueToIndex(paramFloat1) + this.visibleOffset;

				if ((j >= 0) && (j < i) && (this.selectedIndex != j)) {
					this.selectedIndex = j;
					invalidate();
					_bool1 = true;
				}
			}
			bool1 = _bool1;
		}
		return bool1;
	}

	public boolean onTapAction(float paramFloat1, float paramFloat2) {
		boolean bool;
		// With no item selected, or item 0, a tap is sent to the current block as
		// KEYCODE_DPAD_CENTER with a null event.
		if ((PageManager.instance.currentBlock != null) && (this.selectedIndex <= 0)) {
			PageManager.instance.currentBlock.onKeyDown(23, null);
			bool = true;
		} else
			bool = false;
		return bool;
	}

	@Override
	public boolean onTouchEvent(MotionEvent paramMotionEvent) {
		boolean bool = false;
		// Drags reselect only while a selection above 0 exists, and a down or up clears it.
		// Anything not handled goes to the base.
		if (paramMotionEvent.getAction() == 2) {
			if (this.selectedIndex > 0)
				bool = selectByTouch(paramMotionEvent.getX(), paramMotionEvent.getY());
		} else if (paramMotionEvent.getAction() == 0) {
			if (this.selectedIndex > 0) {
				this.selectedIndex = -1;
				invalidate();
			}
		} else if ((paramMotionEvent.getAction() == 1)
				&& (this.selectedIndex > 0)) {
			this.selectedIndex = -1;
			invalidate();
		}

		if (!bool)
			bool = super.onTouchEvent(paramMotionEvent);
		return bool;
	}

	@Override
	public boolean setupMenuBar() {
		return super.setupMenuBar();
	}

	public CBlockPic(Context paramContext) {
		super(paramContext);

		// Keys reach onKeyDown only while the view is focusable. The gesture detector field comes
		// from the base and is created only when still null.
		setLongClickable(true);

		setFocusable(true);
		// A ViewGroup skips onDraw unless told otherwise, and the charts draw in onDraw.
		setWillNotDraw(false);

		if (gestureDetector == null)
			gestureDetector = new GestureDetector(new PicGestureListener(this));
	}

	public CBlockPic(Context paramContext, AttributeSet paramAttributeSet) {
		super(paramContext, paramAttributeSet);
		setLongClickable(true);
		setWillNotDraw(false);
		if (gestureDetector == null)
			gestureDetector = new GestureDetector(
					new PicGestureListener(this));
		setFocusable(true);
	}
}
