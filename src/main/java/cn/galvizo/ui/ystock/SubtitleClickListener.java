/*
 * Opens or closes a StockGridAdapter group header. Clicking the open group sets tabIndex to -1 and
 * rebuilds the rows. Clicking any other group resets the horizontal offset to 0 and sets tabIndex
 * and title to that group. It then resets the request id, sets needRefresh and calls loadData.
 */
package cn.galvizo.ui.ystock;

import android.view.View;

final class SubtitleClickListener implements View.OnClickListener {
   final StockGridAdapter adapter;
   private final String subtitle;

   SubtitleClickListener(StockGridAdapter adapter, String subtitle) {
      this.adapter = adapter;
      this.subtitle = subtitle;
   }

   @Override
   public final void onClick(View view) {
      // The index is looked up at click time, so it follows the current order of codes; a title no
      // longer present gives -1.
      int index = this.adapter.codes.indexOf(this.subtitle);
      if(this.adapter.grid.tabIndex == index) {
         this.adapter.grid.tabIndex = -1;
         this.adapter.notifyDataSetChanged();
      } else {
         this.adapter.grid.horizontalOffset = 0;
         this.adapter.grid.tabIndex = index;
         this.adapter.grid.title = this.subtitle;
         if(this.adapter.grid.topScroll != null) {
            this.adapter.grid.topScroll.scrollTo(this.adapter.grid.horizontalOffset, this.adapter.grid.topScroll.getScrollY());
         }

         C_YStockGrid.resetRequestId(this.adapter.grid);
         this.adapter.grid.needRefresh = true;
         this.adapter.grid.loadData();
      }

   }
}
