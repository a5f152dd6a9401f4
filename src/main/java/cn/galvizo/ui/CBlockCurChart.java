/*
 * Draws an intraday price chart as an Android view and keeps its time-stamped records in the items
 * Vector. readResponse fills that Vector by decoding a delta-coded bit stream, and loadData can
 * refill it from a file cache keyed by buildKey. drawChart splits the view into an info rectangle
 * and a chart rectangle, then into price, volume (sub) and optional fund-flow bands, and stores
 * their pixel bounds in fields the drawing methods read. drawContent first calls updateRange to
 * rebuild the price levels and the volume and flow scales, then draws the frame, grid, axis labels
 * and quote panel. onDrawExtra walks items to draw lines, bars and flow curves, then the time
 * axis, warning text and selection tooltip. chartMode 1 switches to an area-style layout, and
 * showFundFlow adds the flow band, extra rows and a separate cache key.
 */
package cn.galvizo.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import cn.galvizo.AppConfig;
import cn.galvizo.PageManager;
import cn.galvizo.SocketThread;
import cn.galvizo.stock.model.StockGroup;
import cn.galvizo.cache.CacheStore;
import cn.galvizo.cache.FileCache;
import cn.galvizo.serial.JavaSerializer;
import cn.galvizo.codec.BitStreamReader;
import cn.galvizo.codec.Counter;
import cn.galvizo.stock.CStock;
import cn.galvizo.stock.R;
import cn.galvizo.model.Report;
import cn.galvizo.model.StockRecord;
import cn.galvizo.model.StockSnapshot;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

public class CBlockCurChart extends CBlockPic {
	/**
	 * One-element static arrays, so every chart instance shares the same counter; readResponse
	 * increments shownCount[0] only while it stays below maxShownCount[0], which starts at 1.
	 */
	protected static int shownCount[] = new int[1];
	protected static int maxShownCount[] = new int[] { 1 };

	protected static void clearStatics() {
	}

	/**
	 * Gates the quote panel: drawChart only sizes infoRect, and drawContent only draws the panel
	 * (inline in portrait, through drawInfoPanel otherwise), when this is true.
	 */
	protected boolean hasSubBlock = false;
	/**
	 * When true, drawTimeAxis returns without drawing any time labels.
	 */
	private boolean hideTimeAxis = false;

	/**
	 * Value 1 selects the area-style chart: gradient fill, orange price line, larger centred panel
	 * text and a price band that takes the whole chart height. Any other value draws the two-line
	 * chart with volume bars. bindBlock sets it to 2, and copyFrom takes the source's value.
	 */
	public int chartMode = 2;

	/**
	 * loadData shows the progress dialog only when this is set, no response has arrived yet
	 * (dataReady is false) and the cache did not settle the load.
	 */
	public boolean showTipDialog = false;

	/**
	 * In onDrawExtra this colour strokes the line traced through each record's count value, while
	 * avgColor below strokes the line through each record's index value.
	 */
	protected int priceColor = this.getResources().getColor(R.color.ystock_yellow);
	protected int avgColor = this.getResources().getColor(R.color.ystock_blue_2);

	/**
	 * drawChart sets its left edge to paddingLeft + width, so chartRect, whose right edge is
	 * volumeRect.left - 1, ends at paddingLeft + width - 1; its top starts 2 px below infoRect.
	 */
	protected Rect volumeRect = new Rect();
	protected int drawStyle = 1;
	protected boolean showFundFlow = false;
	protected boolean hideVerticalGrid = false;
	/**
	 * Height of the quote panel. drawChart computes it from the padding, four 13-size text lines
	 * and AppConfig.chartType, and raises it to at least one large-font line plus one text line.
	 */
	protected float titleHeight = 0.0f;
	protected float textLineHeight = 0.0f;
	/**
	 * Lower bound for titleHeight. After each layout pass that does not hit this bound it is reset
	 * to half the new height: a first pass giving 100 stores 50, so later passes can shrink the
	 * panel to no less than 50.
	 */
	protected float titleMinHeight = 0.0f;
	/**
	 * Copies of chartRect.top and chartRect.bottom taken at the end of drawChart; the band split
	 * and the time-axis baseline are computed from them.
	 */
	protected float chartTop = 0.0f;
	protected float chartBottom = 0.0f;
	/**
	 * Pixel bounds of the fund-flow band. They are set only when showFundFlow is true, and each
	 * band-drawing step checks flowBottom > flowTop before using them.
	 */
	protected int flowTop = 0;
	protected int flowBottom = 0;
	/**
	 * Left offset for the panel's name and code text; the panel-drawing paths reset it to 0 before
	 * use.
	 */
	protected float textLeft = 0.0f;
	/**
	 * Scale arrays returned by createRange. Index 0 is the divisor for mapping values to pixels
	 * and the top axis label, index 1 is the middle label and index 2 is the bottom label;
	 * orderRange covers the four bits buckets, flowRange the net flow total.
	 */
	protected long[] orderRange = new long[3];
	protected long[] flowRange = new long[3];
	/**
	 * Byte echoed in every request. readResponse sets it to 0 when the response sets bit 16 and to
	 * 1 otherwise, and loadData restores it from the cache.
	 */
	protected byte sortOrder = 0;
	/**
	 * Byte echoed in every request; readResponse resets it to 0 whenever the response carries the
	 * header with prevClose and name (bit 8).
	 */
	protected byte dataKind = 0;
	/**
	 * Mirrors bit 64 of the response flags; when true, readResponse skips decoding the fund-flow
	 * section for that response.
	 */
	protected boolean noFlowData = false;
	/**
	 * Time of the latest data as HHMM. updateRange derives it from stock.time / 100, and
	 * readResponse sets it from the last record's code.
	 */
	protected int currentTime = 0;
	/**
	 * When set and showFundFlow is true, onKeyDown forwards the switch key to this view as a
	 * click.
	 */
	protected View switchButton = null;
	/**
	 * Set by onKeyDown when it consumes the switch key in chartMode 1.
	 */
	protected boolean keyHandled = false;

	/**
	 * Both constructors attach a file cache named "cur"; loadData later reads it with the key from
	 * buildKey.
	 */
	public CBlockCurChart(Context context) {
		super(context);
		setCache(new FileCache(getContext(), "cur"));
	}

	public CBlockCurChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		setCache(new FileCache(getContext(), "cur"));

	}

	// 分时数据
	private byte longShortFlag = 0;
	/**
	 * Holds StockRecord objects in arrival order, and its size is the x-axis item count.
	 * readResponse replaces any element that indexOf reports as equal instead of appending a
	 * duplicate, so that comparison depends on how StockRecord defines equality.
	 */
	Vector items = new Vector();

	@Override
	public final void reset() {
		super.reset();
		if (items != null) {
			items.removeAllElements();
		}
		longShortFlag = 0;
	}

	@Override
	public final int getDataLength() {
		return 32;
	}

	/**
	 * Rebinds the chart to an owner block and flow mode, with room for 240 slots on the x axis.
	 * Because chartMode is forced to 2 just before the test, defaultRowHeight always ends up as
	 * 260 here. The reset() at the end also empties items, so callers such as copyFrom must
	 * restore data afterwards.
	 */
	public final void bindBlock(CBlock owner, boolean showFundFlow) {
		this.linkedBlock = owner;
		this.showFundFlow = showFundFlow;
		hideVerticalGrid = false;
		visibleCount = 240;

		this.chartMode = 2;
		if (this.chartMode != 1) {
			defaultRowHeight = 260;
		} else {
			defaultRowHeight = 120;
		}

		reset();
	}

	@Override
	public final short getDataType() {
		return 21311;
	}

	@Override
	public final void releaseViews() {
		super.releaseViews();
		if (items != null) {
			items.removeAllElements();
		}
	}

	@Override
	protected final boolean hasExtraRows() {
		return showFundFlow == true;
	}

	@Override
	protected final void bindPriceViews() {
		if (chartMode == 1) {
		}
	}

	/**
	 * Draws the quote panel into infoRect for the non-portrait path with a sub block. The first
	 * branch lays out a title row (name, code, price, change and percent) and then columns of
	 * labelled values spaced by gap; the else branch, for chartMode 1, stacks the values in a
	 * centred column. Each value is formatted through a HisTextPainter whose fieldId selects the
	 * format.
	 */
	private void drawInfoPanel(Canvas canvas) {
		if (chartMode != 1) {
			textLeft = 0;
			Rect target = this.infoRect;
			// Column unit for the layout: with infoRect.left 0 and width 900, gap is 200, so the
			// first label column starts at 2.5 * gap = 500 and its values at 3 * gap = 600.
			float gap = target.left + target.width() / 4.5f;
			if (chartMode == 1) {
				gap = target.left + target.width() / 2;
			}
			float top = target.top + AppConfig.chartType;
			float x = 80;

			HisTextPainter textPainter = new HisTextPainter(paint);
			float basePriceY = 0;
			float baseListY = 0;
			if (stock != null) {
				applyTextSize(paint, 22.0f);
				float y = top - paint.ascent();
				// Places the name baseline a third of the way into the title space left after two
				// text heights: with titleHeight 90 and ascent -20 this adds (90 - 40) / 3 ≈ 16.7
				// px below the first text line.
				basePriceY = (titleHeight + 2.0f * paint.ascent()) / 3.0f + y;

				paint.setTextAlign(Paint.Align.LEFT);
				canvas.drawText(stock.name, textLeft + 10, basePriceY, paint);

				float d = textLeft + 20;
				x = paint.measureText(stock.name) + d;

				textPainter.stockCode = stock.code;
				textPainter.fieldId = -2;
				textPainter.value = stock.code;
				paint.setColor(AppConfig.cyanColor);
				// The code line sits one text height plus the same third-of-spare-space step below
				// the name line.
				baseListY = basePriceY - paint.ascent() + (titleHeight + 2.0f * paint.ascent()) / 3.0f;
				textPainter.draw(canvas, textLeft + 10, baseListY, Paint.Align.LEFT);
			}

			float y = this.infoRect.top + AppConfig.chartType;
			// Spare vertical space after four text lines and the top gap, divided into four equal
			// gaps; each row below advances by one text height plus this amount.
			float lineHeight = (target.height() - (-paint.ascent()) * 4.0f - AppConfig.chartType) / 4.0f;
			if (chartMode == 1) {
				applyTextSize(paint, AppConfig.pageSize * 2);

				paint.setAntiAlias(true);
				paint.setTextAlign(Paint.Align.CENTER);

				paint.setColor(AppConfig.lightColor);
				paint.setTypeface(Typeface.DEFAULT_BOLD);

				if (stock.code == 1) {
					canvas.drawText("沪", gap / 2.0f, y + lineHeight + target.height() / 2, paint);
				} else if (stock.code == 1399001 || stock.code == 399001) {
					canvas.drawText("深", gap / 2.0f, y + lineHeight + target.height() / 2, paint);
				}
			}

			paint.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			paint.setAntiAlias(true);

			applyTextSize(paint, 13.0f);

			// 开始绘制交易数据
			if (this.showFundFlow) {
				lineHeight = (target.height() - (-paint.ascent()) * 4.0f - AppConfig.chartType) / 4.0f;
			}
			int size = items.size();
			// Drawing needs at least one record and a selection no further than one past the end.
			// Both branches pick the last record, so the panel shows the latest values whatever is
			// selected.
			if (size > 0 && selectedIndex <= size) {
				StockRecord record = null;
				if (selectedIndex >= visibleOffset && selectedIndex < size) {
					record = (StockRecord) items.elementAt(size - 1);
				} else if (size > 0) {
					record = (StockRecord) items.elementAt(size - 1);
				}

				textPainter.textSize = 13;
				applyTextSize(paint, textPainter.textSize);

				textPainter.stockCode = stock.code;
				textPainter.fieldId = 0;
				textPainter.basePrice = stock.prevClose;

				// A record whose count is not positive is swapped for a blank StockRecord, and
				// basePrice 0 makes the percentage branch below yield 0 rather than dividing by
				// zero.
				if (record.count <= 0) {
					record = new StockRecord();
					textPainter.basePrice = 0;
				}

				textPainter.fieldId = 2;
				textPainter.value = record.index;
				textPainter.textSize = 23;
				applyTextSize(paint, textPainter.textSize);
				paint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

				// The ascent is kept at the large index size so that chartMode 1 rows below can
				// step past the big price line.
				float indexSize = -paint.ascent();
				if (chartMode != 1) {
					textPainter.draw(canvas, x, basePriceY, Paint.Align.LEFT);
				} else {
					textPainter.draw(canvas, gap - 10, y - paint.ascent(), Paint.Align.CENTER);
				}

				paint.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

				textPainter.fieldId = 41;
				// Change is the latest index minus the previous close held in basePrice.
				textPainter.value = record.index - textPainter.basePrice;
				textPainter.textSize = 13;

				float d2 = 0;
				if (chartMode != 1) {
					textPainter.draw(canvas, x, baseListY, Paint.Align.LEFT);
					d2 = paint.measureText(textPainter.format());
				} else {
					textPainter.draw(canvas, gap - 20, indexSize + y + textLineHeight + 5, Paint.Align.RIGHT);
				}

				textPainter.fieldId = 42;
				if (textPainter.basePrice > 0) {
					if ((record.index - textPainter.basePrice) > 0) {
						// Percentage change in hundredths of a percent, rounded half away from
						// zero: base 1000, index 1023 gives 100000 * 23 / 1000 = 2300, +5 = 2305,
						// /10 = 230, shown as 2.30%; index 977 gives (-2300 - 5) / 10 = -230
						// because Java division truncates toward zero.
						textPainter.value = (int) (100000L * (record.index - textPainter.basePrice) / textPainter.basePrice + 5L) / 10;
					} else if ((record.index - textPainter.basePrice) < 0) {
						textPainter.value = (int) (100000L * (record.index - textPainter.basePrice) / textPainter.basePrice - 5L) / 10;
					} else {
						// Reached only when index equals basePrice, so the value is 0.
						textPainter.value = (int) (10000L * (record.index - textPainter.basePrice) / textPainter.basePrice);
					}
				} else {
					textPainter.value = 0L;
				}
				if (chartMode != 1) {
					textPainter.draw(canvas, d2 + x + 10, baseListY, Paint.Align.LEFT);
				} else {
					textPainter.draw(canvas, gap - 10, y + indexSize + textLineHeight + 5, Paint.Align.LEFT);
				}

				float d;
				if (chartMode != 1) {
					// Left edge of the first label column, halfway between the second and third
					// gap marks.
					d = 2 * gap + gap / 2;
				} else {
					d = 5 * gap / 4 - 10;
				}
				float topSize = y - paint.ascent();

				if (chartMode == 1) {
					topSize = y - paint.ascent() + lineHeight;
				}

				textPainter.fieldId = 5;
				textPainter.value = record.stamp;
				AppConfig.drawTextAndMeasure(canvas, "成交: ", d, topSize, Paint.Align.LEFT, AppConfig.darkRedColor, -1f, paint);
				if (chartMode != 1) {
					textPainter.draw(canvas, 3 * gap, topSize, Paint.Align.LEFT);
				} else {
					textPainter.draw(canvas, gap, topSize, Paint.Align.RIGHT);
				}

				// Each following row moves down one text height (ascent is negative) plus the
				// spare lineHeight.
				topSize = topSize - paint.ascent() + lineHeight;

				textPainter.fieldId = 5;
				AppConfig.drawTextAndMeasure(canvas, "总手: ", d, topSize, Paint.Align.LEFT, AppConfig.darkRedColor, -1f, paint);
				// The total volume comes from the stock snapshot, not from the selected record.
				textPainter.value = stock.totalVolume.toLong();
				if (chartMode != 1) {
					textPainter.draw(canvas, 3 * gap, topSize, Paint.Align.LEFT);
				} else {
					textPainter.draw(canvas, 3 * gap, topSize, Paint.Align.RIGHT);
				}
				topSize = topSize - paint.ascent() + lineHeight;

				textPainter.fieldId = 91;
				AppConfig.drawTextAndMeasure(canvas, "换手: ", d, topSize, Paint.Align.LEFT, AppConfig.darkRedColor, -1f, paint);
				textPainter.value = stock.getFieldValue(textPainter.fieldId);
				if (chartMode != 1) {
					textPainter.draw(canvas, 3 * gap, topSize, Paint.Align.LEFT);
				} else {
					textPainter.draw(canvas, 3 * gap, topSize, Paint.Align.RIGHT);
				}

				if (showFundFlow) {
					topSize = topSize - paint.ascent() + lineHeight;
					AppConfig.drawTextAndMeasure(canvas, "资金净流:", d, topSize, Paint.Align.LEFT, AppConfig.aquaColor, -1f, paint);

					textPainter.fieldId = -105;
					textPainter.value = record.total;
					textPainter.draw(canvas, 3 * gap + gap / 2, topSize, Paint.Align.LEFT);

					AppConfig.drawTextAndMeasure(canvas, "时间: ", 5 * gap + gap / 2 - 10, topSize, Paint.Align.LEFT, AppConfig.darkRedColor,
							-1f, paint);
					// Treats stock.time as HHMMSS digits: 143205 gives 14 and 32, padded to
					// "14:32".
					AppConfig.drawTextAndMeasure(canvas, String.valueOf(stock.time / 10000) + ':' + AppConfig.padLeftZeros(stock.time % 10000 / 100, 2),
							gap / 2 + 6 * gap, topSize, Paint.Align.RIGHT, AppConfig.darkRedColor, -1f, paint);
				}

				if (chartMode != 1) {
					// Second column, starting at four gaps, with values right-aligned at 5 * gap +
					// 10.
					d = 4 * gap;
					topSize = y - paint.ascent();

					textPainter.fieldId = 39;
					AppConfig.drawTextAndMeasure(canvas, "均价: ", d, topSize, Paint.Align.LEFT, AppConfig.darkRedColor, -1f, paint);
					textPainter.value = record.count;
					textPainter.draw(canvas, 5 * gap + 10, topSize, Paint.Align.RIGHT);

					topSize = topSize - paint.ascent() + lineHeight;

					AppConfig.drawTextAndMeasure(canvas, "金额: ", d, topSize, Paint.Align.LEFT, AppConfig.darkRedColor, -1f, paint);
					textPainter.fieldId = 6;
					textPainter.value = stock.getFieldValue(textPainter.fieldId);

					textPainter.draw(canvas, 5 * gap + 10, topSize, Paint.Align.RIGHT);

					topSize = topSize - paint.ascent() + lineHeight;

					AppConfig.drawTextAndMeasure(canvas, "昨收: ", d, topSize, Paint.Align.LEFT, AppConfig.darkRedColor, -1f, paint);

					textPainter.fieldId = 0;
					textPainter.value = stock.getFieldValue(textPainter.fieldId);
					textPainter.draw(canvas, 5 * gap + 10, topSize, Paint.Align.RIGHT);
				}

				// Third column, starting 5.5 gaps in (less 10 px), with values right-aligned at
				// 6.5 * gap.
				if (chartMode != 1) {
					d = 5 * gap + gap / 2 - 10;
					topSize = y - paint.ascent();

					textPainter.fieldId = 1;
					AppConfig.drawTextAndMeasure(canvas, "开盘: ", d, topSize, Paint.Align.LEFT, AppConfig.darkRedColor, -1f, paint);
					textPainter.value = stock.getFieldValue(textPainter.fieldId);

					textPainter.draw(canvas, 6 * gap + gap / 2, topSize, Paint.Align.RIGHT);

					topSize = topSize - paint.ascent() + lineHeight;

					textPainter.fieldId = 3;
					AppConfig.drawTextAndMeasure(canvas, "最高: ", d, topSize, Paint.Align.LEFT, AppConfig.darkRedColor, -1f, paint);
					textPainter.value = stock.getFieldValue(textPainter.fieldId);
					textPainter.draw(canvas, 6 * gap + gap / 2, topSize, Paint.Align.RIGHT);

					topSize = topSize - paint.ascent() + lineHeight;

					textPainter.fieldId = 4;
					AppConfig.drawTextAndMeasure(canvas, "最低: ", d, topSize, Paint.Align.LEFT, AppConfig.darkRedColor, -1f, paint);
					textPainter.value = stock.getFieldValue(textPainter.fieldId);

					textPainter.draw(canvas, 6 * gap + gap / 2, topSize, Paint.Align.RIGHT);

				}

			}
		} else { // 横屏绘制

			paint.setAntiAlias(true);
			applyTextSize(paint, 13.0f);

			Rect target = this.infoRect;
			float topSize = target.top + AppConfig.chartType;

			if (chartMode == 1) {
				applyTextSize(paint, AppConfig.pageSize * 2);

				paint.setAntiAlias(true);
				paint.setTextAlign(Paint.Align.CENTER);

				paint.setColor(AppConfig.lightColor);
				paint.setTypeface(Typeface.DEFAULT_BOLD);

				if (stock.code == 1) {
					canvas.drawText("沪", target.left + target.width() / 2, topSize - paint.ascent(), paint);
				} else if (stock.code == 1399001 || stock.code == 399001) {
					canvas.drawText("深", target.left + target.width() / 2, topSize - paint.ascent(), paint);
				}

				// The large market glyph takes one line, and a 10 px gap follows before the rest
				// of the column.
				topSize = topSize - paint.ascent() + 10.0f;
			}

			paint.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			paint.setAntiAlias(true);

			applyTextSize(paint, AppConfig.pageSize);

			final int size = items.size();
			if (size > 0 && selectedIndex <= size) {
				StockRecord record = null;

				if (selectedIndex >= visibleOffset && selectedIndex < size) {
					record = (StockRecord) items.elementAt(size - 1);
				} else if (size > 0) {
					record = (StockRecord) items.elementAt(size - 1);
				}

				final HisTextPainter textPainter = new HisTextPainter(paint);

				applyTextSize(paint, textPainter.textSize);
				textPainter.stockCode = stock.code;
				textPainter.fieldId = 0;
				textPainter.basePrice = stock.prevClose;

				// Same fallback as in the other layout: a non-positive count blanks the record,
				// and basePrice 0 drives the percentage to 0.
				if (record.count <= 0) {
					record = new StockRecord();
					textPainter.basePrice = 0;
				}

				// 绘制顶行信息
				if (chartMode != 1 && stock != null) {
					float nameY = topSize - paint.ascent();
					paint.setTextAlign(Paint.Align.RIGHT);
					// Right-aligned at textLeft plus its own width, so the name starts at
					// textLeft.
					canvas.drawText(stock.name, textLeft + paint.measureText(stock.name), nameY, paint);

					textPainter.stockCode = stock.code;
					textPainter.fieldId = -2;
					textPainter.value = stock.code;
					textPainter.draw(canvas, textLeft, 0.0f, Paint.Align.LEFT);
					paint.setTextAlign(Paint.Align.LEFT);
					paint.setColor(AppConfig.cyanColor);
					// The formatted code is drawn right after the name on the same baseline.
					canvas.drawText(textPainter.format(), textLeft + paint.measureText(stock.name), nameY, paint);

					topSize = 10.0f + nameY;
				}

				textPainter.textSize = 13;
				textPainter.fieldId = 2;
				textPainter.value = record.index;
				textPainter.textSize = 23;

				applyTextSize(paint, textPainter.textSize);
				paint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

				final float indexSize = -paint.ascent();

				// The price is centred over the panel in the large bold size.
				textPainter.draw(canvas, target.left + target.width() / 2, topSize - paint.ascent(), Paint.Align.CENTER);

				// 绘制价格, 涨跌
				textPainter.textSize = 13;
				applyTextSize(paint, textPainter.textSize);
				textPainter.stockCode = stock.code;
				textPainter.fieldId = 0;
				textPainter.basePrice = stock.prevClose;

				// Spare height after the big price line, five text lines and the top gap, shared
				// by six gaps; the flow row below makes it six lines and seven gaps.
				float lineHeight = (target.height() - indexSize - (-paint.ascent()) * 5.0f - AppConfig.chartType) / 6.0f;

				if (showFundFlow) {
					lineHeight = (target.height() - indexSize - (-paint.ascent()) * 6.0f - AppConfig.chartType) / 7.0f;
				}

				// Moves below the big price line and one gap to the change / percent row, which is
				// split around the centre line.
				topSize = indexSize + topSize + lineHeight - paint.ascent();
				paint.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

				textPainter.fieldId = 41;

				textPainter.value = record.index - textPainter.basePrice;
				textPainter.textSize = 13;
				textPainter.draw(canvas, target.left + target.width() / 2 - 10, topSize, Paint.Align.RIGHT);

				textPainter.fieldId = 42;
				if (textPainter.basePrice > 0) {
					if ((record.index - textPainter.basePrice) > 0) {
						textPainter.value = (int) (100000L * (record.index - textPainter.basePrice) / textPainter.basePrice + 5L) / 10;
					} else if ((record.index - textPainter.basePrice) < 0) {
						textPainter.value = (int) (100000L * (record.index - textPainter.basePrice) / textPainter.basePrice - 5L) / 10;
					} else {
						textPainter.value = (int) (10000L * (record.index - textPainter.basePrice) / textPainter.basePrice);
					}
				} else {
					textPainter.value = 0L;
				}

				textPainter.draw(canvas, target.left + target.width() / 2 + 5, topSize, Paint.Align.LEFT);

				// 绘制左侧成交，总手，均价，时间，净流
				if (chartMode == 0 || chartMode == 1 || chartMode == 2) {
					// Labels end 10 px left of the panel centre, and values start 5 px right of
					// that edge.
					final float rightWidth = target.left + target.width() / 2 - 10;
					topSize = topSize - paint.ascent() + lineHeight;

					textPainter.fieldId = 5;
					textPainter.value = record.stamp;
					AppConfig.drawTextAndMeasure(canvas, "成交:", rightWidth, topSize, Paint.Align.RIGHT, AppConfig.darkRedColor, -1f, paint);
					textPainter.draw(canvas, 5 + rightWidth, topSize, Paint.Align.LEFT);

					topSize = topSize - paint.ascent() + lineHeight;
					textPainter.fieldId = 5;
					AppConfig.drawTextAndMeasure(canvas, "总手:", rightWidth, topSize, Paint.Align.RIGHT, AppConfig.darkRedColor, -1f, paint);
					textPainter.value = stock.totalVolume.toLong();
					textPainter.draw(canvas, 5 + rightWidth, topSize, Paint.Align.LEFT);

					if (chartMode != 1) {
						float avgY = topSize - paint.ascent() + lineHeight;
						textPainter.fieldId = 39;
						AppConfig.drawTextAndMeasure(canvas, "均价:", rightWidth, avgY, Paint.Align.RIGHT, AppConfig.darkRedColor, -1f, paint);
						textPainter.value = record.count;
						textPainter.draw(canvas, 5 + rightWidth, avgY, Paint.Align.LEFT);

						topSize = avgY - paint.ascent() + lineHeight;
						AppConfig.drawTextAndMeasure(canvas, "时间:", rightWidth, topSize, Paint.Align.RIGHT, AppConfig.darkRedColor, -1f, paint);
						// record.code holds HHMM, so % 10000 keeps it in range and getIndexLabel
						// turns 935 into "9:35".
						AppConfig.drawTextAndMeasure(canvas, getIndexLabel(record.code % 10000), rightWidth + 5, topSize, Paint.Align.LEFT,
								AppConfig.darkRedColor, -1f, paint);
					}

					if (showFundFlow) {
						float flowY = topSize - paint.ascent() + lineHeight;
						AppConfig.drawTextAndMeasure(canvas, "净流:", rightWidth, flowY, Paint.Align.RIGHT, AppConfig.aquaColor, -1f, paint);
						textPainter.fieldId = -105;
						textPainter.value = record.total;
						textPainter.draw(canvas, 5 + rightWidth, flowY, Paint.Align.LEFT);
					}
				}
			}
		}
	}

	/**
	 * Rebuilds the scales from items. It finds the largest volume (stamp), a running high / low
	 * over each record's index and count seeded with stock.bidPrice and stock.askPrice, the
	 * largest absolute and the lowest net flow (total), and the same pair over the four bits
	 * buckets. It then sets five price levels symmetric about the previous close, the volume
	 * scale, the two flow scales, chartLeft from the label width, chartRight and currentTime.
	 */
	private void updateRange() {
		long maxVolume = 0;
		int prevClose = stock.prevClose;
		int high = stock.bidPrice;
		int low = stock.askPrice;
		long maxFlow = 0;
		long minFlow = 0;
		long maxOrder = 0;
		long minOrder = 0;

		int size = items.size();
		StockRecord record;
		for (int i = 0; i < size; i++) {
			record = (StockRecord) items.elementAt(i);
			// The first record seeds the maximum, and later records raise it.
			if (i == 0 || maxVolume < record.stamp) {
				maxVolume = record.stamp;
			}

			int max = Math.max(record.index, record.count);
			int min = Math.min(record.index, record.count);
			if (chartMode != 1) {
				// Clamps against the running extremes; askPrice 0 is treated as unset, so the
				// first record's max seeds the low.
				if (high >= max) {
					max = high;
				}
				if (low == 0) {
					low = max;
				}
				if (low <= min) {
					min = low;
				}
			} else {
				if (high >= max) {
					max = high;
				}
				if (low == 0) {
					low = max;
				}
				if (low <= min) {
					min = low;
				}
			}

			// maxFlow holds the largest magnitude. minFlow starts at 0, so it only ever records
			// the most negative total, or stays 0.
			maxFlow = maxFlow < AppConfig.absLong(record.total) ? AppConfig.absLong(record.total) : maxFlow;

			minFlow = minFlow > record.total ? record.total : minFlow;

			// The same magnitude / minimum tracking runs over each of the four order buckets,
			// pooled into one scale so their lines share an axis.
			if (maxOrder < AppConfig.absLong(record.bits[0])) {
				maxOrder = AppConfig.absLong(record.bits[0]);
			}
			if (minOrder > record.bits[0]) {
				minOrder = record.bits[0];
			}
			if (maxOrder < AppConfig.absLong(record.bits[1])) {
				maxOrder = AppConfig.absLong(record.bits[1]);
			}
			if (minOrder > record.bits[1]) {
				minOrder = record.bits[1];
			}
			if (maxOrder < AppConfig.absLong(record.bits[2])) {
				maxOrder = AppConfig.absLong(record.bits[2]);
			}
			if (minOrder > record.bits[2]) {
				minOrder = record.bits[2];
			}
			if (maxOrder < AppConfig.absLong(record.bits[3])) {
				maxOrder = AppConfig.absLong(record.bits[3]);
			}
			if (minOrder > record.bits[3]) {
				minOrder = record.bits[3];
			}

			// The extremes seen so far carry into the next record.
			high = max;
			low = min;
		}

		// 以昨收为中心对称的价格范围
		int range = high - prevClose;
		// Half-span is the larger distance from prevClose to high or low: prevClose 1000, high
		// 1030, low 985 gives max(30, 15) = 30.
		if (range < prevClose - low) {
			range = prevClose - low;
		}

		// The span is at least 20 price units, and odd spans are rounded up to even: 31 becomes
		// 32, 30 stays 30, giving levels from 1030 down to 970.
		if (range < 20) {
			range = 20;
		} else if (range % 2 != 0) {
			range++;
		}

		setPriceLevels(prevClose + range, prevClose - range);

		// A volume scale of at least 2 keeps the bar mapping from dividing by zero or one when
		// there is no volume.
		setValueRangeOnly(maxVolume < 2 ? 2 : maxVolume, 0);

		flowRange = createRange(maxFlow, minFlow);
		orderRange = createRange(maxOrder, minOrder);

		if (((CStock) getContext()).getOrientation() != 1) {
		}

		// The left chart edge leaves room for the widest price label, as measured by
		// measureLabelWidth from the top level.
		chartLeft = measureLabelWidth();
		chartRight = chartRect.right;

		// Drops the seconds from the HHMMSS stock time: 143205 becomes 1432.
		currentTime = stock.time / 100;
	}

	/**
	 * Draws session time labels under the chart. The label positions depend on isHkStock,
	 * StockSnapshot.sessionType and isMarket35. The first label is left-aligned and the last
	 * right-aligned so they stay inside the chart edges; labels in between are centred.
	 */
	private void drawTimeAxis(Canvas canvas) {
		if (!hideTimeAxis) {
			applyTextSize(this.paint, 10);
			paint.setColor(grayDeepColor);

			if (chartMode == 1) {
				paint.setColor(AppConfig.lightColor);
			}

			paint.setAntiAlias(true);
			paint.setTextAlign(Paint.Align.CENTER);

			float mid = (chartLeft + chartRight) / 2;
			// Baseline just below chartBottom: one text height (ascent is negative) plus about 2
			// px.
			float y = chartBottom - 1 - paint.ascent() + 3;

			boolean hkStock = stock.isHkStock();
			boolean hkFuture = StockSnapshot.isMarket35((long) stock.code);

			float x[];
			String label[];

			if (hkStock) {
				if (StockSnapshot.sessionType == 1) {
					x = new float[] { chartLeft, mid, chartRight };
					label = new String[] { "9:30", "12:00 13:30", "16:00" };
				} else if (StockSnapshot.sessionType == 2) {
					// Splits the width 6 : 5 toward the left: with chartLeft 0 and chartRight 1100
					// the midday label sits at x 500.
					x = new float[] { chartLeft, chartLeft * 6f / 11f + chartRight * 5 / 11f, chartRight };
					label = new String[] { "9:30", "12:00 13:00", "16:00" };
				} else {
					// Puts the midday label five eighths of the way across: with chartLeft 0 and
					// chartRight 800 it lands at 500.
					x = new float[] { chartLeft, chartLeft * 3f / 8f + chartRight * 5 / 8f, chartRight };
					label = new String[] { "10:00", "12:30 14:30", "16:00" };
				}
			} else if (!hkFuture) { // 正常股票
				// Five labels at the quarter points of the plot width.
				x = new float[] { chartLeft, (chartLeft * 3 + chartRight) / 4, mid, (chartLeft + 3 * chartRight) / 4, chartRight };
				label = new String[] { "9:30", "10:30", "11:30 13:00", "14:00", "15:00" };

				float totalLabelWidth = 0f;
				for (int i = 0; i < 5; i++) {
					totalLabelWidth += paint.measureText(label[i]);
				}

				// Falls back to three labels when the summed label widths exceed the space right
				// of chartLeft, or always in chartMode 1.
				if (chartMode == 1 || totalLabelWidth > width - chartLeft) { // 时间显示容不下，改变时间轴显示方式
					x = new float[] { chartLeft, mid, chartRight };
					label = new String[] { "9:30", "11:30 13:00", "15:00" };
				}
			} else {
				x = new float[] { chartLeft, mid, chartRight };
				label = new String[] { "9:15", "11:30 13:00", "15:15" };
			}

			for (int i = 0, isize = x.length; i < isize; i++) {
				if (label[i] != null) {
					if (i == 0) {
						paint.setTextAlign(Paint.Align.LEFT);
						canvas.drawText(label[i], x[i], y, paint);
					} else if (i == isize - 1) {
						paint.setTextAlign(Paint.Align.RIGHT);
						canvas.drawText(label[i], x[i], y, paint);
					} else {
						paint.setTextAlign(Paint.Align.CENTER);
						canvas.drawText(label[i], x[i], y, paint);
					}
				}
			}
		}
	}

	@Override
	protected final void onDrawExtra(Canvas canvas) {
		super.onDrawExtra(canvas);

		paint.setStyle(Paint.Style.STROKE);
		float lastX = 0;
		float lastPriceY = 0;
		float lastPriceX = 0;
		float lastAvgY = 0;
		float lastFlowY = 0;
		float[] volPoint = new float[4];
		int lastIndex = 0;
		// Starting y of the area gradient: the pixel row of the top price level, or priceBottom
		// when no levels exist yet.
		float cross = priceBottom;
		if (priceLevels.length > 0) {
			cross = indexToPrice(priceLevels[0]);
		}
		int size = items.size();

		paint.setAntiAlias(false);
		Paint paintMaLine = new Paint(Paint.ANTI_ALIAS_FLAG);
		paintMaLine.setStrokeWidth(2.5f);

		int i = 0;
		// Draws nothing when stock is null or its lastPrice is negative.
		while (i < size && stock != null && stock.lastPrice >= 0) {
			float x = indexToValue(i);
			if (i == 0) {
				lastX = x;
			}

			StockRecord record = (StockRecord) items.elementAt(i);

			float avgY;
			if (chartMode != 1) {
				paint.setColor(this.priceColor);
				avgY = indexToPrice(record.count);
				if (i == 0) {
					lastAvgY = avgY;
				}

				canvas.drawLine(lastX, lastAvgY, x, avgY, paint);
			} else {
				// In area mode no count line is drawn, and avgY just carries the previous value.
				avgY = lastAvgY;
			}

			paint.setColor(AppConfig.whiteBgColor);
			float y = indexToPrice(record.index);

			if (chartMode != 1) {
				// 线型图绘制
				Paint cr = new Paint(Paint.ANTI_ALIAS_FLAG);
				cr.setAntiAlias(true);
				cr.setColor(this.avgColor);
				cr.setAntiAlias(false);
				if (i == 0) {
					lastPriceX = x;
					lastPriceY = y;
				}

				// Line mode: the index value line is joined to its previous point with avgColor.
				canvas.drawLine(lastPriceX, lastPriceY, x, y, cr);
				cr.setAntiAlias(true);

				lastPriceX = x;
				lastPriceY = y;
			}

			// 面积图绘制
			if (chartMode == 1) {
				// 坐标渐变背景
				float colorPos[] = new float[] { 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f };
				int[] colors = new int[] { 0xEA00658D, 0xEA00658D, 0xEA00658D, 0x8801446E, 0x07722855 };
				Paint vLine = new Paint();
				float startY = this.chartBottom;
				float endY = this.priceBottom;

				vLine.setShader(new LinearGradient(0, cross, 0, endY, colors, null, Shader.TileMode.CLAMP));
				// Each slot gets a gradient rectangle from the price y down to the chart bottom;
				// the shader is fixed between cross and priceBottom and clamps outside that range.
				canvas.drawRect(lastX, y, x, startY, vLine);
			}

			if (record.stamp > 0L && chartMode != 1) {
				// Bar colour compares each index with the previous record's index; the first
				// record compares with priceLevels[2], the middle level drawn at the vertical
				// centre by drawContent. A value equal or higher is red, lower is green.
				int base = i == 0 ? priceLevels[2] : lastIndex;
				if (record.index >= base) {
					paint.setColor(AppConfig.redColor);
				} else {
					paint.setColor(AppConfig.greenColor);
				}
				// The volume bar rises from subBottom to the y that priceToY gives for the
				// record's stamp.
				y = priceToY(record.stamp);
				canvas.drawLine(x, subBottom, x, y, paint);
			}

			lastIndex = record.index;
			if (showFundFlow) {
				paintMaLine.setColor(AppConfig.slateColor);
				long volume = record.total;
				// Net flow is scaled by flowRange[0] (the largest absolute flow). A zero scale
				// pins the line to the middle of the price area.
				long totalHeight = flowRange[0];
				float ycr;
				if (totalHeight == 0L) {
					ycr = this.priceBottom / 2 + priceTop / 2;
				} else {
					// Offset from the middle of the price area, clamped to half its height:
					// priceTop 100, priceBottom 400, flow 500 of max 1000 gives 150 * 500 / 1000 =
					// 75, so a positive flow plots at 250 - 75 = 175 and a negative one at 325.
					float offset = (this.priceBottom - priceTop) / 2f * AppConfig.absLong(volume) / totalHeight;
					if (offset < 0) {
						offset = 0;
					} else if (offset > (this.priceBottom - priceTop) / 2) {
						offset = (this.priceBottom - priceTop) / 2;
					}
					if (volume < 0) {
						ycr = this.priceBottom / 2 + priceTop / 2 + offset;
					} else {
						ycr = this.priceBottom / 2 + priceTop / 2 - offset;
					}
				}
				canvas.drawLine(lastX, i == 0 ? ycr : lastFlowY, x, ycr, paintMaLine);
				y = ycr;

				for (int j = 0; j < 4; j++) {
					paint.setColor(AppConfig.colorPaletteA[j]);
					long order = record.bits[j];
					long maxOrder = orderRange[0];
					if (maxOrder == 0L) {
						// All four buckets share orderRange[0]; a zero scale puts every line at
						// the middle of the flow band.
						y = flowBottom / 2.0f + flowTop / 2.0f;
					} else {
						// The product is cast to int before the division, so the offset is whole
						// pixels: band height 100, order 300, max 600 gives 100 * 300 / 2 = 15000,
						// / 600 = 25, plotted 25 px above the band middle.
						float offset = (int) ((flowBottom - flowTop) * AppConfig.absLong(order) / 2.0f) / maxOrder;

						if (offset < 0) {
							offset = 0;
						} else if (offset > (flowBottom - flowTop) / 2.0f) {
							offset = (flowBottom - flowTop) / 2.0f;
						}

						if (order < 0L) {
							y = flowBottom / 2.0f + flowTop / 2.0f + offset;
						} else {
							y = flowBottom / 2.0f + flowTop / 2.0f - offset;
						}
					}

					// The first record seeds each bucket's previous point so its first segment has
					// zero length.
					if (i == 0) {
						volPoint[j] = y;
					}

					canvas.drawLine(lastX, volPoint[j], x, y, paint);
					volPoint[j] = y;
				}

				lastFlowY = ycr;
			}

			if (chartMode == 1) {
				y = indexToPrice(record.index);
				Paint origPaint = new Paint(paint);
				origPaint.setAntiAlias(true);
				origPaint.setColor(0xFFFAAF3F);
				origPaint.setStrokeWidth(1.5f);
				if (i == 0) {
					lastPriceX = x;
					lastPriceY = y;
				}

				canvas.drawLine(lastPriceX - 0.5f, lastPriceY, x - 0.5f, y, origPaint);
				// Only reached once items holds visibleCount entries (240 after bindBlock), so the
				// end marker appears when the last slot is filled.
				if (i >= visibleCount - 1) { // 末端扩大
					origPaint.setStrokeWidth(3);
					canvas.drawCircle(x + 1, y - 1, 1.7f, origPaint);
				}

				lastPriceX = x;
			} else {
				// In line mode y is reset to the index line's last point, so the lastPriceY update
				// below keeps that point rather than the volume or flow y computed above.
				y = lastPriceY;
			}

			i++;
			lastAvgY = avgY;
			lastPriceY = y;
			lastX = x;
		}

		drawTimeAxis(canvas);
		drawNotice(canvas);
		drawOverlay(canvas);
	}

	@Override
	protected final void drawContent(Canvas canvas) {
		updateRange();

		final Paint textPaint = paint;
		textPaint.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

		applyTextSize(textPaint, 13.0f);

		textPaint.setAlpha(255);

		float xRight, xInner, xOuter;

		HisTextPainter textPainter = new HisTextPainter(textPaint);
		textPainter.textSize = 10;
		textPainter.stockCode = stock.code;
		textPainter.basePrice = stock.prevClose;
		Rect target = this.chartRect;

		// Area mode shifts chartLeft 10 px further left, and this holds until the next
		// updateRange; labels move 20 px left of the frame.
		if (this.chartMode == 1) {
			chartLeft -= 10.0f;
			xInner = chartLeft - 1.0f - 10.0f;
			xOuter = target.left - 20;
			xRight = chartLeft - 5.0f;
		} else {
			xInner = chartLeft - 1.0f;
			xOuter = target.left;
			xRight = chartLeft;
		}

		// Holds chartRect.right, an x coordinate, which serves as the right edge of every line
		// below.
		float y = target.right;

		textPaint.setColor(grayDarkDeepColor);
		if (this.chartMode == 1) {
			textPaint.setColor(AppConfig.grayColor);
		}

		textPaint.setAntiAlias(false);
		textPaint.setStyle(Paint.Style.STROKE);

		if (this.chartMode != 1) {
			canvas.drawRect(new Rect((int) chartLeft, this.chartRect.top, this.chartRect.right, this.chartRect.bottom), textPaint);
		}

		// Frame edges around the price area: bottom, right and top lines, drawn 1 px outside
		// priceTop and priceBottom.
		canvas.drawLine(xRight, 1 + priceBottom, y - 1, 1 + priceBottom, textPaint);

		canvas.drawLine(y - 1, priceTop - 1, y - 1, priceBottom + 2, textPaint);

		canvas.drawLine(xRight, priceTop - 1, 1 + chartLeft, priceTop - 1, textPaint);

		// The sub-area border is drawn only when that band has height; in area mode without flow,
		// subTop is one pixel below subBottom, so it is skipped.
		if (subBottom > subTop) {
			canvas.drawLine(chartLeft, subTop - 1, y - 1, subTop - 1, textPaint);

			canvas.drawLine(chartLeft, subTop, chartLeft, subBottom, textPaint);

			if (this.chartMode != 1) {
				canvas.drawLine(y - 1, subTop, y - 1, subBottom, textPaint);
			}
		}

		textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		applyTextSize(textPaint, 10.0f);
		textPainter.fieldId = 2;

		// Area mode and funds draw the price labels uncoloured.
		if (this.chartMode == 1 || StockSnapshot.isFund(stock.code)) {
			textPainter.colored = false;
		}
		// Level labels run from priceLevels[0] at the top to [4] at the bottom, with [2] at the
		// middle and [1] and [3] at the quarter lines: with priceTop 100 and priceBottom 500 they
		// sit at 100, 200, 300, 400 and 500.
		textPainter.value = priceLevels[0];
		textPainter.draw(canvas, xInner, priceTop - textPaint.ascent(), Paint.Align.RIGHT);

		textPainter.value = priceLevels[4];
		textPainter.draw(canvas, xInner, priceBottom, Paint.Align.RIGHT);

		float xx = (priceTop + priceBottom) / 2;
		textPaint.setColor(grayLimitColor);
		canvas.drawLine(xRight, xx, y - 1, xx, textPaint);

		textPainter.value = priceLevels[2];

		// Half the ascent is subtracted so the label is vertically centred on its grid line.
		textPainter.draw(canvas, xInner, xx - textPaint.ascent() / 2, Paint.Align.RIGHT);

		xx = (priceTop * 3 + priceBottom) / 4;
		textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		textPainter.value = priceLevels[1];

		textPainter.draw(canvas, xInner, xx - textPaint.ascent() / 2, Paint.Align.RIGHT);

		textPaint.setFlags(0);
		textPaint.setColor(grayLimitColor);
		if (this.chartMode == 1) {
			textPaint.setColor(AppConfig.grayColor);
		}

		if (this.chartMode == 1) {
			canvas.drawLine(xRight, xx, y, xx, textPaint);
		} else {
			canvas.drawLine(chartLeft, xx, y, xx, textPaint);
		}

		xx = (priceTop + priceBottom * 3) / 4;
		textPainter.value = priceLevels[3];
		textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

		textPainter.draw(canvas, xInner, xx - textPaint.ascent() / 2, Paint.Align.RIGHT);

		textPaint.setFlags(0);
		textPaint.setColor(grayLimitColor);
		if (this.chartMode == 1) {
			textPaint.setColor(AppConfig.grayColor);
		}

		if (this.chartMode == 1) {
			canvas.drawLine(xRight, xx, y, xx, textPaint);
		} else {
			canvas.drawLine(chartLeft, xx, y, xx, textPaint);
		}

		// A divider halfway between the price area's bottom and the chart rectangle's bottom.
		xx = (priceBottom + this.chartRect.bottom) / 2;
		canvas.drawLine(chartLeft, xx, y, xx, textPaint);

		textPaint.setColor(grayDarkDeepColor);
		textPaint.setFlags(0);
		textPaint.setColor(grayDarkDeepColor);
		if (this.chartMode == 1) {
			textPaint.setColor(AppConfig.grayColor);
		}

		// Flow band borders: a line one text height above flowTop for the legend row, the band
		// top, a centre line and the left edge.
		if (showFundFlow && flowBottom > flowTop) {
			canvas.drawLine(xOuter, flowTop - textLineHeight, y, flowTop - textLineHeight, textPaint);
			canvas.drawLine(xOuter, flowTop, y - 1, flowTop, textPaint);

			xx = (flowTop + flowBottom) / 2.0f;
			if (this.chartMode == 1) {
				canvas.drawLine(xRight, xx, y, xx, textPaint);
			} else {
				canvas.drawLine(chartLeft, xx, y, xx, textPaint);
			}
			canvas.drawLine(chartLeft, flowTop, chartLeft, flowBottom, textPaint);
		}

		// Vertical grid lines at the quarter and half points of the plot width, through the price
		// and sub areas and, with flow shown, the flow band.
		if (!hideVerticalGrid) {
			textPaint.setColor(grayLimitColor);
			float li = (chartLeft + y) / 2;

			canvas.drawLine(li, priceTop, li, subBottom, textPaint);

			if (showFundFlow) {
				canvas.drawLine(li, flowTop, li, flowBottom, textPaint);
			}

			li = (chartLeft * 3 + y) / 4;
			canvas.drawLine(li, priceTop, li, subBottom, textPaint);

			if (showFundFlow) {
				canvas.drawLine(li, flowTop, li, flowBottom, textPaint);
			}

			li = (chartLeft + 3 * y) / 4;
			canvas.drawLine(li, priceTop, li, subBottom, textPaint);

			if (showFundFlow) {
				canvas.drawLine(li, flowTop, li, flowBottom, textPaint);
			}
		}

		// Portrait with a sub block draws the panel inline here instead of through drawInfoPanel,
		// with gap set to a third of infoRect's width.
		if (((CStock) getContext()).getOrientation() == 1 && hasSubBlock) {
			if (this.chartMode != 1) {
				textLeft = 0;
				Rect infoTarget = this.infoRect;
				float gap = infoTarget.left + infoTarget.width() / 3.0f;
				float top = infoTarget.top + AppConfig.chartType;
				float x = 80;

				HisTextPainter textPainter2 = new HisTextPainter(paint);
				float basePriceY = 0;
				float baseListY = 0;
				if (stock != null) {
					applyTextSize(paint, 21.0f);
					float nameY = top - paint.ascent();
					// Same name placement as drawInfoPanel, but at size 21, with the code at 17.
					basePriceY = (titleHeight + 2.0f * paint.ascent()) / 3.0f + nameY;
					paint.setTextAlign(Paint.Align.LEFT);
					canvas.drawText(stock.name, textLeft + 10, basePriceY, paint);

					float d = textLeft + 20;
					x = paint.measureText(stock.name) + d;

					textPainter2.stockCode = stock.code;
					textPainter2.fieldId = -2;
					textPainter2.value = stock.code;
					paint.setColor(AppConfig.cyanColor);

					applyTextSize(paint, 17.0f);

					baseListY = basePriceY - paint.ascent() + (titleHeight + 2.0f * paint.ascent()) / 3.0f;
					textPainter2.draw(canvas, textLeft + 10, baseListY, Paint.Align.LEFT);
				}

				float rowTop = this.infoRect.top + AppConfig.chartType;
				// Spare height after three text lines and the top gap, divided into three gaps;
				// with flow shown it is recomputed for four lines.
				float lineHeight = (infoTarget.height() - (-paint.ascent()) * 3.0f - AppConfig.chartType) / 3.0f;
				if (this.chartMode == 1) {
					applyTextSize(paint, AppConfig.pageSize * 2);

					paint.setAntiAlias(true);
					paint.setTextAlign(Paint.Align.CENTER);

					paint.setColor(AppConfig.lightColor);
					paint.setTypeface(Typeface.DEFAULT_BOLD);

					if (stock.code == 1) {
						canvas.drawText("沪", gap / 2.0f, rowTop + lineHeight + infoTarget.height() / 2, paint);
					} else if (stock.code == 1399001 || stock.code == 399001) {
						canvas.drawText("深", gap / 2.0f, rowTop + lineHeight + infoTarget.height() / 2, paint);
					}
				}

				paint.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
				paint.setAntiAlias(true);

				applyTextSize(paint, 13.0f);

				if (this.showFundFlow) {
					lineHeight = (infoTarget.height() - (-paint.ascent()) * 4.0f - AppConfig.chartType) / 4.0f;
				}

				int size = items.size();
				if (size > 0 && selectedIndex <= size) {
					StockRecord record = null;
					// Both branches take the last record, so the panel always follows the newest
					// data whenever drawing happens.
					if (selectedIndex >= visibleOffset && selectedIndex < size) {
						record = (StockRecord) items.elementAt(size - 1);
					} else if (size > 0) {
						record = (StockRecord) items.elementAt(size - 1);
					}

					textPainter2.textSize = 13;
					applyTextSize(paint, textPainter2.textSize);

					textPainter2.stockCode = stock.code;
					textPainter2.fieldId = 0;
					textPainter2.basePrice = stock.prevClose;

					// A non-positive count falls back to a blank record and a zero base, keeping
					// the percentage at 0.
					if (record.count <= 0) {
						record = new StockRecord();
						textPainter2.basePrice = 0;
					}

					textPainter2.fieldId = 2;
					textPainter2.value = record.index;
					textPainter2.textSize = 23;
					applyTextSize(paint, textPainter2.textSize);
					paint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

					float indexSize = -paint.ascent();
					if (this.chartMode != 1) {
						textPainter2.draw(canvas, x, basePriceY, Paint.Align.LEFT);
					} else {
						textPainter2.draw(canvas, gap - 10, rowTop - paint.ascent(), Paint.Align.CENTER);
					}
					paint.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

					textPainter2.fieldId = 41;
					textPainter2.value = record.index - textPainter2.basePrice;
					textPainter2.textSize = 13;

					float d2 = 0;
					if (this.chartMode != 1) {
						textPainter2.draw(canvas, x, baseListY, Paint.Align.LEFT);
						d2 = paint.measureText(textPainter2.format());
					} else {
						textPainter2.draw(canvas, gap - 20, indexSize + rowTop + textLineHeight + 5, Paint.Align.RIGHT);
					}

					textPainter2.fieldId = 42;
					if (textPainter2.basePrice > 0) {
						if ((record.index - textPainter2.basePrice) > 0) {
							// Same rounded hundredths-of-a-percent computation as in
							// drawInfoPanel: base 2000, index 2050 gives 250 (2.50%).
							textPainter2.value = (int) (100000L * (record.index - textPainter2.basePrice) / textPainter2.basePrice + 5L) / 10;
						} else if ((record.index - textPainter2.basePrice) < 0) {
							textPainter2.value = (int) (100000L * (record.index - textPainter2.basePrice) / textPainter2.basePrice - 5L) / 10;
						} else {
							textPainter2.value = (int) (10000L * (record.index - textPainter2.basePrice) / textPainter2.basePrice);
						}
					} else {
						textPainter2.value = 0L;
					}
					if (this.chartMode != 1) {
						textPainter2.draw(canvas, d2 + x + 10, baseListY, Paint.Align.LEFT);
					} else {
						textPainter2.draw(canvas, gap - 10, rowTop + indexSize + textLineHeight + 5, Paint.Align.LEFT);
					}

					float d;
					if (this.chartMode != 1) {
						// Label column starts 2.5 gaps in; with a 900 px panel that is 2.5 * 300 =
						// 750.
						d = 2 * gap + gap / 2;
					} else {
						d = 5 * gap / 4 - 10;
					}
					float topSize = rowTop - paint.ascent();

					if (this.chartMode == 1) {
						topSize = rowTop - paint.ascent() + lineHeight;
					}

					textPainter2.fieldId = 5;
					textPainter2.value = record.stamp;
					AppConfig.drawTextAndMeasure(canvas, "成交: ", d, topSize, Paint.Align.LEFT, AppConfig.darkRedColor, -1f, paint);
					if (this.chartMode != 1) {
						textPainter2.draw(canvas, 3 * gap, topSize, Paint.Align.LEFT);
					} else {
						textPainter2.draw(canvas, gap, topSize, Paint.Align.RIGHT);
					}

					topSize = topSize - paint.ascent() + lineHeight;

					textPainter2.fieldId = 5;
					AppConfig.drawTextAndMeasure(canvas, "总手: ", d, topSize, Paint.Align.LEFT, AppConfig.darkRedColor, -1f, paint);
					textPainter2.value = stock.totalVolume.toLong();
					if (this.chartMode != 1) {
						textPainter2.draw(canvas, 3 * gap, topSize, Paint.Align.LEFT);
					} else {
						textPainter2.draw(canvas, 3 * gap, topSize, Paint.Align.RIGHT);
					}

					topSize = topSize - paint.ascent() + lineHeight;

					textPainter2.fieldId = 91;
					AppConfig.drawTextAndMeasure(canvas, "换手: ", d, topSize, Paint.Align.LEFT, AppConfig.darkRedColor, -1f, paint);
					textPainter2.value = stock.getFieldValue(textPainter2.fieldId);
					if (this.chartMode != 1) {
						textPainter2.draw(canvas, 3 * gap, topSize, Paint.Align.LEFT);
					} else {
						textPainter2.draw(canvas, 3 * gap, topSize, Paint.Align.RIGHT);
					}

					if (showFundFlow) {
						topSize = topSize - paint.ascent() + lineHeight;
						AppConfig.drawTextAndMeasure(canvas, "资金净流:", d, topSize, Paint.Align.LEFT, AppConfig.aquaColor, -1f, paint);
						textPainter2.fieldId = -105;
						textPainter2.value = record.total;
						textPainter2.draw(canvas, 3 * gap + gap / 2, topSize, Paint.Align.LEFT);

						AppConfig.drawTextAndMeasure(canvas, "时间: ", gap / 2 + 5 * gap, topSize, Paint.Align.LEFT, AppConfig.darkRedColor, -1f,
								paint);
						// HHMMSS stock time shown as hours and zero-padded minutes, as in the
						// landscape panel.
						AppConfig.drawTextAndMeasure(canvas, String.valueOf(stock.time / 10000) + ':' + AppConfig.padLeftZeros(stock.time % 10000 / 100, 2),
								gap / 2 + 6 * gap, topSize, Paint.Align.RIGHT, AppConfig.darkRedColor, -1f, paint);
					}

					if (this.chartMode != 1) {
						// Second column at four gaps, with values right-aligned at 5 * gap + 10.
						d = 4 * gap;
						topSize = rowTop - paint.ascent();

						textPainter2.fieldId = 39;
						AppConfig.drawTextAndMeasure(canvas, "均价: ", d, topSize, Paint.Align.LEFT, AppConfig.darkRedColor, -1f, paint);
						textPainter2.value = record.count;
						textPainter2.draw(canvas, 5 * gap + 10, topSize, Paint.Align.RIGHT);

						topSize = topSize - paint.ascent() + lineHeight;
						AppConfig.drawTextAndMeasure(canvas, "金额: ", d, topSize, Paint.Align.LEFT, AppConfig.darkRedColor, -1f, paint);
						textPainter2.fieldId = 6;
						textPainter2.value = stock.getFieldValue(textPainter2.fieldId);
						textPainter2.draw(canvas, 5 * gap + 10, topSize, Paint.Align.RIGHT);

						topSize = topSize - paint.ascent() + lineHeight;
						AppConfig.drawTextAndMeasure(canvas, "昨收: ", d, topSize, Paint.Align.LEFT, AppConfig.darkRedColor, -1f, paint);
						textPainter2.fieldId = 0;
						textPainter2.value = stock.getFieldValue(textPainter2.fieldId);
						textPainter2.draw(canvas, 5 * gap + 10, topSize, Paint.Align.RIGHT);
					}

					if (this.chartMode != 1) {
						// Third column at 5.5 gaps, with values right-aligned at 6.5 * gap.
						d = 5 * gap + gap / 2;
						topSize = rowTop - paint.ascent();

						textPainter2.fieldId = 1;
						AppConfig.drawTextAndMeasure(canvas, "开盘: ", d, topSize, Paint.Align.LEFT, AppConfig.darkRedColor, -1f, paint);
						textPainter2.value = stock.getFieldValue(textPainter2.fieldId);

						textPainter2.draw(canvas, 6 * gap + gap / 2, topSize, Paint.Align.RIGHT);

						topSize = topSize - paint.ascent() + lineHeight;

						textPainter2.fieldId = 3;
						AppConfig.drawTextAndMeasure(canvas, "最高: ", d, topSize, Paint.Align.LEFT, AppConfig.darkRedColor, -1f, paint);
						textPainter2.value = stock.getFieldValue(textPainter2.fieldId);
						textPainter2.draw(canvas, 6 * gap + gap / 2, topSize, Paint.Align.RIGHT);

						topSize = topSize - paint.ascent() + lineHeight;

						textPainter2.fieldId = 4;
						AppConfig.drawTextAndMeasure(canvas, "最低: ", d, topSize, Paint.Align.LEFT, AppConfig.darkRedColor, -1f, paint);
						textPainter2.value = stock.getFieldValue(textPainter2.fieldId);

						textPainter2.draw(canvas, 6 * gap + gap / 2, topSize, Paint.Align.RIGHT);

					}
				}
			} else {
				// Area-mode portrait panel: gap is an int here, so / 3 and * 5 / 4 below use
				// integer division.
				textLeft = 0;
				Rect infoTarget = this.infoRect;
				int gap = infoTarget.left + infoTarget.width() / 3;
				float top = infoTarget.top + AppConfig.chartType;
				// Three text lines share four gaps, and the same formula is repeated once the text
				// size drops to 13.
				float lineHeight = (infoTarget.height() - (-paint.ascent()) * 3.0f - AppConfig.chartType) / 4.0f;
				if (this.chartMode == 1) {
					applyTextSize(paint, AppConfig.pageSize * 2);

					paint.setAntiAlias(true);
					paint.setTextAlign(Paint.Align.CENTER);

					paint.setColor(AppConfig.lightColor);
					paint.setTypeface(Typeface.DEFAULT_BOLD);

					if (stock.code == 1) {
						canvas.drawText("沪", gap / 2, top + lineHeight + infoTarget.height() / 2, paint);
					} else if (stock.code == 1399001 || stock.code == 399001) {
						canvas.drawText("深", gap / 2, top + lineHeight + infoTarget.height() / 2, paint);
					}
				}

				paint.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
				paint.setAntiAlias(true);

				applyTextSize(paint, 13.0f);

				if (this.showFundFlow) {
					lineHeight = (infoTarget.height() - (-paint.ascent()) * 3.0f - AppConfig.chartType) / 4.0f;
				}

				int size = items.size();
				if (size > 0 && selectedIndex <= size) {
					StockRecord record = null;
					if (selectedIndex >= visibleOffset && selectedIndex < size) {
						record = (StockRecord) items.elementAt(size - 1);
					} else if (size > 0) {
						record = (StockRecord) items.elementAt(size - 1);
					}

					HisTextPainter textPainter2 = new HisTextPainter(paint);
					textPainter2.textSize = 13;
					applyTextSize(paint, textPainter2.textSize);

					textPainter2.stockCode = stock.code;
					textPainter2.fieldId = 0;
					textPainter2.basePrice = stock.prevClose;

					if (record.count <= 0) {
						record = new StockRecord();
						textPainter2.basePrice = 0;
					}

					textPainter2.fieldId = 2;
					textPainter2.value = record.index;
					// The price is drawn two units below the doubled page size.
					textPainter2.textSize = AppConfig.pageSize * 2 - 3;
					applyTextSize(paint, textPainter2.textSize);
					paint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

					float indexSize = -paint.ascent();
					if (this.chartMode != 1) {
						// The price is centred at half a gap, shifted a further gap right in area
						// mode, leaving room for the market glyph.
						textPainter2.draw(canvas, gap / 2 + 10, top - paint.ascent(), Paint.Align.CENTER);
					} else {
						textPainter2.draw(canvas, gap / 2 + gap - 10, top - paint.ascent(), Paint.Align.CENTER);
					}
					paint.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

					textPainter2.fieldId = 41;
					textPainter2.value = record.index - textPainter2.basePrice;
					textPainter2.textSize = 13;
					if (this.chartMode != 1) {
						textPainter2.draw(canvas, gap / 2 - 5, indexSize + top + textLineHeight + 5, Paint.Align.RIGHT);
					} else {
						textPainter2.draw(canvas, gap / 2 + gap - 20, indexSize + top + textLineHeight + 5, Paint.Align.RIGHT);
					}

					textPainter2.fieldId = 42;
					if (textPainter2.basePrice > 0) {
						if ((record.index - textPainter2.basePrice) > 0) {
							textPainter2.value = (int) (100000L * (record.index - textPainter2.basePrice) / textPainter2.basePrice + 5L) / 10;
						} else if ((record.index - textPainter2.basePrice) < 0) {
							textPainter2.value = (int) (100000L * (record.index - textPainter2.basePrice) / textPainter2.basePrice - 5L) / 10;
						} else {
							textPainter2.value = (int) (10000L * (record.index - textPainter2.basePrice) / textPainter2.basePrice);
						}
					} else {
						textPainter2.value = 0L;
					}
					if (this.chartMode != 1) {
						textPainter2.draw(canvas, gap / 2 + 5, indexSize + top + textLineHeight + 5, Paint.Align.LEFT);
					} else {
						textPainter2.draw(canvas, gap / 2 + gap - 10, indexSize + top + textLineHeight + 5, Paint.Align.LEFT);
					}

					float d;
					if (this.chartMode != 1) {
						// Integer arithmetic: gap 300 puts the label column at 375.
						d = gap * 5 / 4;
					} else {
						d = gap * 5 / 4 + gap - 10;
					}
					float topSize = top - paint.ascent();
					if (this.chartMode == 1) {
						topSize = top - paint.ascent() + lineHeight;
					}

					textPainter2.fieldId = 5;
					textPainter2.value = record.stamp;
					AppConfig.drawTextAndMeasure(canvas, "成交: ", d, topSize, Paint.Align.LEFT, AppConfig.darkRedColor, -1f, paint);
					if (this.chartMode != 1) {
						textPainter2.draw(canvas, gap * 2 + 10, topSize, Paint.Align.RIGHT);
					} else {
						textPainter2.draw(canvas, gap * 3, topSize, Paint.Align.RIGHT);
					}

					topSize = topSize - paint.ascent() + lineHeight;
					textPainter2.fieldId = 5;
					AppConfig.drawTextAndMeasure(canvas, "总手: ", d, topSize, Paint.Align.LEFT, AppConfig.darkRedColor, -1f, paint);
					textPainter2.value = stock.totalVolume.toLong();
					if (this.chartMode != 1) {
						textPainter2.draw(canvas, gap * 2 + 10, topSize, Paint.Align.RIGHT);
					} else {
						textPainter2.draw(canvas, gap * 3, topSize, Paint.Align.RIGHT);
					}

					if (showFundFlow) {
						float flowY = topSize - paint.ascent() + lineHeight;
						AppConfig.drawTextAndMeasure(canvas, "资金净流:", d, flowY, Paint.Align.LEFT, AppConfig.aquaColor, -1f, paint);
						textPainter2.fieldId = -105;
						textPainter2.value = record.total;
						textPainter2.draw(canvas, gap * 2, flowY, Paint.Align.LEFT);
					}

					if (this.chartMode != 1) {
						// Right-hand column at 2.25 gaps + 10; in area mode this column is not
						// drawn.
						float columnX = gap * 2 + gap / 4 + 10;
						float columnY = top - paint.ascent();
						textPainter2.fieldId = 39;
						AppConfig.drawTextAndMeasure(canvas, "均: ", columnX, columnY, Paint.Align.LEFT, AppConfig.darkRedColor, -1f, paint);
						textPainter2.value = record.count;
						textPainter2.draw(canvas, gap * 3, columnY, Paint.Align.RIGHT);

						columnY = columnY - paint.ascent() + lineHeight;
						AppConfig.drawTextAndMeasure(canvas, "时: ", columnX, columnY, Paint.Align.LEFT, AppConfig.darkRedColor, -1f, paint);
						// record.code % 10000 is formatted as H:MM by getIndexLabel.
						AppConfig.drawTextAndMeasure(canvas, getIndexLabel(record.code % 10000), gap * 3, columnY, Paint.Align.RIGHT,
								AppConfig.darkRedColor, -1f, paint);
					}
				}
			}
		} else if (hasSubBlock) {
			drawInfoPanel(canvas);
		}

		int size = items.size();
		// Flow legend: the selected record's four bucket values, or the last record's when nothing
		// valid is selected. They are drawn in a row above the flow band, each in its palette
		// colour, and posX advances by the width that drawTextAndMeasure returns.
		if (showFundFlow && size > 0) {
			StockRecord record = null;
			if (selectedIndex >= 0 && selectedIndex < size) {
				record = (StockRecord) items.elementAt(selectedIndex);
			} else {
				record = (StockRecord) items.elementAt(items.size() - 1);
			}

			String ratioName = null;
			textPainter.textSize = 13;
			textPainter.stockCode = stock.code;
			textPainter.basePrice = stock.prevClose;
			textPainter.fieldId = 0;

			float posX = xOuter + 2, posY = flowTop - 3;

			for (int j = 0; j < 4; j++) {
				textPainter.fieldId = -104;
				textPainter.value = record.bits[j];
				if (j == 0) {
					ratioName = "超=";
				} else if (j == 1) {
					ratioName = "大=";
				} else if (j == 2) {
					ratioName = "中=";
				} else {
					ratioName = "散=";
				}
				ratioName += textPainter.format();
				ratioName += "  ";// 留点儿间隙
				applyTextSize(paint, 13.0f);
				posX += AppConfig.drawTextAndMeasure(canvas, ratioName, posX, posY, Paint.Align.LEFT, AppConfig.colorPaletteA[j], -13.f, paint);
			}
		}

		// Flow axis labels: orderRange[0] at the top, [2] at the bottom and [1] near the middle,
		// offset by half a text line.
		if (flowBottom > flowTop && showFundFlow) {
			textPainter.fieldId = -104;
			textPainter.value = orderRange[0];
			textPainter.draw(canvas, xInner, flowTop - textPaint.ascent(), Paint.Align.RIGHT);

			textPainter.value = orderRange[2];
			textPainter.draw(canvas, xInner, flowBottom, Paint.Align.RIGHT);

			xx = (flowTop + flowBottom + textLineHeight) / 2.0f;

			textPainter.value = orderRange[1];
			textPainter.draw(canvas, xInner, xx, Paint.Align.RIGHT);
		}
	}

	/**
	 * When stock.canWarn is set, draws a yellow line at the previous close and wraps
	 * stock.warnString into the volume area, 10 px inside each chart edge.
	 */
	private void drawNotice(Canvas canvas) {
		if (stock.canWarn) {
			final int lineCount = 0;

			final float markY = indexToPrice(stock.prevClose);
			paint.setColor(AppConfig.yellowColor);
			canvas.drawLine(chartLeft, markY, chartRight, markY, paint);

			String notices[] = { stock.warnString };

			float left = chartLeft + 10;
			float right = chartRight - 10;
			float top = this.subTop;
			float bottom = this.subBottom;

			paint.setColor(AppConfig.darkGrayColor);

			applyTextSize(paint, 13.0f);
			paint.setAntiAlias(true);

			paint.setStyle(Paint.Style.FILL);
			final float d = 1;
			float descent = -paint.ascent() + 1;

			Vector lines = new Vector();
			// lineCount is 0, so this runs once. If the wrapped text needs more lines than fit the
			// sub area height, the lines are cleared and nothing is drawn: height 100 and a 18 px
			// step allow 5 lines, so a 6-line warning is dropped.
			for (int i = 0; i <= lineCount; i++) {
				splitLines(notices[i], lines, right - left);
				if (lines.size() > (int) ((bottom - top) / descent)) {
					lines.removeAllElements();
				} else {
					break;
				}
			}

			final int size = lines.size();
			paint.setTextAlign(Paint.Align.LEFT);

			// 文字在成交量区域内垂直居中
			for (int i = 0; i < size; i++) {
				// Centres the block in the sub area: top 400, bottom 500, two lines, step 18,
				// ascent -17 and d 1 give baselines 450 - 18 + 17 + 1 = 450 and 468.
				final float lineY = ((top + bottom) / 2 - size * descent / 2 - paint.ascent() + d) + i * descent;
				if ((String) lines.elementAt(i) != null) {
					canvas.drawText((String) lines.elementAt(i), left, lineY, paint);
				}
			}
		}
	}

	@Override
	protected final float measureLabelWidth() {
		float fldWidth = 0;

		Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		applyTextSize(textPaint, 10);

		if (priceLevels != null && stock != null) {
			HisTextPainter textPainter = new HisTextPainter(textPaint);
			textPainter.textSize = 10;
			textPainter.fieldId = 2;
			textPainter.stockCode = stock.code;
			textPainter.value = priceLevels[0];
			fldWidth = textPaint.measureText(textPainter.format());
		} else {
			fldWidth = super.measureLabelWidth();
		}

		return fldWidth;
	}

	@Override
	public final boolean onTapAction(float x, float y) {
		if (y > chartTop && y < chartTop + textLineHeight * 4 && items != null) {
			// valueToIndex gives a position within the visible window; visibleOffset turns it into
			// an index into items.
			int index = (int) valueToIndex(x) + this.visibleOffset;
			if (items != null && index < items.size() && index >= 0) {
				StockRecord tempRecord;
				for (int i = 0; i < 6; i++) {
					if ((index + i) < items.size() && index + i >= 0) {
						tempRecord = (StockRecord) items.elementAt(index + i);
						if (tempRecord.detail != null) {
							return false;
						}
					}

					if ((index - i) < items.size() && index - i >= 0) {
						tempRecord = (StockRecord) items.elementAt(index - i);
						if (tempRecord.detail != null) {
							return false;
						}
					}
				}
				return false;
			}
		} else if (selectedIndex < 0) {
		}

		return false;
	}

	@Override
	protected final int getItemCount() {
		return items.size();
	}

	@Override
	protected final String getIndexLabel(int index) {
		return String.valueOf(index / 100) + ':' + AppConfig.padLeftZeros(index % 100, 2);
	}

	@Override
	protected final void drawOverlay(Canvas canvas) {
		int size = items.size();

		if (selectedIndex >= 0 && selectedIndex < size) {
			StockRecord record = (StockRecord) items.elementAt(selectedIndex);

			float x = indexToValue(selectedIndex);

			paint.setColor(AppConfig.darkRedColor);
			paint.setAntiAlias(false);

			canvas.drawLine(x, priceTop, x, priceBottom, paint);

			canvas.drawLine(x, subTop, x, subBottom, paint);

			canvas.drawLine(x, flowTop, x, flowBottom, paint);

			// Four base rows (time, price, change, volume), plus one when longShortFlag is nonzero
			// outside area mode, plus one for flow; each row takes two text heights in the box.
			int lineCount = 4;

			if (longShortFlag != 0 && chartMode != 1) {
				lineCount = 5;
			}
			if (showFundFlow) {
				lineCount += 1;
			}

			// The box is as wide as the price-label gutter plus 24 px.
			float alignWidth = chartLeft - this.chartRect.left + 24.0f;
			float hr;
			// 光标靠左时提示框显示在右侧，否则显示在左侧
			if (selectedIndex < 120) {
				hr = chartRect.right - alignWidth - 1;
			} else {
				hr = chartLeft;
			}

			float top = 1 + priceTop;

			int textSize;
			if (chartMode == 1) {
				textSize = 12;
			} else {
				textSize = 13;
			}
			applyTextSize(paint, textSize);

			// 半透明背景绘制
			paint.setColor(AppConfig.riseColor ^ 0x3f000000);
			paint.setStyle(Paint.Style.FILL);
			canvas.drawRoundRect(new RectF(hr, top - 1, hr + alignWidth, top - 1 + -paint.ascent() * 2 * lineCount + 6), 3, 3, paint);

			// 半透明边框绘制
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(AppConfig.darkRedColor ^ 0x3f000000);

			canvas.drawRoundRect(new RectF(hr + 1, top, hr + alignWidth - 1, lineCount * (-paint.ascent() * 2) + top + 6), 3, 3, paint);

			top = top - (paint.ascent() - 6);
			paint.setAntiAlias(true);
			applyTextSize(paint, textSize);

			// 绘制文字
			AppConfig.drawTextAndMeasure(canvas, "时间", hr + 2, top, Paint.Align.LEFT, AppConfig.darkRedColor, textSize, paint);
			top -= (paint.ascent() + 1);
			// record.code is HHMM, formatted as H:MM.
			AppConfig.drawTextAndMeasure(canvas, getIndexLabel(record.code), hr + alignWidth - 1, top, Paint.Align.RIGHT, AppConfig.darkRedColor,
					textSize, paint);
			top -= (paint.ascent() + 1);
			HisTextPainter textPainter = new HisTextPainter(paint);
			textPainter.textSize = textSize;
			textPainter.stockCode = stock.code;
			textPainter.basePrice = stock.prevClose;
			textPainter.fieldId = 0;

			AppConfig.drawTextAndMeasure(canvas, "价格", hr + 2, top, Paint.Align.LEFT, AppConfig.darkRedColor, textSize, paint);
			top = top - paint.ascent() + 1;
			textPainter.value = record.index;

			textPainter.draw(canvas, hr + alignWidth - 1, top, Paint.Align.RIGHT);

			top -= (paint.ascent() + 1);
			AppConfig.drawTextAndMeasure(canvas, "涨跌", hr + 2, top, Paint.Align.LEFT, AppConfig.darkRedColor, textSize, paint);
			top -= (paint.ascent() + 1);
			textPainter.fieldId = 42;

			if (textPainter.basePrice > 0) { // 前收盘初值限制
				// Percentage in hundredths, truncated rather than rounded as in the panels: base
				// 1000 and index 1027 give 270.
				textPainter.value = (int) (10000L * (record.index - textPainter.basePrice) / textPainter.basePrice);
			} else {
				textPainter.value = 0L;
			}

			textPainter.draw(canvas, hr + alignWidth - 1, top, Paint.Align.RIGHT);

			top -= (paint.ascent() + 1);
			AppConfig.drawTextAndMeasure(canvas, "成交", hr + 2, top, Paint.Align.LEFT, AppConfig.darkRedColor, textSize, paint);
			top -= (paint.ascent() + 1);
			textPainter.fieldId = 5;
			textPainter.value = record.stamp;
			textPainter.draw(canvas, hr + alignWidth - 1, top, Paint.Align.RIGHT);

			// The long/short row is drawn only for flag value 1, although the box height above
			// reserves space for any nonzero flag.
			if (longShortFlag == 1 && chartMode != 1) {
				top -= (paint.ascent() + 1);
				AppConfig.drawTextAndMeasure(canvas, "多空", hr + 2, top, Paint.Align.LEFT, AppConfig.darkRedColor, textSize, paint);
				top -= (paint.ascent() + 1);
				textPainter.fieldId = 1004;
				textPainter.value = record.flag;
				textPainter.draw(canvas, hr + alignWidth - 1, top, Paint.Align.RIGHT);
			}

			if (showFundFlow) {
				top -= (paint.ascent() + 1);
				AppConfig.drawTextAndMeasure(canvas, "净流", hr + 2, top, Paint.Align.LEFT, AppConfig.darkRedColor, textSize, paint);
				top -= (paint.ascent() + 1);
				textPainter.fieldId = -105;
				textPainter.value = record.total;
				textPainter.draw(canvas, hr + alignWidth - 1, top, Paint.Align.RIGHT);
			}
		}
	}

	@Override
	protected final boolean onTouchPoint(float x, float y) {
		return selectByTouch(x, y);
	}

	@Override
	public final String buildKey() {
		// Suffix 0 with flow shown and 1 without, so the two view states keep separate cache
		// entries.
		return super.buildKey() + (showFundFlow ? 0 : 1);
	}

	@Override
	protected final void drawChart() {
		applyTextSize(paint, 13.0f);
		textLineHeight = paint.getFontMetrics().bottom - paint.getFontMetrics().top;
		applyTextSize(paint, AppConfig.pageSize * 2);
		// One large-font line plus one normal line: the smallest panel height that still fits the
		// big price.
		int size = (int) (paint.getFontMetrics().bottom - paint.getFontMetrics().top + textLineHeight);

		titleHeight = this.getPaddingTop() + textLineHeight * 4 + AppConfig.chartType;

		if (titleHeight < size) {
			titleHeight = size;
		}
		if (titleHeight < titleMinHeight) {
			titleHeight = titleMinHeight;
		} else {
			titleMinHeight = titleHeight / 2;
		}

		if (((CStock) getContext()).getOrientation() == 1) {

			if (chartMode == 1) {

				int left = this.getPaddingLeft();

				// Area mode in portrait uses 94% of the width and starts 10 px lower.
				int right = (int) (0.94f * width) + left - 1;

				int top = this.getPaddingTop() + 1 + 10;

				if (hasSubBlock) {
					int bottom = (int) titleHeight + top + 1;
					this.infoRect.set(left, top, right, bottom);
					top = this.infoRect.bottom + 1;
				}
				// The chart fills the remaining height after the info panel and one and a half
				// text lines for the time axis.
				int bottom = getHeight() + top - this.getPaddingBottom() - this.infoRect.height() - (int) (textLineHeight * 1.5f) - 1;
				chartRect.set(left, top, right, bottom);
			} else {
				int left = this.getPaddingLeft();
				int right = width + left - 1;

				int top = this.getPaddingTop() + 1;
				int bottom = (int) titleHeight + top + 1;
				if (hasSubBlock) {
					this.infoRect.set(left, top, right, bottom);
					int volumeTop = this.infoRect.bottom + 2;
					int volumeLeft = this.getPaddingLeft() + width;
					int volumeRight = this.getPaddingLeft() + width - 1;
					int volumeBottom = getPaddingTop() + getHeight() - this.getPaddingBottom() - 1;
					volumeRect.set(volumeLeft, volumeTop, volumeRight, volumeBottom);

					left = this.getPaddingLeft();
					top = this.infoRect.bottom + 1;
					right = volumeRect.left - 1;
				}
				// The bottom stops one text line above the padding so drawTimeAxis has room for
				// its labels.
				int chartBottomPx = this.getPaddingTop() + getHeight() - this.getPaddingBottom() - (int) textLineHeight;
				chartRect.set(left, top, right, chartBottomPx);
			}

		} else if (chartMode == 1) {
			int left = this.getPaddingLeft();
			// In area mode outside portrait, defaultRowHeight doubles as the width of the info
			// panel on the left, and chartRect starts at its right edge; without a sub block the
			// chart starts at the left padding.
			int right = defaultRowHeight - 1;

			int top = this.getPaddingTop() + 1;
			int bottom = getHeight() + top - this.getPaddingBottom() - (int) textLineHeight - 1;
			if (hasSubBlock) {
				this.infoRect.set(left, top, right, bottom);

				top = this.getPaddingTop() + 1;
			} else {
				right = left;
			}

			int chartRightPx = width + right - 1;
			chartRect.set(right, top, chartRightPx, bottom);

		} else {
			int left = this.getPaddingLeft();
			int right = width + left - 1;
			int top = this.getPaddingTop() + 1;
			int bottom = (int) titleHeight + top + 1;
			if (hasSubBlock) {
				this.infoRect.set(left, top, right, bottom);

				int volumeTop = this.infoRect.bottom + 2;
				int volumeLeft = this.getPaddingLeft() + width;
				int volumeRight = this.getPaddingLeft() + width - 1;
				int volumeBottom = getPaddingTop() + getHeight() - this.getPaddingBottom() - 1;
				volumeRect.set(volumeLeft, volumeTop, volumeRight, volumeBottom);

				left = this.getPaddingLeft();
				top = this.infoRect.bottom + 1;
				right = volumeRect.left - 1;
			}

			// Leaves one text line plus 2 px at the bottom for the time axis.
			int chartBottomPx = this.getPaddingTop() + getHeight() - this.getPaddingBottom() - (int) textLineHeight - 2;

			chartRect.set(left, top, right, chartBottomPx);
		}

		chartTop = chartRect.top;
		chartBottom = chartRect.bottom;

		// Without flow, line mode gives the top two thirds to prices and the rest to volume:
		// chartTop 0 and chartBottom 300 put the split at 200, so prices span 1..199 and volume
		// 201..300. Area mode gives prices the full height and leaves the sub band empty.
		if (!showFundFlow) {
			float midy;
			if (chartMode != 1) {
				midy = (chartTop + chartBottom * 2) / 3;
			} else {
				midy = chartBottom;
			}

			priceTop = chartTop + 1;

			priceBottom = midy - 1;

			subTop = midy + 1;

			subBottom = chartBottom;
		} else {
			// With flow the usable height, less one text line, is cut into eight units. Line mode
			// takes four for prices, two for volume and the rest for flow: chartTop 0, chartBottom
			// 418 and line height 18 give unit 50, prices 1..199, volume 200..299 and flow
			// 318..418.
			float unitHeight = (chartBottom - chartTop - textLineHeight) / 8.0f;

			if (chartMode != 1) {
				priceTop = chartTop + 1;
				priceBottom = chartTop + unitHeight * 4 - 1;
				subTop = priceBottom + 1;
				subBottom = unitHeight * 2 + subTop - 1;
			} else {
				priceTop = chartTop + 1;
				// Area mode gives six units to prices, and the sub band collapses to a single row.
				priceBottom = unitHeight * 6 + chartTop - 1;
				subTop = priceBottom + 1;
				subBottom = subTop;
			}

			flowTop = (int) (subBottom + textLineHeight + 1);
			flowBottom = (int) chartBottom;
		}
	}

	@Override
	public final boolean copyFrom(CBlock block) {
		if (block instanceof CBlockCurChart) {
			if (super.copyFrom(block)) {
				CBlockCurChart source = (CBlockCurChart) block;
				bindBlock(block.linkedBlock, source.showFundFlow);
				items = source.items;
				selectedIndex = source.selectedIndex;
				this.chartMode = source.chartMode;
				if (this.chartMode != 1) {
					this.defaultRowHeight = 260;
				} else {
					this.defaultRowHeight = 120;
				}

				if (block.progressDialog != null && block.progressDialog.isShowing()) {
					block.progressDialog.dismiss();
					block.progressDialog = null;
				}
				return true;
			}
		}
		return false;
	}

	@Override
	public final void writeRequest(DataOutputStream os) {
		try {
			os.writeInt(0);

			os.writeInt(stock.code);

			os.writeByte(dataKind);

			os.writeByte(sortOrder);

			// 最高价
			os.writeInt(stock.bidPrice);

			// 最低价
			os.writeInt(stock.askPrice);

			os.writeInt(stock.totalVolume.toInt());

			os.writeInt(stock.volumeDetail.toInt());

			os.writeInt((int) stock.prevVolume);

			// 数据数量
			os.writeShort((short) items.size());
		} catch (Exception error) {
			throw new RuntimeException(error);
		}
	}

	@Override
	public final boolean readResponse(DataInputStream is, SocketThread poster) {
		try {
			// Polls every 500 ms until AppConfig.isHostChanged() is false; an interrupt or other
			// error only logs and continues to parsing.
			while (AppConfig.isHostChanged()) {
				Thread.sleep(500L);
			}
		} catch (Exception ex) {
			System.out.println("dev=quote-cache --- wait doing fail.  error\uff1a" + ex.toString());
		}

		int delay = 100000;

		try {
			int code = is.readInt();

			// The warning flag and text are read before the code check, so a response for another
			// stock still updates the current stock's warning.
			stock.canWarn = is.readByte() != 0;
			if (stock.canWarn) {
				stock.warnString = AppConfig.readString(is);
			}

			if (code == stock.code) {
				byte what = is.readByte();
				if (what != 0) { // 0 表示无数据
					if ((what & 4) != 0) {
						if ((what & 8) != 0) {
							dataKind = 0;

							stock.prevClose = is.readInt();

							stock.name = AppConfig.readString(is);

							AppConfig.addRecentEntry(stock.code, stock.name);
						}

						int reportCount;
						if ((what & 32) != 0) {
							int level = is.readInt();
							long time = is.readLong();
							if (stock != null && time != 0L && level != 0) {
								// A single report is stored only when both its time and level are
								// nonzero; otherwise reportCount stays 0 and no records get a
								// detail.
								stock.orderBook = new Report[1];
								stock.orderBook[0] = new Report(stock.code, time, level, "", "");
								reportCount = 1;
							} else {
								reportCount = 0;
							}
						} else {
							reportCount = 0;
						}

						if ((what & 64) != 0) {
							noFlowData = true;
						} else {
							noFlowData = false;
						}

						BitStreamReader reader = new BitStreamReader(is);

						// A 1-bit scale: 0 means prices are in single units, 1 means they are sent
						// divided by 10.
						if ((byte) reader.readBits(1, true) == 0) {
							stock.priceUnit = 1;
						} else {
							stock.priceUnit = 10;
						}

						// Reference value for decoding the high and low: prevClose 1230 with unit
						// 10 gives 123, and each decoded value is multiplied back by 10.
						int unit = stock.prevClose / stock.priceUnit;

						if ((byte) reader.readBits(1, true) == 1) {
							int value = reader.readValue(BitStreamReader.PRICE, new Integer(unit), false);
							stock.bidPrice = value * stock.priceUnit;
						}

						if ((byte) reader.readBits(1, true) == 1) {
							int value = reader.readValue(BitStreamReader.PRICE, new Integer(unit), false);
							stock.askPrice = value * stock.priceUnit;
						}

						if ((byte) reader.readBits(1, true) == 1) {
							// The volume counters are decoded relative to their current values, so
							// the stored snapshot must come from the same series.
							stock.totalVolume = reader.readCounter(BitStreamReader.LONG_TOTAL, stock.totalVolume);
							stock.volumeDetail = reader.readCounter(BitStreamReader.LONG_VALUE, stock.volumeDetail);
						}

						// 交易数据数量
						int msize = reader.readValue(BitStreamReader.COUNT, null, false);
						longShortFlag = (byte) reader.readBits(1, true);

						// Running state for delta decoding. Times accumulate from 0 through
						// addMinutesHHMM. The first record's index is absolute and its count is
						// relative to that index; later records are relative to the previous
						// record's own fields: index 1000 then +3 gives 1003.
						short lastCode = 0;
						int lastLongShortFlag = 0;
						int lastCount = 0;
						int lastIndex = 0;
						for (int i = 0; i < msize; i++) {
							StockRecord record = new StockRecord();

							// 时间按差值编码
							record.code = AppConfig.addMinutesHHMM(lastCode, (short) reader.readValue(BitStreamReader.TIME_DELTA, null, false));
							lastCode = record.code;

							if (i == 0) {
								lastIndex = reader.readValue(BitStreamReader.PRICE_FIRST, null, false);
								lastCount = reader.readValue(BitStreamReader.PRICE_DELTA, new Integer(lastIndex), false);
							} else {
								lastIndex = reader.readValue(BitStreamReader.PRICE_DELTA, new Integer(lastIndex), false);
								lastCount = reader.readValue(BitStreamReader.PRICE_DELTA, new Integer(lastCount), false);
							}

							record.index = stock.priceUnit * lastIndex;
							record.count = stock.priceUnit * lastCount;
							record.stamp = reader.readCounter(BitStreamReader.VOLUME, null).toLong();
							// Flag values are only present when the long/short bit is set, the
							// first absolute and the rest relative to the previous flag.
							if (longShortFlag != 0) {
								if (i == 0) {
									record.flag = reader.readValue(BitStreamReader.FLAG_FIRST, null, false);
								} else {
									record.flag = reader.readValue(BitStreamReader.FLAG_DELTA, new Integer(lastLongShortFlag), false);
								}
								lastLongShortFlag = record.flag;
							}

							// 已有相同数据则替换
							int index = items.indexOf(record);
							if (index >= 0) {
								items.setElementAt(record, index);
							} else {
								items.addElement(record);
							}
						}

						if (reportCount > 0) {
							// Attaches the report to each record whose code equals its level, to
							// the first record when the level is earlier and to the last record
							// when it is later: records 930..1500 with level 915 give the detail
							// to the 930 record.
							int oSize = items.size();
							StockRecord tempRecord;
							for (int i = 0; i < oSize; i++) {
								tempRecord = (StockRecord) items.elementAt(i);
								if (stock.orderBook != null) {
									for (int j = 0; j < stock.orderBook.length; j++) {
										Report prd = stock.orderBook[j];

										if (prd.level == tempRecord.code
												|| (i == 0 && prd.level < tempRecord.code)
												|| (i == oSize - 1 && prd.level > tempRecord.code)) {
											tempRecord.detail = prd;
											break;
										}
									}
								}
							}
						}

						// Fund-flow section: its own record count and time deltas starting again
						// from 0. The net flow and each of the four buckets are absolute in the
						// first entry and deltas afterwards.
						if (!noFlowData) {
							Counter flow = new Counter();
							Counter[] orders = new Counter[4];
							int flowCount = reader.readValue(BitStreamReader.COUNT, null, false);

							short lastFlowCode = 0;
							for (int i = 0; i < flowCount; i++) {
								StockRecord record = new StockRecord();
								record.code = AppConfig.addMinutesHHMM(lastFlowCode, (short) reader.readValue(BitStreamReader.TIME_DELTA, null, false));
								lastFlowCode = record.code;

								// 资金净流
								if (i == 0) {
									flow = reader.readCounter(BitStreamReader.LONG_VALUE, null);
								} else {
									flow = reader.readCounter(BitStreamReader.LONG_DELTA, flow);
								}
								record.total = flow.toLong();

								for (int j = 0; j < 4; j++) {
									Counter order;
									if (i == 0) {
										order = reader.readCounter(BitStreamReader.LONG_VALUE, null);
										orders[j] = new Counter();
									} else {
										order = reader.readCounter(BitStreamReader.LONG_DELTA, orders[j]);
									}

									record.bits[j] = order.toLong();
									orders[j] = order;
								}

								int index = items.indexOf(record);

								// Flow values are merged into the matching price record; if none
								// matches, the flow record is appended with default price fields.
								if (index >= 0) { // 替换资金净流
									StockRecord tempRecord = (StockRecord) items.elementAt(index);
									tempRecord.total = record.total;
									for (int j = 0; j < 4; j++) {
										tempRecord.bits[j] = record.bits[j];
									}
								} else {
									items.addElement(record);
								}
							}
						} else if (showFundFlow && stock.isSpecial && CBlockCurChart.shownCount[0] < CBlockCurChart.maxShownCount[0]) {
							CBlockCurChart.shownCount[0]++;
						}

						// Scales are rebuilt at once so the next draw uses the new records.
						updateRange();
					}

					if ((what & 16) != 0) {
						sortOrder = 0;
						// Bit 16 stops the poster and sets sortOrder 0 for the next request.
						poster.stopped = true;
						delay = 100000;
					} else {
						sortOrder = 1;
						if ((what & 2) != 0) {
							poster.retryNow = true;
							// Bit 2 asks the poster to retry immediately and picks the longer
							// delay.
							delay = 190500;
						}
						// On an empty Vector, lastElement throws; the outer catch absorbs it, so
						// dataReady stays unset for this response.
						StockRecord lastRecord = (StockRecord) items.lastElement();
						if (lastRecord != null) {
							// The last record's time, price and net flow become the stock's
							// current values; prevVolume is sent back in the next writeRequest.
							currentTime = lastRecord.code;

							stock.lastPrice = lastRecord.index;

							stock.prevVolume = lastRecord.total;
						}
					}
				}
				dataReady = true;
			} else {
				delay = 100000;
			}
		} catch (Exception ex) {
		}

		// The refresh is posted whether or not parsing succeeded, with the delay chosen above.
		handler.post(new ChartRefreshRunnable(this, delay));

		return true;
	}

	@Override
	protected final void syncToParent(StockSnapshot selected) {
		CBlock goods = PageManager.instance.currentBlock;
		if (goods != null && selected != null && goods instanceof CBlockGoods) {
			// An index-range selection or a positive market id copies the market as is; the -14 id
			// copies it with a fixed market name.
			if (selected.isIndexRange()) {
				((CBlockGoods) goods).currentMarket = currentMarket;
				((CBlockGoods) goods).marketName = marketName;
			} else if (currentMarket > 0) {
				((CBlockGoods) goods).currentMarket = currentMarket;
				((CBlockGoods) goods).marketName = marketName;
			} else if (currentMarket == -14) {
				((CBlockGoods) goods).currentMarket = currentMarket;
				((CBlockGoods) goods).marketName = "创业板";
			}
			if ((StockSnapshot.isMarket35((long) selected.code) || selected.isHkStock()) && showFundFlow) {
				showFundFlow = false;
			}
			goods.onQuoteSet(new StockSnapshot(selected.code, selected.name));
			goods.loaded = false;
			goods.showMenu();
			goods.loadData();
		}
	}

	@Override
	public final void onEnter() {
		super.onEnter();

		// Each entry installs a fresh long-click listener and rebinds the price views.
		this.setOnLongClickListener(new ChartLongClickListener(this));
		bindPriceViews();
	}

	@Override
	public final void onTitleSet(String typeName) {
		super.onTitleSet(typeName);
	}

	@Override
	public final void refreshTitle() {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		if (keyCode == AppConfig.tabFuture || keyCode == 42) {
			if (chartMode == 1) {
				keyHandled = true;
				return true;
			}

			AppConfig.handleFunctionKey();

			// && binds tighter than ||, so this reads as (stock present and option market) or
			// (flow off and market35 code).
			if (stock != null && stock.isOptionMarket() || !showFundFlow && StockSnapshot.isMarket35((long) stock.code)) {
				return true;
			}

			if (switchButton != null && showFundFlow) {
				switchButton.performClick();
				return true;
			}

			if (!showFundFlow && switchButton == null) {
				return true;
			}
		}

		return super.onKeyDown(keyCode, keyEvent);
	}

	@Override
	public final boolean showMenu() {
		return super.showMenu();
	}

	@Override
	public final void loadData() {
		CacheStore cache = getCache();
		boolean cacheSettled = false;

		if (cache != null) {
			Object cached = cache.load(buildKey(), JavaSerializer.getInstance());
			StockGroup cachedGroup = null;
			if (cached != null && (cached instanceof StockGroup)) {
				cachedGroup = (StockGroup) cached;
			}
			if (cachedGroup != null) {
				final StockSnapshot cachedStock = cachedGroup.copyStock();
				// A cached group for a different stock is ignored, but the view is still
				// invalidated.
				if (cachedStock.code == stock.code) {
					dataKind = cachedGroup.getKind();
					sortOrder = cachedGroup.getSortOrder();

					stock.volumeDetail = cachedStock.volumeDetail;
					stock.totalVolume = cachedStock.totalVolume;

					stock.prevVolume = cachedStock.prevVolume;

					stock.bidPrice = cachedStock.bidPrice;
					stock.askPrice = cachedStock.askPrice;

					stock.prevClose = cachedStock.prevClose;

					stock.canWarn = cachedStock.canWarn;
					stock.warnString = cachedStock.warnString;

					items = cachedGroup.copyMembers();
					rank = cachedGroup.rank;
				}

				invalidate();

				// 缓存为空或已满一天时不再依赖缓存状态
				if (items == null || items.size() <= 0 || items.size() >= visibleCount) {
					cacheSettled = true;
				}
			}
		}

		title = "走势";

		// && binds tighter than ||: a request goes out when the update mode needs a refresh, when
		// the cache may be used and did not settle, or when the rank needs a refresh.
		if (needsRefresh(updateMode) || canUseCache(updateMode) && !cacheSettled || needsRefresh(rank)) {
			requestData();
		}

		// The dialog is created lazily and shown only when no response has arrived, tips are
		// enabled and the cache did not settle the load.
		if (!dataReady && showTipDialog && !cacheSettled) {
			if (progressDialog == null) {
				createProgressDialog();
			}
			if (progressDialog != null) {
				progressDialog.setMessage(loadingText);
				progressDialog.show();
			}

		}

	}

}
