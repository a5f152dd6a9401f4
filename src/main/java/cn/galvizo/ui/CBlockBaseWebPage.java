/*
 * Hosts a web page inside a CBlock. When the block enters or its layout is rebuilt, it looks up
 * its progress bar and WebView by id and configures the WebView once. Later, loadData loads url
 * with query appended. JavaScript objects passed to addJsInterface are registered only in that
 * first configuration, so they must be added before the WebView is first found. setUrlWithParams
 * separately splits a full address into the base url and jsonParams, and the parameters it strips
 * are not re-attached when loading.
 */
package cn.galvizo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import cn.galvizo.AppConfig;
import cn.galvizo.stock.R;

public class CBlockBaseWebPage extends CBlock
{
	protected String url = null;
	protected String query = null;
	/**
	 * Set by setUrlWithParams to a single-quoted object literal of the URL's decoded parameters,
	 * or to the empty string when the URL had no '?'.
	 */
	public String jsonParams = null;
	protected ProgressBar progressBar = null;
	public WebView webView = null;
	protected boolean enabled = true;
	/**
	 * Together with urlLoaded this gates loadData: once both are true, later loads are skipped
	 * until resetLoaded clears urlLoaded.
	 */
	protected boolean stopped = false;
    protected boolean urlLoaded = false;
	protected Map jsInterfaces = new HashMap();

	public CBlockBaseWebPage(Context context) {
		super(context);
	}

	public CBlockBaseWebPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

    public final void addJsInterface(String alias, Object obj)
	{
		jsInterfaces.put(alias, obj);
	}

	@Override
    public final void onLayoutChanged(boolean layoutChanged)
	{
		// true runs the full onEnter, including the parent's; false only rebinds the progress bar
		// and web view and refreshes the layout.
		if(layoutChanged)
		{
			onEnter();
		}else
		{
			
			progressBar = (ProgressBar)findView(R.id.webview_progress);
			this.initWebView();
			refreshLayout();
		}
	}

    public final void resetLoaded()
    {
        this.urlLoaded = false;
    }

    public void initWebView()
	{
		// Setup runs once; if the layout has no view with this id, webView stays null and the next
		// call tries again.
		if(webView == null)
		{
			webView = (WebView)this.findViewById(R.id.weiboweb_show0);
			if(webView != null)
			{
				webView.setFocusable(false);
				this.configureSettings();
				this.configureWebView();
			}
		}
	}

	protected void configureWebView()
	{
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.setBackgroundColor(0xff000000);
		for(Iterator it = jsInterfaces.keySet().iterator();it.hasNext();)
		{
			String alias = (String)it.next();
			webView.addJavascriptInterface(jsInterfaces.get(alias), alias);
		}
		PageChromeClient chromeClient = new PageChromeClient(this);
		if(webView!=null) webView.setWebChromeClient(chromeClient);

		PageWebViewClient pageClient = new PageWebViewClient(this);
		if(webView!=null) webView.setWebViewClient(pageClient);
	}

	protected void configureSettings()
	{
		if(preferCache())
			webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);//先检查本地缓存，没有再加载线上
		else
			webView.getSettings().setCacheMode(WebSettings.LOAD_NORMAL);//优先加载线上内容
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setAllowFileAccess(true);
	}
	
	/** Pages come from the cache first while the cache setting is on. */
	protected boolean preferCache()
	{
		return AppConfig.soundOn;
	}

	/** The page finished loading. */
	final void onPageLoaded()
	{
		loaded = true;
	}

	public final void disableLoading()
	{
		stopped = true;
	}
	
	@Override
    public final void onEnter()
	{
		progressBar = (ProgressBar)this.findView(R.id.webview_progress);
		super.onEnter();
		
		//search and Regist Web  
		this.initWebView();
		refreshLayout();
	}
	
	/** A page shown on its own gets its progress bar and web view here; nothing else calls onEnter. */
	@Override
	public void initViews()
	{
		super.initViews();
		onEnter();
	}

	@Override
    protected void initTitle()
	{
		if(titleBar!=null)	titleBar.inflateTitle(R.layout.ystock_title_imgboth);
		
		TextView txt_caption = titleBar!=null ? (TextView)titleBar.findViewById(R.id.title_text) : null;
		if(txt_caption !=null)
		{
			txt_caption.setText(title);
		}
	}
	
    public final void setQuery(String str)
	{
    	query = str;
    	
	}
	public final void setUrlWithParams(String urlval)
	{
		if(urlval.contains("?"))
		{
			int indexOf_1 = urlval.indexOf("?");
			String param = urlval.substring(indexOf_1+1);
			String [] paramLists = param.split("&");
			StringBuffer buffer = new StringBuffer();
			
			buffer.append("{");
			for (int i = 0; i < paramLists.length; i++) {
				String paramsArray = paramLists[i];
				
				// A parameter with no '=' gives -1 here, and the substring call below then throws.
				int indexOf_2 = paramsArray.indexOf("=");
				String key = paramsArray.substring(0, indexOf_2);
				String value = paramsArray.substring(indexOf_2 +1);
				if(i != paramLists.length - 1)
				{
					buffer.append("'"+escapeJsString(key)+"':'"+escapeJsString(URLDecoder.decode(value))+"',");
				}else
				{
					buffer.append("'"+escapeJsString(key)+"':'"+escapeJsString(URLDecoder.decode(value))+"'");
				}
			}
			buffer.append("}");
			jsonParams = buffer.toString();
			
			this.url = urlval.substring(0, indexOf_1);
		}else
		{
			jsonParams = "";
			this.url = urlval;
		}
		
	}
	private static String escapeJsString(String s)
	{
		StringBuilder sb = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\\' || c == '\'' || c == '"') {
				sb.append('\\').append(c);
			} else if (c < 0x20 || c == '<' || c == '>' || c == '&' || c == '\u2028' || c == '\u2029') {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
	@Override
    public void refreshLayout()
	{
	}
	@Override
    public void loadData()
	{
        // Loads unless loading was disabled and a URL was already loaded, so after disableLoading
        // the first call still loads once.
        if(!stopped || !urlLoaded)
        {
            if(webView!=null && url!=null)
            {
                String finalUrl = url;
                //拼接参数
                if(query != null && query.length()!=0)	{
                    finalUrl += "?" + query;
                }
                System.out.println("CBlockBaseWebPage--------------------loadUrl_1: " + finalUrl);
                webView.loadUrl(finalUrl);
                urlLoaded = true;
            }
        }
	}
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public final boolean handleBack()
	{
		return super.handleBack();
	}

}
