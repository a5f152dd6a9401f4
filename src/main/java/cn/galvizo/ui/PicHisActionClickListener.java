/*
 * Toggles the history chart's panel on each click, leaving the clicked view's pressed state alone.
 */
package cn.galvizo.ui;

import android.view.View;

final class PicHisActionClickListener implements View.OnClickListener {
	final CBlockPicHis his;

	PicHisActionClickListener(CBlockPicHis his) {
		this.his = his;
	}

	@Override
	public final void onClick(View view) {
		this.his.togglePanel();
	}
}
