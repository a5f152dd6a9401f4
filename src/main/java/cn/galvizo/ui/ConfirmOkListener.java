/*
 * OK-button handler for PageChromeClient's JavaScript confirm dialog; confirming the JsResult
 * makes the page's confirm call return true.
 */
package cn.galvizo.ui;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class ConfirmOkListener implements DialogInterface.OnClickListener {
    ConfirmOkListener(PageChromeClient pagechromeclient, JsResult jsresult) {
        this.client = pagechromeclient;
        this.result = jsresult;
    }

    private final JsResult result;
    final PageChromeClient client;

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        this.result.confirm();
    }
}
