/*
 * Switches the history chart to type 0 and marks the clicked view as selected in the sub-title
 * bar.
 */
package cn.galvizo.ui;

import android.view.View;

final class PicHisCashClickListener implements View.OnClickListener {
	final CBlockPicHis his;

	PicHisCashClickListener(CBlockPicHis his) {
		this.his = his;
	}

	@Override
	public final void onClick(View view) {
		this.his.switchType((byte) 0);
		this.his.subTitleBar.selectView(view);
	}
}
