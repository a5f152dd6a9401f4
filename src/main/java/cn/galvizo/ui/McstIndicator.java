/*
 * A single-series MCST indicator on the ObvIndicator base, which supplies the drawing. It sets no
 * index of its own and writes one zero byte instead of parameter values, with byteSize returning 1
 * to match.
 */
package cn.galvizo.ui;

import java.io.DataOutputStream;

/**
 * MCST：只有一个数值。
 */
final class McstIndicator extends ObvIndicator {
    final CBlockHisChart chart;

    McstIndicator(CBlockHisChart hc) {
        super(hc);
        chart = hc;

        dirty = true;

        // set defaults
        count = 1;
        label = "MCST ";
        seriesLabels[0] = "MCST=";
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
        // MCST的byte长度固为1
        return 1;
    }
}
