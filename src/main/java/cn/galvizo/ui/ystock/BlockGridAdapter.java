/*
 * Binds each entry of grid.expandRows to one list row of a C_YStockGrid. Each item view stores a
 * RowViewHolder in its tag. When a view is first inflated, the adapter builds one TextView cell
 * per entry of grid.columnKeys; a recycled view is only rebound. Binding sets name, code and
 * per-column text, size and color from the row's keys. It shows a red dot when a pending
 * LabelStock matches the code, and picks the expand icon from the block type. Clicks go to
 * ExpandItemClickListener and ItemAreaClickListener, and both carry the row position.
 */
package cn.galvizo.ui.ystock;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galvizo.AppConfig;
import cn.galvizo.ctrl.RowData;
import cn.galvizo.ctrl.VHorizontalScrollView;
import cn.galvizo.stock.R;
import cn.galvizo.model.StockSnapshot;
import cn.galvizo.v2.YSApplication;
import cn.galvizo.v2.model.LabelStock;

import java.util.Iterator;

/**
 * The adapter reads grid.cellViews directly, with one view per row and no header rows.
 */
final class BlockGridAdapter extends BaseAdapter {
   final C_YStockGrid grid;
   /**
    * The layout is chosen once, at construction, from grid.hasImage(), and every item view
    * inflated later uses it.
    */
   private int layoutId = 0;

   public BlockGridAdapter(C_YStockGrid grid) {
      this.grid = grid;
      if(grid.hasImage()) {
         this.layoutId = R.layout.ystock_grid_item_withimg;
      } else {
         this.layoutId = R.layout.ystock_grid_item;
      }

   }

   @Override
   public final int getCount() {
      return this.grid.expandRows.size();
   }

   @Override
   public final Object getItem(int position) {
      return this.grid.expandRows.get(position);
   }

   @Override
   public final long getItemId(int position) {
      return (long)position;
   }

   @Override
   public final View getView(int position, View convertView, ViewGroup parent) {
      // A null columnKeys gives zero cells, so rows show only the name, code and icons.
      int columnCount;
      if(this.grid.columnKeys == null) {
         columnCount = 0;
      } else {
         columnCount = this.grid.columnKeys.length;
      }

      RowData row = (RowData)this.grid.expandRows.get(position);
      // goodsId is used only to pick the market icon when blockType is -42.
      int goodsId = row.getInt("goodsId");
      RowViewHolder holder;
      View itemView;
      // A new view gets a holder and one cell per column. Each cell is grid.itemWidth wide with
      // itemMargin on both sides and wraps its content in height (-2). A recycled view keeps the
      // cells it was built with.
      if(convertView == null) {
         itemView = C_YStockGrid.inflate(this.grid.getContext(), this.layoutId, (ViewGroup)null);
         holder = new RowViewHolder(this.grid);
         holder.nameView = (TextView)itemView.findViewById(R.id.item_name);
         holder.codeView = (TextView)itemView.findViewById(R.id.item_code);
         holder.expandLayout = (LinearLayout)itemView.findViewById(R.id.item_expand);
         holder.expandImage = (ImageView)itemView.findViewById(R.id.item_expand_img);
         holder.scrollView = (VHorizontalScrollView)itemView.findViewById(R.id.item_scrollview);
         holder.scrollView.setOnIndexListener(this.grid);
         holder.itemArea = (LinearLayout)itemView.findViewById(R.id.item_area);
         holder.dotImage = (ImageView)itemView.findViewById(R.id.item_dot);

         for(int column = 0; column < columnCount; ++column) {
            TextView cell = new TextView(this.grid.getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(this.grid.itemWidth, -2);
            params.leftMargin = this.grid.itemMargin;
            params.rightMargin = this.grid.itemMargin;
            cell.setLayoutParams(params);
            cell.setIncludeFontPadding(false);
            cell.setLines(1);
            cell.setPadding(this.grid.cellPaddingLeft, 0, this.grid.cellPaddingRight, 0);
            // 17 is Gravity.CENTER, so cells start centered until binding sets their alignment.
            cell.setGravity(17);
            cell.setTextColor(-2631721);
            holder.itemArea.addView(cell);
            holder.columnViews.add(cell);
         }

         itemView.setTag(holder);
      } else {
         holder = (RowViewHolder)convertView.getTag();
         itemView = convertView;
      }

      String code = row.getString("column0_code");
      // The dot shows when a pending entry has this code and flag 1. It is hidden when the
      // pending list is empty.
      if(YSApplication.getInstance().getPendingItems() != null && YSApplication.getInstance().getPendingItems().size() > 0) {
         Iterator iterator = YSApplication.getInstance().getPendingItems().iterator();
         // the dot is shown once the first pending entry with this code and flag 1 is found
         boolean marked = false;

         while(iterator.hasNext()) {
            LabelStock label = (LabelStock)iterator.next();
            if(code.equals(label.getCode()) && 1 == label.getFlag()) {
               marked = true;
               break;
            }
         }

         // findViewById returns null when the layout has no item_dot, so the dot logic is skipped
         // for such views.
         if(holder.dotImage != null) {
            if(marked) {
               holder.dotImage.setImageResource(R.drawable.dot_red_01);
               holder.dotImage.setVisibility(0);
            } else {
               // A recycled view may still show a dot from an earlier row, so the dot is hidden
               // explicitly when no entry matches. Visibility 8 is GONE.
               holder.dotImage.setVisibility(8);
            }
         }
      } else if(holder.dotImage != null) {
         holder.dotImage.setVisibility(8);
      }

      holder.nameView.setText(row.getString("column0_name"));
      holder.nameView.setTextColor(row.getInt("column0_namecolor"));
      holder.codeView.setText(code);
      holder.codeView.setTextColor(row.getInt("column0_codecolor"));
      // A subtype block gets a right arrow, and clicks on its expand area go to
      // ExpandItemClickListener with this row and position. For blockType -42, the icon marks
      // goods that are market 35 or US. In other cases the icon is left as the layout or an
      // earlier binding set it.
      if(this.grid.isSubtypeBlock()) {
         holder.expandImage.setImageResource(R.drawable.img_btn_arrowright);
         holder.expandLayout.setOnClickListener(new ExpandItemClickListener(this, row, position));
      } else if(this.grid.blockType == -42) {
         if(StockSnapshot.isMarket35((long)goodsId)) {
            holder.expandImage.setImageResource(R.drawable.icon_hk);
         } else if(StockSnapshot.isUsMarket(goodsId)) {
            holder.expandImage.setImageResource(R.drawable.icon_us);
         }
      }

      // Every bound row is scrolled to grid.horizontalOffset, so a recycled row lines up with the
      // columns the user has already scrolled to.
      holder.scrollView.scrollTo(this.grid.horizontalOffset, holder.scrollView.getScrollY());
      // A new listener is set on every bind so the click carries this row's current position, not
      // the position the view was first bound to.
      holder.itemArea.setOnClickListener(new ItemAreaClickListener(this, position));

      // The bounds stop at the smaller of columnCount and the holder's cell count. For example, 6
      // column keys and a recycled view with 4 cells bind only columns 0 to 3.
      for(int column = 0; column < columnCount && column <= columnCount - 1 && column <= holder.columnViews.size() - 1; ++column) {
         TextView cell = (TextView)holder.columnViews.get(column);
         int color = row.getInt("cgrid_column" + column + "color");
         int textSize = row.getInt("cgrid_column" + column + "textSize");
         String text = row.getString("cgrid_column" + column);
         // The zero forms "0", "0.00" and "0.0" are shown as "--". Other strings, such as "0.000"
         // or "-0.00", are shown as they are.
         if(!text.equals("0") && !text.equals("0.00") && !text.equals("0.0")) {
            cell.setText(text);
         } else {
            cell.setText("--");
         }

         cell.setTextSize((float)textSize);
         cell.setGravity(17);
         // A color of -2 gives right alignment (gravity 5) and the default cell color. AppConfig's
         // red and green map to the v2 theme colors, and any other value becomes v2_white.
         if(color == -2) {
            cell.setGravity(5);
            cell.setTextColor(-2631721);
         } else if(color == AppConfig.redColor) {
            cell.setTextColor(this.grid.getResources().getColor(R.color.v2_red));
         } else if(color == AppConfig.greenColor) {
            cell.setTextColor(this.grid.getResources().getColor(R.color.v2_green));
         } else {
            cell.setTextColor(this.grid.getResources().getColor(R.color.v2_white));
         }

         // Column 0 is right-aligned whatever its color, which overrides the centering above.
         if(column == 0) {
            cell.setGravity(5);
         }
      }

      return itemView;
   }
}
