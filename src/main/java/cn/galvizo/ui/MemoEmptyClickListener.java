/*
 * Click handler holding a memo that does nothing when clicked.
 */
package cn.galvizo.ui;

import android.view.View;

final class MemoEmptyClickListener implements View.OnClickListener {
	final CBlockMemo memo;
	MemoEmptyClickListener(CBlockMemo block) {
		memo = block;
	}
	@Override
	public final void onClick(View view) {
	}
}
