/*
 * Handles a tap on a result row's add icon. It reads the stock code and name from the adapter's
 * row map at the captured position. If the stock is not already watched, it sends an add request
 * and refreshes the list, and AddStockCallback completes the work when the result arrives.
 */
package cn.galvizo.ui.ystock;

import android.view.View;
import android.widget.TextView;

import cn.galvizo.ui.ResultCallback;

import java.util.Map;

/** 加自选股点击 */
final class AddStockClickListener implements View.OnClickListener {
	final SearchResultAdapter adapter;
	private final int position;
	private final TextView addView;

	AddStockClickListener(SearchResultAdapter adapter, int position, TextView addView) {
		this.adapter = adapter;
		this.position = position;
		this.addView = addView;
	}

	@Override
	public void onClick(View v) {
		// The position was captured when the row view was built, so a list that has since shrunk
		// or been dropped is caught here before any lookup.
		if (null == adapter.items || position >= adapter.items.size()) return;
		// Row maps hold the code under Item_GoodsId as an Integer and the name under
		// Item_StockName as a String.
		final int stockCode = (Integer) ((Map) adapter.items.get(position)).get("Item_GoodsId");
		final String stockName = (String) ((Map) adapter.items.get(position)).get("Item_StockName");
		if (!YCBlockSearchZXG.isInWatchlist(stockCode)) {
			ResultCallback callback = new AddStockCallback(this, stockCode, stockName, addView);
			adapter.searchBlock.addStock(stockCode, callback);
			adapter.searchBlock.refreshList();
		}

	}
}
