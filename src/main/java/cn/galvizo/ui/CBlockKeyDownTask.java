/*
 * Holds a key code and event so the owner's key-down handling can run later, for example when
 * posted to a handler.
 */
package cn.galvizo.ui;

import android.view.KeyEvent;

final class CBlockKeyDownTask implements Runnable {
    private final KeyEvent event;
    private final int keyCode;
    final CBlock owner;

    CBlockKeyDownTask(CBlock block, int i, KeyEvent keyEvent) {
        owner = block;
        keyCode = i;
        event = keyEvent;
    }

    @Override
    public final void run() {
        // This calls the same onKeyDown path as a live key press.
        this.owner.onKeyDown(this.keyCode, this.event);
    }
}
