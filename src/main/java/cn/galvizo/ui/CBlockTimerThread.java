/*
 * Starts the loads on a fixed schedule: the primary load 3 s after start, then the secondary load
 * 10 s later, but only if no bitmap was cached by then.
 */
package cn.galvizo.ui;

import cn.galvizo.PageManager;

final class CBlockTimerThread extends Thread {
	final CBlock block;

	CBlockTimerThread(CBlock block) {
		this.block = block;
	}

	@Override
	public final void run() {
		// An interrupt or any other exception ends the thread silently and skips the loads still
		// to come.
		try {
			sleep(3000);

			// 启动一级广告位
			PageManager.instance.startPrimaryLoad();

			// 广告缓存获得后不启动二级广告位
			sleep(10000);

			if (CBlock.cachedBitmap == null) {
				PageManager.instance.startSecondaryLoad();
			}

		} catch (Exception e) {
		}
	}
}
