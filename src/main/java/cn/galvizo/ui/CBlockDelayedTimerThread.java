/*
 * One-shot timer that waits 5 s and then calls onTimeout on its block.
 */
package cn.galvizo.ui;

final class CBlockDelayedTimerThread extends Thread {
	/**
	 * Must be assigned before start(), since run reads it without a null check.
	 */
	CBlock block;

	@Override
	public final void run() {
		try {
			sleep(5000);
			// Only the thread still stored in delayThread fires, so replacing or clearing that
			// field cancels this one.
			if (block.delayThread != this) return;
			block.onTimeout();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
