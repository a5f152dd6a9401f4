/*
 * Handles a click by reading the current block and then clearing the clicked view's pressed state.
 */
package cn.galvizo.ui;

import android.view.View;

import cn.galvizo.BlockManager;

final class DummyClickListener implements View.OnClickListener {
	final CBlockPicHis his;

	DummyClickListener(CBlockPicHis his) {
		this.his = his;
	}

	@Override
	public final void onClick(View view) {
		CBlock block = BlockManager.instance.currentBlock;
		view.setPressed(false);
	}
}
