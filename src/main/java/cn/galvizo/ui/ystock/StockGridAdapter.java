/*
 * Shows C_YStockGrid data as groups that open and close. codes copies grid.customTabNames, and
 * grid.rows is rebuilt as one keyed header RowData per title, with the open group's expandRows
 * placed after its header. getView treats a row as a header when its key is in codes. Headers are
 * inflated fresh on every call; only data rows reuse holders. Header clicks go to
 * SubtitleClickListener and data row clicks go to GridItemClickListener2. Changes to tabIndex,
 * customTabNames or expandRows appear only after notifyDataSetChanged rebuilds the rows.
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

import java.util.ArrayList;
import java.util.List;

/**
 * Rows for the grouped list live in grid.rows, which this adapter rebuilds. There is one header
 * row per entry of grid.customTabNames, and the expanded group's rows from grid.cellViews follow its
 * header directly.
 */
final class StockGridAdapter extends BaseAdapter {
   /**
    * Holds the group titles in display order, and grid.tabIndex is an index into this list.
    */
   List codes;
   final C_YStockGrid grid;
   private int itemLayoutId;

   public StockGridAdapter(C_YStockGrid grid) {
      this.grid = grid;
      this.codes = new ArrayList();
      this.itemLayoutId = 0;
      if(grid.hasImage()) {
         this.itemLayoutId = R.layout.ystock_grid_item_withimg;
      } else {
         this.itemLayoutId = R.layout.ystock_grid_item;
      }

      // grid.rows is cleared and refilled in place, so rows left by an earlier adapter for the
      // same grid are dropped.
      this.codes.clear();
      grid.rows.clear();

      for(int titleIndex = 0; titleIndex < grid.customTabNames.length; ++titleIndex) {
         this.codes.add(grid.customTabNames[titleIndex]);
      }

      // Example: titles [A, B, C] with tabIndex 1 give the rows A, B, then expandRows, then
      // C. A tabIndex of -1 means no group is open.
      for(int codeIndex = 0; codeIndex < this.codes.size(); ++codeIndex) {
         RowData row = new RowData();
         row.setKey((String)this.codes.get(codeIndex));
         grid.rows.add(row);
         if(grid.tabIndex != -1 && codeIndex == grid.tabIndex) {
            grid.rows.addAll(grid.expandRows);
         }
      }

   }

   /**
    * Fills a data row's holder from grid.rows at this position: per-column text, size and color,
    * then name, code, icon and click listener. Unlike BlockGridAdapter, zero values are shown as
    * they are. Every column below columnCount is read, so the holder needs at least columnCount
    * cells.
    */
   private void bindRow(RowViewHolder holder, int position, int columnCount) {
      if(holder != null) {
         RowData row = (RowData)this.grid.rows.get(position);

         for(int column = 0; column < columnCount; ++column) {
            TextView cell = (TextView)holder.columnViews.get(column);
            int color = row.getInt("cgrid_column" + column + "color");
            int textSize = row.getInt("cgrid_column" + column + "textSize");
            cell.setText(row.getString("cgrid_column" + column));
            cell.setTextSize((float)textSize);
            cell.setGravity(17);
            // A color of -2 sets gravity 5 (Gravity.RIGHT) and the default text color.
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
         }

         String code = row.getString("column0_code");
         // The code is lower-cased before the icon lookup, so "SH" and "sh" give the same icon.
         int iconRes = C_YStockGrid.getIconResId(this.grid, code.toLowerCase());
         holder.nameView.setText(row.getString("column0_name"));
         holder.nameView.setTextColor(row.getInt("column0_namecolor"));
         holder.codeView.setText(code);
         holder.codeView.setTextColor(row.getInt("column0_codecolor"));
         // This lines the row up with grid.horizontalOffset, so every row shows the same horizontal offset.
         holder.scrollView.scrollTo(this.grid.horizontalOffset, holder.scrollView.getScrollY());
         holder.scrollView.setOnIndexListener(this.grid);
         // An icon id of 0 means the code has no icon. Visibility 4 (INVISIBLE) hides the image
         // but keeps its space, so columns stay aligned.
         if(iconRes == 0) {
            holder.expandImage.setVisibility(4);
         } else {
            holder.expandImage.setVisibility(0);
            holder.expandImage.setImageResource(iconRes);
         }

         // A new GridItemClickListener2 on each bind keeps the click position in step with the
         // row's current position.
         holder.itemArea.setOnClickListener(new GridItemClickListener2(this, position));
      }

   }

   /**
    * Returns the open group's title, or the fixed label "代码名称" when tabIndex is -1. Any other
    * tabIndex must be a valid index into codes.
    */
   public final String getSelectedCode() {
      String selected;
      if(this.grid.tabIndex == -1) {
         selected = "代码名称";
      } else {
         selected = (String)this.codes.get(this.grid.tabIndex);
      }

      return selected;
   }

   @Override
   public final int getCount() {
      // Counts headers plus the open group's rows; for example, 3 titles and 5 expanded rows give
      // 8.
      return this.grid.rows.size();
   }

   @Override
   public final Object getItem(int position) {
      return this.grid.rows.get(position);
   }

   @Override
   public final long getItemId(int position) {
      return (long)position;
   }

   @Override
   public final View getView(int position, View convertView, ViewGroup parent) {
      RowViewHolder holder = null;
      RowData row = (RowData)this.grid.rows.get(position);
      int columnCount;
      if(this.grid.columnKeys == null) {
         columnCount = 0;
      } else {
         columnCount = this.grid.columnKeys.length;
      }

      View itemView;
      String key;
      if((key = row.getKey()) != null && this.codes.contains(key)) {
         // indexOf returns the first match, so duplicate titles share one index. With titles [A,
         // A] and tabIndex 1, the second header resolves to index 0 and is drawn as closed.
         int keyIndex = this.codes.indexOf(key);
         SubtitleClickListener subtitleListener = new SubtitleClickListener(this, key);
         // The expanded header gets the down arrow and is registered with the grid. Its scroll
         // view is also synced to grid.horizontalOffset.
         if(keyIndex == this.grid.tabIndex) {
            // convertView is ignored for headers, so a header view never carries a RowViewHolder
            // in its tag.
            itemView = C_YStockGrid.inflate(this.grid.getContext(), R.layout.ystock_grid_subtitle, (ViewGroup)null);
            TextView subtitleView = (TextView)itemView.findViewById(R.id.subtitle_first);
            subtitleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.y_arrow_down, 0, 0, 0);
            subtitleView.setText(key);
            // The open header view is handed to grid.addSubtitleView every time it is built.
            this.grid.addSubtitleView(itemView);
            VHorizontalScrollView subtitleScroll = (VHorizontalScrollView)itemView.findViewById(R.id.item_scrollview);
            subtitleScroll.setOnIndexListener(this.grid);
            subtitleScroll.scrollTo(this.grid.horizontalOffset, subtitleScroll.getScrollY());
            subtitleView.setOnClickListener(subtitleListener);
         } else {
            // A closed header uses the group layout and takes clicks on its whole subtitle_group
            // area. The open header takes clicks only on its title text.
            itemView = C_YStockGrid.inflate(this.grid.getContext(), R.layout.ystock_grid_subtitle_group, (ViewGroup)null);
            TextView subtitleView = (TextView)itemView.findViewById(R.id.subtitle_first);
            subtitleView.setText(key);
            ((LinearLayout)itemView.findViewById(R.id.subtitle_group)).setOnClickListener(subtitleListener);
         }
      } else {
         // Data cells here use fake bold text and start centered and in the default color, until
         // bindRow sets each one.
         if(convertView == null) {
            itemView = C_YStockGrid.inflate(this.grid.getContext(), this.itemLayoutId, (ViewGroup)null);
            holder = new RowViewHolder(this.grid);
            holder.nameView = (TextView)itemView.findViewById(R.id.item_name);
            holder.codeView = (TextView)itemView.findViewById(R.id.item_code);
            holder.expandLayout = (LinearLayout)itemView.findViewById(R.id.item_expand);
            holder.expandImage = (ImageView)itemView.findViewById(R.id.item_expand_img);
            holder.scrollView = (VHorizontalScrollView)itemView.findViewById(R.id.item_scrollview);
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
               cell.getPaint().setFakeBoldText(true);
               cell.setGravity(17);
               cell.setTextColor(-2631721);
               cell.setPadding(this.grid.cellPaddingLeft, 0, this.grid.cellPaddingRight, 0);
               holder.itemArea.addView(cell);
               holder.columnViews.add(cell);
            }

            itemView.setTag(holder);
         } else {
            itemView = convertView;
            holder = (RowViewHolder)convertView.getTag();
            // Headers and data rows share one view type, so the list may pass a header view as
            // convertView. Such a view has no holder, so a new item view is inflated in its place.
            if(holder == null) {
               itemView = C_YStockGrid.inflate(this.grid.getContext(), this.itemLayoutId, (ViewGroup)null);
               holder = new RowViewHolder(this.grid);
               holder.nameView = (TextView)itemView.findViewById(R.id.item_name);
               holder.codeView = (TextView)itemView.findViewById(R.id.item_code);
               holder.expandLayout = (LinearLayout)itemView.findViewById(R.id.item_expand);
               holder.expandImage = (ImageView)itemView.findViewById(R.id.item_expand_img);
               holder.scrollView = (VHorizontalScrollView)itemView.findViewById(R.id.item_scrollview);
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
                  cell.getPaint().setFakeBoldText(true);
                  cell.setGravity(17);
                  cell.setTextColor(-2631721);
                  cell.setPadding(this.grid.cellPaddingLeft, 0, this.grid.cellPaddingRight, 0);
                  holder.itemArea.addView(cell);
                  holder.columnViews.add(cell);
               }

               itemView.setTag(holder);
            }
         }

         if(holder != null) {
            this.bindRow(holder, position, columnCount);
         }
      }

      return itemView;
   }

   /**
    * Rebuilds codes and grid.rows from customTabNames, tabIndex and expandRows in the same way as
    * the constructor. Only then does it let BaseAdapter notify observers, so they see the rebuilt
    * rows.
    */
   @Override
   public final void notifyDataSetChanged() {
      this.codes.clear();
      this.grid.rows.clear();

      for(int titleIndex = 0; titleIndex < this.grid.customTabNames.length; ++titleIndex) {
         this.codes.add(this.grid.customTabNames[titleIndex]);
      }

      for(int codeIndex = 0; codeIndex < this.codes.size(); ++codeIndex) {
         RowData row = new RowData();
         row.setKey((String)this.codes.get(codeIndex));
         this.grid.rows.add(row);
         if(this.grid.tabIndex != -1 && codeIndex == this.grid.tabIndex) {
            this.grid.rows.addAll(this.grid.expandRows);
         }
      }

      super.notifyDataSetChanged();
   }
}
