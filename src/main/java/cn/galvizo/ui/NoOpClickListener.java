/*
 * Click listener that ignores clicks and only keeps a reference to its chart.
 */
package cn.galvizo.ui;

import android.view.View;

final class NoOpClickListener implements View.OnClickListener {
	final CBlockPicHis his;

	NoOpClickListener(CBlockPicHis his) {
		this.his = his;
	}

	@Override
	public final void onClick(View view) {
	}
}
