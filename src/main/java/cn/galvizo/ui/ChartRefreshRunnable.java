package cn.galvizo.ui;

import cn.galvizo.cache.CacheStore;
import cn.galvizo.serial.JavaSerializer;
import cn.galvizo.data.model.CacheRecord;
import cn.galvizo.stock.model.StockGroup;

final class ChartRefreshRunnable implements Runnable {
    ChartRefreshRunnable(CBlockCurChart cblockcurchart, int i) {
        this.chart = cblockcurchart;
        this.period = i;
    }

    private final int period;
    final CBlockCurChart chart;

    @Override
    public final void run() {
        // Runs after chart data arrives: close the loading dialog, redraw, then cache.
        if(this.chart.progressDialog != null)
            this.chart.progressDialog.dismiss();
        this.chart.refreshTitle();
        this.chart.bindPriceViews();
        CBlockCurChart.clearStatics();
        this.chart.invalidate();
        CacheStore cachestore = this.chart.getCacheStore();
        if(cachestore != null) {
            // Saves code, items, time range and period type under buildKey, with the period as
            // rank. Skipped when there is no cache store.
            CacheRecord sg = new StockGroup(this.chart.stock, this.chart.items, this.chart.startTime, this.chart.endTime, this.chart.periodType);
            sg.rank = period;
            cachestore.save(this.chart.buildKey(), sg, JavaSerializer.getInstance());
        }
    }
}
