/*
 * Cancel listener that does nothing, so cancelling the dialog simply closes it with no follow-up.
 */
package cn.galvizo.stock;

import android.content.DialogInterface;

final class NoOpCancelListener implements DialogInterface.OnCancelListener {
    private final CStock stock;
    NoOpCancelListener(CStock activity) {
	stock = activity;
    }
    
	@Override
	public final void onCancel(DialogInterface dialog) {
		// no op
	}
}
