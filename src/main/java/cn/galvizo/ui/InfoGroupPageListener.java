/*
 * Page-change callback for an info group whose onPageChanged does nothing.
 */
package cn.galvizo.ui;

import cn.galvizo.callback.PageEventListener;

final class InfoGroupPageListener implements PageEventListener {
	final CBlockInfoGroup group;
	InfoGroupPageListener(CBlockInfoGroup group) {
		this.group = group;
	}
	@Override
	public final void onPageChanged() {
	}
}
