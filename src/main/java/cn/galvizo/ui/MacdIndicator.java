/*
 * Draws the MACD indicator (index 2): series 0 and 1 (DIF and DEA) as lines in the first two
 * colorPaletteF colours, then drawHistogram for the bars, which are painted after the lines.
 * Header drawing and the value range come from ChartIndicator.
 */
package cn.galvizo.ui;

import android.graphics.Canvas;

import cn.galvizo.AppConfig;

import java.io.DataOutputStream;

/**
 * MACD：INDEX为2。包括两条曲线和一组柱线。
 */
final class MacdIndicator extends ChartIndicator {
    final CBlockHisChart chart;

    MacdIndicator(CBlockHisChart hc) {
        super(hc);
        chart = hc;

        count = 3;
        index = 2;
        label = "MACD ";
        seriesLabels[0] = "DIF=";
        seriesLabels[1] = "DEA=";
        seriesLabels[2] = "MACD=";
    }

    @Override
    final void drawAll(Canvas canvas, int startIndex, int endIndex) {
        // 画两条折线
        drawLine(canvas, 0, startIndex, endIndex, AppConfig.colorPaletteF[0]);
        drawLine(canvas, 1, startIndex, endIndex, AppConfig.colorPaletteF[1]);

        // 画柱线
        drawHistogram(canvas, startIndex, endIndex);
    }

    @Override
    final void write(DataOutputStream dos) {
        try {
            // Writes the parameter values; any exception is caught and nothing is reported.
            writeShorts(dos, toShortArray());
        } catch (Exception e) {
        }
    }
}
