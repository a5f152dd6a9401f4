/*
 * Switches the history chart to type 2 and marks the clicked view as selected in the sub-title
 * bar.
 */
package cn.galvizo.ui;

import android.view.View;

final class PicHisSellAllClickListener implements View.OnClickListener {
	final CBlockPicHis his;

	PicHisSellAllClickListener(CBlockPicHis his) {
		this.his = his;
	}

	@Override
	public final void onClick(View view) {
		this.his.switchType((byte) 2);
		this.his.subTitleBar.selectView(view);
	}
}
