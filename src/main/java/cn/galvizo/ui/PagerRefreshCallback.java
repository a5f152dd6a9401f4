package cn.galvizo.ui;

final class PagerRefreshCallback implements LoadCallback {
	final CBlockPager pager;

	PagerRefreshCallback(CBlockPager pager) {
		this.pager = pager;
	}

	/**
	 * Once loading is done, selects the block for the quote's current stock.
	 */
	@Override
	public final void onDone() {
		this.pager.setSelectedBlock(this.pager.quote.stock);
	}
}
