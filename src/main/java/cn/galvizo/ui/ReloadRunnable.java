package cn.galvizo.ui;

import cn.galvizo.PageManager;

/**
 * When run, goes back one block through PageManager.
 */
final class ReloadRunnable implements Runnable {
	final CBlockAddZXGFallbackClickListener owner;

	ReloadRunnable(CBlockAddZXGFallbackClickListener cblockaddzxgfallbackclicklistener) {
		owner = cblockaddzxgfallbackclicklistener;
	}

	@Override
	public final void run() {
		PageManager.instance.goBack();
	}
}
