/*
 * Base block for pages shown in a WebView. initTitle puts a custom title bar in place showing the
 * title field, and createWebLayout builds a layout holding one configured WebView.
 * javascriptInterfaces and title have to be filled before those two methods run, because each
 * reads them only at that moment.
 */
package cn.galvizo.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galvizo.AppConfig;
import cn.galvizo.ctrl.VRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Block whose body is a JavaScript-enabled WebView. refresh() and onLeave() do nothing and are
 * final, so subclasses cannot override them.
 */
public class CBlockRefreshWebPage extends CBlock {
	protected String title = null;
	protected String url = null;

	protected VRefreshListView refreshListView = null;
	private boolean autoRefresh = true;
	protected boolean refreshing = false;
	protected boolean loadingMore = false;
	protected WebPageAdapter jsCallback = null;
	
	/**
	 * Maps each JavaScript name to the Java object exposed under it. Entries added later reach
	 * only WebViews built by later createWebLayout calls.
	 */
	protected Map javascriptInterfaces = new HashMap();

	public CBlockRefreshWebPage(Context context) {
		super(context);
	}

	public CBlockRefreshWebPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final void refresh() {
	}

	@Override
	protected final void initTitle() {
		// 设置标题栏
		if (titleBar == null)
			return;
		// 使用自定义的标题栏
		titleBar.setTitleLayout(cn.galvizo.stock.R.layout.ystock_title_imgboth);
		// This local title shadows the String field; this.title below refers to the field.
		TextView title = (TextView) titleBar.findViewById(cn.galvizo.stock.R.id.title_text);
		if (title != null) {
			title.setText(this.title);
		}
	}

	@Override
	public final void onLeave() {

	}

	protected List<String> items = new ArrayList<String>();

	/**
	 * It only delegates to CBlock, but being final it keeps subclasses from changing back
	 * handling.
	 */
	@Override
	public final boolean handleBack() {
		return super.handleBack();
	}
	
	/** Pages come from the cache first while the cache setting is on. */
	protected boolean preferCache() {
		return AppConfig.soundOn;
	}

	/**
	 * 创建一个包含WebView的布局
	 */
	public final LinearLayout createWebLayout(){
		LinearLayout webLayout=new LinearLayout(getContext());		
		WebView web=new WebView( getContext() );
		// The WebView fills the width and wraps its content in height.
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		web.setLayoutParams( params );
		WebSettings settings=web.getSettings();
		// LOAD_CACHE_ELSE_NETWORK uses a cached copy even when stale and goes to the network only
		// when none exists; LOAD_NORMAL follows the usual HTTP cache rules.
		if( preferCache() ) {
			settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		} else {
			settings.setCacheMode(WebSettings.LOAD_NORMAL);
		}
		settings.setJavaScriptEnabled(true);
		settings.setBuiltInZoomControls(false);
		web.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);// 滚动条风格，滚动条不占用空间，可能会覆盖部分网页内容
		web.setBackgroundColor(Color.BLACK);
		// Every entry is registered before any page is loaded, so pages see these objects from
		// their first load.
		Iterator iter = javascriptInterfaces.keySet().iterator();
		while(iter.hasNext()) {
			String key = (String)iter.next();
			Object obj = javascriptInterfaces.get(key);
			web.addJavascriptInterface(obj, key);
		}
		// 设定 WebView 的客户端
		RefreshWebViewClient client = new RefreshWebViewClient(this);
		// Both clients receive this block, so page events can reach it.
		web.setWebViewClient(client);
		web.setWebChromeClient(new PageChromeClient2(this));
		webLayout.addView(web);
		// Each call builds a new WebView, so two calls give two independent pages.
		return webLayout;
	}

}
