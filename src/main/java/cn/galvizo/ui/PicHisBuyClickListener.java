/*
 * Switches the history chart to type 101 and marks the clicked view as selected in the sub-title
 * bar.
 */
package cn.galvizo.ui;

import android.view.View;

final class PicHisBuyClickListener implements View.OnClickListener {
	final CBlockPicHis his;

	PicHisBuyClickListener(CBlockPicHis his) {
		this.his = his;
	}

	@Override
	public final void onClick(View view) {
		this.his.switchType((byte) 101);
		this.his.subTitleBar.selectView(view);
	}
}
