/*
 * Shows a web page in a block. configureWebView and configureSettings prepare the inherited
 * webView with a PageChromeClient, a CommonWebViewClient, JavaScript and zoom controls, and
 * initTitle fills the title bar. setUrl only stores the address, and onResume fetches it through
 * loadData, so an address set after onResume waits for the next onResume.
 */
package cn.galvizo.ui.ystock;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import cn.galvizo.stock.R;
import cn.galvizo.ui.CBlockBaseWebPage;
import cn.galvizo.ui.PageChromeClient;

public class YCBlockCommonWeb extends CBlockBaseWebPage
{
	@Override
	protected final void configureWebView()
	{
		this.webView.setBackgroundColor(-1);
		this.webView.setScrollBarStyle(33554432);
		this.webView.setWebChromeClient(new PageChromeClient(this));
		this.webView.setWebViewClient(new CommonWebViewClient(this, this));		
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
		if (leftView != null)
			leftView.setText("设置");

		TextView titleView = (TextView)this.titleBar.findViewById(R.id.title_text);
		// The title text is written only when a title was given; otherwise the layout's own text
		// stays.
		if (this.title != null)
			titleView.setText(this.title);
	}

	public YCBlockCommonWeb(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public YCBlockCommonWeb(Context context)
	{
		super(context);
	}
	
	@Override
	public final boolean canShowMenu()
	{
		// Returning false keeps the menu off for this page, and getHeaderView returning null gives
		// it no header view.
		return false;
	}
	
	@Override
	public final View getHeaderView()
	{
		return null;
	}
	
	/** The settings page calls this once the page is shown with its title and address: it loads the address. */
	@Override
	public final void onResume()
	{
		loadData();
	}

	/**
	 * Only stores the address; onResume loads it.
	 */
	public final void setUrl(String url)
	{
		this.url = url;
	}

}
