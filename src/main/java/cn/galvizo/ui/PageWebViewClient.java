/*
 * WebView client for CBlockBaseWebPage. When a page finishes, it notifies the page, hides the
 * progress bar and shows the web view. Every navigation is intercepted: tel: links go to
 * AppConfig.dialNumber, and any other URL opens in a new choose-stock web page block instead of
 * loading in this view.
 */
package cn.galvizo.ui;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.galvizo.AppConfig;
import cn.galvizo.BlockManager;
import cn.galvizo.stock.R;
import cn.galvizo.ui.ystock.C_YStockChooseStockWebPage;

public class PageWebViewClient extends WebViewClient {
    protected PageWebViewClient(CBlockBaseWebPage cblockbasewebpage) {
        page = cblockbasewebpage;
    }

    final CBlockBaseWebPage page;

    @Override
    public void onPageFinished(WebView webview, String s) {
        page.onPageLoaded();
        super.onPageFinished(webview, s);
        if(page.progressBar != null)
            page.progressBar.setVisibility(View.GONE);
        if(page.webView != null)
            page.webView.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webview, String s) {
        // The test is case-insensitive, so TEL: links dial too; stopLoading keeps the WebView from
        // loading the link itself.
        if(s.toLowerCase().startsWith("tel:")) {
            webview.stopLoading();
            AppConfig.dialNumber(s);
            return true;
        } else {
            // Returning true below keeps this WebView on its page; the new block's parent is the
            // current block only when BlockManager exists.
            C_YStockChooseStockWebPage temp = (C_YStockChooseStockWebPage) CBlockBaseWebPage.inflateFrame(R.layout.ystock_choosestock_webpage);
            temp.setUrlWithParams(s);
            if(BlockManager.instance != null)
                //设置父界面为当前界面
                    temp.parentBlock = BlockManager.instance.currentBlock;
            CBlockBaseWebPage.showInContainer((ViewGroup) temp);
            temp.loadData();
            return true;
        }
    }
}
