/*
 * A grid that is never painted and skips exit confirmation. Each time its items change, it passes
 * the new snapshots to the warning list's refreshStockQuotes and notifies the list's adapter when
 * both the adapter and listView exist.
 */
package cn.galvizo.ui.ystock;

import android.content.Context;

import cn.galvizo.model.StockSnapshot;

final class WaringListGrid extends C_YStockGrid {

    final C_YStockWaringList list;

      WaringListGrid(C_YStockWaringList list, Context context) {
        super(context);    
        this.list = list;
        this.confirmExit = false;
    }

    @Override
    public final boolean isPaintable()
    {
    	return false;
    }

    @Override
    public final void onItemsChanged(StockSnapshot[] stockList)
    {
    	list.refreshStockQuotes(stockList);
        if (list.adapter != null && list.listView != null) {
        	list.adapter.notifyDataSetChanged();
        }
    }
}
