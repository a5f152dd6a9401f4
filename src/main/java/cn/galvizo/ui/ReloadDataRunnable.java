/*
 * Refreshes the title of whichever block BlockManager marks as current, not necessarily the held
 * chart.
 */
package cn.galvizo.ui;

import cn.galvizo.BlockManager;

final class ReloadDataRunnable implements Runnable {
	final CBlockPicHis his;

	ReloadDataRunnable(CBlockPicHis his) {
		this.his = his;
	}

	@Override
	public final void run() {
		BlockManager.instance.currentBlock.refreshTitle();
	}
}
