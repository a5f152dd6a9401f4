/*
 * Base class for sub-chart indicators drawn on a CBlockHisChart. Subclasses set count, index and
 * labels, and may override the per-series limit and value lookups. The shared code computes a
 * value range, draws legends, lines, bars and histograms, and serializes parameters.
 * computeExtremes fills minValue and maxValue for a bar range, and drawing maps values to pixels
 * through the chart's valueToY. Parameters come from AppConfig.indicatorItems at index, or from
 * createIndicatorItem when index lies outside that list.
 */
package cn.galvizo.ui;

import android.graphics.Canvas;
import android.graphics.Paint;

import cn.galvizo.AppConfig;
import cn.galvizo.model.SeriesBuffer;
import cn.galvizo.model.TypedIntList;

import java.io.DataOutputStream;
import java.io.IOException;

class ChartIndicator {
    final CBlockHisChart chart;
    String label;
    /**
     * Number of series in use. The loops index seriesLabels and the colour palettes with it, so it
     * must not exceed 7, the length of seriesLabels.
     */
    int count;
    int index;
    long maxValue;
    long minValue;
    /**
     * Stays false until updateRange sees its first value, which then becomes both the minimum and
     * the maximum.
     */
    boolean dirty;
    String[] seriesLabels;
    boolean expired;

    ChartIndicator(CBlockHisChart chartRef) {
        this.chart = chartRef;
        this.count = 0;
        this.index = -1;
        this.maxValue = 0L;
        this.minValue = 0L;
        this.dirty = false;
        this.label = "";
        this.seriesLabels = new String[7];
        this.expired = false;
    }

    /**
     * Produces a comma-separated list with no trailing comma, for example {3, 12, 5} gives
     * "3,12,5". An empty array gives "".
     */
    static String joinValues(short[] values) {
        String result = "";
        for (int i = 0; i < values.length; i++) {
            result = new StringBuilder(String.valueOf(result)).append(values[i]).toString();
            if (i != values.length - 1) {
                result = new StringBuilder(String.valueOf(result)).append(",").toString();
            }
        }
        return result;
    }

    /**
     * Writes the count as one byte and then each value as two bytes, so n values take 1 + 2n
     * bytes. A null array writes a single zero byte. The byte cast keeps only the low eight bits
     * of the count. IOExceptions end the write silently.
     */
    static void writeShorts(DataOutputStream dos, short[] values) {
        try {
            int len = values == null ? 0 : values.length;
            dos.writeByte((byte) len);
            for (int i = 0; i < len; i++) {
                dos.writeShort(values[i]);
            }
        } catch (IOException e) {
        }
    }

    float scale(long value) {
        return this.chart.valueToY(value);
    }

    public int lineCount() {
        return 0;
    }

    /**
     * The limit is the first data index at which the series has values. A negative limit means the
     * series is not drawn or ranged.
     */
    int getLimit(int seriesIndex) {
        return this.chart.slotLimits[seriesIndex];
    }

    long getValue(int index, int seriesIndex) {
        return ((SeriesBuffer) this.chart.dataList.elementAt(index)).amounts[seriesIndex];
    }

    /**
     * Recalculate min/max range for a series.
     */
    final void updateRange(int seriesIndex, int startIndex, int count) {
        // The count argument serves as an exclusive end index, because computeExtremes passes
        // endIndex here rather than a length.
        for (int i = startIndex; i < count; i++) {
            if (i >= getLimit(seriesIndex)) {
                long val = getValue(i, seriesIndex);
                // The first value seeds both bounds, so the values 5, -3, 8 end with min -3 and
                // max 8.
                if (!dirty) {
                    this.minValue = val;
                    this.maxValue = val;
                    dirty = true;
                } else {
                    if (this.maxValue < val) {
                        this.maxValue = val;
                    }
                    if (this.minValue > val) {
                        this.minValue = val;
                    }
                }
            }
        }
    }

    void drawHeader(Canvas canvas, float x, float y, int dataIndex, short style) {
        drawLegend(canvas, x, y, dataIndex, style, AppConfig.colorPaletteF);
    }

    void drawLegend(Canvas canvas, float x, float y, int dataIndex, short style, int[] colors) {
        AppConfig.drawTextAndMeasure(canvas, this.label, x, y, Paint.Align.LEFT, AppConfig.titleColor, 10.0F, this.chart.paint);
        x += this.chart.paint.measureText(this.label);

        HisTextPainter format = new HisTextPainter(this.chart.paint);
        format.textSize = 10;
        format.decimalDigits = this.chart.stock.decimals;
        format.valueScale = this.chart.stock.lotSize;
        format.style = style;

        int dataSize = this.chart.dataList.size();
        for (int i = 0; i < count; i++) {
            int limit = getLimit(i);
            String lbl = this.seriesLabels[i];
            // A series whose limit lies past the selected bar gets no legend entry at all. A
            // negative limit keeps the bare label without a value.
            if (dataIndex >= limit) {
                if (limit >= 0) {
                    if (dataIndex >= 0 && dataIndex < dataSize) {
                        format.value = getValue(dataIndex, i);
                    } else {
                        format.value = 0L;
                    }
                    lbl = new StringBuilder(String.valueOf(lbl)).append(format.format()).toString();
                }
                if (lbl != null) {
                    int color = -1;
                    if (i < colors.length) {
                        color = colors[i];
                    }
                    AppConfig.drawTextAndMeasure(canvas, lbl, x, y, Paint.Align.LEFT, color, 10.0F, this.chart.paint);
                    // Series are separated by a fifth of spacing.
                    x += this.chart.paint.measureText(lbl) + this.chart.spacing / 5.0F;
                }
            }
        }
    }

    void drawAll(Canvas canvas, int startIndex, int endIndex) {
        for (int i = 0; i < count; i++) {
            drawLine(canvas, i, startIndex, endIndex, AppConfig.colorPaletteF[i]);
        }
    }

    void drawLine(Canvas canvas, int seriesIndex, int startIndex, int endIndex, int color) {
        int limit = getLimit(seriesIndex);
        if (limit < 0) {
            return;
        }

        this.chart.paint.setAntiAlias(false);
        this.chart.paint.setColor(color);

        float prevX = -1.0F;
        float prevY = -1.0F;

        for (int i = startIndex; i < endIndex; i++) {
            if (i >= limit) {
                float x = this.chart.indexToX(i - startIndex);
                long val = getValue(i, seriesIndex);

                // A zero value after a positive markerTime is skipped, which leaves a gap in the
                // line. Non-zero values are always drawn.
                if (val != 0L || ((SeriesBuffer) this.chart.dataList.elementAt(i)).pos <= this.chart.markerTime || this.chart.markerTime <= 0) {
                    float y = scale(val);

                    // The first drawn point joins back to the previous bar's value when that bar
                    // is inside both the view and the series, so the line enters from the left.
                    // Otherwise it starts with a zero-length segment.
                    if (prevX < 0.0F || prevY < 0.0F) {
                        if (i - startIndex > 0 && i > limit) {
                            prevX = this.chart.indexToX(i - startIndex - 1);
                            prevY = scale(getValue(i - 1, seriesIndex));
                        } else {
                            prevX = x;
                            prevY = y;
                        }
                    }

                    canvas.drawLine(prevX, prevY, x, y, this.chart.paint);
                    prevX = x;
                    prevY = y;
                }
            }
        }
    }

    void write(DataOutputStream dos) {
    }

    int byteSize() {
        return toShortArray().length * 2 + 1;
    }

    /**
     * Resets dirty so the range is rebuilt over [startIndex, endIndex) for every drawable series.
     * It then widens the range to be symmetric around zero when it crosses zero.
     */
    void computeExtremes(int startIndex, int endIndex) {
        this.dirty = false;
        for (int i = 0; i < this.count; i++) {
            if (getLimit(i) >= 0) {
                updateRange(i, startIndex, endIndex);
            }
        }

        long absMax = Math.abs(this.maxValue);
        long absMin = Math.abs(this.minValue);
        long absMax2 = absMax > absMin ? absMax : absMin;

        // Example: max 50 and min -20 gives min -51, and max 10 and min -40 gives max 41. A range
        // with min at or above zero is left as is.
        if (absMax2 == absMax) {
            if (this.minValue < 0L) {
                this.minValue = -absMax - 1L;
            }
        } else if (this.maxValue > 0L) {
            this.maxValue = absMin + 1L;
        }
    }

    final void drawExpiredNotice(Canvas canvas, int startIndex, int endIndex) {
        int expiredIndex = 0;
        this.expired = false;
        // An expiredIndex of 0 doubles as "not found", so a match at bar 0 is passed over and the
        // next matching bar is used.
        for (int i = startIndex; i < endIndex; i++) {
            expiredIndex = (expiredIndex == 0
                && ((SeriesBuffer) this.chart.dataList.elementAt(i)).pos > this.chart.markerTime
                && this.chart.markerTime > 0) ? i : expiredIndex;
        }
        if (expiredIndex > 0 && !this.expired) {
            this.expired = true;
            // The notice starts one bar before the first bar past markerTime, and it is drawn only
            // when chartType is above 7.
            float x = this.chart.indexToX(expiredIndex - startIndex - 1);
            if (this.chart.chartType > 7) {
                this.chart.drawTipBox(canvas,
                    new String[]{
                        "特色功能已过期，咨询400-555-0100",
                        "过期"
                    },
                    x, this.chart.subTop, this.chart.chartRight, this.chart.subBottom);
            }
        }
    }

    void init() {
    }

    /**
     * Draws series 0 as bars from the zero line: an outlined red bar when close is at or above
     * open, and a filled green bar otherwise. A bar under a pixel tall becomes a flat line.
     */
    final void drawBars(Canvas canvas, int startIndex, int endIndex) {
        if (getLimit(0) < 0) {
            return;
        }

        // With barWidth 9, the half width is 3, so each bar spans x-3 to x+3.
        int barHalfWidth = this.chart.barWidth / 2 - 1;
        float zeroY = scale(0L) + 1.0F;

        for (int i = startIndex; i < endIndex; i++) {
            SeriesBuffer item = (SeriesBuffer) this.chart.dataList.elementAt(i);
            float x = this.chart.indexToX(i - startIndex);
            long val = getValue(i, 0);
            float y = scale(val);

            if (item.close >= item.open) {
                if (Math.abs(y - zeroY) < 1.0F) {
                    AppConfig.drawColoredLine(canvas, x - barHalfWidth, zeroY, x + barHalfWidth, zeroY, AppConfig.redColor, this.chart.paint);
                } else {
                    AppConfig.drawRectOutline(canvas, x - barHalfWidth - 0.5F, y, x + barHalfWidth, zeroY, AppConfig.redColor, this.chart.paint);
                }
            } else {
                if (Math.abs(y - zeroY) < 1.0F) {
                    AppConfig.drawColoredLine(canvas, x - barHalfWidth, zeroY, x + barHalfWidth + 1.0F, zeroY + 1.0F, AppConfig.greenColor, this.chart.paint);
                } else {
                    AppConfig.fillRect(canvas, x - barHalfWidth - 1.0F, y, x + barHalfWidth, zeroY + 1.0F, AppConfig.greenColor, this.chart.paint);
                }
            }
        }
    }

    /**
     * Draws series 2 as vertical lines from zero to each value, red at zero and above and green
     * below.
     */
    final void drawHistogram(Canvas canvas, int startIndex, int endIndex) {
        if (getLimit(2) < 0) {
            return;
        }

        float zeroY = scale(0L);

        for (int i = startIndex; i < endIndex; i++) {
            long val = getValue(i, 2);
            float x = this.chart.indexToX(i - startIndex);
            float y = scale(val);

            if (val >= 0L) {
                this.chart.paint.setColor(AppConfig.redColor);
            } else {
                this.chart.paint.setColor(AppConfig.greenColor);
            }

            canvas.drawLine(x, zeroY, x, y, this.chart.paint);
        }
    }

    final short[] getParams() {
        return toShortArray();
    }

    /**
     * Each int is cut to a short. Copying stops at the shorter of getCount() and the values array,
     * which leaves any remaining slots at 0. A null item gives an empty array.
     */
    final short[] toShortArray() {
        TypedIntList itemList;
        short[] result = new short[0];

        if (this.index >= 0 && this.index < AppConfig.indicatorItems.size()) {
            itemList = (TypedIntList) AppConfig.indicatorItems.elementAt(this.index);
        } else {
            itemList = AppConfig.createIndicatorItem(AppConfig.indicatorItems, this.index);
        }

        if (itemList != null) {
            result = new short[itemList.getCount()];
            int[] values = itemList.getValues();
            for (int j = 0; j < result.length && j < values.length; j++) {
                result[j] = (short) values[j];
            }
            return result;
        }

        return result;
    }
}
