package cn.galvizo.ui;

import java.io.DataOutputStream;

/**
 * BRAR：INDEX为12。
 */
final class BrarIndicator extends DmaIndicator {
    final CBlockHisChart chart;

    /**
     * Header and lines come from DmaIndicator: two lines in white and yellow. Only labels, index
     * and parameters differ.
     */
    BrarIndicator(CBlockHisChart hc) {
        super(hc);
        chart = hc;

        dirty = true;

        // Modify defaults
        count = 2;
        index = 12;
        label = "BRAR" + "(" + joinValues(toShortArray()) + ")";
        seriesLabels[0] = "AR=";
        seriesLabels[1] = "BR=";
    }

    @Override
    final void write(DataOutputStream dos) {
        try {
            writeShorts(dos, toShortArray());
        } catch (Exception e) {
        }
    }

    /**
     * Rebuilds the label from the current parameters.
     */
    @Override
    final void init() {
        label = "BRAR" + "(" + joinValues(toShortArray()) + ")";
    }
}
