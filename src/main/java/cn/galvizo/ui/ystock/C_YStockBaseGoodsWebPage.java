/*
 * Base for stock web pages that show one local page per stock. Subclasses set defaultUrl and url.
 * loadStockCode rebuilds the URL from defaultUrl plus a query and writes the same values as a
 * JSON-like string into jsonParams. loadData then loads url into the web view. A "goods"
 * JavaScript bridge is added before the base web view setup runs.
 */
package cn.galvizo.ui.ystock;

import android.content.Context;
import android.util.AttributeSet;

import cn.galvizo.callback.IntValueListener;
import cn.galvizo.ui.CBlockBaseWebPage;

public abstract class C_YStockBaseGoodsWebPage extends CBlockBaseWebPage {
    protected String defaultUrl = "";
    /** False while the page is a page of a CBlockInfoGroup. */
    public boolean standalone = true;
    /**
     * BaseWebPageCallback is the default; setListener replaces it with any caller-supplied
     * listener.
     */
    IntValueListener listener = new BaseWebPageCallback(this);

    public C_YStockBaseGoodsWebPage(Context context) {
        super(context);
    }

    public C_YStockBaseGoodsWebPage(Context context, AttributeSet attribute) {
        super(context, attribute);
    }

    public final void loadStockCode(String code, int position) {
        // The URL is reset to defaultUrl before the query is set. Example: code "600000" with
        // position 1 gives query "sc=600000&t=1" and jsonParams "{sc:'600000',t:1}".
        setUrlWithParams(this.defaultUrl);
        setQuery("sc=" + code + "&t=" + position);
        this.jsonParams = "{sc:'" + code + "',t:" + position + "}";
    }

    @Override
    protected final void configureWebView() {
        this.webView.setBackgroundColor(-16777216);
        super.configureWebView();
    }

    @Override
    public final void onTitleRefresh() {
    }

    @Override
    public void loadData() {
        // Loads when the page is not stopped, or once while stopped if nothing was loaded yet. For
        // example, stopped=true with urlLoaded=false loads and sets urlLoaded, and later calls are
        // skipped.
        if ((!this.stopped || !this.urlLoaded) && this.webView != null && this.url != null) {
            System.out.println("C_YStockBaseGoodsWebPage--------------------loadUrl: " + this.url);
            this.webView.loadUrl(this.url);
            this.urlLoaded = true;
        }
    }

    @Override
    public final void initWebView() {
        addJsInterface("goods", new GoodsWebBridge(this));
        super.initWebView();
    }

    public void loadStockCode(String code) {
        setUrlWithParams(this.defaultUrl);
        setQuery("sc=" + code);
        this.jsonParams = "{sc:'" + code + "'}";
    }

    public final void setListener(IntValueListener aListener) {
        this.listener = aListener;
    }
}
