/*
 * Dialog button handler that does nothing. SpeedUpPromptTask uses it for the prompt's negative
 * button.
 */
package cn.galvizo.stock;

import android.content.DialogInterface;

final class NoOpNegativeListener implements DialogInterface.OnClickListener {
    private final CStock stock;
    NoOpNegativeListener(CStock activity) {
	stock = activity;
    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
	// no op
    }
}
