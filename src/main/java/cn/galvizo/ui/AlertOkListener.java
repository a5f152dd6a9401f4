/*
 * OK-button handler for PageChromeClient's JavaScript alert dialog; confirming the JsResult lets
 * the page's alert call return.
 */
package cn.galvizo.ui;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class AlertOkListener implements DialogInterface.OnClickListener {
    AlertOkListener(PageChromeClient pagechromeclient, JsResult jsresult) {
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
