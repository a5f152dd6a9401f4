/*
 * Titles a dialog by operationType (1 add, 2 delete, anything else update), shows the message on
 * the owner's parentBlock, which must be non-null, and reports failure.
 */
package cn.galvizo.ui;

final class ShowZxgDialogRunnable implements Runnable {
	ShowZxgDialogRunnable(CBlockAddZXG cblockaddzxg, String s) {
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
		owner.parentBlock.showTitledDialog(s, message, "确定");
		if (owner.listener != null) {
			owner.listener.onResult(false);
		}
	}
}
