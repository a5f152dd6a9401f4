/*
 * Draws the DMA indicator (index 10) as two lines, DDD and AMA, in white and yellow, with a legend
 * in the same two colours. Brar, Emv, Fsl and Mtm extend it: they inherit the final drawHeader and
 * drawAll and override only write, init and, for Fsl, byteSize. Each subclass sets its own count,
 * names and label after this constructor has run.
 */
package cn.galvizo.ui;

import android.graphics.Canvas;

import java.io.DataOutputStream;

/**
 * DMA：INDEX为10。包括两条曲线。
 */
class DmaIndicator extends ChartIndicator {
    final CBlockHisChart chart;

    DmaIndicator(CBlockHisChart hc) {
        super(hc);
        chart = hc;

        dirty = true;

        // 修改默认值
        count = 2;
        index = 10;
        label = "DMA" + "(" + joinValues(toShortArray()) + ")";
        seriesLabels[0] = "DDD=";
        seriesLabels[1] = "AMA=";
    }

    @Override
    final void drawHeader(Canvas canvas, float x, float y, int index, short valueType) {
        // Only two colours exist, so every class using these final methods needs a count of 2 or
        // less, or colors[i] in drawAll would index past the array.
        int[] colors = new int[] {
                0xffffffff, 0xffffff00
        };

        drawLegend(canvas, x, y, index, valueType, colors);
    }

    @Override
    final void drawAll(Canvas canvas, int startIndex, int endIndex) {
        int i;

        int[] colors = new int[] {
                0xffffffff, 0xffffff00
        };

        // Draws series 0 through count - 1 in order, so series 1 is painted over series 0.
        for (i = 0; i < count; i++) {
            drawLine(canvas, i, startIndex, endIndex, colors[i]);
        }
    }

    @Override
    void write(DataOutputStream dos) {
        try {
            writeShorts(dos, toShortArray());
        } catch (Exception e) {
        }
    }

    @Override
    void init() {
        label = "DMA" + "(" + joinValues(toShortArray()) + ")";
    }
}
