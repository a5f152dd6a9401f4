package cn.galvizo.ui;

final class PagerRefreshCallback implements LoadCallback {
	final CBlockPager pager;

	PagerRefreshCallback(CBlockPager pager) {
		this.pager = pager;
	}

	/**
	 * Once loading is done, passes the quote's stock on to the parent and the price area.
	 */
	@Override
	public final void onDone() {
		this.pager.syncToParent(this.pager.quote.stock);
	}
}
