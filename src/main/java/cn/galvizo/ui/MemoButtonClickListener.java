/*
 * On a memo button click, dials the memo's phone number when its type is 1, 3, 207 or 208; any
 * other type does nothing.
 */
package cn.galvizo.ui;

import android.view.View;

final class MemoButtonClickListener implements View.OnClickListener {
	final CBlockMemo memo;
	MemoButtonClickListener(CBlockMemo memo) {
		this.memo = memo;
	}
	@Override
	public final void onClick(View v) {
		if((memo.type == 1) || memo.type == 207) {
			memo.callNumber(memo.phoneNumber);
		} else if(memo.type == 3 || memo.type == 208) {
			memo.callNumber(memo.phoneNumber);
		}
	}
}
