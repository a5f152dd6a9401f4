/*
 * Advances the pager to its next page on each click.
 */
package cn.galvizo.ui;

import android.view.View;

final class PagerNextClickListener implements View.OnClickListener {
	final CBlockPager pager;

	PagerNextClickListener(CBlockPager pager) {
		this.pager = pager;
	}

	@Override
	public final void onClick(View view) {
		this.pager.next();
	}
}
