/*
 * Switches the history chart to type 100 and marks the clicked view as selected in the sub-title
 * bar.
 */
package cn.galvizo.ui;

import android.view.View;

final class PicHisBottomClickListener implements View.OnClickListener {
	final CBlockPicHis his;

	PicHisBottomClickListener(CBlockPicHis his) {
		this.his = his;
	}

	@Override
	public final void onClick(View view) {
		this.his.switchType((byte) 100);
		this.his.subTitleBar.selectView(view);
	}
}
