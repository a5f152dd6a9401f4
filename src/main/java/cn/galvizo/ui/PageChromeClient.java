/*
 * WebView chrome client for CBlockBaseWebPage that shows JavaScript alert and confirm as native
 * dialogs, drives the page's progress bar and copies page titles to the hosting activity. Dialog
 * buttons resolve the pending JsResult through AlertOkListener, ConfirmOkListener and
 * ConfirmCancelListener. The page's context must be a CStock activity, or the casts fail.
 */
package cn.galvizo.ui;

import android.app.AlertDialog;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import cn.galvizo.stock.CStock;

public final class PageChromeClient extends WebChromeClient {
    public PageChromeClient(CBlockBaseWebPage cblockbasewebpage) {
        page = cblockbasewebpage;
    }

    final CBlockBaseWebPage page;

    @Override
    public final boolean onJsAlert(WebView webview, String s, String s1, JsResult jsresult) {
        AlertDialog.Builder builder = new AlertDialog.Builder((CStock)page.getContext());
        builder.setTitle("提示对话框");
        builder.setMessage(s1);
        builder.setPositiveButton(android.R.string.ok, new AlertOkListener(this, jsresult));
        builder.setCancelable(false);
        builder.create();
        builder.show();
        return true;
    }

    @Override
    public final boolean onJsConfirm(WebView webview, String s, String s1, JsResult jsresult) {
        AlertDialog.Builder builder = new AlertDialog.Builder((CStock)page.getContext());
        builder.setTitle("带选择的对话框");
        builder.setMessage(s1);
        builder.setPositiveButton(android.R.string.ok, new ConfirmOkListener(this, jsresult));
        // Cancel sits on the neutral button; with cancelling disabled, one of the two buttons
        // settles the JsResult.
        builder.setNeutralButton(android.R.string.cancel, new ConfirmCancelListener(this, jsresult));
        builder.setCancelable(false);
        builder.create();
        builder.show();
        return true;
    }

    @Override
    public final void onProgressChanged(WebView webview, int i) {
        // Below 100 the bar is shown and set; at 100 or more it is set, then hidden after the
        // super call. Example: 40 shows it at 40.
        if(page.progressBar != null) {
            if(i < 100)
                page.progressBar.setVisibility(View.VISIBLE);
            page.progressBar.setProgress(i);
        }
        super.onProgressChanged(webview, i);
        if(page.progressBar != null && i >= 100)
            page.progressBar.setVisibility(View.GONE);
    }

    @Override
    public final void onReceivedTitle(WebView webview, String s) {
        ((CStock)page.getContext()).setTitle(s);
        super.onReceivedTitle(webview, s);
    }
}
