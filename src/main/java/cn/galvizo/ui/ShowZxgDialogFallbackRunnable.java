/*
 * Titles a dialog by operationType (1 add, 2 delete, anything else update), shows the message on
 * BlockManager's current block, which must exist, and reports failure to the listener.
 */
package cn.galvizo.ui;

import cn.galvizo.BlockManager;

final class ShowZxgDialogFallbackRunnable implements Runnable {
	ShowZxgDialogFallbackRunnable(CBlockAddZXG cblockaddzxg, String s) {
		owner = cblockaddzxg;
		message = s;
	}

	private final String message;
	final CBlockAddZXG owner;

	@Override
	public final void run() {
		String s = "";
		if (owner.operationType == 1) {
			s = "添加自选";
		} else if (owner.operationType == 2) {
			s = "删除自选";
		} else {
			s = "更新自选";
		}
		BlockManager.instance.currentBlock.showTitledDialog(s, message, "确定");
		if (owner.listener != null) {
			owner.listener.onResult(false);
		}
	}
}
