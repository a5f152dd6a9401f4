/*
 * A news page on the base goods page. Both constructors set the title and point url and defaultUrl
 * at the bundled news asset. Unlike the research and diagnosis pages it leaves stopped untouched,
 * and loadData just applies the base load rule.
 */
package cn.galvizo.ui.ystock;

import android.content.Context;
import android.util.AttributeSet;

public class C_YStockInfoWebView extends C_YStockBaseGoodsWebPage {
    public C_YStockInfoWebView(Context context) {
        super(context);
        this.title = "资讯";
        this.url = "file:///android_asset/news.html";
        this.defaultUrl = "file:///android_asset/news.html";
    }

    public C_YStockInfoWebView(Context context, AttributeSet attribute) {
        super(context, attribute);
        this.title = "资讯";
        this.url = "file:///android_asset/news.html";
        this.defaultUrl = "file:///android_asset/news.html";
    }

    @Override
    public final void loadData() {
        super.loadData();
    }
}
