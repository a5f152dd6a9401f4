/*
 * Handles a click only by clearing the clicked view's pressed state.
 */
package cn.galvizo.ui;

import android.view.View;

final class PagerResetPressListener implements View.OnClickListener {
	final CBlockPager pager;

	PagerResetPressListener(CBlockPager pager) {
		this.pager = pager;
	}

	@Override
	public final void onClick(View view) {
		view.setPressed(false);
	}
}
