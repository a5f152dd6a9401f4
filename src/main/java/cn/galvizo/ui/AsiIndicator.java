/*
 * Reuses ObvIndicator with a single series, its own labels and the dirty flag set from the start.
 */
package cn.galvizo.ui;

final class AsiIndicator extends ObvIndicator {
    final CBlockHisChart chart4;

    AsiIndicator(CBlockHisChart chartRef) {
        super(chartRef);
        this.chart4 = chartRef;
        this.dirty = true;
        this.count = 1;
        this.label = "ASI ";
        this.seriesLabels[0] = "ASI=";
    }
}
