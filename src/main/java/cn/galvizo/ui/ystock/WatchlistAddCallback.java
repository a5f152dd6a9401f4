/*
 * After a successful add request, this callback records the pager's stock code with saveZxgItem
 * mode 1 and changes the label to the remove text. A failed request changes nothing and shows no
 * message.
 */
package cn.galvizo.ui.ystock;

import android.widget.TextView;

import cn.galvizo.ui.ResultCallback;

final class WatchlistAddCallback implements ResultCallback {
   final WatchlistToggleListener outer;
   private final TextView label;

   WatchlistAddCallback(WatchlistToggleListener outer, TextView label) {
      this.outer = outer;
      this.label = label;
   }

   @Override
   public final void onResult(boolean success) {
      if(success) {
         this.outer.pager.saveZxgItem(this.outer.pager.stock.code, (short)1);
         this.label.setText("-删除自选");
      }

   }
}
