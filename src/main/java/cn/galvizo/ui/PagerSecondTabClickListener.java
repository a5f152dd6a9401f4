/*
 * Switches the pager to page 2, clears the tab's pressed look, then notifies the tab listener when
 * one is set.
 */
package cn.galvizo.ui;

import android.view.View;

final class PagerSecondTabClickListener implements View.OnClickListener {
	final CBlockPager pager;

	PagerSecondTabClickListener(CBlockPager pager) {
		this.pager = pager;
	}

	@Override
	public final void onClick(View view) {
		this.pager.setCurrentPage(2, true);
		view.setPressed(false);
		if (this.pager.tabListener != null) {
			this.pager.tabListener.onTabClicked(view);
		}
	}
}
