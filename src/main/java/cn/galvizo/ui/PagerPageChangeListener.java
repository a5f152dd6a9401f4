/*
 * Tracks the latest page position from selection and scroll callbacks and, once scrolling settles
 * on a different page, copies the previous page's stock code to every page, calls the pager's
 * forward or backward hook for a one-step move, then records the new page and updates the layout.
 */
package cn.galvizo.ui;

final class PagerPageChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener {
	int position;
	final CBlockPager pager;

	PagerPageChangeListener(CBlockPager pager) {
		this.pager = pager;
		this.position = 0;
	}

	@Override
	public final void onPageSelected(int position) {
		this.position = position;
	}

	@Override
	public final void onPageScrolled(int position, float offset, int offsetPixels) {
		this.position = position;
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
		// State 0 is the idle scroll state; nothing runs while dragging or settling, or when the
		// position equals the current page.
		if (state != 0 || this.position == this.pager.currentPage) {
			return;
		}

		int size = this.pager.pages.size();
		// The code comes from the page that was current before the swipe.
		C_YStockPicHis current = (C_YStockPicHis) this.pager.pages
				.get(this.pager.currentPage % size);
		int code = current.stock.code;

		for (int i = 0; i < size; i++) {
			((C_YStockPicHis) this.pager.pages.get(i)).setMarketCode(code);
		}

		// Positions are compared modulo the page count, e.g. with four pages and current 7,
		// position 8 is forward and position 6 backward; larger jumps call neither hook.
		if ((this.pager.currentPage + 1) % size == this.position % size) {
			this.pager.onPageForward();
		} else if ((this.pager.currentPage - 1 + size) % size == this.position % size) {
			this.pager.onPageBackward();
		}

		this.pager.currentPage = this.position;
		this.pager.updateCurrentPageLayout();
	}
}
