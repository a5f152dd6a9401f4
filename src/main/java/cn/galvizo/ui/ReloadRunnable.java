/*
 * Runnable that sends BlockManager back to the previous block; BlockManager.instance must be set
 * when it runs.
 */
package cn.galvizo.ui;

import cn.galvizo.BlockManager;

final class ReloadRunnable implements Runnable {
	final CBlockAddZXGFallbackClickListener owner;

	ReloadRunnable(CBlockAddZXGFallbackClickListener cblockaddzxgfallbackclicklistener) {
		owner = cblockaddzxgfallbackclicklistener;
	}

	@Override
	public final void run() {
		BlockManager.instance.goBack();
	}
}
