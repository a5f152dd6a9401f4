/*
 * Reports whether the pager's current page has a history chart with at least one item; a null page
 * or chart counts as no data.
 */
package cn.galvizo.ui;

import cn.galvizo.ctrl.Checker;

final class HisChartChecker implements Checker {
	final CBlockPager pager;

	HisChartChecker(CBlockPager pager) {
		this.pager = pager;
	}

	@Override
	public final boolean check() {
		// The current page must be a C_YStockPicHis for this cast to succeed.
		C_YStockPicHis page = (C_YStockPicHis) this.pager.getCurrentPage();
		boolean hasData = false;
		if (page != null) {
			CBlockHisChart chart = page.currentChart;
			if (chart != null && chart.getItemCount() > 0)
				hasData = true;
		}

		return hasData;
	}
}
