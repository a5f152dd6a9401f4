/*
 * Click handler that dismisses CStock's message dialog if present, then always resets the shown
 * flag and the state.
 */
package cn.galvizo.stock;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
	private final CStock stock;
	CancelClickListener(CStock activity) {
		stock = activity;
	}
	
	@Override
	public final void onClick(View v) {
		if (stock.messageDialog != null) {
			stock.messageDialog.dismiss();
		}
		stock.messageShown = false;
		stock.clearState();
	}
}
