/*
 * Draws four series from the chart's data as lines in palette B colours. The header prints each
 * series' value at the selected bar. When the chart's showMarksFlag is set, an expiry notice is
 * added. Its index of -1 would make toShortArray ask AppConfig.createIndicatorItem for parameters,
 * but write and byteSize here store only a single zero byte.
 */
package cn.galvizo.ui;

import android.graphics.Canvas;
import android.graphics.Paint;

import cn.galvizo.AppConfig;

import java.io.DataOutputStream;

final class BigOrderIndicator extends ChartIndicator {
    final CBlockHisChart chart5;

    BigOrderIndicator(CBlockHisChart chartRef) {
        super(chartRef);
        this.chart5 = chartRef;
        this.dirty = true;
        this.count = 4;
        this.index = -1;
        this.label = "\u8d44\u91d1\u535a\u5f08";
        this.seriesLabels[0] = "\u8d85=";
        this.seriesLabels[1] = "\u5927=";
        this.seriesLabels[2] = "\u4e2d=";
        this.seriesLabels[3] = "\u6563=";
    }

    @Override
    final void drawHeader(Canvas canvas, float x, float y, int dataIndex, short style) {
        AppConfig.drawTextAndMeasure(canvas, this.label, x, y, Paint.Align.LEFT, AppConfig.fundTitleColor, 10.0F, this.chart5.paint);
        x += this.chart5.paint.measureText(this.label);

        HisTextPainter format = new HisTextPainter(this.chart5.paint);
        format.textSize = 10;
        format.decimalDigits = this.chart5.stock.decimals;
        format.style = style;

        int dataSize = this.chart5.dataList.size();
        for (int i = 0; i < this.count; i++) {
            String lbl = this.seriesLabels[i];
            // Unlike the base drawLegend, the label is drawn whatever the limit is, and no
            // dataIndex >= limit test is made. A negative limit only drops the value suffix.
            if (getLimit(i) >= 0) {
                // A selected bar outside the data list shows 0 instead of indexing out of bounds.
                if (dataIndex >= 0 && dataIndex < dataSize) {
                    format.value = getValue(dataIndex, i);
                } else {
                    format.value = 0L;
                }
                lbl = new StringBuilder(String.valueOf(lbl)).append(format.format()).toString();
            }
            AppConfig.drawTextAndMeasure(canvas, lbl, x, y, Paint.Align.LEFT, AppConfig.colorPaletteB[i], 10.0F, this.chart5.paint);
            // Entries are separated by half of spacing, wider than the fifth used by the base
            // legend.
            x += this.chart5.paint.measureText(lbl) + this.chart5.spacing / 2.0F;
        }
    }

    @Override
    final void drawAll(Canvas canvas, int startIndex, int endIndex) {
        for (int i = 0; i < this.count; i++) {
            drawLine(canvas, i, startIndex, endIndex, AppConfig.colorPaletteB[i]);
        }
        if (this.chart5.showMarksFlag) {
            drawExpiredNotice(canvas, startIndex, endIndex);
        }
    }

    @Override
    final void write(DataOutputStream dos) {
        try {
            dos.writeByte(0);
        } catch (Exception e) {
        }
    }

    @Override
    final int byteSize() {
        return 1;
    }
}
