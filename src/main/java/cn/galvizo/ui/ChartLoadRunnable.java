/*
 * Runs once a chart load completes. It closes any progress dialog and refreshes and redraws the
 * chart. If a cache store exists, it then snapshots the stock, data, display settings and slot
 * arrays into a StockChartConfig.
 */
package cn.galvizo.ui;

import cn.galvizo.stock.model.StockChartConfig;
import cn.galvizo.cache.CacheStore;
import cn.galvizo.serial.JavaSerializer;

/**
 * After a load, refreshes and redraws the chart, then caches its state under buildKey with the
 * given position as its rank.
 */
final class ChartLoadRunnable implements Runnable {

    final CBlockHisChart chart;
    private final int position;

    ChartLoadRunnable(CBlockHisChart chartVal, int posVal) {
        this.chart = chartVal;
        this.position = posVal;
    }

    @Override
    public final void run() {
        if (chart.progressDialog != null) {
            chart.progressDialog.dismiss();
        }
        chart.refresh();
        chart.invalidate();

        CacheStore store = chart.getCacheStore();
        if (store != null) {
            StockChartConfig config = new StockChartConfig(
                chart.stock, chart.dataList, chart.autoSnapToData,
                chart.period, chart.chartType, chart.markerTime
            );
            // The setters are filled by position: slotLimits goes in as closes, slotValues as
            // highs and slotExtras as lows. Likewise minDate goes in as the window size and
            // maxDate as the offset.
            config.setCloses(chart.slotLimits);
            config.setHighs(chart.slotValues);
            config.setLows(chart.slotExtras);
            config.setMode(chart.subFlag);
            config.setStyle(chart.reloadFlag);
            config.setWindowSize(chart.minDate);
            config.setOffset(chart.maxDate);
            config.rank = position;
            store.save(chart.buildKey(), config, JavaSerializer.getInstance());
        }
    }
}
