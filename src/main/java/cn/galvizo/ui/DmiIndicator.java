/*
 * Draws the DMI indicator (index 9) as four lines, PDI, MDI, ADX and ADXR. The legend uses a fixed
 * four-colour array, while the lines take colorPaletteC entries by series number. CrIndicator
 * extends it and inherits both final drawing methods.
 */
package cn.galvizo.ui;

import android.graphics.Canvas;

import cn.galvizo.AppConfig;

import java.io.DataOutputStream;

/**
 * DMI：INDEX为9。包括四条曲线。
 */
class DmiIndicator extends ChartIndicator {
    final CBlockHisChart chart;

    DmiIndicator(CBlockHisChart hc) {
        super(hc);
        chart = hc;

        dirty = true;

        // 修改默认值
        count = 4;
        index = 9;
        label = "DMI" + "(" + joinValues(toShortArray()) + ")";
        seriesLabels[0] = "PDI";
        seriesLabels[1] = "MDI";
        seriesLabels[2] = "ADX";
        seriesLabels[3] = "ADXR";
    }

    @Override
    final void drawHeader(Canvas canvas, float x, float y, int index, short valueType) {
        // One colour per series for the legend; it is separate from the palette drawAll uses for
        // the lines.
        int[] colors = new int[] {
                0xffffffff, 0xffffff00, 0xffff60ff, 0xffff6060
        };

        drawLegend(canvas, x, y, index, valueType, colors);
    }

    @Override
    final void drawAll(Canvas canvas, int startIndex, int endIndex) {
        int i;

        // Line i takes colorPaletteC[i] for each i below count.
        for (i = 0; i < count; i++) {
            drawLine(canvas, i, startIndex, endIndex,
                    AppConfig.colorPaletteC[i]);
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
        label = "DMI" + "(" + joinValues(toShortArray()) + ")";
    }
}
