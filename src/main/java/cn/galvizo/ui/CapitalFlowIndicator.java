/*
 * Draws the capital-flow indicator: series 0 (net flow) as red or green bars around a zero
 * baseline, and series 1 (cumulative) as a line, with a header showing the label and the values at
 * a chosen position. write serialises the parameter values, then sets count to 1 when the first
 * parameter is 0 and to 2 otherwise. drawAll draws the cumulative line only when count is 2, and
 * drawHeader loops over count, so the value write leaves in count decides what later draws show.
 * The bar and baseline handling follow the big-order ratio indicator, but the text is 13-point.
 */
package cn.galvizo.ui;

import android.graphics.Canvas;
import android.graphics.Paint;

import cn.galvizo.AppConfig;
import cn.galvizo.model.SeriesBuffer;

import java.io.DataOutputStream;

/**
 * 资金流变指标：INDEX为7。
 * 柱图代表净流，折线代表累计。
 */
final class CapitalFlowIndicator extends ChartIndicator {
    /**
     * Concrete chart type, used for its paint, data list, spacing, bar width, stock and marker
     * time.
     */
    final CBlockHisChart chart;

    CapitalFlowIndicator(CBlockHisChart hc) {
        super(hc);
        chart = hc;

        dirty = true;

        // set defaults
        count = 2;
        index = 7;
        // Built from the parameter values at construction; init rebuilds it the same way.
        label = "资金流变" + "(" + joinValues(toShortArray()) + ")";
        seriesLabels[0] = "净流=";
        seriesLabels[1] = "累计=";
    }

    /**
     * Here index is the data position passed in, not the field set to 7; positions outside the
     * data list show 0.
     */
    @Override
    final void drawHeader(Canvas canvas, float x, float y, int index, short valueType) {
        String s;
        int bufferLength, i;
        HisTextPainter painter;

        AppConfig.drawTextAndMeasure(canvas, label, x, y,
                Paint.Align.LEFT, AppConfig.goldColor, 13.0F, chart.paint);
        // Half the chart spacing separates the label from the first value.
        x += chart.paint.measureText(label) + chart.spacing / 2.0F;

        // 显示实时数据
        painter = new HisTextPainter(chart.paint);
        painter.textSize = 1;
        painter.decimals = chart.stock.decimals;
        painter.valueType = valueType;

        bufferLength = chart.dataList.size();

        for (i = 0; i < count; i++) {
            s = seriesLabels[i];

            // A series with a negative getLimit shows only its name.
            if (getLimit(i) >= 0) {
                // 有相应的数据才显示数据
                if (index >= 0 && index < bufferLength) {
                    painter.value = getValue(index, i);
                } else {
                    painter.value = 0;
                }

                s += painter.format();
            }

            // colorPaletteF[i] matches the colour drawAll uses for the cumulative line at i = 1.
            AppConfig.drawTextAndMeasure(canvas, s, x, y,
                    Paint.Align.LEFT, AppConfig.colorPaletteF[i], 13.0F, chart.paint);
            x += chart.paint.measureText(s) + chart.spacing / 2.0F;
        }
    }

    @Override
    public final int lineCount() {
        // Returns 2 even when write has set count to 1.
        return 2;
    }

    @Override
    final void drawAll(Canvas canvas, int startIndex, int endIndex) {
        long v;
        int halfBarWidth, k;
        float left, right, xValue, y, zeroPos, top, bottom;
        SeriesBuffer b;

        // 先画柱图（净流）
        if (getLimit(0) >= 0) {
            // With a barWidth of 10, halfBarWidth is 10 / 2 - 1 = 4, so each bar spans xValue - 4
            // to xValue + 5 in the fillRect call.
            halfBarWidth = chart.barWidth / 2 - 1;
            zeroPos = scale(0);

            for (k = startIndex; k < endIndex; k++) {
                v = getValue(k, 0);

                // 跳过标记时间之后的空数据
                if (v == 0) {
                    b = (SeriesBuffer) chart.dataList.elementAt(k);

                    if (b.pos > chart.markerTime && chart.markerTime > 0) {
                        continue;
                    }
                }

                xValue = chart.indexToValue(k - startIndex);

                y = scale(v);

                // Positive net flow is drawn red from the value's y to the baseline, negative flow
                // green from the baseline to the value's y, and zero as a neutral flat line on the
                // baseline.
                if (v > 0) {
                    left = xValue - halfBarWidth;
                    right = xValue + halfBarWidth;
                    top = y;
                    bottom = zeroPos;

                    AppConfig.fillRect(canvas, left, top,
                            right + 1, bottom + 1, AppConfig.redColor, chart.paint);
                } else if (v < 0) {
                    left = xValue - halfBarWidth;
                    right = xValue + halfBarWidth;
                    top = zeroPos;
                    bottom = y;

                    AppConfig.fillRect(canvas, left, top,
                            right + 1, bottom + 1, AppConfig.greenColor, chart.paint);
                } else {
                    // 平线
                    chart.paint.setColor(AppConfig.neutralColor);
                    // Anti-aliasing is off for the flat line and then left on afterwards.
                    chart.paint.setAntiAlias(false);
                    canvas.drawLine(xValue - halfBarWidth, zeroPos,
                            xValue + halfBarWidth, zeroPos, chart.paint);
                    chart.paint.setAntiAlias(true);
                }
            }
        }

        // 累计流
        if (count == 2) {
            drawLine(canvas, 1, startIndex, endIndex,
                    AppConfig.colorPaletteF[1]);
        }

        if (chart.showSpecial) {
            drawExpiredNotice(canvas, startIndex, endIndex);
        }
    }

    @Override
    final void write(DataOutputStream dos) {
        try {
            writeShorts(dos, toShortArray());
            
            // For example, parameters {0, 5} leave count at 1 and hide the cumulative line. If
            // writeShorts throws or the array is empty, the exception is caught here and count
            // keeps its old value.
            if (toShortArray()[0] == 0) {
                count = 1;
            } else {
                count = 2;
            }
        } catch (Exception e) {
        }
    }

    @Override
    final void init() {
        label = "资金流变" + "(" + joinValues(toShortArray()) + ")";
    }
}
