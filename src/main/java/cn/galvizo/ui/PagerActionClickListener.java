/*
 * Forwards each click to the pager's performAction, leaving the clicked view's pressed state
 * alone.
 */
package cn.galvizo.ui;

import android.view.View;

final class PagerActionClickListener implements View.OnClickListener {
	final CBlockPager pager;

	PagerActionClickListener(CBlockPager pager) {
		this.pager = pager;
	}

	@Override
	public final void onClick(View view) {
		this.pager.performAction();
	}
}
