/*
 * Row tag that caches a row's WebView. The adapter sets webView after construction.
 */
package cn.galvizo.ui;

import android.webkit.WebView;

final class WebViewHolder
{
	WebView webView;
	final CBlockRefreshWebPage page;

	WebViewHolder(CBlockRefreshWebPage page)
	{
		this.page = page;
		
		webView = null;
	}
}
