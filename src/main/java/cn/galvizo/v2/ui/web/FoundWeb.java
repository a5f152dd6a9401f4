/*
 * Shows the bundled found.html page under the title 发现, and for a stock code it trims the code,
 * passes it to setUrlWithParams and setQuery, and stores it as a JSON-like parameter string.
 */
package cn.galvizo.v2.ui.web;

import android.content.Context;
import android.util.AttributeSet;

import cn.galvizo.ui.ystock.C_YStockBaseGoodsWebPage;

/**
 * 发现webview
 * 
 */
public class FoundWeb extends C_YStockBaseGoodsWebPage {

	public FoundWeb(Context context) {
		super(context);
		title = "发现";
		url = "file:///android_asset/found.html";
		defaultUrl = "file:///android_asset/found.html";
	}

	public FoundWeb(Context context, AttributeSet attrs) {
		super(context, attrs);
		title = "发现";
		url = "file:///android_asset/found.html";
		defaultUrl = "file:///android_asset/found.html";
	}

	@Override
	public final void loadStockCode(final String sc) {
		String code = sc;
     	// Codes longer than six characters keep only characters 1 to 6, dropping the first, so
     	// "X600000" becomes "600000"; shorter codes pass unchanged.
     	if (code.length() > 6) {
			code = code.substring(1, 7);
		}
		setUrlWithParams("file:///android_asset/found.html");
		setQuery("sc=" + code);
		jsonParams = "{sc:'" + code + "'}";
	}
}
