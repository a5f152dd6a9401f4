/*
 * Provides a five-series chart indicator whose values are read directly from each SeriesBuffer's
 * amounts array in the chart's data list. Its parameters come from toShortArray, using shared
 * indicator item 21, and are written as a length byte followed by two bytes per value.
 */
package cn.galvizo.ui;

import cn.galvizo.model.SeriesBuffer;

import java.io.DataOutputStream;

final class AbjbIndicator extends ChartIndicator {
    final CBlockHisChart chart2;

    AbjbIndicator(CBlockHisChart chartRef) {
        super(chartRef);
        this.chart2 = chartRef;
        this.index = 21;
        this.count = 5;
        init();
    }

    @Override
    final int getLimit(int seriesIndex) {
        // A series index outside slotLimits falls back to limit 0, so that series is treated as
        // starting at the first bar instead of throwing.
        if (seriesIndex < this.chart2.slotLimits.length && seriesIndex >= 0) {
            return this.chart2.slotLimits[seriesIndex];
        }
        return 0;
    }

    @Override
    final long getValue(int index, int seriesIndex) {
        return ((SeriesBuffer) this.chart2.dataList.elementAt(index)).amounts[seriesIndex];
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
        // The size is one count byte plus two bytes per parameter, which matches what writeShorts
        // emits; four parameters give 9.
        return toShortArray().length * 2 + 1;
    }

    @Override
    final void init() {
        this.label = "ABJB";
        String[] names = {"\u73b0", "\u9876", "\u5356", "\u4e70", "\u5e95"};
        for (int i = 0; i < 5; i++) {
            if (i < this.seriesLabels.length) {
                this.seriesLabels[i] = new StringBuilder(String.valueOf(String.valueOf(names[i]))).append('=').toString();
            }
        }
    }
}
