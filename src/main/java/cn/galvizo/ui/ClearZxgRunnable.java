/*
 * Clears the owner's checked items and stock ids and redraws its list, without reporting any
 * result.
 */
package cn.galvizo.ui;

final class ClearZxgRunnable implements Runnable {
	ClearZxgRunnable(CBlockAddZXG cblockaddzxg) {
		owner = cblockaddzxg;
	}

	final CBlockAddZXG owner;

	@Override
	public final void run() {
		CBlockAddZXG.clearChecked(owner);
		owner.stockIds.removeAllElements();
		owner.refreshList();
	}
}
