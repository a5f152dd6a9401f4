/*
 * Shows the message in a confirm dialog, on the owner's parent block when set, otherwise on the
 * current block; when neither exists nothing is shown.
 */
package cn.galvizo.ui;

import cn.galvizo.BlockManager;

final class ShowConfirmRunnable implements Runnable {
	ShowConfirmRunnable(CBlockAddZXG cblockaddzxg, String s) {
		owner = cblockaddzxg;
		message = s;
	}

	private final String message;
	final CBlockAddZXG owner;

	@Override
	public final void run() {
		if (owner.parentBlock != null) {
			owner.parentBlock.showConfirmDialog(message, "确定");
		} else if (BlockManager.instance != null && BlockManager.instance.currentBlock != null) {
			BlockManager.instance.currentBlock.showConfirmDialog(message, "确定");
		}
	}
}
