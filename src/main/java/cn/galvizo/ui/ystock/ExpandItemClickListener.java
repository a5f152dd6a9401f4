/*
 * Expands one row of a BlockGridAdapter into its sub items. On click it stores the row as the
 * grid's selectedRow and creates the shared ExpandBlockGrid on first use. It then starts a load
 * keyed by the negated category of the row's goods. Before results arrive, it clears expandItems
 * and resets the horizontal scroll of the grid and its header views. It then adds the selected row
 * to expandItems and sets the GridAdapter on the list view; ExpandBlockGrid adds the loaded items
 * later.
 */
package cn.galvizo.ui.ystock;

import android.view.View;

import cn.galvizo.ctrl.RowData;
import cn.galvizo.model.StockSnapshot;

final class ExpandItemClickListener implements View.OnClickListener {
   final BlockGridAdapter adapter;
   private final RowData item;
   private final int position;

   ExpandItemClickListener(BlockGridAdapter adapter, RowData item, int position) {
      this.adapter = adapter;
      this.item = item;
      this.position = position;
   }

   @Override
   public final void onClick(View view) {
      this.adapter.grid.selectedRow = this.item;
      if(this.adapter.grid.subGrid == null) {
         this.adapter.grid.subGrid = new ExpandBlockGrid(this, this.adapter.grid.getContext());
      }

      int goodsId = this.item.getInt("goodsId");
      String name = this.item.getString("column0_name");
      // The category is negated and narrowed to short, so a category of 12 is passed to setup as
      // -12.
      short category = (short)(-(new StockSnapshot(goodsId, name)).getCategory());
      this.adapter.grid.expandKey = this.adapter.grid.buildExpandKey();
      this.adapter.grid.subGrid.setup(null, category, name, this.adapter.grid.expandKey);
      this.adapter.grid.subGrid.setSortField(this.adapter.grid.expandKey);
      this.adapter.grid.subGrid.requestLoad();
      this.adapter.grid.showLocateRow(this.adapter.grid.selectedRow);
      this.adapter.grid.prepareExpand();
      // pendingIndex is the position just after the clicked row; for example, clicking row 3 sets
      // it to 4.
      this.adapter.grid.pendingIndex = this.position + 1;
      this.adapter.grid.expandItems.clear();
      // Resetting the offset to 0 and scrolling topScroll and headScroll to it keeps the headers
      // and rows aligned at the left edge.
      this.adapter.grid.horizontalOffset = 0;
      if(this.adapter.grid.topScroll != null) {
         this.adapter.grid.topScroll.scrollTo(this.adapter.grid.horizontalOffset, this.adapter.grid.topScroll.getScrollY());
      }

      if(this.adapter.grid.headScroll != null) {
         this.adapter.grid.headScroll.scrollTo(this.adapter.grid.horizontalOffset, this.adapter.grid.headScroll.getScrollY());
      }

      if(this.adapter.grid.selectedRow != null) {
         this.adapter.grid.expandItems.add(0, this.adapter.grid.selectedRow);
      }

      if(this.adapter.grid.gridAdapter == null) {
         this.adapter.grid.gridAdapter = new GridAdapter(this.adapter.grid);
      }

      this.adapter.grid.updateView(false);
      this.adapter.grid.listView.setAdapter(this.adapter.grid.gridAdapter);
   }
}
