/*
 * Runnable that, when run, moves the page manager back one page.
 */
package cn.galvizo.ui.ystock;

import cn.galvizo.PageManager;

final class DeferredInitTask implements Runnable {
	final AddZxgClickListener3 target;

	DeferredInitTask(AddZxgClickListener3 target2) {
		target = target2;
	}

	@Override
	public final void run() {
		PageManager.instance.goBack();
	}
}
