/*
 * Opens the goods for a StockGridAdapter row by turning its list position into an index inside the
 * open group. For example, with tabIndex 1, position 4 opens index 2.
 */
package cn.galvizo.ui.ystock;

import android.view.View;

final class GridItemClickListener2 implements View.OnClickListener {
   final StockGridAdapter adapter;
   private final int position;

   GridItemClickListener2(StockGridAdapter adapter, int position) {
      this.adapter = adapter;
      this.position = position;
   }

   @Override
   public final void onClick(View view) {
      this.adapter.grid.openGoodsAt(this.position - this.adapter.grid.tabIndex - 1);
   }
}
