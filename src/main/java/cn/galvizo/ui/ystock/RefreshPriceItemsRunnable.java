/*
 * Runnable that hides the progress dialog and binds fresh snapshots to the price-area header
 * items.
 */
package cn.galvizo.ui.ystock;

import cn.galvizo.ctrl.ystock.YStockHorizontalPriceAreaItem;
import cn.galvizo.model.StockSnapshot;

final class RefreshPriceItemsRunnable implements Runnable {

	RefreshPriceItemsRunnable(C_YStockGrid c_ystockgrid,
			StockSnapshot astocksnapshot[]) {
		super();
		grid = c_ystockgrid;
		items = astocksnapshot;
	}

	@Override
	public final void run() {
		if (grid.progressDialog != null)
			grid.progressDialog.dismiss();
		if (grid.headPriceArea != null) {
			// Each child is cast to YStockHorizontalPriceAreaItem, so headPriceArea must hold only
			// those; an item at position -1 is left unbound.
			for (int i = 0; i < grid.headPriceArea.getChildCount(); i++) {
				YStockHorizontalPriceAreaItem ystockhorizontalpriceareaitem = (YStockHorizontalPriceAreaItem) grid.headPriceArea
						.getChildAt(i);
				if (ystockhorizontalpriceareaitem.getPosition() != -1) {
					// The item's position indexes the snapshot array directly, so every bound
					// position must be below items.length; position 2 shows items[2].
					ystockhorizontalpriceareaitem
							.bindGoods(items[ystockhorizontalpriceareaitem
									.getPosition()]);
					// Called once for each bound item.
					C_YStockGrid.disablePriceAreaRebuild(grid);
				}
			}
			return;
		}
	}

	final C_YStockGrid grid;
	private final StockSnapshot items[];
}
