/*
 * Forwards any click on the view it is attached to into the owning CBlockAddZXG's
 * confirmSelection.
 */
package cn.galvizo.ui;

import android.view.View;

final class AddZxgClickListener implements View.OnClickListener {
	AddZxgClickListener(CBlockAddZXG cblockaddzxg) {
		owner = cblockaddzxg;
	}

	final CBlockAddZXG owner;

	@Override
	public final void onClick(View view) {
		owner.confirmSelection();
	}
}
