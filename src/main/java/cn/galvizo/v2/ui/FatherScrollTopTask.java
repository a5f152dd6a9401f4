/*
 * Runnable that scrolls the FatherView's scroll view back to its top-left corner.
 */
package cn.galvizo.v2.ui;

final class FatherScrollTopTask implements Runnable {

	FatherScrollTopTask(FatherView fatherview) {
		fatherView = fatherview;
	}

	@Override
	public final void run() {
		fatherView.scrollView.scrollTo(0, 0);
	}

	final FatherView fatherView;
}
