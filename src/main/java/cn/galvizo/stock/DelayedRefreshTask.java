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
		// Skipped on first run and when no block is current; refreshes with false.
		if (!AppConfig.isFirstRun) {
			if (BlockManager.instance.currentBlock != null) {
			    BlockManager.instance.currentBlock.refresh();
			}
		}
	}
}
