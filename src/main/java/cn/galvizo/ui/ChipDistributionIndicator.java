/*
 * Draws the chip distribution indicator by reusing SuperCapitalIndicator's header and
 * BigOrderRatioIndicator's bar drawing, with bars for series 0 and a single line for series 1.
 * count is 2 so the header shows two entries, and SuperCapitalIndicator.drawHeader picks
 * colorPaletteE for objects of this class. The constructor calls init to replace the inherited
 * label and names, while index stays at the inherited 8.
 */
package cn.galvizo.ui;

import android.graphics.Canvas;

import cn.galvizo.AppConfig;

/**
 * 筹码聚散：包括一根柱线一条曲线。
 */
final class ChipDistributionIndicator extends SuperCapitalIndicator {
    /**
     * Concrete chart reference used for the showSpecial check in drawAll.
     */
    final CBlockHisChart hostChart;

    ChipDistributionIndicator(CBlockHisChart hc) {
        super(hc);
        hostChart = hc;

        dirty = true;

        // 默认值
        count = 2;
        init();
    }

    @Override
    public final int lineCount() {
        return 2;
    }

    @Override
    final void drawAll(Canvas canvas, int startIndex, int endIndex) {
        // 先画柱图
        drawVolumeBars(canvas, startIndex, endIndex);

        // 聚散方向
        drawLine(canvas, 1, startIndex, endIndex,
                AppConfig.colorPaletteF[1]);
        if (hostChart.showSpecial) {
            drawExpiredNotice(canvas, startIndex, endIndex);
        }
    }

    @Override
    final void init() {
        // A fixed label with no parameter values, replacing the one the parent constructors built.
        label = "筹码聚散";

        // 默认值
        seriesLabels[0] = "　聚散程度";
        seriesLabels[1] = "聚散方向";
    }
}
