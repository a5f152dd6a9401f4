/*
 * Runs after grid data arrives. It dismisses any progress dialog and redraws only when the context
 * is a CStock, then passes items to onItemsChanged.
 */
package cn.galvizo.ui;

import android.content.Context;

import cn.galvizo.stock.CStock;

final class GridRefreshRunnable implements Runnable {

    final CBlockGrid grid;

    GridRefreshRunnable(CBlockGrid gridVal) {
        this.grid = gridVal;
    }

    @Override
    public final void run() {
        if (grid.progressDialog != null) {
            grid.progressDialog.dismiss();
        }

        Context ctx = grid.getContext();
        if (ctx instanceof CStock) {
            if (!grid.needRefresh) {
                grid.updateView(false);
            } else {
                // needRefresh is cleared after one forced update, so later runs use the non-forced
                // update.
                grid.updateView(true);
                grid.needRefresh = false;
            }
        }

        grid.onItemsChanged(grid.items);
        CBlockGrid.access$700(grid);
    }
}
