/*
 * Handler task for the quote block. It closes the block's dialog if one is open, refreshes the
 * views, and passes the stock to the current block if that is a C_YStockPager. It then drops any
 * pending repost of itself.
 */
package cn.galvizo.ui;

import cn.galvizo.PageManager;
import cn.galvizo.ui.ystock.C_YStockPager;

final class QuoteRefreshTask implements Runnable
{
	final CBlockQuote quote;

	QuoteRefreshTask(CBlockQuote quote)
	{
		this.quote = quote;
	}

	@Override
	public final void run()
	{
		if (quote.dialog != null)
			quote.dialog.dismiss();

		quote.refreshViews();

		CBlock currentBlock = PageManager.instance.currentBlock;
		if (currentBlock != null && currentBlock instanceof C_YStockPager)
		{
			C_YStockPager pager = (C_YStockPager) currentBlock;
			pager.stock = quote.stock;
		}

		// This clears any later queued copy of the task, so one refresh doesn't run twice.
		quote.handler.removeCallbacks(this);
	}
}
