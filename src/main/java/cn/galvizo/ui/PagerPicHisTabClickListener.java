/*
 * Sets the history chart's mode from the access flag, 0 when it is set and 1 otherwise, then
 * switches the pager to page 1, clears the pressed look and notifies the tab listener.
 */
package cn.galvizo.ui;

import android.view.View;

import cn.galvizo.AppConfig;
import cn.galvizo.stock.R;

final class PagerPicHisTabClickListener implements View.OnClickListener {
	final CBlockPager pager;

	PagerPicHisTabClickListener(CBlockPager pager) {
		this.pager = pager;
	}

	@Override
	public final void onClick(View view) {
		CBlockPicHis his = (CBlockPicHis) this.pager.findView(R.id.c_blockpichis);
		// Without a history view in the pager, only the page switch happens.
		if (his != null) {
			if (AppConfig.hasAccessFlag()) {
				his.mode = 0;
			} else {
				his.mode = 1;
			}
		}

		this.pager.setCurrentPage(1, true);
		view.setPressed(false);
		if (this.pager.tabListener != null) {
			this.pager.tabListener.onTabClicked(view);
		}
	}
}
