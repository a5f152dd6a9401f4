/*
 * Opens the detail pager for a tapped search result. It reads the row's code and name, prefers the
 * stock that AppConfig loads for that code, records the search as recent, and shows a pager built
 * for that stock.
 */
package cn.galvizo.ui.ystock;

import android.view.View;
import android.view.ViewGroup;

import cn.galvizo.AppConfig;
import cn.galvizo.model.StockSnapshot;

import java.util.Map;

/** 结果列表项点击 */
final class ResultItemClickListener implements View.OnClickListener {
	final SearchResultAdapter adapter;
	private final int position;

	ResultItemClickListener(SearchResultAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		final int stockCode = (Integer) ((Map) adapter.items.get(position)).get("Item_GoodsId");
		final String stockName = (String) ((Map) adapter.items.get(position)).get("Item_StockName");
		StockSnapshot stock = AppConfig.loadStockByCode(stockCode);
		// A missing stock, or one whose code is 0, is replaced by a snapshot built only from the
		// row's code and name.
		if (stock == null || stock.code == 0) {
			stock = new StockSnapshot(stockCode, stockName);
		}

		AppConfig.addRecentSearch(stockCode, stockName);
		YCBlockSearchZXG.showPager((ViewGroup) YCBlockSearchZXG.createPager(adapter.searchBlock, stock));
	}
}
