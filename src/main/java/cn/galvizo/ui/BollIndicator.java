/*
 * Draws the Bollinger band indicator (index 20) as three lines, MID, UPPER and LOWER, each in a
 * fixed ARGB colour, with a legend in the same colours. write serialises the parameter values.
 */
package cn.galvizo.ui;

import android.graphics.Canvas;

import java.io.DataOutputStream;

/**
 * 布林线：INDEX为20
 */
final class BollIndicator extends ChartIndicator {
    final CBlockHisChart chart;

    BollIndicator(CBlockHisChart hc) {
        super(hc);
        chart = hc;

        // set defaults
        count = 3;
        index = 20;
        label = "BOLL ";
        seriesLabels[0] = "MID";
        seriesLabels[1] = "UPPER";
        seriesLabels[2] = "LOWER";
    }

    @Override
    final void drawHeader(Canvas canvas, float x, float y, int index, short valueType) {
        // Entry i colours series i; drawAll holds an identical array, so the two must change
        // together for the legend to keep matching the lines.
        int[] colors = new int[] {
                0xffffffff, 0xffffff00, 0xffff60ff
        };

        drawLegend(canvas, x, y, index, valueType, colors);
    }

    @Override
    final void drawAll(Canvas canvas, int startIndex, int endIndex) {
        int i;

        int[] colors = new int[] {
                0xffffffff, 0xffffff00, 0xffff60ff
        };

        // count is 3 here, one line per entry in colors.
        for (i = 0; i < count; i++) {
            drawLine(canvas, i, startIndex, endIndex, colors[i]);
        }
    }

    @Override
    final void write(DataOutputStream dos) {
        try {
            writeShorts(dos, toShortArray());
        } catch (Exception e) {
        }
    }
}
