/*
 * Handler for the alert dialog's button. Pressing it confirms the held JsResult, which releases
 * the page's waiting alert() call.
 */
package cn.galvizo.ui;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsAlertClickListener implements DialogInterface.OnClickListener
{
	final PageChromeClient2 outer;

	private final JsResult result;

	JsAlertClickListener(PageChromeClient2 outer, JsResult result)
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
