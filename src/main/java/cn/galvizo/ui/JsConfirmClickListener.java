/*
 * Positive-button handler for the confirm dialog. Confirming the held JsResult makes the page's
 * confirm() call return true.
 */
package cn.galvizo.ui;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsConfirmClickListener implements DialogInterface.OnClickListener
{
	final PageChromeClient2 outer;

	private final JsResult result;

	JsConfirmClickListener(PageChromeClient2 outer, JsResult result)
	{
		this.outer = outer;

		this.result = result;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		result.confirm();
	}
}
