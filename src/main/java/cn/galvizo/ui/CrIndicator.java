/*
 * Reuses DmiIndicator's final four-line drawing and legend for the CR indicator (index 13), with
 * series named CR, MA1, MA2 and MA3. The lines take their colours from colorPaletteC, while the
 * legend uses DmiIndicator's fixed four-colour array.
 */
package cn.galvizo.ui;

import java.io.DataOutputStream;

/**
 * CR：INDEX为13。
 */
final class CrIndicator extends DmiIndicator {
    final CBlockHisChart chart;

    CrIndicator(CBlockHisChart hc) {
        super(hc);
        chart = hc;

        dirty = true;

        // Modify defaults
        count = 4;
        index = 13;
        label = "CR" + "(" + joinValues(toShortArray()) + ")";
        seriesLabels[0] = "CR";
        seriesLabels[1] = "MA1";
        seriesLabels[2] = "MA2";
        seriesLabels[3] = "MA3";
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
        // Rebuilds the label from the current parameter values and restores all four series names
        // that the constructor set.
        label = "CR" + "(" + joinValues(toShortArray()) + ")";
        seriesLabels[0] = "CR";
        seriesLabels[1] = "MA1";
        seriesLabels[2] = "MA2";
        seriesLabels[3] = "MA3";
    }
}
