/*
 * Draws the 龙腾四海 indicator (index 22) as four lines in white, green, yellow and red, on the
 * ObvIndicator base. The constructor sets count and index and then calls init, which clears the
 * label and sets the four series names, so the legend starts straight away with the series.
 * byteSize is two bytes per parameter plus one.
 */
package cn.galvizo.ui;

import android.graphics.Canvas;

import java.io.DataOutputStream;

/**
 * 龙腾四海：INDEX为22。包括四条曲线。
 */
final class DragonIndicator extends ObvIndicator {
    final CBlockHisChart chart;

    DragonIndicator(CBlockHisChart hc) {
        super(hc);
        chart = hc;

        dirty = true;

        // set defaults
        count = 4;
        index = 22;
        init();
    }

    @Override
    final void drawHeader(Canvas canvas, float x, float y, int index, short valueType) {
        // Entry i colours series i; drawAll holds the same four values, so the legend matches the
        // lines only if both arrays are edited together.
        int[] colors = new int[] {
                0xffffffff, 0xff00ff00, 0xffffff00, 0xffff0000
        };

        drawLegend(canvas, x, y, index, valueType, colors);
    }

    @Override
    final void drawAll(Canvas canvas, int startIndex, int endIndex) {
        int i;

        int[] colors = new int[] {
                0xffffffff, 0xff00ff00, 0xffffff00, 0xffff0000
        };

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
        // For example, two parameters give 2 * 2 + 1 = 5.
        return toShortArray().length * 2 + 1;
    }

    @Override
    final void init() {
        // An empty label, so only the series names and values appear in the legend.
        label = "";
        seriesLabels[0] = "龙腾四海=";
        seriesLabels[1] = "海=";
        seriesLabels[2] = "海天=";
        seriesLabels[3] = "天=";
    }
}
