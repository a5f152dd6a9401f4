/*
 * Moves a dragged row from one position to another in both parallel lists of CBlockAddZXG, then
 * tells the adapter to redraw.
 */
package cn.galvizo.ui;

import cn.galvizo.ctrl.OnScrollChangeListener;
import cn.galvizo.model.Notice;

final class CBlockAddZXGMoveListener implements OnScrollChangeListener {
	final CBlockAddZXG zxg;

	CBlockAddZXGMoveListener(CBlockAddZXG zxg) {
		this.zxg = zxg;
	}

	@Override
	public final void onScrollChanged(int fromIndex, int toIndex) {
		int size = zxg.stockItems.size();
		// Both indexes are checked only against stockItems, so items must hold the same number of
		// entries.
		if (fromIndex < 0 || fromIndex >= size || toIndex < 0 || toIndex >= size)
			return;
		if (zxg.items == null || fromIndex == toIndex) {
			return;
		}
		// Remove-then-insert shifts the rows in between: moving 0 to 2 in [A,B,C] gives [B,C],
		// then [B,C,A]. The same two steps on items keep it in the same order as stockItems.
		Notice tempItem = (Notice) zxg.stockItems.remove(fromIndex);
		zxg.stockItems.insertElementAt(tempItem, toIndex);
		tempItem = (Notice) zxg.items.remove(fromIndex);
		zxg.items.add(toIndex, tempItem);
		zxg.adapter.notifyDataSetChanged();
	}
}
