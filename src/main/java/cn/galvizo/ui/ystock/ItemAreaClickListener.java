/*
 * Forwards a click on a BlockGridAdapter row's item area to grid.selectItem, using the position
 * captured when the row was bound.
 */
package cn.galvizo.ui.ystock;

import android.view.View;

final class ItemAreaClickListener implements View.OnClickListener {
   final BlockGridAdapter adapter;
   private final int position;

   ItemAreaClickListener(BlockGridAdapter adapter, int position) {
      this.adapter = adapter;
      this.position = position;
   }

   @Override
   public final void onClick(View view) {
      this.adapter.grid.selectItem(this.position);
   }
}
