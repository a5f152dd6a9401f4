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

	GridAdapter(C_YStockGrid c_ystockgrid) {
		super();
		grid = c_ystockgrid;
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
		int j;
		String s;
		// A null columnIds means zero value columns; only name and code are shown.
		if (grid.columnKeys == null) {
			j = 0;
		} else {
			j = grid.columnKeys.length;
		}
		RowViewHolder griditemholder = null;
		// Column TextViews are created only when a view is inflated. Recycled views keep that
		// many, so the column count must not grow while views are recycled.
		if (view == null) {
			view = C_YStockGrid.inflate(grid.getContext(), R.layout.ystock_grid_item_withimg, null);
			griditemholder = new RowViewHolder(grid);
			griditemholder.nameView = (TextView) view.findViewById(R.id.item_name);
			griditemholder.codeView = (TextView) view.findViewById(R.id.item_code);
			griditemholder.expandLayout = (LinearLayout) view.findViewById(R.id.item_expand);
			griditemholder.scrollView = (VHorizontalScrollView) view
					.findViewById(R.id.item_scrollview);
			griditemholder.scrollView.setOnIndexListener(grid);
			griditemholder.itemArea = (LinearLayout) view.findViewById(R.id.item_area);
			griditemholder.nameCodeLayout = (LinearLayout) view.findViewById(R.id.item_namecodearea);
			griditemholder.dotImage = (ImageView) view.findViewById(R.id.item_dot);
			for (int k = 0; k < j; k++) {
				TextView textview = new TextView(grid.getContext());
				// Width is columnWidth and height -2 (WRAP_CONTENT). Gravity 17 is CENTER.
				LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(
						grid.itemWidth, -2);
				layoutparams.leftMargin = grid.itemMargin;
				layoutparams.rightMargin = grid.itemMargin;
				textview.setLayoutParams(layoutparams);
				textview.setIncludeFontPadding(false);
				textview.setLines(1);
				textview.getPaint().setFakeBoldText(true);
				textview.setGravity(17);
				textview.setTextColor(-2631721);
				textview.setPadding(grid.cellPaddingLeft, 0, grid.cellPaddingRight, 0);
				griditemholder.itemArea.addView(textview);
				griditemholder.columnViews.add(textview);
			}

			view.setTag(griditemholder);
		} else {
			griditemholder = (RowViewHolder) view.getTag();
		}
		RowData rowdata = (RowData) grid.expandItems.get(i);
		griditemholder.nameView.setText(rowdata.getText("column0_name"));
		griditemholder.nameView.setTextColor(rowdata.getInt("column0_namecolor"));
		griditemholder.codeView.setText(rowdata.getText("column0_code"));
		griditemholder.codeView.setTextColor(rowdata.getInt("column0_codecolor"));
		// Group headers get a background and a down arrow, and leaders get an icon. Other rows use
		// 4 (INVISIBLE), so the expand area still takes up space.
		if (rowdata.isGroupHeader()) {
			griditemholder.itemArea
					.setBackgroundResource(R.drawable.ystock_default_layout_bg);
			griditemholder.nameCodeLayout
					.setBackgroundResource(R.drawable.ystock_default_layout_bg);
			griditemholder.expandLayout.setVisibility(0);
			ImageView imageview = (ImageView) griditemholder.expandLayout
					.findViewById(R.id.item_expand_img);
			imageview.setImageResource(R.drawable.img_btn_arrowdown);
			griditemholder.expandLayout.setOnClickListener(new ExpandClickListener(this));
		} else {
			griditemholder.itemArea.setBackgroundDrawable(null);
			griditemholder.nameCodeLayout.setBackgroundDrawable(null);
			if (rowdata.isLeader()) {
				griditemholder.expandLayout.setVisibility(0);
				ImageView imageview1 = (ImageView) griditemholder.expandLayout
						.findViewById(R.id.item_expand_img);
				imageview1.setImageResource(R.drawable.icon_longtou);
			} else {
				griditemholder.expandLayout.setVisibility(4);
			}
		}
		// Recycled rows are scrolled to the shared offset so all columns line up.
		griditemholder.scrollView.scrollTo(grid.horizontalOffset, griditemholder.scrollView.getScrollY());
		griditemholder.itemArea.setOnClickListener(new ColumnClickListener(this, i));
		int l = 0;
		int i1 = l;
		do {
			if (i1 >= j) {
				break;
			}
			TextView textview1 = (TextView) griditemholder.columnViews.get(i1);
			// Keys are built from the column index; column 2 reads "cgrid_column2",
			// "cgrid_column2color" and "cgrid_column2textSize".
			l = rowdata.getInt((new StringBuilder()).append("cgrid_column").append(
					i1).append("color").toString());
			int j1 = rowdata.getInt((new StringBuilder()).append("cgrid_column")
					.append(i1).append("textSize").toString());
			s = rowdata.getString((new StringBuilder()).append("cgrid_column").append(
					i1).toString());
			textview1.setText(s);
			textview1.setTextSize(j1);
			textview1.setGravity(17);
			// -2 marks a right-aligned cell that keeps its default color
			if (l == -2) {
				textview1.setGravity(5);
				textview1.setTextColor(-2631721);
			} else if (l == AppConfig.redColor) {
				textview1.setTextColor(grid.getResources().getColor(
						R.color.v2_red));
			} else if (l == AppConfig.greenColor) {
				textview1.setTextColor(grid.getResources().getColor(
						R.color.v2_green));
			} else {
				textview1.setTextColor(grid.getResources().getColor(
						R.color.v2_white));
			}
			i1++;
		} while (true);
		return view;
	}

	final C_YStockGrid grid;
}
