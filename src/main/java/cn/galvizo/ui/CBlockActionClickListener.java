/*
 * Forwards each click on the view it is set on to the owning block's doAction, whichever view was
 * clicked.
 */
package cn.galvizo.ui;

import android.view.View;

final class CBlockActionClickListener implements View.OnClickListener {
	final CBlock block;

	CBlockActionClickListener(CBlock block) {
		this.block = block;
	}

	@Override
	public final void onClick(View v) {
		block.doAction();
	}
}
