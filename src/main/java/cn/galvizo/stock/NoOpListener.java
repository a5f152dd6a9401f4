/*
 * Dialog button handler with an empty body, so clicking it runs no code.
 */
package cn.galvizo.stock;

import android.content.DialogInterface;

final class NoOpListener implements DialogInterface.OnClickListener {
	private final CStock stock;
	NoOpListener(CStock activity) {
		stock = activity;
	}
	
    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
