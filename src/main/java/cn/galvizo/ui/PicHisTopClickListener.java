/*
 * Switches the history chart to type 1 and marks the clicked view as selected in the sub-title
 * bar.
 */
package cn.galvizo.ui;

import android.view.View;

final class PicHisTopClickListener implements View.OnClickListener {
	final CBlockPicHis his;

	PicHisTopClickListener(CBlockPicHis his) {
		this.his = his;
	}

	@Override
	public final void onClick(View view) {
		this.his.switchType((byte) 1);
		this.his.subTitleBar.selectView(view);
	}
}
