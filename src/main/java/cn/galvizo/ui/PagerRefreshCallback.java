package cn.galvizo.ui;

final class PagerRefreshCallback implements LoadCallback {
	final CBlockPager pager;

	PagerRefreshCallback(CBlockPager pager) {
		this.pager = pager;
	}

	/**
	 * Once loading is done, passes the quote's stock on to the price area. (syncToParent reloaded
	 * the whole pager on every quote reply, which emptied its charts.)
	 */
	@Override
	public final void onDone() {
		this.pager.fillPriceArea(this.pager.quote.stock);
	}
}
