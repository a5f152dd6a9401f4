/*
 * Takes over every URL this client is asked to load, so the web view itself never loads it: phone
 * links are dialled through AppConfig, and any other URL goes to the system as a VIEW intent.
 */
package cn.galvizo.ui.ystock;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import cn.galvizo.AppConfig;
import cn.galvizo.ui.CBlockBaseWebPage;
import cn.galvizo.ui.PageWebViewClient;

final class CommonWebViewClient extends PageWebViewClient {
	final YCBlockCommonWeb web;

	CommonWebViewClient(YCBlockCommonWeb web2, CBlockBaseWebPage owner) {
		super(owner);
		web = web2;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		// The match ignores case and finds "tel:" anywhere in the URL, not only as the scheme.
		if (url.toLowerCase().contains("tel:")) {
			view.stopLoading();
			AppConfig.dialNumber(url);
		} else {
			web.getContext().startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
		}
		return true;
	}

}
