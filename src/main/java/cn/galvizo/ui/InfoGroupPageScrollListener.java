/*
 * Receives a page index when an info group's pages scroll; it only prints a log line and ignores
 * the index.
 */
package cn.galvizo.ui;

import cn.galvizo.callback.IntValueListener;

final class InfoGroupPageScrollListener implements IntValueListener {
	final CBlockInfoGroup group;
	InfoGroupPageScrollListener(CBlockInfoGroup group) {
		this.group = group;
	}
	@Override
	public final void onValueChanged(int pageIndex) {
		System.out.println("------>[infoGroup] onPageScrollListener");
	}
}
