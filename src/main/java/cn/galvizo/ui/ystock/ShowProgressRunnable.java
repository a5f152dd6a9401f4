/*
 * Runnable that shows the choose-stock page's progress dialog, creating it on first use, and then
 * starts the page's timeout.
 */
package cn.galvizo.ui.ystock;

import android.app.ProgressDialog;

final class ShowProgressRunnable implements Runnable {

	ShowProgressRunnable(ProgressShowThread progressshowthread,
			String s1) {
		super();
		outer = progressshowthread;
		message = s1;
	}

	@Override
	public final void run() {
		if (outer.owner.page.progressDialog == null)
			outer.owner.page.createProgressDialog();
		// The message argument only decides whether the dialog is shown; the dialog always
		// displays the page's loadingText.
		if (message != null && outer.owner.page.progressDialog != null) {
			outer.owner.page.progressDialog.setMessage(outer.owner.page.loadingText);
			outer.owner.page.progressDialog.show();
			C_YStockChooseStockWebPage c_ystockchoosestockwebpage = outer.owner.page;
			ProgressDialog progressdialog = outer.owner.page.progressDialog;
			// The timeout is scheduled only after the dialog has actually been shown.
			c_ystockchoosestockwebpage.scheduleTimeout();
		}
	}

	private final String message;
	final ProgressShowThread outer;
}
