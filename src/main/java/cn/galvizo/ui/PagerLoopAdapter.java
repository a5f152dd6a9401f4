/*
 * Presents the pager's pages as an endless strip: the count is Integer.MAX_VALUE and each position
 * maps onto a page by position modulo the page count, so the page list must not be empty.
 */
package cn.galvizo.ui;

import android.support.v4.view.ViewPager;
import android.view.View;

final class PagerLoopAdapter extends android.support.v4.view.PagerAdapter {
	final CBlockPager pager;

	PagerLoopAdapter(CBlockPager pager) {
		this.pager = pager;
	}

	@Override
	public final int getCount() {
		return Integer.MAX_VALUE;
	}

	@Override
	public final Object instantiateItem(View container, int position) {
		try {
			((ViewPager) container).addView(
					(View) this.pager.pages.get(position
							% this.pager.pages.size()), 0);
		} catch (Exception e) {
		}

		// E.g. with four pages, position 10 yields page 2; the same page object is the key that
		// isViewFromObject compares.
		return this.pager.pages.get(position % this.pager.pages.size());
	}

	@Override
	public final boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public final void destroyItem(View container, int position, Object object) {
	}
}
