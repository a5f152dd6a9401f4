package cn.galvizo.stock;

import cn.galvizo.AppConfig;
import cn.galvizo.BlockManager;

final class DelayedRefreshTask implements Runnable {
	private final CStock stock;
	DelayedRefreshTask(CStock activity) {
		stock = activity;
	}
	
	@Override
	public final void run() {
		// Skipped once logged in and when no block is current; starts the login socket (the auto
		// login) with no progress dialog.
		if (!AppConfig.isFirstRun) {
			if (BlockManager.instance.currentBlock != null) {
			    BlockManager.instance.currentBlock.checkAndShow(false);
			}
		}
	}
}
