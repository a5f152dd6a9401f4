/*
 * Draws the big-order ratio indicator on a CBlockHisChart: series 0 as bars around a zero
 * baseline, and series 1 and 2 (MA1 and MA2) as lines. The constructor fixes count at 3 and index
 * at 8 and builds the label from the parameter values; init rebuilds that label from the current
 * values. drawAll paints the bars first, then the two lines over them, then the expired notice
 * when the chart's showSpecial flag is set. SuperCapitalIndicator extends this class and reuses
 * drawVolumeBars.
 */
package cn.galvizo.ui;

import android.graphics.Canvas;
import android.graphics.Paint;

import cn.galvizo.AppConfig;
import cn.galvizo.model.SeriesBuffer;

import java.io.DataOutputStream;

/**
 * 大单比率：INDEX为8。包括一根柱线两条曲线。
 */
class BigOrderRatioIndicator extends ChartIndicator {
    /**
     * Kept as the concrete chart type so the drawing code can reach its paint, data list, spacing,
     * bar width, stock and marker time.
     */
    final CBlockHisChart chart;

    /**
     * @param   hc  宿主图表对象
     */
    BigOrderRatioIndicator(CBlockHisChart hc) {
        super(hc);
        chart = hc;

        dirty = true;

        // 修改默认值
        count = 3;
        index = 8;
        // The label embeds the parameter values as they are now, so it stays as built until init
        // runs again.
        label = "大单比率" + "(" + joinValues(toShortArray()) + ")";
        // Series 0 is the bar series; its empty name means the header shows only its value.
        seriesLabels[0] = "";
        seriesLabels[1] = "MA1="; // MA1
        seriesLabels[2] = "MA2="; // MA2
    }

    @Override
    public int lineCount() {
        // Matches the two drawLine calls in drawAll; the bar series is not counted.
        return 2;
    }

    /**
     * Inside this method, index is the data position passed in, not the field set to 8; the label
     * comes first, then each series name with its value at that position.
     */
    @Override
    void drawHeader(Canvas canvas,
                    float x, float y, int index, short valueType) {
        String s;
        int bufferLength, i;
        HisTextPainter painter;

        // 显示静止数据
        AppConfig.drawTextAndMeasure(canvas, label, x, y,
                Paint.Align.LEFT, AppConfig.goldColor, 10.0F, chart.paint);
        // Moves x past the label plus half the chart spacing, so the series text starts to its
        // right.
        x += chart.paint.measureText(label) + chart.spacing / 2.0F;

        // 显示实时数据
        painter = new HisTextPainter(chart.paint);
        painter.textSize = 1;
        painter.decimals = chart.stock.decimals;
        painter.valueType = valueType;

        // Positions outside 0..bufferLength-1 show a value of 0 instead of reading the data list.
        bufferLength = chart.dataList.size();

        for (i = 0; i < count; i++) {
            s = seriesLabels[i];

            // A series whose getLimit is negative shows only its name, with no value.
            if (getLimit(i) >= 0) {
                // 有相应的数据才显示数据
                if (index >= 0 && index < bufferLength) {
                    painter.value = getValue(index, i);
                } else {
                    painter.value = 0;
                }

                s += painter.format();
            }

            AppConfig.drawTextAndMeasure(canvas, s, x, y,
                    Paint.Align.LEFT, AppConfig.colorPaletteF[i], 10.0F, chart.paint);
            x += chart.paint.measureText(s) + chart.spacing / 2.0F;
        }
    }

    @Override
    void drawAll(Canvas canvas, int startIndex, int endIndex) {
        // 先画柱图
        drawVolumeBars(canvas, startIndex, endIndex);

        // MA1
        drawLine(canvas, 1, startIndex, endIndex,
                AppConfig.colorPaletteF[1]);

        // MA2
        drawLine(canvas, 2, startIndex, endIndex,
                AppConfig.colorPaletteF[2]);

        if (chart.showSpecial) {
            drawExpiredNotice(canvas, startIndex, endIndex);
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
    void init() {
        label = "大单比率" + "(" + joinValues(toShortArray()) + ")";
    }

    /**
     * Draws series 0 as one bar per position from startIndex up to, but not including, endIndex,
     * measured from the y of value 0.
     */
    final void drawVolumeBars(Canvas canvas,
                              int startIndex, int endIndex) {
        SeriesBuffer b;
        long v;
        float left, bottom, right, top, xValue, y, zeroPos;
        int halfBarWidth, k;

        // 画柱线
        if (getLimit(0) >= 0) {
            // For example, a barWidth of 9 gives 9 / 2 - 1 = 3, so the bar runs from xValue - 3 to
            // xValue + 3, and fillRect gets xValue + 4 as its right edge.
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

                // Positive values go from the value's y down to the baseline in amber; negative
                // values swap top and bottom so the rectangle runs from the baseline to the
                // value's y, in violet.
                if (v > 0) {
                    left = xValue - halfBarWidth;
                    right = xValue + halfBarWidth;
                    top = y;
                    bottom = zeroPos;

                    AppConfig.fillRect(canvas, left, top,
                            right + 1, bottom + 1, AppConfig.amberColor, chart.paint);
                } else if (v < 0) {
                    left = xValue - halfBarWidth;
                    right = xValue + halfBarWidth;
                    top = zeroPos;
                    bottom = y;

                    AppConfig.fillRect(canvas, left, top,
                            right + 1, bottom + 1, AppConfig.violetColor, chart.paint);
                } else {
                    // 平线
                    chart.paint.setColor(
                            AppConfig.neutralColor);
                    // The flat line is drawn with anti-aliasing off, and it is then set back to
                    // true whatever it was before.
                    chart.paint.setAntiAlias(false);

                    canvas.drawLine(xValue - halfBarWidth, zeroPos,
                            xValue + halfBarWidth, zeroPos,
                            chart.paint);

                    chart.paint.setAntiAlias(true);
                }
            }
        }
    }
}
