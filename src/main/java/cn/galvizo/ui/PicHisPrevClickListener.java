/*
 * Moves the history chart to the previous goods item on each click.
 */
package cn.galvizo.ui;

import android.view.View;

final class PicHisPrevClickListener implements View.OnClickListener {
	final CBlockPicHis his;

	PicHisPrevClickListener(CBlockPicHis his) {
		this.his = his;
	}

	@Override
	public final void onClick(View view) {
		this.his.selectPrevGoods();
	}
}
