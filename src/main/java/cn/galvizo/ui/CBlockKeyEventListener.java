/*
 * Passes every key event to the block's handleKey and returns true, so the view's own handling
 * never sees these keys.
 */
package cn.galvizo.ui;

import android.view.KeyEvent;
import android.view.View;

final class CBlockKeyEventListener implements View.OnKeyListener {
	final CBlock block;

	CBlockKeyEventListener(CBlock block) {
		this.block = block;
	}

	@Override
	public final boolean onKey(View v, int keyCode, KeyEvent event) {
		block.handleKey(keyCode, event);
		return true;
	}
}
