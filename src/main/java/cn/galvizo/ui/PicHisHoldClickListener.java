/*
 * Switches the history chart to type 103 and marks the clicked view as selected in the sub-title
 * bar.
 */
package cn.galvizo.ui;

import android.view.View;

final class PicHisHoldClickListener implements View.OnClickListener {
	final CBlockPicHis his;

	PicHisHoldClickListener(CBlockPicHis his) {
		this.his = his;
	}

	@Override
	public final void onClick(View view) {
		this.his.switchType((byte) 103);
		this.his.subTitleBar.selectView(view);
	}
}
