/*
 * Runs after a memo request: it closes the memo's dialog, then picks by type and request code
 * whether to show the message, dial, reset static state or refresh.
 */
package cn.galvizo.ui;

import cn.galvizo.AppConfig;

final class MemoUpdateTask implements Runnable {
	final CBlockMemo memo;
	MemoUpdateTask(CBlockMemo memo) {
		this.memo = memo;
	}
	@Override
	public final void run() {
		
		if (memo.dialog != null) {
			memo.dialog.dismiss();
		}
		if (memo.type == 102) {
			memo.showMessage(memo.type, memo.message);
		} else if (memo.type == 207 || memo.type == 208) {
			// Type 207 dials and returns without a refresh; type 208 shows the message and then
			// refreshes.
			if (memo.type == 207) {
				memo.callNumber(memo.phoneNumber);
				return;
			}
			memo.showMessage(memo.type, memo.message);
			memo.onRefresh();
		} else {
			// Request codes 209 to 223 never refresh; their message shows only while
			// AppConfig.loginLevel is nonzero.
			if (memo.requestCode >= 209 && memo.requestCode <= 223) {
				if (AppConfig.loginLevel != 0) {
					
					memo.showMessage(memo.type, memo.message);
				}
				return;
			} else if (memo.requestCode == -1
					&& memo.subType == 201) {
				
				// For request code -1 with subType 201, a mainCode of 0 resets CBlockMemo's static
				// state instead of showing anything.
				if (memo.mainCode == 0) {
					CBlockMemo.initStatic();
					return;
				} else {
					memo.showMessage(memo.type, memo.message);
					return;
				}
			}
			memo.onRefresh();
		}
	}
}
