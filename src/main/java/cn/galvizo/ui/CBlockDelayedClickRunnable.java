/*
 * Simulates a tap on the block's default button, which fires its click listener, when such a
 * button exists.
 */
package cn.galvizo.ui;

final class CBlockDelayedClickRunnable implements Runnable {
	final CBlock block;

	CBlockDelayedClickRunnable(CBlock block) {
		this.block = block;
	}

	@Override
	public final void run() {
		if (block.defaultButton != null) block.defaultButton.performClick();
	}
}
