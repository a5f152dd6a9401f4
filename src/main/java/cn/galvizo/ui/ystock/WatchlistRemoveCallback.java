/*
 * Handles the result of a removal request. On success it records the code with saveZxgItem mode 2,
 * shows a short success toast (duration 0) and changes the label back to the add text. On failure
 * it shows only a short failure toast.
 */
package cn.galvizo.ui.ystock;

import android.widget.TextView;
import android.widget.Toast;

import cn.galvizo.ui.ResultCallback;

final class WatchlistRemoveCallback implements ResultCallback {
   final WatchlistToggleListener outer;
   private final TextView label;

   WatchlistRemoveCallback(WatchlistToggleListener outer, TextView label) {
      this.outer = outer;
      this.label = label;
   }

   @Override
   public final void onResult(boolean success) {
      if(success) {
         this.outer.pager.saveZxgItem(this.outer.pager.stock.code, (short)2);
         Toast.makeText(this.outer.pager.getContext(), "成功删除自选股", 0).show();
         this.label.setText("+添加自选");
      } else {
         Toast.makeText(this.outer.pager.getContext(), "删除自选股失败", 0).show();
      }

   }
}
