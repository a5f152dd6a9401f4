/*
 * Handles the submit button. Empty input shows a toast; a result list with exactly one entry opens
 * that stock's pager; any other result count clears the keyword and resets the search.
 */
package cn.galvizo.ui.ystock;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.galvizo.AppConfig;
import cn.galvizo.model.StockSnapshot;

import java.util.Map;

/** 提交按钮点击 */
final class SearchSubmitClickListener implements View.OnClickListener {
	final YCBlockSearchZXG searchBlock;

	SearchSubmitClickListener(YCBlockSearchZXG searchBlock) {
		this.searchBlock = searchBlock;
	}

	public final void onClick(View view) {
		if (this.searchBlock.searchEdit.getText().length() == 0) {
			Toast.makeText(this.searchBlock.getContext(), "请输入股票代码", Toast.LENGTH_SHORT).show();
		} else if (this.searchBlock.displayList == null || this.searchBlock.displayList.size() != 1) {
			YCBlockSearchZXG.searchKeyword = "";
			this.searchBlock.resetSearch();
			view.setPressed(false);
		} else {
			// The single result at index 0 is resolved the same way as a tapped row: the loaded
			// stock is preferred, and a snapshot from code and name is the fallback.
			int stockCode = (Integer) ((Map) this.searchBlock.displayList.get(0)).get("Item_GoodsId");
			String stockName = (String) ((Map) this.searchBlock.displayList.get(0)).get("Item_StockName");
			StockSnapshot stock = AppConfig.loadStockByCode(stockCode);
			if (stock == null || stock.code == 0) {
				stock = new StockSnapshot(stockCode, stockName);
			}

			AppConfig.addRecentSearch(stockCode, stockName);
			YCBlockSearchZXG.showPager((ViewGroup) YCBlockSearchZXG.createPager(this.searchBlock, stock));
		}

	}
}
