/*
 * Binds search result rows from a list of maps, using the yadd_list_item layout. On top of
 * SimpleAdapter's own binding, it writes the name's pinyin into an initials view and picks the add
 * icon by watchlist membership. Every getView call attaches new touch, add and row click listeners
 * that carry the row's position.
 */
package cn.galvizo.ui.ystock;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.galvizo.stock.R;
import cn.galvizo.search.pinyin.PinyinHelper;

import java.util.List;
import java.util.Map;

/** 搜索结果适配器 */

final class SearchResultAdapter extends SimpleAdapter {
	final YCBlockSearchZXG searchBlock;
	/**
	 * The same list that is passed to SimpleAdapter. The listeners read row maps from it by
	 * position.
	 */
	protected List items = null;

	public SearchResultAdapter(YCBlockSearchZXG searchBlock, Context context, List data, String[] from, int[] to) {
		super(context, data, R.layout.yadd_list_item, from, to);
		this.items = data;
		this.searchBlock = searchBlock;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		ViewGroup row = (ViewGroup) super.getView(position, convertView, parent);
		if (row != null) {
			row.setOnTouchListener(new AdapterTouchListener(this));
		}

		row.findViewById(R.id.txt_stock_name);
		row.findViewById(R.id.txt_stock_code);
		TextView addView = (TextView) row.findViewById(R.id.txt_add);
		TextView initialView = (TextView) row.findViewById(R.id.txt_initial);
		if (this.items != null && this.items.size() > 0) {
			String name = (String) ((Map) this.items.get(position)).get("Item_StockName");
			if (name != null) {
				try {
					// The pinyin is upper-cased with parentheses and spaces removed, so "(ab) c"
					// becomes "ABC". A conversion failure is only logged and leaves the initials
					// view as it was bound.
					initialView.setText(PinyinHelper.toPinyin(name).toUpperCase().replace("(", "").replace(")", "").replace(" ", ""));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			for (int i = 0; i < this.items.size(); ++i) {
				// The icon is chosen by whether this row's stock is in the watchlist.
				// AddStockClickListener repeats the same check before it adds anything.
				if (YCBlockSearchZXG.isInWatchlist((Integer) ((Map) this.items.get(position)).get("Item_GoodsId"))) {
					addView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.yfinish_add, 0);
					addView.setClickable(false);
				} else {
					addView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.y_add, 0);
				}

			}

			// Listeners are created anew on each getView call, so a recycled view always carries
			// the current position.
			addView.setOnClickListener(new AddStockClickListener(this, position, addView));
		}

		// A tap anywhere else on the row opens the stock through ResultItemClickListener.
		row.setOnClickListener(new ResultItemClickListener(this, position));
		return row;
	}
}
