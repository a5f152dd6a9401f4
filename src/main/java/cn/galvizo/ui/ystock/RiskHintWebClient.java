/*
 * Stops the risk hint page's web view from navigating by itself. Links containing tel: are dialled
 * through AppConfig, and every other URL is handed to the system as a VIEW intent.
 */
package cn.galvizo.ui.ystock;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import cn.galvizo.AppConfig;
import cn.galvizo.ui.CBlockBaseWebPage;
import cn.galvizo.ui.PageWebViewClient;

/** 风险提示WebViewClient - 处理电话链接 */
final class RiskHintWebClient extends PageWebViewClient {
	final YCBlockRiskHint riskHint;

	RiskHintWebClient(YCBlockRiskHint riskHint, CBlockBaseWebPage page) {
		super(page);
		this.riskHint = riskHint;
	}

	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		// The match runs on the lowercased URL, so TEL: also dials, and tel: anywhere in the URL
		// counts.
		if (url.toLowerCase().contains("tel:")) {
			view.stopLoading();
			AppConfig.dialNumber(url);
			return true;
		} else {
			this.riskHint.getContext().startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
			// Both branches return true, so the WebView never loads the URL itself.
			return true;
		}
	}
}
