/*
 * Switches the history chart to type 102 and marks the clicked view as selected in the sub-title
 * bar.
 */
package cn.galvizo.ui;

import android.view.View;

final class PicHisSellClickListener implements View.OnClickListener {
	final CBlockPicHis his;

	PicHisSellClickListener(CBlockPicHis his) {
		this.his = his;
	}

	@Override
	public final void onClick(View view) {
		this.his.switchType((byte) 102);
		this.his.subTitleBar.selectView(view);
	}
}
