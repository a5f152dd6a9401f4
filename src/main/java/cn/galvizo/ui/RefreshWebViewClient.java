/*
 * WebView client for the refreshable web page. Each finished load hides the page's progress
 * indicator and completes the list's refresh, and every link stays in-app, with tel: links passed
 * to AppConfig.dialNumber instead of loaded.
 */
package cn.galvizo.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.galvizo.AppConfig;

// Referenced classes of package cn.galvizo.ui:
//            CBlockRefreshWebPage

public final class RefreshWebViewClient extends WebViewClient
{

    protected RefreshWebViewClient(CBlockRefreshWebPage cblockrefreshwebpage)
    {
        page = cblockrefreshwebpage;
    }

    public final void onPageFinished(WebView webview, String s)
    {
        page.hideProgress();

        super.onPageFinished(webview, s);
        page.refreshListView.completeRefresh();
    }

    public final boolean shouldOverrideUrlLoading(WebView webview, String s)
    {
        // Lowercased only for the scheme test; the original URL is what gets dialled or loaded.
        String s1 = s.toLowerCase();
        if(s1.startsWith("tel:"))
        {
            webview.stopLoading();
            AppConfig.dialNumber(s);
        } else
        {
            webview.loadUrl(s);
        }
        // Returning true stops the WebView from handling the URL itself, so the loadUrl call above
        // does the loading.
        return true;
    }

    final CBlockRefreshWebPage page;
}
