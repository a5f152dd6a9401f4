/*
 * Routes every key, whichever view received it, to the static CBlock.dispatchKey aimed at the
 * block's edit box, and consumes the event.
 */
package cn.galvizo.ui;

import android.view.KeyEvent;
import android.view.View;

final class CBlockStaticKeyListener implements View.OnKeyListener {
	final CBlock block;

	CBlockStaticKeyListener(CBlock block) {
		this.block = block;
	}

	@Override
	public final boolean onKey(View arg0, int keyCode, KeyEvent event) {
		CBlock.dispatchKey(block.editBoxView, keyCode, event);
		return true;
	}
}
