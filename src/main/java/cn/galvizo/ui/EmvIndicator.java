/*
 * Reuses DmaIndicator's two-line drawing for the EMV indicator (index 14), with series EMV and
 * EMVA. The label lists the parameter values, and init rebuilds it from the current ones.
 */
package cn.galvizo.ui;

import java.io.DataOutputStream;

/**
 * EMV：INDEX为14。包括两条曲线。
 */
final class EmvIndicator extends DmaIndicator {
    final CBlockHisChart chart;

    EmvIndicator(CBlockHisChart hc) {
        super(hc);
        chart = hc;

        dirty = true;

        // 修改默认值
        count = 2;
        index = 14;
        label = "EMV" + "(" + joinValues(toShortArray()) + ")";
        seriesLabels[0] = "EMV=";
        seriesLabels[1] = "EMVA=";
    }

    @Override
    final void write(DataOutputStream dos) {
        try {
            // Writes the parameter values; any exception is caught here and nothing is reported.
            writeShorts(dos, toShortArray());
        } catch (Exception e) {
        }
    }

    @Override
    final void init() {
        label = "EMV" + "(" + joinValues(toShortArray()) + ")";
    }
}
