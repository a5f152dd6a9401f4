/*
 * Reuses DmaIndicator's two-line drawing for the FSL indicator, with series SWL and SWS. It sets
 * no index of its own, so the 10 from DmaIndicator stays. write emits a single zero byte, and
 * byteSize returns 1 to match.
 */
package cn.galvizo.ui;

import java.io.DataOutputStream;

/**
 * FSL：包括两条曲线SWL/SWS。
 */
final class FslIndicator extends DmaIndicator {
    final CBlockHisChart chart;

    FslIndicator(CBlockHisChart hc) {
        super(hc);
        chart = hc;

        dirty = true;

        // 修改默认值
        count = 2;
        // Fixed text with no parameter values; init restores the same string.
        label = "FSL ";
        seriesLabels[0] = "SWL=";
        seriesLabels[1] = "SWS=";
    }

    @Override
    final void write(DataOutputStream dos) {
        try {
            // 不写参数，只写一个0字节
            dos.writeByte(0);
        } catch (Exception e) {
        }
    }

    @Override
    final int byteSize() {
        // FSL的byte长度固为1
        return 1;
    }

    @Override
    final void init() {
        label = "FSL ";
    }
}
