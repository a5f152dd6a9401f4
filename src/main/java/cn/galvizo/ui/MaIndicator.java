/*
 * Draws moving-average lines on the chart's own value scale. scale maps values through
 * chart.valueToY, getValue reads each SeriesBuffer's counts array, and getLimit reads
 * chart.slotValues, so this class computes no values itself. count equals the number of parameter
 * values, and init names each series after its parameter, for example 5=. drawLegend draws the
 * label in grayLimitColor, then the series in brackets, each in its own colour, with gray commas
 * between them.
 */
package cn.galvizo.ui;

import android.graphics.Canvas;
import android.graphics.Paint;

import cn.galvizo.AppConfig;
import cn.galvizo.model.SeriesBuffer;

import java.io.DataOutputStream;

/**
 * MA：INDEX为0。
 * 它的标签(label)采用了多色彩。
 */
final class MaIndicator extends ChartIndicator {
    /**
     * Concrete chart used for valueToY, slotValues, the data list, paint and stock.
     */
    final CBlockHisChart chart;

    MaIndicator(CBlockHisChart hc) {
        super(hc);
        chart = hc;

        index = 0;
        // One series per parameter value.
        count = toShortArray().length;
        init();
    }

    @Override
    final float scale(long v) {
        // The long value is narrowed to int before the chart turns it into a y coordinate.
        return chart.valueToY((int) v);
    }

    @Override
    final int getLimit(int index) {
        // An out-of-range series number gives a limit of 0, so the legend check index < 0 never
        // skips that series for a valid position.
        if (index >= chart.slotValues.length || index < 0) {
            return 0;
        } else {
            return chart.slotValues[index];
        }
    }

    @Override
    final long getValue(int pos, int index) {
        // 均线值从数据项中读取
        return ((SeriesBuffer) chart.dataList.elementAt(pos)).counts[index];
    }

    /**
     * Shows each series name with its value at index. For parameters 5, 10 and 20 it reads
     * (5=10.70,10=10.79,20=10.71), with brackets and commas in textColor.
     */
    @Override
    final void drawLegend(Canvas canvas, float x, float y,
                          int index, short valueType, int[] colors) {
        String s;
        float gap;
        int color, i;
        HisTextPainter painter;

        // 显示静止数据
        AppConfig.drawTextAndMeasure(canvas, label, x, y,
                Paint.Align.LEFT, chart.grayLimitColor, 10.0F, chart.paint);
        // Unlike the other indicators' headers, no gap is added after the label, so the opening
        // bracket follows it directly.
        x += chart.paint.measureText(label);

        painter = new HisTextPainter(chart.paint);
        painter.textSize = 10;
        painter.decimals = chart.stock.decimals;
        painter.unit = chart.stock.lotSize;
        painter.valueType = valueType;

        int size = chart.dataList.size();

        // For example, a chart spacing of 20 gives a 2.0 pixel gap after each piece of text.
        gap = chart.spacing / (float) 10;

        for (i = 0; i < count; i++) {
            // A series is left out when the shown position is below its slotValues limit; with a
            // limit of 20, position 5 skips it.
            if (index < getLimit(i)) {
                continue;
            }

            s = seriesLabels[i];

            // Series names that were never set are null and are skipped.
            if (s == null) {
                continue;
            }

            // The value at index follows the name's "="; an index outside the data shows 0.
            painter.value = index >= 0 && index < size ? getValue(index, i) : 0L;
            s = s + painter.format();

            // Draw it
            if (i < colors.length) {
                color = colors[i];
            } else {
                color = 0xffffffff;
            }

            // The first series is preceded by an opening bracket, the last (i == count - 1) is
            // followed by a closing one, and every other series is followed by a comma.
            if (i == 0) {
                AppConfig.drawTextAndMeasure(canvas, "(", x, y,
                        Paint.Align.LEFT, chart.grayLimitColor, 10.0F, chart.paint);
                x += chart.paint.measureText("(") + gap;

                AppConfig.drawTextAndMeasure(canvas, s, x, y,
                        Paint.Align.LEFT, color, 10.0F, chart.paint);
                x += chart.paint.measureText(s) + gap;

                AppConfig.drawTextAndMeasure(canvas, ",", x, y,
                        Paint.Align.LEFT, chart.grayLimitColor, 10.0F, chart.paint);
                x += chart.paint.measureText(",") + gap;
            } else if (i == count - 1) {
                AppConfig.drawTextAndMeasure(canvas, s, x, y,
                        Paint.Align.LEFT, color, 10.0F, chart.paint);
                x += chart.paint.measureText(s) + gap;

                AppConfig.drawTextAndMeasure(canvas, ")", x, y,
                        Paint.Align.LEFT, chart.grayLimitColor, 10.0F, chart.paint);
            } else {
                AppConfig.drawTextAndMeasure(canvas, s, x, y,
                        Paint.Align.LEFT, color, 10.0F, chart.paint);
                x += chart.paint.measureText(s) + gap;

                AppConfig.drawTextAndMeasure(canvas, ",", x, y,
                        Paint.Align.LEFT, chart.grayLimitColor, 10.0F, chart.paint);
                x += chart.paint.measureText(",") + gap;
            }
        }
    }

    @Override
    final void write(DataOutputStream dos) {
        try {
            writeShorts(dos, toShortArray());
        } catch (Exception e) {
        }
    }

    @Override
    final int byteSize() {
        // For example, three parameters give 3 * 2 + 1 = 7.
        return toShortArray().length * 2 + 1;
    }

    @Override
    final void init() {
        int i;
        short[] values;

        label = "MA ";

        values = toShortArray();

        for (i = 0; i < values.length; i++) {
            // Parameters beyond the number of series slots get no name.
            if (i < seriesLabels.length) {
                // A parameter of 10 gives the name "10=", and the legend appends the value after
                // it.
                seriesLabels[i] = String.valueOf(values[i]) + '=';
            }
        }
    }
}
