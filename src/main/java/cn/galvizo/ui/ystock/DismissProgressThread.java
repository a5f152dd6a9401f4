/*
 * Thread whose only work is to post a DismissProgressRunnable to the bridge's handler, so the
 * dismissal runs on that handler's thread.
 */
package cn.galvizo.ui.ystock;

final class DismissProgressThread extends Thread {

	DismissProgressThread(ChooseStockWebBridge bridge) {
		super();
		outer = bridge;
	}

	@Override
	public final void run() {
		outer.handler.post(new DismissProgressRunnable(this));
	}

	final ChooseStockWebBridge outer;
}
