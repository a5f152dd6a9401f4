/*
 * Finishes a history request: closes any progress dialog, refreshes the title and redraws the
 * chart, then saves the chart's stock, bars, indices, times and mode settings to the cache store
 * under the chart's key, tagged with this rank.
 */
package cn.galvizo.ui;

import cn.galvizo.cache.CacheStore;
import cn.galvizo.serial.JavaSerializer;
import cn.galvizo.stock.model.StockChartConfig;

final class HisRequestRunnable implements Runnable {
	private final int rank;
	final CBlockPicHis his;

	HisRequestRunnable(CBlockPicHis his, int rank) {
		this.his = his;
		this.rank = rank;
	}

	@Override
	public final void run() {
		if (this.his.progressDialog != null) {
			this.his.progressDialog.dismiss();
		}

		this.his.refreshTitle();
		this.his.invalidate();
		CacheStore store = this.his.getCacheStore();
		// With no cache store the display is still refreshed and only the save is skipped.
		if (store != null) {
			StockChartConfig config = new StockChartConfig(this.his.stock,
					this.his.bars, this.his.mode, this.his.period,
					this.his.klineType, this.his.refTime);
			config.setCloses(this.his.stateIndex);
			config.setHighs(this.his.upperIndex);
			config.setLows(this.his.lowerIndex);
			config.setMode(this.his.resetFlag);
			config.setStyle(this.his.loadMode);
			config.setWindowSize(this.his.minTime);
			config.setOffset(this.his.maxTime);
			config.rank = this.rank;
			store.save(this.his.buildKey(), config, JavaSerializer.getInstance());
		}
	}
}
