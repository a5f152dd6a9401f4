/*
 * Handles a click only by clearing the clicked view's pressed state.
 */
package cn.galvizo.ui;

import android.view.View;

final class PicHisPressResetListener implements View.OnClickListener {
	final CBlockPicHis his;

	PicHisPressResetListener(CBlockPicHis his) {
		this.his = his;
	}

	@Override
	public final void onClick(View view) {
		view.setPressed(false);
	}
}
