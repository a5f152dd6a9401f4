/*
 * Helper grid that never auto-requests and never restores from cache. When new snapshots arrive,
 * it refreshes the grid's selected row from the snapshot whose code equals that row's goodsId.
 */
package cn.galvizo.ui.ystock;

import android.content.Context;

import cn.galvizo.model.StockSnapshot;
import cn.galvizo.ui.CBlockGrid;

final class GoodsLocateGrid extends CBlockGrid {

	GoodsLocateGrid(C_YStockGrid c_ystockgrid, Context context) {
		super(context);
		grid = c_ystockgrid;
		autoRequest = false;
	}

	@Override
	public final boolean restoreFromCache() {
		return false;
	}

	@Override
	public final void onItemsChanged(StockSnapshot astocksnapshot[]) {
		// Only the first matching snapshot replaces the row; if none matches, selectedRow keeps
		// its old data.
		if (astocksnapshot != null && grid.selectedRow != null) {
			int i = grid.selectedRow.getInt("goodsId");
			for (int j = 0; j < astocksnapshot.length; j++) {
				if (i == astocksnapshot[j].code) {
					grid.selectedRow = grid.toRowData(astocksnapshot[j]);
					break;
				}
			}

		}
	}

	final C_YStockGrid grid;
}
