/*
 * Calls toggleWatch with the pager's stock code: mode 2 with a removal callback when the code is
 * in AppConfig.watchList, and mode 1 with an add callback otherwise. The callback then updates the
 * label from the result.
 */
package cn.galvizo.ui.ystock;

import android.view.View;
import android.widget.TextView;

import cn.galvizo.AppConfig;

final class WatchlistToggleListener implements View.OnClickListener {
   final C_YStockPager pager;
   private final TextView label;

   WatchlistToggleListener(C_YStockPager pager, TextView label) {
      this.pager = pager;
      this.label = label;
   }

   @Override
   public final void onClick(View view) {
      // A non-negative index means the code is already in the list.
      if(AppConfig.indexOfEntry(AppConfig.watchList, this.pager.stock.code) >= 0) {
         WatchlistRemoveCallback removeCallback = new WatchlistRemoveCallback(this, this.label);
         this.pager.toggleWatch(this.pager.stock.code, (short)2, removeCallback);
      } else {
         WatchlistAddCallback addCallback = new WatchlistAddCallback(this, this.label);
         this.pager.toggleWatch(this.pager.stock.code, (short)1, addCallback);
      }

   }
}
