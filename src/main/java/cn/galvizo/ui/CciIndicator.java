/*
 * Draws the CCI indicator (index 15) as three lines, CCI, A and B, in white, red and green, on the
 * ObvIndicator base, overriding its legend, drawing, serialisation and size. init restores the
 * label and all three series names, unlike the DMA-style classes, whose init sets only the label.
 */
package cn.galvizo.ui;

import android.graphics.Canvas;

import java.io.DataOutputStream;

/**
 * CCI：INDEX为15。只有三条折线。
 */
final class CciIndicator extends ObvIndicator {
    final CBlockHisChart chart;

    CciIndicator(CBlockHisChart hc) {
        super(hc);
        chart = hc;

        dirty = true;

        // Modify defaults
        count = 3;
        index = 15;
        label = "CCI" + "(" + joinValues(toShortArray()) + ")";
        seriesLabels[0] = "CCI=";
        seriesLabels[1] = "A=";
        seriesLabels[2] = "B=";
    }

    @Override
    final void drawHeader(Canvas canvas, float x, float y, int index, short valueType) {
        // Entry i colours series i; drawAll keeps an identical array, so the legend and lines stay
        // the same colours only if both are edited together.
        int[] colors = new int[] {
                0xffffffff, 0xffff0000, 0xff00ff00
        };

        drawLegend(canvas, x, y, index, valueType, colors);
    }

    @Override
    final void drawAll(Canvas canvas, int startIndex, int endIndex) {
        int i;

        int[] colors = new int[] {
                0xffffffff, 0xffff0000, 0xff00ff00
        };

        // count is 3, one line per colour.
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

    @Override
    final int byteSize() {
        // Two bytes per parameter plus one; three parameters give 3 * 2 + 1 = 7.
        return toShortArray().length * 2 + 1;
    }

    @Override
    final void init() {
        label = "CCI" + "(" + joinValues(toShortArray()) + ")";
        seriesLabels[0] = "CCI=";
        seriesLabels[1] = "A=";
        seriesLabels[2] = "B=";
    }
}
