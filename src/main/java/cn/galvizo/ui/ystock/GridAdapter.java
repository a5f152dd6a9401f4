/*
 * Adapter that renders grid.expandItems as rows, each with a fixed name and code block and a
 * horizontally scrollable strip holding one value cell per entry of columnKeys. Each row's RowData
 * supplies its text, colors and text sizes under keys built from the column index. Row flags
 * decide whether a row is a group header with an expand arrow or a leader row with an icon. Every
 * row is scrolled to the grid's shared horizontalOffset, and clicks on a row or on its expand area
 * are routed to the grid.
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

final class GridAdapter extends BaseAdapter {

	GridAdapter(C_YStockGrid grid) {
		super();
		this.grid = grid;
	}

	@Override
	public final int getCount() {
		return grid.expandItems.size();
	}

	@Override
	public final Object getItem(int i) {
		return grid.expandItems.get(i);
	}

	@Override
	public final long getItemId(int i) {
		return i;
	}

	@Override
	public final View getView(int i, View view, ViewGroup viewgroup) {
		int columnCount;
		String text;
		// A null columnKeys means zero value columns; only name and code are shown.
		if (grid.columnKeys == null) {
			columnCount = 0;
		} else {
			columnCount = grid.columnKeys.length;
		}
		RowViewHolder holder = null;
		// Value cells are created only when a row view is inflated; a recycled view keeps its
		// cells, so columnViews holds as many cells as columnKeys had at inflation time.
		if (view == null) {
			view = C_YStockGrid.inflate(grid.getContext(), R.layout.ystock_grid_item_withimg, null);
			holder = new RowViewHolder(grid);
			holder.nameView = (TextView) view.findViewById(R.id.item_name);
			holder.codeView = (TextView) view.findViewById(R.id.item_code);
			holder.expandLayout = (LinearLayout) view.findViewById(R.id.item_expand);
			holder.scrollView = (VHorizontalScrollView) view
					.findViewById(R.id.item_scrollview);
			// Registering the grid here is how row scroll events reach it; rows are kept aligned
			// through horizontalOffset further below.
			holder.scrollView.setOnIndexListener(grid);
			holder.itemArea = (LinearLayout) view.findViewById(R.id.item_area);
			holder.nameCodeLayout = (LinearLayout) view.findViewById(R.id.item_namecodearea);
			holder.dotImage = (ImageView) view.findViewById(R.id.item_dot);
			for (int k = 0; k < columnCount; k++) {
				TextView cell = new TextView(grid.getContext());
				// Width is itemWidth and height -2 (WRAP_CONTENT). Gravity 17 is CENTER.
				LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(
						grid.itemWidth, -2);
				layoutparams.leftMargin = grid.itemMargin;
				layoutparams.rightMargin = grid.itemMargin;
				cell.setLayoutParams(layoutparams);
				cell.setIncludeFontPadding(false);
				cell.setLines(1);
				cell.getPaint().setFakeBoldText(true);
				cell.setGravity(17);
				cell.setTextColor(-2631721);
				cell.setPadding(grid.cellPaddingLeft, 0, grid.cellPaddingRight, 0);
				holder.itemArea.addView(cell);
				holder.columnViews.add(cell);
			}

			view.setTag(holder);
		} else {
			holder = (RowViewHolder) view.getTag();
		}
		RowData row = (RowData) grid.expandItems.get(i);
		holder.nameView.setText(row.getText("column0_name"));
		holder.nameView.setTextColor(row.getInt("column0_namecolor"));
		holder.codeView.setText(row.getText("column0_code"));
		holder.codeView.setTextColor(row.getInt("column0_codecolor"));
		if (row.isGroupHeader()) {
			holder.itemArea
					.setBackgroundResource(R.drawable.ystock_default_layout_bg);
			holder.nameCodeLayout
					.setBackgroundResource(R.drawable.ystock_default_layout_bg);
			// Visibility 0 is VISIBLE; the same expand area shows a down arrow here and a leader
			// icon for leader rows.
			holder.expandLayout.setVisibility(0);
			ImageView arrowImage = (ImageView) holder.expandLayout
					.findViewById(R.id.item_expand_img);
			arrowImage.setImageResource(R.drawable.img_btn_arrowdown);
			holder.expandLayout.setOnClickListener(new ExpandClickListener(this));
		} else {
			// Non-header rows clear their backgrounds explicitly because the view may be recycled
			// from a header row.
			holder.itemArea.setBackgroundDrawable(null);
			holder.nameCodeLayout.setBackgroundDrawable(null);
			if (row.isLeader()) {
				holder.expandLayout.setVisibility(0);
				ImageView leaderImage = (ImageView) holder.expandLayout
						.findViewById(R.id.item_expand_img);
				leaderImage.setImageResource(R.drawable.icon_longtou);
			} else {
				// 4 is INVISIBLE, which hides the area but keeps its space in the layout.
				holder.expandLayout.setVisibility(4);
			}
		}
		// Each bind resets the row to the grid's shared horizontal offset, so recycled rows line
		// up with the rows already on screen.
		holder.scrollView.scrollTo(grid.horizontalOffset, holder.scrollView.getScrollY());
		// A new listener is set on every bind because a recycled view may now show a different
		// position.
		holder.itemArea.setOnClickListener(new ColumnClickListener(this, i));
		int color = 0;
		int column = 0;
		do {
			if (column >= columnCount) {
				break;
			}
			TextView cell = (TextView) holder.columnViews.get(column);
			// Keys are built from the column index; for column 2 they are cgrid_column2color,
			// cgrid_column2textSize and cgrid_column2.
			color = row.getInt((new StringBuilder()).append("cgrid_column").append(
					column).append("color").toString());
			int textSize = row.getInt((new StringBuilder()).append("cgrid_column")
					.append(column).append("textSize").toString());
			text = row.getString((new StringBuilder()).append("cgrid_column").append(
					column).toString());
			cell.setText(text);
			cell.setTextSize(textSize);
			// Gravity is reset to center on every bind because a recycled cell may have been
			// right-aligned by the -2 case.
			cell.setGravity(17);
			// -2 marks a right-aligned cell that keeps its default color
			if (color == -2) {
				cell.setGravity(5);
				cell.setTextColor(-2631721);
			} else if (color == AppConfig.redColor) {
				cell.setTextColor(grid.getResources().getColor(
						R.color.v2_red));
			} else if (color == AppConfig.greenColor) {
				cell.setTextColor(grid.getResources().getColor(
						R.color.v2_green));
			} else {
				cell.setTextColor(grid.getResources().getColor(
						R.color.v2_white));
			}
			column++;
		} while (true);
		return view;
	}

	final C_YStockGrid grid;
}
