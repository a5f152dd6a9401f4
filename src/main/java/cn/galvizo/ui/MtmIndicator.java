/*
 * Reuses DmaIndicator's two-line drawing for the MTM indicator (index 17), with series MTM and
 * MTMMA. The label is fixed text without parameter values, and init restores that same text.
 */
package cn.galvizo.ui;

import java.io.DataOutputStream;

/**
 * MTM：INDEX为17。包括两条曲线。
 */
final class MtmIndicator extends DmaIndicator {
    final CBlockHisChart chart;

    MtmIndicator(CBlockHisChart hc) {
        super(hc);
        chart = hc;

        dirty = true;

        // 修改默认值
        count = 2;
        index = 17;
        label = "MTM ";
        seriesLabels[0] = "MTM=";
        seriesLabels[1] = "MTMMA=";
    }

    @Override
    final void write(DataOutputStream dos) {
        try {
            writeShorts(dos, toShortArray());
        } catch (Exception e) {
        }
    }

    @Override
    final void init() {
        label = "MTM ";
    }
}
