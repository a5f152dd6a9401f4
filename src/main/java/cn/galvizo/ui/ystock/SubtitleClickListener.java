package cn.galvizo.ui.ystock;

import android.view.View;

/**
 * A tap on a header toggles whether that group is open.
 */
final class SubtitleClickListener implements View.OnClickListener {
   final StockGridAdapter adapter;
   private final String subtitle;

   SubtitleClickListener(StockGridAdapter adapter, String subtitle) {
      this.adapter = adapter;
      this.subtitle = subtitle;
   }

   @Override
   public final void onClick(View view) {
      int index = this.adapter.codes.indexOf(this.subtitle);
      // Tapping the open header collapses it and rebuilds the rows without loading anything.
      if(this.adapter.grid.expandedIndex == index) {
         this.adapter.grid.expandedIndex = -1;
         this.adapter.notifyDataSetChanged();
      } else {
         // Opening another group resets the horizontal scroll to 0 and the grid state.
         // reloadPending is set before loadData runs.
         this.adapter.grid.scrollX = 0;
         this.adapter.grid.expandedIndex = index;
         this.adapter.grid.title = this.subtitle;
         if(this.adapter.grid.scrollView != null) {
            this.adapter.grid.scrollView.scrollTo(this.adapter.grid.scrollX, this.adapter.grid.scrollView.getScrollY());
         }

         C_YStockGrid.resetGridState(this.adapter.grid);
         this.adapter.grid.reloadPending = true;
         this.adapter.grid.loadData();
      }

   }
}
