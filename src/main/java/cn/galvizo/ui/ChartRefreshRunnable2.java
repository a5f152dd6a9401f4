/*
 * Refreshes whichever block PageManager.instance currently holds, rather than calling the stored
 * chart directly.
 */
package cn.galvizo.ui;

import cn.galvizo.PageManager;

final class ChartRefreshRunnable2 implements Runnable {

    final CBlockHisChart chart;

    ChartRefreshRunnable2(CBlockHisChart chartVal) {
        this.chart = chartVal;
    }

    @Override
    public final void run() {
        PageManager.instance.currentBlock.refresh();
    }
}
