/*
 * A research page on the base goods page, pointing url and defaultUrl at the bundled research
 * asset. Both constructors set stopped, so the base loadData loads the asset only while urlLoaded
 * is still false.
 */
package cn.galvizo.ui.ystock;

import android.content.Context;
import android.util.AttributeSet;

public class C_YStockJBMWebView extends C_YStockBaseGoodsWebPage {
    public C_YStockJBMWebView(Context context) {
        super(context);
        this.title = "资讯";
        this.url = "file:///android_asset/research.html";
        this.defaultUrl = "file:///android_asset/research.html";
        this.stopped = true;
    }

    public C_YStockJBMWebView(Context context, AttributeSet attribute) {
        super(context, attribute);
        this.title = "资讯";
        this.url = "file:///android_asset/research.html";
        this.defaultUrl = "file:///android_asset/research.html";
        this.stopped = true;
    }
}
