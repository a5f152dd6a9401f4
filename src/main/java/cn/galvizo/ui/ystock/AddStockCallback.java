/*
 * Finishes an add-to-watchlist request. On success it saves the stock locally through the search
 * block, clears the search input and switches the row's add icon to the finished drawable.
 */
package cn.galvizo.ui.ystock;

import android.widget.TextView;

import cn.galvizo.stock.R;
import cn.galvizo.ui.ResultCallback;

/** 请求结果回调 */
final class AddStockCallback implements ResultCallback {
	private final int stockCode;
	private final String stockName;
	private final TextView addView;
	final AddStockClickListener parent;

	AddStockCallback(AddStockClickListener parent, int stockCode, String stockName, TextView addView) {
		this.parent = parent;
		this.stockCode = stockCode;
		this.stockName = stockName;
		this.addView = addView;
	}

	public final void onResult(boolean success) {
		// A false result changes nothing, so the row keeps its plain add icon and a later tap can
		// send the request again.
		if (success) {
			this.parent.adapter.searchBlock.saveZxg(this.stockCode, this.stockName, (short) 1);
			this.parent.adapter.searchBlock.clearInput();
			this.addView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.yfinish_add, 0);
			this.addView.postInvalidate();
		}

	}
}
