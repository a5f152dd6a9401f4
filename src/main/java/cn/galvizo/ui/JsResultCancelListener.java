/*
 * Cancels the pending JavaScript dialog result when the dialog button is clicked, so the WebView
 * treats the page's dialog as dismissed without confirming.
 */
package cn.galvizo.ui;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsResultCancelListener
    implements android.content.DialogInterface.OnClickListener
{

    JsResultCancelListener(PageChromeClient2 pagechromeclient2, JsResult jsresult)
    {
        owner = pagechromeclient2;
        result = jsresult;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        result.cancel();
    }

    final PageChromeClient2 owner;
    private final JsResult result;
}
