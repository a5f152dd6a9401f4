/*
 * Thread that only posts the bridge's chooseStockRunnable to the bridge's handler, so the runnable
 * runs on that handler's thread.
 */
package cn.galvizo.ui.ystock;

final class PostRunnableThread extends Thread {

	PostRunnableThread(ChooseStockWebBridge bridge) {
		super();
		outer = bridge;
	}

	@Override
	public final void run() {
		outer.handler.post(outer.chooseStockRunnable);
	}

	final ChooseStockWebBridge outer;
}
