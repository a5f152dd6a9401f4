package cn.galvizo.ui;

/**
 * 定时推进进度计数的线程。
 */
public final class CBlockProgressThread extends Thread {
	public volatile boolean stopped;

	@Override
	public final void run() {
		try {
			while (true) {
				// Ticks every 100 ms while textSize grows by 2 toward titleTextSize, then every
				// 500 ms while ticks advances. stopped is checked after each sleep.
				if (CBlock.textSize >= CBlock.titleTextSize)
					sleep(500);
				else
					sleep(100);
				if (this.stopped)
					break;
				if (CBlock.textSize < CBlock.titleTextSize)
					CBlock.textSize = CBlock.textSize + 2;
				else
					CBlock.ticks++;
				// Once ticks runs more than 5 past retryCount, it jumps to 999.
				if (CBlock.ticks - CBlock.retryCount > 5)
					CBlock.ticks = 999;
			}
		} catch (Exception e) {
		}
	}
}
