/*
 * Cancel-button handler for PageChromeClient's JavaScript confirm dialog; cancelling the JsResult
 * makes the page's confirm call return false.
 */
package cn.galvizo.ui;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class ConfirmCancelListener implements DialogInterface.OnClickListener {
    ConfirmCancelListener(PageChromeClient pagechromeclient, JsResult jsresult) {
        client = pagechromeclient;
        result = jsresult;
    }

    private final JsResult result;
    final PageChromeClient client;

    @Override
    public final void onClick(DialogInterface dialoginterfaceconfirmcancellistener, int i) {
        result.cancel();
    }
}
