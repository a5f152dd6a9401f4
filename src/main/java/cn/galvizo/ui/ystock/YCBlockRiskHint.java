/*
 * Shows a fixed risk-notice web page. The layout constructor presets the title and the address.
 * The webView and the title bar are prepared the same way as in the common web block, except that
 * a RiskHintWebClient serves as the page's WebViewClient.
 */
package cn.galvizo.ui.ystock;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import cn.galvizo.stock.R;
import cn.galvizo.ui.CBlockBaseWebPage;
import cn.galvizo.ui.PageChromeClient;

public class YCBlockRiskHint extends CBlockBaseWebPage
{
	@Override
	protected final void configureWebView()
	{
		this.webView.setBackgroundColor(-1);
		this.webView.setScrollBarStyle(33554432);
		this.webView.setWebChromeClient(new PageChromeClient(this));
		this.webView.setWebViewClient(new RiskHintWebClient(this, this));
		this.webView.requestFocus();
	}
	
	@Override
	protected final void configureSettings()
	{
		this.webView.getSettings().setCacheMode(1);
		this.webView.getSettings().setJavaScriptEnabled(true);
		this.webView.getSettings().setBuiltInZoomControls(true);
	}
	
	@Override
	protected final void initTitle()
	{
		if (this.titleBar == null)
			return;
		this.titleBar.setTitleLayout(R.layout.ystock_title_btninleft);
		TextView leftView = (TextView)this.titleBar.findViewById(R.id.btn_left);
		// The left label is set, but this method attaches no click listener to it.
		if (leftView != null)
			leftView.setText("设置");

		TextView titleView = (TextView)this.titleBar.findViewById(R.id.title_text);
		if (this.title != null)
			titleView.setText(this.title);
	}

	public YCBlockRiskHint(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// These defaults live here because this class has no one-argument constructor, so
		// inflation from a layout is the only way the shown code builds it.
		this.title = "风险提示书";
		this.url = "http://m.vendor.example/yhxy/fxts.html";
	}
	
	@Override
	public final boolean canShowMenu()
	{
		return false;
	}
	
	@Override
	public final View getHeaderView()
	{
		return null;
	}

}
