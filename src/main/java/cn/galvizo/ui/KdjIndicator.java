/*
 * Draws the KDJ indicator (index 3) through base-class drawing for three series, K, D and J,
 * overriding only serialisation and the value range. computeExtremes ignores the visible range:
 * each time it runs it marks the indicator dirty and fixes the scale at 0 to 100000.
 */
package cn.galvizo.ui;

import java.io.DataOutputStream;

/**
 * KDJ：INDEX为3。包括三条曲线。最大值固定为100000，最小值固定为0。
 */
final class KdjIndicator extends ChartIndicator {
    final CBlockHisChart chart;

    KdjIndicator(CBlockHisChart hc) {
        super(hc);
        chart = hc;

        count = 3;
        index = 3;
        label = "KDJ ";
        seriesLabels[0] = "K=";
        seriesLabels[1] = "D=";
        seriesLabels[2] = "J=";
    }

    @Override
    final void write(DataOutputStream dos) {
        try {
            writeShorts(dos, toShortArray());
        } catch (Exception e) {
        }
    }

    @Override
    final void computeExtremes(int startIndex, int endIndex) {
        dirty = true;
        maxValue = 100000;
        minValue = 0;
    }
}
