package cn.galvizo.ui;

import cn.galvizo.cache.CacheStore;
import cn.galvizo.serial.JavaSerializer;
import cn.galvizo.stock.model.BaseModel;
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
            // Saves code, items, data kind, sort order and the fund-flow flag under buildKey, with the period as
            // rank. Skipped when there is no cache store.
            BaseModel sg = new StockGroup(this.chart.stock, this.chart.items, this.chart.dataKind, this.chart.sortOrder, this.chart.showFundFlow);
            sg.rank = period;
            cachestore.save(this.chart.buildKey(), sg, JavaSerializer.getInstance());
        }
    }
}
