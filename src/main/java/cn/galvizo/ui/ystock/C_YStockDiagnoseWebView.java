/*
 * A stock diagnosis page on the base goods page, with a fixed title and url and defaultUrl both
 * pointing at one bundled asset. Setting stopped makes the base loadData load the page only once.
 * loadStockCode adds returnf=1 and passes the code as both sc and skw, in the query and in
 * jsonParams.
 */
package cn.galvizo.ui.ystock;

import android.content.Context;
import android.util.AttributeSet;

public class C_YStockDiagnoseWebView extends C_YStockBaseGoodsWebPage {
    public C_YStockDiagnoseWebView(Context context) {
        super(context);
        this.title = "诊股";
        this.url = "file:///android_asset/test_pub.html";
        this.defaultUrl = "file:///android_asset/test_pub.html";
        this.stopped = true;
    }

    public C_YStockDiagnoseWebView(Context context, AttributeSet attribute) {
        super(context, attribute);
        this.title = "诊股";
        this.url = "file:///android_asset/test_pub.html";
        this.defaultUrl = "file:///android_asset/test_pub.html";
        this.stopped = true;
    }

    @Override
    public final void loadStockCode(String code) {
        // For example, code "600000" gives query "sc=600000&returnf=1&skw=600000".
        setUrlWithParams("file:///android_asset/test_pub.html");
        setQuery("sc=" + code + "&returnf=1&skw=" + code);
        this.jsonParams = "{sc:'" + code + "',skw:'" + code + "',returnf:1}";
    }
}
