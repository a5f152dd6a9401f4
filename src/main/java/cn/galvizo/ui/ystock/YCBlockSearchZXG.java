/*
 * Searches stocks by code or by name and lists either the hits or the search history. search
 * queries a StockSearcher, showResults turns each Notice into a row map, and refreshList chooses
 * between results, a not-found tag and history rows, then hands them to a SearchResultAdapter.
 * initViews must run first, because refreshList uses the tag layout and list view that it looks
 * up. showingSearchResult and searchKeyword are static, so all instances share them, and they
 * decide what refreshList clears and shows.
 */
package cn.galvizo.ui.ystock;

import android.app.AlertDialog;
import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.galvizo.AppConfig;
import cn.galvizo.PageManager;
import cn.galvizo.stock.R;
import cn.galvizo.model.Notice;
import cn.galvizo.search.db.StockSearcher;
import cn.galvizo.ui.CBlock;
import cn.galvizo.ui.CBlockAddZXG;
import cn.galvizo.ui.ResultCallback;
import cn.galvizo.ui.HisTextPainter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class YCBlockSearchZXG extends CBlock
{		
	public static boolean showingSearchResult = false;
	protected static String searchKeyword = "";
	protected static String pendingKeyword = "";
	
	public static boolean enableSearch = true;
	
    /** 股票查询对象 */
    protected StockSearcher searcher = null;
    
    /** 查询结果集 */
    protected List searchResults = null;
    /** 搜索tag标签LinearLayout */
    protected LinearLayout tagLayout = null;
    protected short mode = 1;
    protected SearchResultAdapter adapter = null;
    protected List displayList = null;
    public Notice[] stockItems = null;
    public byte[] dataBuffer = null;

    /** listView对象 */
    protected ListView listView = null;
    /** 编辑框对象 */
    protected EditText searchEdit = null;
    protected ImageView clearButton = null;
    protected AlertDialog dialog = null;
    
    protected String lastInput = "";
    
    public Vector candidateStocks = new Vector();
    
public Vector selectedStocks = new Vector();
    /** Set when the page was opened from the grid or from the watch-list editor. */
    public boolean fromGrid = false;
    public boolean fromAddZxg = false;

    /**
     * Shows search results when there are any; otherwise shows a "not found" tag when a keyword
     * was searched and appends the history rows. Needs tagLayout and listView from initViews.
     */
    public final void refreshList()
    {
		if (displayList == null) {
			displayList = new ArrayList();
		}
		// A list that is still showing results is kept here; only a list that was not showing
		// results is emptied before rebuilding.
		if(!showingSearchResult)
		{
			displayList.clear();
		}	
		if(searchResults != null && searchResults.size()>0)
		{
			// The adapter is dropped so that a new one is built over the results below;
			// displayList then refers to searchResults itself rather than a copy.
			if (adapter != null) {
				adapter = null;
			}
			displayList = searchResults;

			tagLayout.setVisibility(View.GONE);
			tagLayout.invalidate();
			
			showingSearchResult = true;
		}
        else
		{
			// The not-found tag appears only when the previous pass showed results and a keyword
			// is set, for example when a search with no hits follows an earlier list of hits.
			if(showingSearchResult && searchKeyword.length()>0)
			{
				tagLayout.setVisibility(View.VISIBLE);
				TextView notFoundText = ((TextView)tagLayout.findViewById(R.id.txt_tag));
				notFoundText.setText("没有找到相关股票");
				tagLayout.invalidate();
			}
			
			// History rows carry the same keys as search rows, including whether the code is
			// already in the watch list, so one adapter shows both.
			if(AppConfig.searchHistory !=null && AppConfig.searchHistory.size()>0)
			{
				for(int i=0; i<AppConfig.searchHistory.size();i++)
				{
					Map map = new HashMap();
					map.put("Item_StockName", ((Notice)AppConfig.searchHistory.elementAt(i)).title.trim());
					int code = ((Notice)AppConfig.searchHistory.elementAt(i)).code;
					map.put("Item_GoodsId", code);
					map.put("Item_StockCode", formatStockCode(code));
					if(AppConfig.indexOfEntry(AppConfig.watchList, code) != -1)
					{
						map.put("Item_HasAdded", true);
					}
					else
					{
						map.put("Item_HasAdded", false);
					}					
					map.put("Item", AppConfig.searchHistory.elementAt(i));
					displayList.add(map);
				}
				tagLayout.setVisibility(View.VISIBLE);
				// Clearing the flag here makes the next refresh empty displayList before
				// rebuilding it.
				showingSearchResult = false;
			}
			
		}
	
		// A new adapter binds only the name and code keys to the two row text views; an existing
		// adapter is just told its data changed.
		if (adapter == null) {
			adapter = new SearchResultAdapter(this, getContext() 
	
			, displayList

			, new String[] {

			"Item_StockName", "Item_StockCode"

			}, new int[] {

			R.id.txt_stock_name, R.id.txt_stock_code

			});

			adapter.notifyDataSetChanged();
			listView.setAdapter(adapter);
			listView.postInvalidate();

		} else {
			adapter.notifyDataSetChanged();
		}
    }

    private void showResults(ArrayList list)
    {
        // searchResults is reused and cleared rather than replaced, so any list that refers to it,
        // such as displayList, sees the new rows.
        if (this.searchResults != null) {
            this.searchResults.clear();
        } else {
            this.searchResults = new ArrayList();
        }
        for (int i = 0; i < list.size(); i++) {
            Notice stock = (Notice)list.get(i);
            Map map = new HashMap();
            map.put("Item_StockCode", formatStockCode(stock.code));
            map.put("Item_StockName", stock.title);
            map.put("Item_GoodsId", stock.code);
            
            // Item_HasAdded marks codes already in the watch list: a position of 2 in watchList
            // gives true, and -1 gives false.
            boolean bSelected = AppConfig.indexOfEntry(AppConfig.watchList, stock.code)!=-1;
        	if(bSelected)
        	{
        		map.put("Item_HasAdded", true);
        	}
        	else
        	{
        		map.put("Item_HasAdded", false);
        	}
        	
            map.put("Item", stock);
            this.searchResults.add(map);
        }
    }
    
    /** Clears the box and shows the list for the empty keyword. */
    final void resetSearch()
    {
    	clearInput();
    	refreshList();
    }

    /** Formats a stock code with the painter's code field (-2). */
    protected final String formatStockCode(int code)
    {
    	HisTextPainter painter = new HisTextPainter(null);
    	painter.fieldType = -2;
    	painter.value = code;
    	return painter.format();
    }

    /** Sends the add-to-watch-list request (socket 3005) for one code. */
    final void addStock(int code, ResultCallback callback)
    {
    	CBlockAddZXG request = new CBlockAddZXG(getContext());
    	// The request is owned by this block and set up for a single code; the callback is
    	// attached before showSaveProgress is called.
    	request.setOperation(this, (short) 1, code, true);
    	request.setListener(callback);
    	request.showSaveProgress();
    }

    /** 清空输入内容 */
    protected final void clearInput()
    {
    	if( searchEdit != null) searchEdit.setText("");
    }

   
    public final void search(String content)
    {
    	if (this.searcher == null)  this.searcher = new StockSearcher(this.getContext());
    	// Input that AppConfig.isNumeric accepts goes to the code search, and anything else goes
    	// to the name search.
    	ArrayList list = AppConfig.isNumeric(content)? searcher.searchByCode(content):searcher.searchByName(content);
    	ArrayList result = new ArrayList();
    	
    	// A null result becomes an empty list, so showResults still clears earlier hits.
    	if(list!=null)
    	{
    		for(Notice info : (ArrayList<Notice>)list)
    	    {
    			result.add(info);
    	    }
    	}
       
	    // Only the row list is rebuilt here, so callers call refreshList to show it. The searcher
	    // is closed after every search but kept, and it is reused next time.
	    this.showResults(result);
        this.searcher.close();
    }

    public YCBlockSearchZXG(Context context) {
		super(context);
    }

    /** 构造函数	 */
    public YCBlockSearchZXG(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Building this block from a layout discards AppConfig.entryArray.
		if (AppConfig.entryArray != null) {
			AppConfig.entryArray = null;
		}
    }
    
    protected static boolean isInWatchlist(int code)
	{
    	// Returns true exactly when the code has a non-negative position in the watch list.
    	int pos = AppConfig.indexOfEntry(AppConfig.watchList, code);
    	if(pos>=0){			
    		HisTextPainter entry = new HisTextPainter(null);
    		entry.type = -2;
    		entry.goodsId = code;
    		
			return true;
		}    		
    	else
    		return false;
    	
	}
    
    @Override
    public final void onHide() {
    	super.onHide();
	}
    
    @Override
    public final boolean copyFrom(CBlock b) {
    	if ((b instanceof YCBlockSearchZXG) && (super.copyFrom(b)))
    	{
    		// Reads this block's own search box, so initViews must already have run. Non-empty
    		// text is searched again, but the list is not refreshed here.
    		String text = this.searchEdit.getText().toString();
    		if (text.length() > 0)
    			this.search(text);
    		return true;
    	}
    	return false;
    }
    
    public final void bindSearchListeners()
    {
    	// Does nothing until editBoxView exists, so initViews calls it right after showEditBox.
    	if (editBoxView != null)
    	{
    		editBoxView.setCloseListener(new SearchClearClickListener(this));
    		editBoxView.setOkListener(new SearchSubmitClickListener(this));
    	}
        
    }
    
    /** 构造与搜索有关的事件处理功能 */
    @Override
    public final void initViews()
    {
    	super.initViews();
    	    	
    	// tagLayout, clearButton and listView are looked up once and kept across repeated
    	// initViews calls, while searchEdit is looked up every time.
    	if(tagLayout == null )
    	{
    		tagLayout = (LinearLayout)this.findView(R.id.layout_tag);
    	}
    	
    	searchEdit = (EditText)this.findView(R.id.yedit);
    	if(searchEdit != null)
    	{
    		InputFilter[] FilterArray = new InputFilter[1];
    		FilterArray[0] = new InputFilter.LengthFilter(6);
    		searchEdit.setFilters(FilterArray);
    		
    		searchEdit.setSingleLine();
    		searchEdit.setHint("请输入拼音或股票代码");
    		//1.绑定输入〈清除与搜索〉监听动作
    		showEditBox(searchEdit);
    		bindSearchListeners();
    		//2.绑定输入聚焦监听动作
    		searchEdit.setOnTouchListener(new SearchTouchListener(this));
    		//3.搜索输入框内容变化的对应动作
    		searchEdit.addTextChangedListener(new SearchTextWatcher(this));
    	}
    	
    	if(clearButton == null)
    	{	
	        clearButton  = (ImageView)this.findView(R.id.yclear);
	        if(clearButton!=null)
	        	clearButton.setOnClickListener(new SearchClickListener(this));
    	}
        
        if(listView == null)
           listView = (ListView)this.findView(R.id.layout_list);
        if (listView != null) {
            listView.setOnTouchListener(new SearchScrollTouchListener(this));
            listView.setOnScrollListener(new SearchScrollListener(this));
        }
        // Fills the list at once, showing the history rows while there are no search results.
        this.refreshList();
    }


    @Override
    public final void release()
    {
    	super.release();
        
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }
       
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// While an edit box is shown, this key goes back a page through PageManager and returns
		// false; other keys and states fall through to the base handler.
		if ((keyCode == 4) && (this.editBoxView != null))
		{
			PageManager.instance.goBack();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
    
    @Override
    protected final void initTitle()
	{
		// After the base setup, the title layout is replaced with one that has a left button, and
		// that button gets a SearchBackClickListener.
		super.initTitle();
		if (this.titleBar != null)
		{
			this.titleBar.setTitleLayout(R.layout.ystock_title_btninleft);
			TextView titleText = (TextView)this.titleBar.findViewById(R.id.title_text);
			if (titleText != null)
				titleText.setText("股票查询");
			TextView leftView = (TextView)this.titleBar.findViewById(R.id.btn_left);
			if (leftView != null)
			{
				leftView.setText("完成");
				leftView.setOnClickListener(new SearchBackClickListener(this));
			}
		}
	}
        
}
