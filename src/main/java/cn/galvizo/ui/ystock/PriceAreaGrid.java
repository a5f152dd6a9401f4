/*
 * Price-area grid that never auto-requests. Every new or re-sorted set of snapshots is posted to
 * the stock grid's price area and kept in goodsCache.
 */
package cn.galvizo.ui.ystock;

import android.content.Context;

import cn.galvizo.model.StockSnapshot;
import cn.galvizo.ui.CBlockGrid;

final class PriceAreaGrid extends CBlockGrid {

	PriceAreaGrid(C_YStockGrid c_ystockgrid, Context context) {
		super(context);
		grid = c_ystockgrid;
		autoRequest = false;
	}

	@Override
	public final void onItemsChanged(StockSnapshot astocksnapshot[]) {
		grid.postPriceItems(astocksnapshot);
		grid.goodsCache = astocksnapshot;
	}

	@Override
	public final boolean restoreFromCache() {
		boolean flag = super.restoreFromCache();
		// After the base class restores, the scroll offset is reset to 0 regardless of the cached
		// state.
		scrollOffset = 0;
		return flag;
	}

	@Override
	protected final void onSortChanged(boolean flag) {
		// Both branches end in postPriceItems and goodsCache; the true case goes through
		// onItemsChanged.
		if (!flag) {
			grid.postPriceItems(items);
			grid.goodsCache = items;
		} else {
			onItemsChanged(items);
		}
	}

	@Override
	public final String buildKey() {
		// A fixed key means every instance shares one cache entry.
		return "priceAreaDataGrid_Static_cache_key";
	}

	final C_YStockGrid grid;
}
