/*
 * Draws the super capital indicator with BigOrderRatioIndicator's bars for series 0 and two lines,
 * 累 and 均, for series 1 and 2, coloured from colorPaletteD. It keeps the parent's index of 8 and
 * count of 3. Its header differs from the parent's in three ways: there is no gap after the label,
 * an equals sign comes before each value, and it uses colorPaletteE instead of colorPaletteD when
 * the object is a ChipDistributionIndicator, which extends this class.
 */
package cn.galvizo.ui;

import android.graphics.Canvas;
import android.graphics.Paint;

import cn.galvizo.AppConfig;

/**
 * 超级资金：包括一根柱线两条曲线。
 */
class SuperCapitalIndicator extends BigOrderRatioIndicator {
    /**
     * Concrete chart reference used by this class's header and drawAll.
     */
    final CBlockHisChart chartView;

    /**
     * @param   hc  宿主图表对象
     */
    SuperCapitalIndicator(CBlockHisChart hc) {
        super(hc);
        chartView = hc;

        // 修改默认值
        label = "超级资金";
        seriesLabels[0] = "";
        seriesLabels[1] = "累";
        seriesLabels[2] = "均";
    }

    @Override
    public int lineCount() {
        return 2;
    }

    /**
     * Final, so ChipDistributionIndicator inherits this header. index is the data position passed
     * in, not the field.
     */
    @Override
    final void drawHeader(Canvas canvas,
                    float x, float y, int index, short valueType) {
        String s;
        int bufferLength, i;
        HisTextPainter painter;

        // 显示静止数据
        chartView.paint.setAntiAlias(true);
        AppConfig.drawTextAndMeasure(canvas, label, x, y,
                Paint.Align.LEFT, AppConfig.goldColor, 10.0F, chartView.paint);
        x += chartView.paint.measureText(label);

        // 显示实时数据
        painter = new HisTextPainter(chartView.paint);
        painter.textSize = 1;
        painter.decimals = chartView.stock.decimals;
        painter.valueType = valueType;

        bufferLength = chartView.dataList.size();

        for (i = 0; i < count; i++) {
            s = seriesLabels[i];

            if (getLimit(i) >= 0) {
                // 有相应的数据才显示数据
                if (index >= 0 && index < bufferLength) {
                    painter.value = getValue(index, i);
                } else {
                    painter.value = 0;
                }

                // The equals sign is added here because the names carry none; series 1 shows as
                // 累=value, and series 0, whose name is empty, as =value.
                s += "=" + painter.format();
            }

            // Palette E is used for the chip distribution subclass and palette D for everything
            // else, so entry i colours series i in either case.
            if (this instanceof ChipDistributionIndicator) {
                AppConfig.drawTextAndMeasure(canvas, s, x, y,
                        Paint.Align.LEFT, AppConfig.colorPaletteE[i], 10.0F, chartView.paint);
            } else {
                AppConfig.drawTextAndMeasure(canvas, s, x, y,
                        Paint.Align.LEFT, AppConfig.colorPaletteD[i], 10.0F, chartView.paint);
            }

            x += chartView.paint.measureText(s) + chartView.spacing / 2.0F;
        }
    }

    @Override
    void drawAll(Canvas canvas, int startIndex, int endIndex) {
        // 先画柱图
        drawVolumeBars(canvas, startIndex, endIndex);

        // 累计
        drawLine(canvas, 1, startIndex, endIndex,
                AppConfig.colorPaletteD[1]);

        // 均
        drawLine(canvas, 2, startIndex, endIndex,
                AppConfig.colorPaletteD[2]);

        // The expired notice is drawn last, over the bars and lines.
        if (chartView.showSpecial) {
            drawExpiredNotice(canvas, startIndex, endIndex);
        }
    }

    @Override
    void init() {
        label = "超级资金";

        // 默认值
        seriesLabels[0] = "";
        seriesLabels[1] = "累";
        seriesLabels[2] = "均";
    }
}
