/*
 * Serves as the sub grid that loads the items of an expanded row. It shows no progress and never
 * reports a cache restore. When items arrive, it writes them into the owning C_YStockGrid, reached
 * through outer.adapter.grid. There it fills expandItems, updates the next-page footer and puts
 * the selected row at index 0. It then creates or refreshes the grid's GridAdapter on the list
 * view.
 */
package cn.galvizo.ui.ystock;

import android.content.Context;

import cn.galvizo.model.StockSnapshot;
import cn.galvizo.ui.CBlockGrid;

final class ExpandBlockGrid extends CBlockGrid {
   final ExpandItemClickListener outer;

   ExpandBlockGrid(ExpandItemClickListener outer, Context context) {
      super(context);
      this.outer = outer;
      this.showProgress = false;
   }

   /**
    * Always reports that nothing was restored from cache.
    */
   @Override
   public final boolean restoreFromCache() {
      return false;
   }

   @Override
   public final void onItemsChanged(StockSnapshot[] stocks) {
      this.outer.adapter.grid.fillRows(this.itemCount, stocks, this.outer.adapter.grid.expandItems);
      this.outer.adapter.grid.updateNextPageFoot(this.offset, this.totalCount);
      this.outer.adapter.grid.restoring = true;
      // The selected row is inserted at index 0 so it heads the expanded items.
      if(this.outer.adapter.grid.selectedRow != null) {
         this.outer.adapter.grid.expandItems.add(0, this.outer.adapter.grid.selectedRow);
      }

      if(this.outer.adapter.grid.listView != null) {
         if(this.outer.adapter.grid.gridAdapter == null) {
            this.outer.adapter.grid.gridAdapter = new GridAdapter(this.outer.adapter.grid);
            this.outer.adapter.grid.listView.setAdapter(this.outer.adapter.grid.gridAdapter);
         } else {
            this.outer.adapter.grid.gridAdapter.notifyDataSetChanged();
         }

         // pendingScroll is used once: the list jumps to the top and the flag is cleared.
         if(this.outer.adapter.grid.pendingScroll) {
            this.outer.adapter.grid.listView.setSelection(0);
            this.outer.adapter.grid.pendingScroll = false;
         }

         this.outer.adapter.grid.listView.setRequestId(this.getRequestId());
      }

   }
}
