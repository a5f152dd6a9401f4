/*
 * Runnable that clears the owner's checked items and stock ids, redraws its list and layout, then
 * tells the listener whether the result was a success.
 */
package cn.galvizo.ui;

final class AddZxgResultRunnable implements Runnable {
	final CBlockAddZXG owner;

	AddZxgResultRunnable(CBlockAddZXG cblockaddzxg, String s) {
		owner = cblockaddzxg;
		result = s;
	}

	private final String result;

	@Override
	public final void run() {
		CBlockAddZXG.clearChecked(owner);// 清空所有被选中的
		owner.stockIds.removeAllElements();
		owner.refreshList();
		owner.refreshLayout();
		// Only an exact match of the success text counts; any other string reports false.
		if (result.equals("执行成功")) {
			if (owner.listener != null) {
				owner.listener.onResult(true);
			}
		} else {
			if (owner.listener != null) {
				owner.listener.onResult(false);
			}
		}
	}
}
