/*
 * A quote grid block that shows one paged, sortable list of instruments and keeps it in step with
 * the server. setup and applyState choose the columns, sort slot and title from blockType and
 * sortMode, and may load a stored column layout and stored sort codes from the local "ystock.db"
 * record store. resetLoaded, writeRequest and getDataLength build and size each request.
 * readResponse decodes the bit-packed reply into StockSnapshot rows, caches them under buildKey
 * and posts a redraw. nextPage, prevPage, selectColumn and requestLoad change paging or sort state
 * and then ask again, trying the cache first. canShowMenu, updateTitleViews and
 * updateSubScrollTitle build the tab bar, the title bar and the scrolling sub-tabs around the
 * grid.
 */
package cn.galvizo.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.galvizo.AppConfig;
import cn.galvizo.PageManager;
import cn.galvizo.SocketThread;
import cn.galvizo.codec.BitStreamReader;
import cn.galvizo.codec.Counter;
import cn.galvizo.stock.model.BaseModel;
import cn.galvizo.stock.model.StockBundle;
import cn.galvizo.cache.CacheStore;
import cn.galvizo.cache.FileCache;
import cn.galvizo.cache.GoodsCache;
import cn.galvizo.cache.MemoryCache;
import cn.galvizo.serial.JavaSerializer;
import cn.galvizo.ctrl.CScrollItemPage;
import cn.galvizo.ctrl.CSubTitleBar;
import cn.galvizo.ctrl.RowData;
import cn.galvizo.ctrl.ScrollState;
import cn.galvizo.ctrl.ymScrollPageBar;
import cn.galvizo.stock.CStock;
import cn.galvizo.stock.R;
import cn.galvizo.model.DataReader;
import cn.galvizo.model.DataWriter;
import cn.galvizo.model.NameTable;
import cn.galvizo.model.Notice;
import cn.galvizo.model.RecordStore;
import cn.galvizo.model.StockSnapshot;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * Most state is public or protected, so tab listeners and subclasses read and write it directly.
 * Call setup (or applyState) before any request, because columnKeys, items and the sort slot are
 * only filled there.
 */
public class CBlockGrid extends CBlock {
	/**
	 * The two sortMode values. TYPE_ZL selects request type 22009, a 2-bit signal field in the
	 * reply, the flow fields in readResponse and the "...L2" storage keys. Any other value is
	 * handled as TYPE_MARKET.
	 */
	public static int TYPE_MARKET = 0;
	public static int TYPE_ZL = 1;
	public static boolean enableFlag = false;
	/**
	 * Sort code tables that applyState assigns to sortFieldKeys, one per market column set. A
	 * negative code names the same column as its positive form: setSortField matches either sign,
	 * and selectColumn flips the sign on a repeated pick.
	 */
	public static short[] sortKeysA;
	public static short[] sortKeysB;
	public static short[] sortKeysFund;
	public static short[] sortKeysFutures;
	public static short[] sortKeysL2;
	protected static boolean globalFlag;
	static {
		// Each table is built in a local final and then published, so every static array is set
		// before any instance exists.
		final short [] skeyStockA = new short[]{93, 93, -93, 92, 42, -42, 91};
		sortKeysA = skeyStockA;
		
		final short [] skeyStockB = new short[]{42, 42, -42, 5, 6, 40, 91, 46, 10111, 93, -93, 92};
		sortKeysB = skeyStockB;
		
		final short [] skeyFund = new short[]{0, 2, -2, 42, -42};
		sortKeysFund = skeyFund;
		
		final short [] skeyFutures = new short[]{0, 42, -42, 18, 19, 12, 13, 14, 17, 16, 5, 6};
		sortKeysFutures = skeyFutures;
		
		final short [] skeyL2 = new short[]{20, 20, 26, 22, 21, 24, 25, 42, 93, 92};
		sortKeysL2 = skeyL2;

		globalFlag = false;
	}
	/**
	 * Only true until the first applyState, which builds the scrolling sub-tab bar once and then
	 * clears this flag.
	 */
	public boolean firstLayout = true;
	public short blockType = 0;
	/**
	 * Slot in sortCodes that holds this grid's sort field. It is sent as a byte in the request and
	 * used by onStopUpdate and isUpdating to persist and restore that one slot.
	 */
	protected byte sortIndex = 0;
	protected int sortMode = TYPE_MARKET;
	public String title = "";
	/**
	 * Explicit instrument codes sent with the request. Watch-list, recent and extra-item grids
	 * fill it. Null sends a zero count.
	 */
	protected int[] sortedIds = null;
	protected int columnCount = 3;
	/**
	 * Upper bound on rows. readResponse clamps the decoded count to it, and initItems allocates
	 * this many blank snapshots for server-ranked lists.
	 */
	protected int maxItems = 100;
	public int itemCount = 0;
	public int selectedIndex = 0;
	public StockSnapshot[] items = null;
	protected short sortField = 0;
	protected short[] sortFieldKeys = null;
	public int requestId = 0;
	/**
	 * scrollOffset is the first column of the visible window of visibleRows columns. scrollEnd is
	 * its last column, so with visibleRows 4 a window starting at 0 ends at 3.
	 */
	protected int scrollOffset = 0, scrollEnd = 0;
	public int totalCount = 0;
	/**
	 * Index of the first row requested, sent as a short. Paging moves it in steps of pageStep *
	 * unit.
	 */
	public int offset = 0;
	public boolean needRefresh = true;
	public short[] columnKeys = null;
	protected String[] columnNames = null;
	public short subType = -1;
	/**
	 * Page and scroll position of the sub-tab bar. setSubPage refreshes it and copyFrom carries it
	 * to a new grid, so the bar reopens where it was.
	 */
	protected ScrollState scrollState = ScrollState.create();
	protected boolean dataChanged = false;
	protected int pageStep = 1;
	/**
	 * Pages before offset, rounded up by resetLoaded (offset 25 with unit 12 gives 3). It is part
	 * of buildKey.
	 */
	protected int pageTotal = 0;

	/**
	 * One remembered sort field per sort slot. applyState resets it per mode (five slots for
	 * market, three for TYPE_ZL), isUpdating overwrites it from storage, and onStopUpdate writes
	 * it back with the live field in slot sortIndex.
	 */
	private short[] sortCodes = new short[] { 42, 93, 2, -2, 0 };
	/**
	 * Column names used together with indexColKeys when blockType is 22, paired by position.
	 */
	private String[] sortLabels = new String[] {
											"样本量",
											"样本均价",
											"成交",
											"平均股本",
											"总市值",
											"占比%",
											"静态市盈率",
											"代码"
											};
	private short[] indexColKeys = new short[] { 990, 991, 2, 992, 993, 994, 995, -2 };
	/**
	 * Default stock columns. Each key lines up by position with defaultColumnNames, and lookupName
	 * depends on that order when naming a stored layout.
	 */
	protected short[] defaultColumnKeys = new short[] { 2, 42, 41, 5, 6, 91, 40, 46, 10111, 93, 92, -2 };
	protected String[] defaultColumnNames = new String[] {	
											"最新",
											"涨幅",
											"涨跌",
											"总手",
											"总额",
											"换手",
											"量比",
											"震幅",
											"涨速",
											"5日涨",
											"5日换",
											"代码"
											};
	private short[] altColKeys = new short[] { 42, 93, 92, 91, 29 };
	private String[] altColNames = new String[] {	
											"涨跌幅",	
											"5日涨",	
											"5日换",	
											"换手",
											"流通市值",	
											};
	private short[] fundColKeys = new short[] { 2, 42, 41, -2 };
	private String[] fundColNames = new String[] {	
											"净值",	
											"涨跌幅",	
											"涨跌额",	
											"代码",	
											};
	private short[] futuresColKeys = new short[] { 2, 42, 41, 12, 13, 14, 18, 19, 17, 16, 5, 6, -2 };
	private String[] futuresColNames = new String[] {	
											"最新价",	
											"涨跌幅",	
											"涨跌额",	
											"现增仓",	
											"日增仓",	
											"持仓量",	
											
											"基差",	
											"基差%",	
											"前结算",	
											"结算价",	
											"总手",	
											"总额",	
											"代码",	
											};
	/**
	 * Width of the column window in setSortField and applyState, counted in columns.
	 */
	private int visibleRows = 4;			
	protected short[] fundKeys = new short[] { 2, 42, 41 };
	protected String[] fundNames = new String[] {	
											"最新价",	
											"涨跌幅",	
											"涨跌额",	
											};

	protected short[] fundKeysL2 = new short[] { 2, 42, 41 };
	protected String[] fundNamesL2 = new String[] {	
											"最新价",	
											"涨跌幅",	
											"涨跌额",	
											};

	protected short[] stockKeysL2 = new short[] { 2, 42, 41 };
	protected String[] stockNamesL2 = new String[] {	
											"最新价",	
											"涨跌幅",	
											"涨跌额",	
											};

	protected short[] bkKeys = new short[] { 2, 42, 41 };
	protected String[] bkNames = new String[] {	
											"最新价",	
											"涨跌幅",	
											"涨跌额",	
											};
	
	private short[] levelKeys = new short[] { 20, 26, 21, 22, 24, 25, 42, 93, 92 };
	private String[] levelNames = new String[] {	
											"当日买",	
											"大单比率",	
											"5日买",					
											"连续买",	
											"10日增",	
											"20日增",
											
											"涨幅",
											"5日涨",
											"5日换",
											};
	public String[] marketTabNames = new String[] {	
											"沪深A股",	
											"中小板",	
											"创业板",	
											"香港主板",	
											"AH股",					
											"上证A股",
											"深证A股",	
											"上证B股",
											"深证B股",	
											"上证基金",
											"深证基金",	
											"上证债券",
											"深证债券",
											"权证"
											};
	public String[] indexTabNames = new String[] { "指数全景", "重点指数" };
	public String[] userTabNames = new String[] { "自选行情", "主力统计" };
	public String[] futuresTabNames = new String[] { "股指期货" };
	public String[] fundTabNames = new String[] { "开放基金" };
	public String[] blockTabNames = new String[] { "板块全景", "行业板块","概念板块", "地区板块" };
	public String[] allTabNames = new String[] { 
											"沪深A股",
											"中小板",
											"创业板",
											"板块资金",	
											"概念板块",
											"行业板块",
											"地区板块",
											"上证A股",
											"深证A股",
											"上证B股",
											"深证B股",
											"上证基金",
											"深证基金",
											"上证债券",
											"深证债券",
											"权证"									
											};
	/**
	 * Ids paired by position with marketTabNames (fourteen each). createPage passes both arrays to
	 * each tab's click listener when no custom tabs are set.
	 */
	public short[] marketTabIds = new short[] { 0, 9, -14, 21, 20, 1, 3, 2, 4, 5, 6, 7, 8, 10 };
	
	protected LinearLayout subBar = null;
	public ArrayList cellViews = new ArrayList();
	protected TextView titleLabel = null, subLabel = null;
	protected TextView sortLabel = null, countLabel = null, priceLabel = null;
	protected RelativeLayout pageLayout = null;
	protected ArrayList pageViews = new ArrayList();
	protected boolean gestureEnabled = false;
	/**
	 * onTouchEvent offers each touch to this detector first, and a gesture it consumes does not
	 * reach the base class.
	 */
	protected GestureDetector gestureDetector = new GestureDetector(new FlingGestureListener(this));
	protected ViewGroup subScrollHolder = null;
	protected LinearLayout rightHolder = null;
	/**
	 * Tab index chosen in the TYPE_ZL tab bar. canShowMenu selects it and sets columnCount to 2
	 * when it is 0.
	 */
	int selectedTab = 0;
	/**
	 * Tab to force-select in the market tab bar, or -1 to keep the selection derived from
	 * blockType.
	 */
	int pendingTab = -1;
	protected TextView leftLabel = null;
	protected TextView rightLabel = null;
	protected boolean showTitleBar = true;
	boolean keepLayout = false;
	public boolean keepPosition = false;
	protected int indexFrom = -1;
	protected int indexTo = -1;
	protected boolean sortAscending = true;
	protected int offsetX = 0;
	protected int offsetY = 0;
	protected int perPage = 4;
	public boolean restoring = false;
	/**
	 * Cache rank from the last restored bundle (100000 or 190500 as readResponse writes it).
	 * requestLoad tests it with isFatalError, and restoreFromCache passes isEmptyError of it to
	 * onSortChanged.
	 */
	private int maxCount = 100000;
	/**
	 * Combined with a large-screen activity in isLoginRequired. While that holds, titles come from
	 * string resources and the sort arrow is not wired up.
	 */
	private boolean loginRequired = true;
	/**
	 * Optional tab set from the caller. When present, it replaces every built-in tab list in
	 * getTabNames and createPage, and copyFrom carries it over.
	 */
	NameTable customTabs = null;
	protected String defaultSortName = "涨跌排名";
	protected boolean showProgress = true;
	protected ArrayList extraItems = null;
	/** Set when the grid must be requested again from the start (a page past the end, a restart). */
	public static boolean forceRefresh = false;
	/** Rows asked for per page. */
	protected int unit = 12;
	protected String caption = "";
	protected String optionLabel = "";
	protected String backLabel = "";
	protected boolean fixed = false;
	/**
	 * While true, neither showLoading nor requestLoad opens the progress dialog.
	 */
	protected boolean dialogShown = false;
	protected boolean forceDismiss = false;
	protected int errorCode = 0;
	/** The list that goods paging walks after a tab change. */
	public ArrayList pendingList = new ArrayList();
	/** Skips the request (grids that are filled by their owner). */
	protected boolean autoRequest = true;
	protected TextView subTitle = null;
	protected TextView rightTitle = null;
	/** Tab state set by the tab listeners. */
	int marketTab = 0;
	int pageKind = 0;
	int mainFundsKind = 0;
	int displayMode = 0;
	/** Column page shown, its visible index and the column pages. */
	int pageIndex = 0;
	int visiblePageIndex = 0;
	View[] pages = new View[0];
	/** The sub-title bar is shown; toggleButton shows the arrow for it. */
	boolean subTitleVisible = true;
	TextView toggleButton = null;

	public CBlockGrid(final Context context) {
		super(context);
		// Each grid gets a file-backed cache named "grid", which getCacheStore later serves to
		// readResponse and restoreFromCache.
		setCache(new FileCache(getContext(), "grid"));
	}

	public CBlockGrid(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		setCache(new FileCache(getContext(), "grid"));
	}

	/**
	 * Linear search over parallel key and name arrays. A key not found gives an empty name, so a
	 * stored column absent from the defaults shows a blank header.
	 */
	private static String lookupName(short key, short[] keys, String[] names) {
		for (int i = 0; i < keys.length; i++) {
			if (key == keys[i]) {
				return new String(names[i]);
			}
		}
		return "";
	}
	
	private boolean isLoginRequired() {
		// Requires a CStock context, because the cast fails for any other activity.
		return loginRequired && ((CStock) getContext()).isLargeScreen();
	}

	private void clearCounters() {
		int start = offset;
		int end = totalCount;
		int step = unit;
	}

	/**
	 * Persists sortCodes with the live sortField in slot sortIndex, under "sortid" or "sortidL2"
	 * by mode. Record layout: key string, an int (bytes so far + 4), the marker "x", then one
	 * short per slot. With {42,93,2,-2,0}, sortIndex 1 and sortField -42, the shorts are
	 * 42,-42,2,-2,0.
	 */
	private boolean onStopUpdate() {
		RecordStore db = RecordStore.open((CStock) getContext(), "ystock.db", "ystock");
		String dbKey = (sortMode == TYPE_MARKET ? "sortid" : "sortidL2");
		int length = sortCodes.length;
		if (length <= 0) {
			return false;
		}

		try {
			// Drop the old record first so save stores one fresh copy under the key.
			db.remove(dbKey);
			DataWriter writer = new DataWriter();
			writer.writeString(dbKey);
			writer.writeInt(writer.getBytes().length + 4);
			writer.writeString("x");
			for (int i = 0; i < length; i++) {
				short key = sortCodes[i];
				if (i == sortIndex) {
					key = sortField;
				}
				writer.writeShort(key);
			}
			writer.buffer.close();
			byte[] data = writer.buffer.toByteArray();

			db.save(dbKey, data);
			writer.close();
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			db.close();
		}
		return false;
	}

	/**
	 * Reads back what onStopUpdate wrote and overwrites sortCodes in place. It returns true only
	 * when the database exists and the record was read through. A record that is missing returns
	 * false and leaves sortCodes as they were.
	 */
	private boolean isUpdating() {
		if (RecordStore.hasDatabase((CStock) getContext(), "ystock.db")) {
			RecordStore db = null;
			try {
				db = RecordStore.open((CStock) getContext(), "ystock.db",
						"ystock");
				String dbKey = (sortMode == TYPE_MARKET ? "sortid" : "sortidL2");
				byte[] data = db.load(dbKey);
				if (data == null)
					return false;
				DataReader reader = new DataReader(dbKey, data);
				reader.readString();
				reader.readInt();
				String head = reader.readString();
				// The "x" marker means slots were written in order. Any other header is parsed as
				// a number by the older layout below.
				if (head.equals("x")) {
					for (int i = 0; i < sortCodes.length; i++) {
						sortCodes[i] = reader.readShort();
					}
				} else {
					// old records keep the last key in the header and the rest in reverse order
					int key2 = sortCodes.length - 1;
					sortCodes[key2] = Short.parseShort(head);
					for (int i = key2 - 1; i >= 0; i--) {
						sortCodes[i] = reader.readShort();
					}
				}

				reader.close();
			} catch (Exception ex) {
				ex.printStackTrace();
				return false;
			} finally {
				db.close();
			}
			return true;
		}
		return false;
	}

	/**
	 * Builds one page of the tab bar, with one equally weighted cell per entry of titles.
	 * baseIndex is the position of the page's first tab in the full tab list, so each listener
	 * gets a global tab index.
	 */
	private CScrollItemPage createPage(String[] titles, int baseIndex) {
        CScrollItemPage page = new CScrollItemPage(getContext());
        LinearLayout.LayoutParams layoutParams;
        layoutParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.FILL_PARENT,
        	LinearLayout.LayoutParams.FILL_PARENT);
        page.setLayoutParams(layoutParams);        
        page.setGravity(Gravity.CENTER);
      	 
        Activity activity = (Activity) getContext();
        int pageItemCount = titles.length;  
        for (int i = 0; i < pageItemCount; i++) {        	 
        	if(titles[i] != null){
				String text = titles[i];
				
	            LinearLayout l;
	            LinearLayout.LayoutParams lp;
	            l = new LinearLayout(getContext());
	            lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
	            lp.weight = 1;
	            lp.gravity = Gravity.CENTER;
	            l.setLayoutParams(lp);
	            l.setGravity(Gravity.CENTER);
	            // Global tab position: page base plus cell position, for example 8 + 2 = 10 on the
	            // third page of four.
	            final int index = baseIndex + i;
	        	final TextView tabLabel = new TextView(getContext(), null, R.attr.subtitle_style_four);
	        	LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
	                    LinearLayout.LayoutParams.FILL_PARENT,
	                    LinearLayout.LayoutParams.FILL_PARENT,
        				1);
	        	tabLabel.setText(text);
	        	tabLabel.getPaint().setFakeBoldText(true);
	        	
	        	// At 320 px screen width all four paddings use the smaller d4 dimension. Wider
	        	// screens widen the sides to d5.
	        	if(AppConfig.getScreenWidth() ==320){ //320*480需要适配处理
	        		final int td4 = getResources().getDimensionPixelSize(R.dimen.d4);
	        		tabLabel.setPadding(td4, td4, td4, td4);
	        	}else{
        			final int td5 = getResources().getDimensionPixelSize(R.dimen.d5);
	        		final int td4 = getResources().getDimensionPixelSize(R.dimen.d4);
	        		tabLabel.setPadding(td5,td4,td5,td4);
	        	}	  	        	

	        	tabLabel.setLayoutParams(lp2);
	        	
				// Defaults for a tab click: the built-in market names and ids, no level keys,
				// TYPE_MARKET, and the default sort label.
				String[] menuName = this.marketTabNames;
				short[] menuKey = this.marketTabIds;
				short[] levelKeys = null;
				int sortMode = CBlockGrid.TYPE_MARKET;
				String menuText = this.defaultSortName;

				if(customTabs!=null){
					menuKey = customTabs.getShorts();
					menuName = customTabs.getStrings();
					// With custom tabs, the menu text is that tab's own name, or the literal "市场"
					// when the index runs past the custom id list. levelKeys becomes a zeroed
					// array as long as the names.
					menuText = (index >= menuKey.length) ? "市场" : menuName[index]; 	
					levelKeys = menuName != null ? new short[menuName.length] : null;
					sortMode = CBlockGrid.TYPE_MARKET;
				}else{
					levelKeys = null;
				}
				final BlockItemClickListener listener = 
					new BlockItemClickListener(this, index, menuName, levelKeys, menuKey, menuText, sortMode);
        		
				tabLabel.setOnClickListener(listener);
	            
	            l.addView(tabLabel);
	            page.addView(l);
	            
            }else{
            	// Add an empty view to clear the area
                TextView clearView = (TextView) activity.getLayoutInflater()
                        .inflate(R.layout.ystock_relativebar_text, null);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.FILL_PARENT);
                params.weight = 1;
                clearView.setGravity(Gravity.CENTER);
                clearView.setTag("");
                clearView.setText("");
                clearView.setLayoutParams(params);
                page.addView(clearView);

            }
        }
        return page;
    }
	
	@Override
	public final int getDataLength() {
		// matches the layout written by writeRequest
		int size = 12;
		if (blockType < 0) {
			size += AppConfig.getByteSize(title);
		}
		if (sortedIds != null) {
			size += (sortedIds.length * 4);
		}
		size += 1;
		size += (itemCount * 4);
		return size;
	}

	@Override
	public final short getDataType() {
		// Request type code chosen only by sortMode: 22009 for TYPE_ZL, 21415 for anything else.
		return (sortMode == TYPE_ZL ? (short) 22009 : (short) 21415);
	}

	@Override
	public final void resetLoaded() {
		loaded = false;
		requestId = 0;
		itemCount = 0;
		if (blockType != 12 && blockType != 13) return;
		Vector<Notice> vec = null;
		int size = 0;

		if (blockType == 12) // favorite
		{
			// For a logged-in user, a rebuilt watch list marks the data as changed.
			if (AppConfig.loginLevel != 0)
				dataChanged = true;

			vec = new Vector<Notice>();
			// With no current block, or while the add-to-watch-list block is current, a fresh copy
			// of the watch list is used. Otherwise an empty watch list yields the default index
			// list in a new vector, and a non-empty one is used directly.
			if(PageManager.instance == null || PageManager.instance.currentBlock == null ||
					PageManager.instance.currentBlock instanceof CBlockAddZXG){
				int cnt = AppConfig.watchList == null ? 0 : AppConfig.watchList.size();
				for (int i = 0; i < cnt; i++) {
					vec.add((Notice)(AppConfig.watchList.elementAt(i)));
				}
			}else{
				if(AppConfig.watchList != null && AppConfig.watchList.size() == 0){
					AppConfig.loadDefaultIndexList(vec);
				}else{
					vec = AppConfig.watchList;
				}
			}
			size = maxItems;
		} else {
			// Recent entries drop their rows and cached page, so they are always fetched fresh, at
			// most unit rows at a time.
			vec = AppConfig.recentEntries;
			items = null;
			MemoryCache.getInstance().remove(buildKey());
			size = unit;
		}
		// Ceiling of offset / unit. Offset 24 with unit 12 gives 2, and offset 25 gives 3.
		pageTotal = offset / unit;
		if (offset % unit != 0) {
			pageTotal++;
		}

		int count = vec == null ? 0 : vec.size();
		int start;
		// Only the newest size entries are requested. With 15 recent entries, unit 12 and offset
		// 0, start is 3 and entries 3..14 are used. totalCount is then 12.
		if (size != 0 && count > size)
			start = count - size + offset;
		else
			start = offset;

		int oldLen = (items == null ? 0 : items.length);
		int newLen = vec == null ? 0 : vec.size();
		itemCount = newLen;
		totalCount = count - start;
		int fetchCount;
		if (start == 0) {
			Notice firstNotice;
			if(AppConfig.watchList != null && AppConfig.watchList.size() > 0) {
				firstNotice = (Notice)AppConfig.watchList.lastElement();
			}
			else {
				firstNotice = null;
			}
			// On the first page, unsorted, while the newest watch-list entry has no title yet,
			// only the old row count is fetched.
			if (sortField == 0 && firstNotice != null
					&& (((Notice)AppConfig.watchList.lastElement()).title == null || ((Notice)AppConfig.watchList.lastElement()).title.equals(""))) {
				fetchCount = oldLen;
			} else {
				fetchCount = newLen;
			}
		} else {
			fetchCount = newLen;
		}
		int[] sids = new int[fetchCount];
		// Rows are reallocated as blank snapshots when the list length changed or when the first
		// code no longer matches the first row. The new size is the larger of the old and new
		// lengths.
		if (newLen != oldLen
				|| (vec != null && newLen == oldLen && newLen > 0 && (((Notice) vec
						.elementAt(start)).code != items[0].code))) {
			int len = newLen > oldLen ? newLen : oldLen;
			if (len > 0) {
				items = new StockSnapshot[len];
				for (int i = 0, size1 = items.length; i < size1; i++) {
					items[i] = new StockSnapshot();
				}
			}
		}

		for (int i = start; i < start + fetchCount; i++) {
			int index = i - start;
			if (items == null)
				return;
			// When fetchCount runs past the allocated rows, the loop stops instead of indexing out
			// of range.
			if (index > items.length - 1) {
				break;
			}
			StockSnapshot bundle = items[index];
			// Only rows still missing a code or a name take the entry's code and title. Their
			// codes go into sids, and rows already known leave 0 there.
			if (bundle != null
					&& (bundle.code == 0 || bundle.name == null || bundle.name
							.equals(""))) {
				Notice entry = (Notice) vec.elementAt(i);
				sids[index] = entry.code;
				items[index].code = entry.code;
				if (entry.title != null
						&& !entry.title.equalsIgnoreCase(""))
					items[index].name = entry.title;
			}
		}
		// sortedIds is replaced only when the first row needed filling. Otherwise the previous id
		// list and count stay.
		if (sids.length > 0 && sids[0] != 0) {
			sortedIds = sids;
			itemCount = sortedIds.length;
			if (((Notice) vec.elementAt(start)).code != sortedIds[0]){
				MemoryCache.getInstance().remove(buildKey());
			}
		}
	}

	@Override
	public final void reload() {
		resetLoaded();
	}

	/** A changed watch list is read again into the grid's rows (after a save or an add), shown and asked for at once. */
	@Override
	public void updateContent() {
		reload();
		updateView(true);
		loadData();
	}

	/** A grid's refresh asks for its rows at once, not at the next poll. */
	@Override
	public void onRefresh() {
		loadData();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Only persisted when the live field differs from what its slot holds. Index, watch-list
		// and recent grids (11, 12, 13) never store a sort.
		if (sortIndex >= 0
				&& (blockType != 12 && blockType != 11 && blockType != 13)	
				&& sortField != sortCodes[sortIndex]) {
			onStopUpdate();
		}
	}

	/**
	 * Splits titles into pages of pageSize and pads the last page with nulls. Fourteen titles with
	 * pageSize 4 give pages based at 0, 4, 8 and 12, the last holding two tabs and two blanks.
	 * Null or empty titles give an empty list.
	 */
	protected final List buildPages(final String[] titles, final int pageSize) {
		final List result = new ArrayList();
		final int count = (titles == null) ? 0 : titles.length;
		int base = 0;
		int index = 0;
		while (index < count) {
			final String[] pageTitles = new String[pageSize];
			int tabIndex = 0;
			while (tabIndex < pageSize && index < count) {
				pageTitles[tabIndex] = titles[index];
				tabIndex++;
				index++;
			}
			result.add(createPage(pageTitles, base));
			base += pageSize;
		}
		return result;
	}

	/**
	 * Rebuilds list as one RowData per non-null snapshot in the first count. Each row's map holds
	 * name, code and first-column text and colors under "column0_*" keys and the other columns
	 * under "cgrid_column<i>". columnKeys must be set, because its first entry is read for every
	 * row.
	 */
	protected void fillRows(int count, StockSnapshot[] items, ArrayList list) {
		if (list == null)
			return;
		list.clear();
		HashMap map;
		HisTextPainter colorText = new HisTextPainter(paint);
		for (int j = 0; j < count; j++) {
			if (items[j] == null)
				continue;
			if (items != null && j >= items.length)
				return;
			map = new HashMap();

			// 【名称】
			colorText.code = items[j].code;
			colorText.prevClose = items[j].prevClose;
			// With no name yet, the code is formatted through the painter with type -2 and shown
			// in its place.
			if (items[j].name == null || items[j].name.length() == 0) {
				colorText.type = -2;
				colorText.value = items[j].code;
				map.put("column0_one", colorText.build());
			} else {
				map.put("column0_one", items[j].name);
			}

			map.put("column0_onecolor", 0xffd7d7d7);

			// 【代码】
			if (StockSnapshot.isSpecialSnapshot(items[j])) {
				map.put("column0_two", items[j].symbol);
			} else {
				colorText.type = -2;
				colorText.value = items[j].getFieldValue(colorText.type);
				map.put("column0_two", colorText.build());
			}

			map.put("column0_twocolor", 0xff656565);

			colorText.type = columnKeys[0];
			colorText.value = items[j].getFieldValue(colorText.type);
			map.put("column0_three", colorText.build());
			map.put("column0_threecolor",
					colorText.getColor());

			map.put("column0_infoid", new Long(items[j].infoId));

			// 【其他列】
			int len = columnKeys == null ? 0 : columnKeys.length;
			for (int i = 0; i < len - 1; i++) {
				colorText.type = columnKeys[i + 1];
				colorText.value = items[j].getFieldValue(colorText.type);
				map.put("cgrid_column" + i, colorText.build());
				map.put("cgrid_column" + i + "color",
						colorText.getColor());
			}
			map.put("goodsId", items[j].code);
			list.add(new RowData(map, len - 1));
		}
	}

	/**
	 * The parameter m is the sort mode. It is stored before applyState, which branches on it.
	 */
	public final void setup(final CBlock parentBlock, String caption,
			final short blockType, final String title, final short sortField,
			final int m) {

        // On large screens needing login, server-ranked grids replace the given caption with the
        // mode's resource string. Lists 12 and 13 keep theirs.
        if (isLoginRequired() && blockType != 12 && blockType != 13) {
	        if(m == TYPE_ZL){
	    		caption = getResources().getString(R.string.menuBarZLtName);
	        }else if(m == TYPE_MARKET){
	    		caption = getResources().getString(R.string.menuBarMarketName);
	        }
        }
		
		this.parentBlock = parentBlock;
		sortMode = m;  
		
		//重建自选信息列表
		if(blockType == 12 || blockType == 13){
			if(AppConfig.watchList != null && AppConfig.watchList.size() == 0){
				AppConfig.loadDefaultIndexList(AppConfig.watchList);
			}
		}
	
		applyState(caption, blockType, title, sortField);
	}

	public final void setup(final CBlock parentBlock, final short blockType,
			final String title, final short sortField) {
		setup(parentBlock, blockType, title, sortField, 0);
	}

	public final void setup(final CBlock parentBlock, final short blockType,
			final String title, final short sortField, final int m) {
        // Must be set before applyState, which picks column sets and storage keys by sortMode.
        sortMode = m;  
        
        this.parentBlock = parentBlock;
        
        if(blockType == 12 || blockType == 13){
			if(AppConfig.watchList != null && AppConfig.watchList.size() == 0){
				AppConfig.loadDefaultIndexList(AppConfig.watchList);
			}
		}
        
		applyState("", blockType, title, sortField);
	}

	@Override
	public final void writeRequest(final DataOutputStream stream) {
		try {
			loaded = false;
			stream.writeInt(requestId);
			byte type = (byte) blockType;
			if (type == 23)
				type = 12;
			stream.writeByte(type);
			if (type < 0) {
				AppConfig.writeString(stream, title);
			}
			stream.writeByte((byte) sortIndex);
			stream.writeByte((byte) sortField);
			short size = 0;
			stream.writeByte((byte) (pageStep * unit));
			stream.writeShort((short) offset);
			if (sortedIds != null)
				size = (short) sortedIds.length;
			stream.writeShort(size);
			for (short i = 0; i < size; i++) {
				stream.writeInt(sortedIds[i]);
			}
			// Item codes are sent only for rows that already hold a previous close after an
			// earlier reply (requestId > 0). Other rows send 0.
			stream.writeByte((byte) itemCount);
			for (int index = 0; index < itemCount; index++) {
				if (items.length > 0 && items[index] != null
						&& items[index].prevClose > 0 && requestId > 0)
					stream.writeInt(items[index].code);
				else
					stream.writeInt(0);
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Central reconfiguration: it resets paging when the list type changes or no rows exist. It
	 * then picks columns and the sort slot by sortMode and blockType, loads stored sort codes, and
	 * finally rebuilds the request through resetLoaded.
	 */
	protected void applyState(final String caption, final short blockType,
			final String title, final short sortField) {
		needRefresh = true;
		if (this.blockType != blockType || items == null) {
			onReset();
			itemCount = 0;
			selectedIndex = 0;
			sortedIds = null;
			requestId = 0;
			totalCount = 0;
			pageStep = 1;
			offset = 0;
		}
		// Rows are rebuilt on every call, even when the type is unchanged, so list grids pick up
		// the current watch list.
		initItems(blockType);
		sortCodes = new short[] { 42, 93, 2, -2, 0 };
		this.blockType = blockType;
		this.title = title;
		// An empty title on a non-negative type is taken from AppConfig.marketNames, indexed by
		// the type.
		if (this.title.length() == 0 && this.blockType >= 0) {
			this.title = AppConfig.marketNames[this.blockType];
		}
		if(this.blockType == 18){
			if(this.sortMode == TYPE_MARKET){
				this.title = "板块全景";
			}else if(this.sortMode == TYPE_ZL){
				this.title = "板块资金";
			}
		}
		fixed = false;
		if (this.caption == null || this.caption.length() == 0) {
			this.caption = "好股";
		}
		if (caption != null && !caption.equals("")) {
			this.caption = caption;
		}
		optionLabel = "选项";
		backLabel = "返回";
		this.sortField = sortField;
		// Market mode: block types 14, 15, 16, 18, 25 and 26, and 22, use fixed columns. Fund
		// (17), futures (19) and default stock grids first try a stored layout and fall back to
		// the built-in keys and names.
		if (sortMode == TYPE_MARKET) {
			sortCodes = new short[] { 42, 93, 2, -2, 0 };
			
			if (blockType == 14 || blockType == 15 || blockType == 16
					|| blockType == 18 || blockType == 25 || blockType == 26) {				
				columnKeys = altColKeys;
				columnNames = altColNames;
				sortIndex = 1;
				sortFieldKeys = sortKeysA;
			} else if (blockType == 17) {
				columnKeys = new short[fundColKeys.length];
				columnNames = new String[fundColNames.length];
				// loadColumns fills columnKeys in place. On failure the whole array is replaced by
				// the defaults, so a partly read layout is never shown.
				if(!loadColumns("FUNDCol", columnKeys)){
					columnKeys = fundColKeys;
					columnNames = fundColNames;
				}else{
					for (int i = 0; i < columnKeys.length; i++) {
						columnNames[i] = lookupName(columnKeys[i], fundColKeys, fundColNames);
					}				
				}
				sortIndex = 2;
				sortFieldKeys = sortKeysFund;
			} else if (blockType == 19) { 			
				columnKeys = new short[futuresColKeys.length];
				columnNames = new String[futuresColNames.length];
				if(!loadColumns("GZQHCol", columnKeys)){
					columnKeys = futuresColKeys;
					columnNames = futuresColNames;
				}else{
					for (int i = 0; i < columnKeys.length; i++) {
						columnNames[i] = lookupName(columnKeys[i], futuresColKeys, futuresColNames);
					}				
				}
				sortIndex = 3;
				sortFieldKeys = sortKeysFutures;
			} else if (blockType == 22) { 		
				columnKeys = indexColKeys; 
				columnNames = sortLabels;
				sortIndex = 4;
			} else if (blockType == -41) {
				columnKeys = fundKeys;
				columnNames = fundNames;
				sortIndex = 0;
			} else if (blockType == -42) {
				columnKeys = fundKeysL2;
				columnNames = fundNamesL2;
				sortIndex = 0;	
			} else if (blockType == 20) {
				columnKeys = bkKeys;
				columnNames = bkNames;
				sortIndex = 0;				
			} else if (blockType == 11) { 														
				columnKeys = stockKeysL2;
				columnNames = stockNamesL2;
				sortIndex = 0;
			} else { 
				columnKeys = new short[defaultColumnKeys.length];
				columnNames = new String[defaultColumnNames.length];
				if(!loadColumns("STOCKCol", columnKeys)){
					columnKeys = defaultColumnKeys;
					columnNames = defaultColumnNames;
				}else{
					for (int i = 0; i < columnKeys.length; i++) {
						columnNames[i] = lookupName(columnKeys[i],
								defaultColumnKeys, defaultColumnNames);
					}				
				}

				sortIndex = 0;
				sortFieldKeys = sortKeysB;
			}
		} else if (sortMode == TYPE_ZL) {
			// TYPE_ZL has three sort slots and one column set. The stored layout key is chosen by
			// board, fund or stock type.
			sortCodes = new short[] { 20, 21, 0 };			
			columnKeys = new short[levelKeys.length];
			columnNames = new String[levelNames.length];
			sortFieldKeys = sortKeysL2;
			
			String colName;
			if (blockType == 14 || blockType == 15 || blockType == 16
					|| blockType == 18) {
				colName = "BKColL2";
				sortIndex = 0;
			} else if (blockType == 17) { 			
				colName = "FUNDColL2";
				sortIndex = 2;
			} else { 			
				colName = "STOCKColL2";
				sortIndex = 0;
			}

			if(!loadColumns(colName, columnKeys)){
				columnKeys = levelKeys;
				columnNames = levelNames;
			}else{
				for (int i = 0; i < columnKeys.length; i++) {
					columnNames[i] = lookupName(columnKeys[i], levelKeys,
							levelNames);
				}				
			}

			// Flow sub-tabs 2..5 replace the columns with fixed sets whose names come from the
			// level tables. Any other subType keeps the loaded layout.
			switch(subType){
			case 2:
				columnKeys = new short[] { 20, 42, 93, 92 };
				columnNames = new String[columnKeys.length];
				for (int i = 0; i < columnKeys.length; i++) {
					columnNames[i] = lookupName(columnKeys[i], levelKeys, levelNames);
				}				
				break;
			case 3:
				columnKeys = new short[] { 21, 42, 93, 92 };
				columnNames = new String[columnKeys.length];
				for (int i = 0; i < columnKeys.length; i++) {
					columnNames[i] = lookupName(columnKeys[i], levelKeys, levelNames);
				}				
				break;
			case 4:
				columnKeys = new short[] { 22, 42, 93, 92 };
				columnNames = new String[columnKeys.length];
				for (int i = 0; i < columnKeys.length; i++) {
					columnNames[i] = lookupName(columnKeys[i], levelKeys, levelNames);
				}				
				break;
			case 5:
				columnKeys = new short[] { 24, 25, 42, 93, 92 };
				columnNames = new String[columnKeys.length];
				for (int i = 0; i < columnKeys.length; i++) {
					columnNames[i] = lookupName(columnKeys[i], levelKeys, levelNames);
				}				
				break;
			}			
		}
		// Apart from types 11, 12, 13 and 19, the stored sort codes are loaded and the grid sorts
		// by its slot's code. The sortField argument is then overridden by whatever that slot
		// holds.
		if (sortIndex >= 0
				&& (this.blockType != 12 && this.blockType != 11 && this.blockType != 13)	
				&& this.blockType != 19) {
			isUpdating();
			if (sortIndex < sortCodes.length)
				this.sortField = sortCodes[sortIndex];
		}
		scrollOffset = 0;
		// The column window restarts at 0 and ends at visibleRows - 1, which is 3 by default.
		scrollEnd = scrollOffset + visibleRows - 1;
		
		if (firstLayout)
		{
			updateSubScrollTitle();
			firstLayout = false;
		}

		this.resetLoaded();
	}

	public final void setExtraItems(ArrayList items) {
		extraItems = items;
	}

	/**
	 * Allocates the row array before a request. Lists 12 and 13 get one snapshot per entry with
	 * its code. Type 23 takes codes from extraItems, so setExtraItems must run first, or both
	 * arrays are null. All other types get maxItems blank rows.
	 */
	protected void initItems(final short blockType) {
		int maxsize = maxItems;
		if (blockType == 12) {
			int size = AppConfig.watchList == null ? 0 : AppConfig.watchList
					.size();
			items = new StockSnapshot[size];
			for (int i = 0; i < size; i++) {
				items[i] = new StockSnapshot();
				items[i].code = ((Notice) (AppConfig.watchList.elementAt(i))).code;
			}
		} else if (blockType == 13) {
			int size = AppConfig.recentEntries == null ? 0
					: AppConfig.recentEntries.size();
			items = new StockSnapshot[size];
			for (int i = 0; i < size; i++) {
				items[i] = new StockSnapshot();
				items[i].code = ((Notice) (AppConfig.recentEntries.elementAt(i))).code;
			}
		} else if (blockType == 23) {
			if (extraItems != null) {
				int size = extraItems.size();
				items = new StockSnapshot[size];
				sortedIds = new int[size];
				for (int i = 0; i < size; i++) {
					sortedIds[i] = ((StockSnapshot) extraItems.get(i)).code;
					items[i] = new StockSnapshot();
					items[i].code = sortedIds[i];
				}
			} else {
				items = null;
				sortedIds = null;
			}
		} else {
			items = new StockSnapshot[maxsize];
			for (int i = 0; i < maxsize; i++) {
				items[i] = new StockSnapshot();
			}
		}
	}

	@Override
	public void onShow(boolean showing) {
		if (showing)
			onAttached();
		updateView(true);
		canShowMenu();
		updateTitleViews();
	}

	protected final void fillItems(StockSnapshot[] items) {
		fillRows(itemCount, items, cellViews);
	}

	@Override
	public final boolean copyFrom(CBlock block) {
		// setup re-derives columns and sort state from the source's settings. The source's rows,
		// paging, caption, column layout and ids are then copied over it, so the new grid shows
		// exactly the old grid's page. restoring is true only while this runs.
		if (block instanceof CBlockGrid && super.copyFrom(block)) {
			restoring = true;
			scrollState = ((CBlockGrid) block).scrollState;
			selectedTab = ((CBlockGrid) block).selectedTab;
			pendingTab = ((CBlockGrid) block).pendingTab;
			subType = ((CBlockGrid) block).subType;
			customTabs = ((CBlockGrid) block).customTabs;
			setup(block.parentBlock, ((CBlockGrid) block).blockType,
					((CBlockGrid) block).title, ((CBlockGrid) block).sortField,
					((CBlockGrid) block).sortMode);
			items = ((CBlockGrid) block).items;
			sortMode = ((CBlockGrid) block).sortMode;
			offset = ((CBlockGrid) block).offset;
			pageStep = ((CBlockGrid) block).pageStep;
			scrollOffset = ((CBlockGrid) block).scrollOffset;
			caption = ((CBlockGrid) block).caption;
			columnNames = ((CBlockGrid) block).columnNames;
			columnKeys = ((CBlockGrid) block).columnKeys;
			sortField = ((CBlockGrid) block).sortField;
			sortedIds = ((CBlockGrid) block).sortedIds;
			indexFrom = ((CBlockGrid) block).indexFrom;
			indexTo = ((CBlockGrid) block).indexTo;
			canShowMenu();
			restoring = false;
			return true;
		} else
			return false;
	}

	@Override
	public final synchronized boolean readResponse(
			final DataInputStream stream, SocketThread socket) {
		System.out.println("------>"+toString()+" is socketing...");
		int cacheRank = 100000;
		try {
			// Flag bit 2 stops the socket and marks the cached page with rank 190500. Bit 1 means
			// a row body follows. Without bit 1 the rows stay as they were but are still cached
			// and redrawn.
			byte pktFlag = stream.readByte();

			if ((pktFlag & 2) != 0) {
				socket.stopped = true;
				cacheRank = 190500;
			}
			if ((pktFlag & 1) != 0) {
				BitStreamReader r = new BitStreamReader(stream);
				// The signal type selects the field layout per row: 2 bits for TYPE_ZL, 4 bits
				// otherwise.
				byte sigType = (byte) r.readBits(sortMode == TYPE_ZL ? 2 : 4, true);
				requestId = r.readBits(18, true);
				totalCount = r.readValue(BitStreamReader.COUNT, null, false);
				// When the list shrank below the offset, jump to the start of the last page and
				// ask again. With totalCount 30 and unit 12, (29 / 12) * 12 gives offset 24.
				if (totalCount > 0 && offset >= totalCount) {
					// jump to the last page and request again
					offset = (totalCount - 1) / unit * unit;
					requestId = 0;
					forceRefresh = true;
					return false;
				}
				// Static data (close, open, name, symbol) of the current rows is saved so rows the
				// server sends without it can reuse it below. The copy stops at the first null
				// row.
				int realCount = itemCount;
				if (realCount == 0 && items != null)
					realCount = items.length;
				StockSnapshot[] previous = new StockSnapshot[realCount];
				for (int j = 0; j < realCount && items[j] != null; j++) {
					previous[j] = new StockSnapshot();
					previous[j].code = items[j].code;
					previous[j].prevClose = items[j].prevClose;
					previous[j].openPrice = items[j].openPrice;
					// Ordinary and full-width spaces are stripped from reused names.
					previous[j].name = items[j].name.replaceAll(" ", "").replaceAll("　", "").trim();
					previous[j].symbol = items[j].symbol;
				}
				itemCount = r
						.readValue(BitStreamReader.COUNT, null, false);
				// Rows past maxItems are not kept.
				if (itemCount > maxItems)
					itemCount = maxItems;
				items = new StockSnapshot[itemCount];
				for (int id = 0; id < itemCount; id++) {
					items[id] = new StockSnapshot();
				}				
				for (int j = 0; j < itemCount; j++) {
					items[j].code = r.readBits(32, true);
					// Board grids (absolute types 14, 15, 16) carry a 1-bit flag saying whether
					// the row is a stock.
					if (15 == Math.abs(blockType) || 14 == Math.abs(blockType)
							|| 16 == Math.abs(blockType)) {
						byte isStock = (byte) r.readBits(1, true);
						items[j].isStock = isStock != 0;
					}
					Counter counter;
					counter = r.readCounter(BitStreamReader.LONG_VALUE, null);
					items[j].infoId = counter.value();

					items[j].rankId = requestId;

					if (blockType == 18) {
						items[j].boardFlag = (short) r.readBits(16, true);
					}

					// One bit picks the price scale, 1 or 10. Decoded prices are multiplied by it,
					// so the scale affects every price field below.
					if ((byte) r.readBits(1, true) == 0) {
						items[j].priceScale = 1;
					} else {
						items[j].priceScale = 10;
					}
					// A set bit means static data follows: previous close, the open for signal
					// types 0 and 1, and name and symbol as length-prefixed 16-bit chars.
					if ((byte) r.readBits(1, true) != 0) {
						items[j].prevClose = r
								.readValue(BitStreamReader.PRICE, null, false);
						// For codes that StockSnapshot.isMarket4 accepts, the settlement starts
						// equal to the previous close.
						if(StockSnapshot.isMarket4((long) items[j].code)){
							items[j].settlement = items[j].prevClose;
						}
						int lots = items[j].prevClose / items[j].priceScale;
						if (sigType == 1 || sigType == 0) {
							int val = r.readValue(BitStreamReader.PRICE_DELTA,
									new Integer(lots), false);
							items[j].openPrice = (val * items[j].priceScale);
						}
						int size = r.readValue(BitStreamReader.LENGTH, null, false);
						char[] chars = new char[size];
						for (int i = 0; i < size; i++) {
							chars[i] = (char) r.readBits(16, true);
						}
						items[j].name = new String(chars);
						
						size = r.readValue(BitStreamReader.LENGTH, null, false);				
						chars = new char[size];
						for (int i = 0; i < size; i++) {
							chars[i] = (char) r.readBits(16, true);
						}
						items[j].symbol = new String(chars);
						
						// A watch-list or recent entry still without a title takes the decoded
						// name.
						if(blockType == 12){
							int idx = AppConfig.indexOfEntry(AppConfig.watchList, items[j].code);
							if(idx >= 0) {
          		    	  		Notice entry = (Notice) (AppConfig.watchList.elementAt(idx));
          		    	  		if (entry.title.length() <= 0) {
          		    	  			entry.title = items[j].name;
          		    	  		}
							}
	     		     	}
	     		     	if(blockType == 13){
	     		     		int idx = AppConfig.indexOfEntry(AppConfig.recentEntries, items[j].code);
          		   			if(idx >= 0){
          		   				Notice entry = (Notice) (AppConfig.recentEntries.elementAt(idx));
        		    	  		if (entry.title.length() <= 0) {
        		    	  			entry.title = items[j].name;
          		    	  		}        		   				
          		   			}
	     		     	}
					} else {
						// unchanged static data: take it from the previous list
						for (int i = 0; i < realCount; i++) {
							// Without static data, the row's close, open, name and symbol are
							// copied from the previous row with the same code. A code not found
							// there keeps the defaults of a new snapshot.
							if (items[j].code == previous[i].code) {
								items[j].prevClose = previous[i].prevClose;
								items[j].name = previous[i].name;
								items[j].prevClose = previous[i].prevClose;
								items[j].openPrice = previous[i].openPrice;
								items[j].symbol = previous[i].symbol;
								break;
							}
						}
					}
					// Reference value for the price fields. A previous close of 1234 with scale 10
					// gives 123, and decoded values are multiplied back by the scale.
					int lots = items[j].prevClose / items[j].priceScale;
					if (sortMode == TYPE_MARKET) {
						// Market layouts by signal type: 1 is short (price, trade count, volume,
						// amount), and 3 adds base price and rise, fall, flat and limit counts. 4
						// carries ask, bid and capital figures. Any other value carries the full
						// quote with highs, lows, levels and remark.
						if (sigType == 1) {
							int val = r.readValue(BitStreamReader.PRICE_DELTA, new Integer(lots), false);
							items[j].currentPrice = (val * items[j].priceScale);

							items[j].tradeCount = r.readValue(BitStreamReader.QUANTITY, null, false);
							items[j].currentVolume = r.readValue(BitStreamReader.QUANTITY, null, false);
							Counter k = r.readCounter(BitStreamReader.AMOUNT, null);
							items[j].flowAmount = k;
						} else if (sigType == 3) {
							int val = r.readValue(BitStreamReader.PRICE_DELTA,
									new Integer(lots), false);
							int val1 = r.readValue(BitStreamReader.DELTA,
									new Integer(val), false);

							items[j].currentPrice = (val1 * items[j].priceScale);
							items[j].basePrice = (val * items[j].priceScale);

							items[j].volume = r
									.readCounter(BitStreamReader.VOLUME, null);
							items[j].amount = r
									.readCounter(BitStreamReader.AMOUNT, null);

							items[j].riseCount = r.readValue(
									BitStreamReader.STAT, null,
									false);
							items[j].fallCount = r.readValue(
									BitStreamReader.STAT, null,
									false);
							items[j].flatCount = r.readValue(
									BitStreamReader.STAT, null,
									false);
							items[j].limitUpCount = r.readValue(
									BitStreamReader.STAT, null,
									false);
							items[j].limitDownCount = r.readValue(
									BitStreamReader.STAT, null,
									false);

							items[j].settlement = r.readValue(
									BitStreamReader.VOLUME, null, false);
							items[j].openInterest = r.readValue(
									BitStreamReader.VOLUME, null, false);
						} else if (sigType != 4) {
							int val = r.readValue(BitStreamReader.PRICE_DELTA, new Integer(lots), false);
							int val1 = r.readValue(BitStreamReader.DELTA, new Integer(val), false);
							items[j].currentPrice = (val1 * items[j].priceScale);
							items[j].basePrice = (val * items[j].priceScale);
							items[j].volume = r.readCounter(BitStreamReader.VOLUME, null);
							items[j].amount = r.readCounter(BitStreamReader.AMOUNT, null);
							items[j].cachedRatio = r.readValue(BitStreamReader.RATE, null, false);
							items[j].tradeCount = r.readValue(BitStreamReader.QUANTITY, null, false);
							items[j].dealPrice = r.readValue(BitStreamReader.RATIO, null, false);
							if (sigType == 0) {
								items[j].currentVolume = r.readValue(BitStreamReader.QUANTITY, null, false);
							}

							int totalVolume = r.readBits(32, true);
							items[j].totalVolume.set(totalVolume);

							// The low is decoded against the decoded high, not the close.
							int val2 = r.readValue(BitStreamReader.PRICE_DELTA, new Integer(lots), false);
							items[j].highPrice = (items[j].priceScale * val2);
							int val3 = r.readValue(BitStreamReader.PRICE_DELTA, new Integer(val2), false);
							items[j].lowPrice = (val3 * items[j].priceScale);
							int val4 = r.readValue(BitStreamReader.PRICE_DELTA, new Integer(lots), false);
							items[j].avgPrice = (val4 * items[j].priceScale);
							
							Counter priceRange = r.readCounter(BitStreamReader.AMOUNT, null);
							items[j].flowAmount = priceRange;
							Counter ap = r.readCounter(BitStreamReader.VOLUME, null);
							items[j].askVolume = (int) ap.value();
							Counter ar = r.readCounter(BitStreamReader.VOLUME, null);
							items[j].bidVolume = (int) ar.value();
							
							int al = r.readValue(BitStreamReader.PRICE_DELTA, null, false);
							items[j].sellLevelCount = al;
							Counter ak = r.readCounter(BitStreamReader.VOLUME, null);
							items[j].sellLevelVolume = ak;
							// Each later level field is decoded against the one before: buy count
							// against sell count, buy volume against sell volume, total against
							// buy volume.
							int an = r.readValue(BitStreamReader.PRICE_DELTA, new Integer(al), false);
							items[j].buyLevelCount = an;
							Counter ao = r.readCounter(BitStreamReader.VOLUME, ak);
							items[j].buyLevelVolume = ao;
							Counter cp = r.readCounter(BitStreamReader.LONG_VALUE, ao);
							items[j].levelTotal = cp;
							
							int length = r.readValue(BitStreamReader.LENGTH, null, false);
							char[] cbuf = new char[length];
							for (int i = 0; i < length; i++) {
								cbuf[i] = (char) r.readBits(16, true);
							}
							String name2 = new String(cbuf);
							items[j].remark = name2;

							Counter aw = r.readCounter(BitStreamReader.DELTA, null);
							items[j].capitalStock = aw;
							Counter aw2 = r.readCounter(BitStreamReader.AMOUNT, null);
							items[j].marketValue = aw2;
							items[j].tradeFlag = r.readBits(1, true) != 0;
						} else {
							int val = r.readValue(BitStreamReader.PRICE_DELTA, new Integer(lots), false);
							items[j].currentPrice = (val * items[j].priceScale);
							items[j].askAmount = r.readBits(32, true);
							items[j].askVolume = r.readBits(32, true);
							items[j].bidAmount = r.readBits(32, true);
							items[j].bidVolume = r.readBits(32, true);
							items[j].capital = r.readBits(32, true);
							items[j].avgCost = r.readBits(32, true);
						}
					} else if (sortMode == TYPE_ZL) {
						// TYPE_ZL rows carry price, volume and flow figures. The day and five-day
						// buy amounts are divided by the price scale.
						int val = r.readValue(BitStreamReader.PRICE_DELTA,
								new Integer(lots), false);
						int val1 = r.readValue(BitStreamReader.DELTA,
								new Integer(val), false);
						items[j].currentPrice = (val1 * items[j].priceScale);
						items[j].basePrice = (val * items[j].priceScale);

						items[j].currentVolume = r.readValue(BitStreamReader.QUANTITY, null, false);

						counter = r
								.readCounter(BitStreamReader.AMOUNT, null);
						items[j].dayBuy = (counter.value()
								/ items[j].priceScale);

						counter = r
								.readCounter(BitStreamReader.AMOUNT, null);
						items[j].fiveDayBuy = (counter.value() / items[j].priceScale);

						counter = r.readCounter(
								BitStreamReader.FLOW, null);
						items[j].bigOrderRatio = (int) counter.value();

						counter = r.readCounter(
								BitStreamReader.FLOW, null);
						items[j].serialBuy = (int) counter.value();

						counter = r.readCounter(
								BitStreamReader.FLOW, null);
						items[j].increase10Days = (int) counter.value();

						counter = r.readCounter(
								BitStreamReader.WIDE_FLOW, null);
						items[j].increase20Days = (int) counter.value();
					}
					
					// Runs for each row, so selectedIndex is back in range against the new row
					// count.
					if (selectedIndex < 0 || selectedIndex >= itemCount)
						selectedIndex = 0;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}

		// The view is updated on the UI thread through handler, after decoding has finished.
		handler.post(new GridRefreshRunnable(this));		
		
		CacheStore cacheStore = getCacheStore();
		 if (cacheStore != null)
		  {    
		      // The whole page state is cached under buildKey, so restoreFromCache can show it
		      // before the next reply.
		      BaseModel bundle = new StockBundle(items, itemCount, blockType, title,
		              sortedIds, offset, requestId, sortField, sortIndex, pageStep, totalCount);
		      bundle.rank = cacheRank;
		      cacheStore.save(buildKey(), bundle, JavaSerializer.getInstance());
		  } 
		 
		// Rows are also stored per instrument in the shared goods cache.
		GoodsCache.getInstance().saveAll(items);
		return true;
	}
	
	/**
	 * Reads a stored column layout into keys in the same record format as the sort codes. It
	 * returns true only when every slot was filled: forward with the "x" marker, or reversed after
	 * a numeric header. keys may be partly overwritten even when it returns false.
	 */
	public boolean loadColumns(final String key, short[] keys) {
		// read the stored column layout
		boolean found = false;
		if (RecordStore.hasDatabase((CStock) getContext(), "ystock.db")) {
			RecordStore db = RecordStore.open((CStock) getContext(), "ystock.db", "ystock");
			byte[] data = db.load(key);
			try{
				if(data != null && data.length > 0){
					DataReader reader = new DataReader(key, data);
					reader.readString();
					reader.readInt(); 
					String head = reader.readString(); 
					int index;
					if (head.equals("x")){
						for(index = 0; reader.available() > 0 && index < keys.length; index++){
							keys[index] = reader.readShort();
						}
						found = index == keys.length;
					}else {
						int key2 = keys.length - 1;
						keys[key2] = Short.parseShort(head);
						for (index = key2 - 1; reader.available() > 0 && index >= 0; index--) {
							keys[index] = reader.readShort();
						}
						found = index == -1;
					}
					reader.close();
				}
			}catch(Exception ex){
				found = false;
			}
			finally{
				db.close();
			}
		}
		
		return found;
	}

	@Override
	public final void reset() {
		// Removes the page layout from this view and drops the rows, so the next applyState
		// rebuilds them.
		super.reset();
		if (pageLayout != null) {
			pageLayout.removeAllViewsInLayout();
			removeView(pageLayout);
			pageLayout = null;
		}
		items = null;
	}

	/**
	 * Advances one page and clamps so the last page is full, wrapping to 0 at the end. With total
	 * 30, unit 12 and offset 12, the next offset is 24, clamped to 18. From 18 it wraps to 0.
	 */
	public final void nextPage() {
		clearPending();
		AppConfig.pagingBlocked = false;
		if (offset + pageStep * unit < totalCount) {
			offset += pageStep * unit;
			if ((offset + (pageStep * unit)) > totalCount)
				offset = totalCount - (pageStep * unit);
		} else
			offset = 0;
		updateView(true);
		resetLoaded();
		requestLoad();
	}

	/**
	 * A clamped offset is first snapped down to a page boundary (18 becomes 12). Otherwise it
	 * steps back one page, never below 0. On the first page nothing is requested and only the
	 * loading dialog is shown.
	 */
	public final void prevPage() {
		if (offset != 0) {
			updateView(false);
			resetLoaded();
			if (offset != 0) {
				if (offset % unit != 0)
					offset = offset - (offset % unit);
				else
					offset -= (pageStep * unit);
			}
			if (offset < 0)
				offset = 0;
			updateView(true);
			resetLoaded();
			requestLoad();
		} else {
			updateView(false);
			resetLoaded();
			showLoading();
		}
	}
	
	public final short getSortField() {
		return sortField;
	}

	/**
	 * Re-runs applyState with the current values, which also reloads stored columns and sort
	 * codes.
	 */
	public final void reloadTitle() {
		applyState(caption, blockType, title, sortField);
		requestLayout();
	}

	public void onReset() {
	}

	@Override
	public void onRestore() {
		// Rebuilds the grid from its own saved type, title, sort field and mode.
		setup(parentBlock, blockType, title, sortField, sortMode);
	}

	/** Full reset before a grid is set up as another list. */
	static void resetGridState(CBlockGrid grid) {
		grid.reset();
		grid.onReset();
	}

	/** Server result codes: 0 is an empty list, a negative one a failed request. */
	static boolean isEmptyError(int code) {
		return code == 0;
	}

	static boolean isFatalError(int code) {
		return code < 0;
	}

	protected void onProgressShown() {
	}

	/** Other names the tab listeners use for setup(...) and the private helpers. */
	final void loadBlock(CBlock parentBlock, String caption, short blockType, String title, short sortField, int m) {
		setup(parentBlock, caption, blockType, title, sortField, m);
	}

	final void configure(CBlock parentBlock, String caption, short blockType, String title, short sortField, int m) {
		setup(parentBlock, caption, blockType, title, sortField, m);
	}

	public final void attachTo(CBlock parentBlock, short blockType, String title, short sortField) {
		setup(parentBlock, blockType, title, sortField);
	}

	public final void setHeader(CBlock parentBlock, short blockType, String title, short sortField) {
		setup(parentBlock, blockType, title, sortField);
	}

	public final void setColumns(short sortField) {
		setSortField(sortField);
	}

	public final void setSortColumn(short sortField) {
		setSortField(sortField);
	}

	public final short getSortColumn() {
		return getSortField();
	}

	/**
	 * Package-level static entry points to the private persistence helpers onStopUpdate,
	 * isUpdating and clearCounters.
	 */
	static boolean access$400(CBlockGrid grid) {
		return grid.onStopUpdate();
	}

	static boolean access$600(CBlockGrid grid) {
		return grid.isUpdating();
	}

	static void access$700(CBlockGrid grid) {
		grid.clearCounters();
	}

	private void clearPending() {
		resetLoaded();
	}

	private void showCaption(String text) {
		setTitleText(text);
	}

	protected final TextView createTab(String text) {
		return createSubtitle(text);
	}

	final void focusView(View view) {
		if (view != null)
			view.requestFocus();
	}

	/**
	 * Lays out the title bar for the current orientation. Portrait centers a 17 sp title in a
	 * vertical container. Landscape left-aligns a 15 sp title in a horizontal one. The right and
	 * left labels are inflated only on the first call and kept afterwards.
	 */
	protected void updateTitleViews() {
		if (!showTitleBar)
			return;
		int alignment;
		int titleSize;
		if ((((CStock) getContext()).getOrientation() == Configuration.ORIENTATION_PORTRAIT)) {
			alignment = Gravity.CENTER;
			titleSize = 17;
		} else {
			alignment = Gravity.LEFT;
			titleSize = 15;
		}
		ViewGroup container = (LinearLayout) findView(R.id.title_textcontent);
		rightTitle = (TextView) container
				.findViewById(R.id.title_text);
		if (rightTitle != null) {
			rightTitle.setTextSize(titleSize);
		}

		// The sub-title view is created once and moved between parents on later calls.
		if (subTitle == null) {
			subTitle = new TextView(getContext());
			subTitle.setTextSize(15f);
			subTitle.setTextColor(AppConfig.lightYellowColor);
		}

		LinearLayout.LayoutParams lpimage;
		if (subTitle != null) {
			lpimage = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lpimage.weight = 1;
			subTitle.setLayoutParams(lpimage);
			subTitle.setGravity(alignment);
		} else {
			lpimage = null;
		}
		
		float alignWeight;
		if ((((CStock)getContext()).getOrientation() == Configuration.ORIENTATION_PORTRAIT)) {
			alignWeight = 1.0f;
			((LinearLayout) container).setOrientation(LinearLayout.VERTICAL);
		} else {
			alignWeight = 1.2f;
			((LinearLayout) container).setOrientation(LinearLayout.HORIZONTAL);
		}

		// A view can have only one parent, so the sub-title is removed from wherever it sits
		// before it is added again.
		container.removeView(subTitle);
		if (subTitle != null && subTitle.getParent() != null) {
			ViewGroup parent = (ViewGroup) subTitle.getParent();
			parent.removeView(subTitle);
		}
		// Titles other than "自选股" and "最近浏览" get the sub-title. The caption then overrides the
		// right title text, and the sub-title itself stays hidden.
		if (!title.equals("自选股") && !title.equals("最近浏览")) {
			if (container != null)
				container.addView(subTitle);
			if (rightTitle != null)
				rightTitle.setText("好股");
		}
		if (rightTitle != null)
			rightTitle.setText(caption);
		if (subTitle != null) {
			subTitle.setText(title);
			subTitle.setVisibility(View.GONE);
		}
	
	    container.requestLayout();

		rightLabel = (TextView) findView(R.id.title_right);
		if (rightTitle != null)
			rightTitle.setGravity(Gravity.CENTER);
		if (rightLabel == null) {
			ViewGroup mergedRightTitle = (LinearLayout) ((CStock) getContext())
					.getLayoutInflater().inflate(R.layout.title_right, null);
			rightLabel = (TextView) mergedRightTitle.findViewById(R.id.title_right);
			rightLabel.setTextSize(15f);
			rightLabel.setPadding(0, 0, 0, 0);
			rightLabel.setGravity(Gravity.LEFT);
			if (mergedRightTitle != null) {
				mergedRightTitle.setLayoutParams(lpimage);
				LinearLayout layout = (LinearLayout) findView(R.id.title_content);
				layout.addView(mergedRightTitle);
				layout.requestLayout();
			}
			
		} else {
			rightLabel.getParent();
		}
		// Unless login is required, the right label shows an up or down arrow by sortAscending and
		// its click goes to GridClickListener.
		if (!isLoginRequired()) {
			if (rightLabel != null) {
				if (sortAscending)
					rightLabel.setCompoundDrawablesWithIntrinsicBounds(
							getResources().getDrawable(R.drawable.down_up),
							null, null, null);
				else
					rightLabel.setCompoundDrawablesWithIntrinsicBounds(
							getResources().getDrawable(R.drawable.down_move),
							null, null, null);
				rightLabel.setOnClickListener(new GridClickListener(this));
			}
		}

		leftLabel = (TextView) findView(R.id.title_left);

		if (leftLabel == null) {

			ViewGroup clearLayout = (LinearLayout) ((CStock) getContext()).getLayoutInflater().inflate(R.layout.title_left, null);
			leftLabel = (TextView) clearLayout.findViewById(R.id.title_left);
			leftLabel.setTextSize(titleSize);
			leftLabel.setPadding(0, 0, 20, 0);
			if (clearLayout != null) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.FILL_PARENT);
				// The left cell's weight is 1.0 in portrait and 1.2 in landscape.
				params.weight = alignWeight;
				clearLayout.setLayoutParams(params);
				LinearLayout layout = (LinearLayout) findView(R.id.title_content);
				layout.addView(clearLayout, 0);
				layout.requestLayout();
			}
		} else {
			leftLabel.getParent();
		}
		leftLabel.setVisibility(View.INVISIBLE);
		// Index, watch-list, recent, futures and fund grids (11, 12, 13, 19, 17) rewrite their
		// captions here. Watch-list and recent titles get the fixed caption "好股".
		boolean switchEnabled = (blockType != 11 && blockType != 13
				&& blockType != 12 && blockType != 19 && blockType != 17);
		if (!switchEnabled) {
			if (rightTitle != null)
				rightTitle.setText(caption);
			if (title.equals("自选股") || title.equals("最近浏览")) {
				rightTitle.setText("好股");
			}
			if (subTitle != null)
				subTitle.setText(title);
		}
		if (rightTitle != null)
			rightTitle.setOnClickListener(new GridResetClickListener(this));
	}

	protected final void scheduleRefresh() {
		if (!isLoginRequired()) {
			// The sub-title toggle runs 50 ms later on the handler, and only when no login is
			// required.
			handler.postDelayed(new SubTitleToggleRunnable(this), 50L);
		}
	}

	/**
	 * Shows a cached page when its type and sort field match the current ones. It returns true
	 * only when the cache held rows that still agree with the local lists. On a mismatch the grid
	 * is rebuilt, the entry is dropped and false is returned, so requestLoad shows progress.
	 */
	public boolean restoreFromCache() 
	{
	  CacheStore cacheStore = getCacheStore();
	  if ( cacheStore != null)
	  {
		  Object stockList = cacheStore.load(buildKey(),JavaSerializer.getInstance());
		  if (stockList != null && stockList instanceof StockBundle) {
		      StockBundle bundle = (StockBundle) stockList;
		      short blockType1 = bundle.getKind();
		      short sortField1 = bundle.getStatus();
		      if (blockType1 == blockType) 
		      {
		    	if (sortField1 == sortField) 
		    	{
		          pageStep = bundle.getDecimals();
		          sortedIds = bundle.getValues();		          
		          items = bundle.resolveItems();
		          title = bundle.getLabel();
		          requestId = bundle.getRank();
		          sortIndex = bundle.getMode();		         
		          itemCount = bundle.getVersion();
		          totalCount = bundle.getSequence();
		          offset = bundle.getCount();
		          maxCount = bundle.rank;
		          int count = items == null ? 0 : items.length;
		          
		          int listSize = AppConfig.watchList == null ? 0 : AppConfig.watchList.size();
		  		  // A watch list that grew or shrank since caching makes the cached rows stale.
		  		  if(blockType == 12 && (count != listSize)){
		  			  // the watch list changed: rebuild and reload
					  applyState(caption, blockType,
								title, sortField);
					  resetLoaded();
					  cacheStore.remove(buildKey());
					  return false;
				  }
		          if(count == 0) {
		        	  applyState(caption, blockType,
								title, sortField);
					  resetLoaded();
					  cacheStore.remove(buildKey());
					  return false;
		          }
		          // A protocol version of 0 demands that every cached code sits at the same
		          // watch-list position. Any other version only demands that the code is still in
		          // the list.
		          boolean isAdmin = AppConfig.protocolVersion != 0;
		          for (int i = 0; i < count; i++) 
		          {  
		        	  if(blockType == 12){
		        		  int idx = AppConfig.indexOfEntry(AppConfig.watchList, items[i].code);
		        		  if ((!isAdmin || idx < 0) && (isAdmin || idx < 0 || idx != i))
		        		  { 
		        			  applyState(caption, blockType, title, sortField);
		        			  resetLoaded();
		        			  cacheStore.remove(buildKey());
		        			  return false;
		        		  }
		        		  Notice entry = (Notice) (AppConfig.watchList.elementAt(idx));
		        		  if (entry.title.length() <= 0)
		        			  entry.title = items[i].name;
		        	  }
		        	  if(blockType == 13){
		        		  int idx = AppConfig.indexOfEntry(AppConfig.recentEntries, items[i].code);
		        		  if(idx < 0)
		        		  { 
		        			  applyState(caption, blockType, title, sortField);
		        			  resetLoaded();
		        			  cacheStore.remove(buildKey());
		        			  return false;
		        		  }
		        		  Notice entry = (Notice) (AppConfig.recentEntries.elementAt(idx));
		        		  if (entry.title.length() <= 0)
		        			  entry.title = items[i].name;
		        	  }
		          }
		          // Redraws with the restored rows. A rank of 0 counts as the empty case.
		          onSortChanged(isEmptyError(maxCount));
		          return true;
		    	}
		      }
		  }
	  }
	  return false;
	}
	
	/**
	 * Replaces any open dialog with a fresh loading dialog, unless dialogShown is set or
	 * showProgress is false.
	 */
	protected void showLoading() {
		dismissProgress();
		if (!dialogShown&&this.showProgress) {
			if (progressDialog == null)
				createProgressDialog();
			else {
				progressDialog.dismiss();				
			}
			progressDialog.setMessage(loadingText);
			if (progressDialog != null) {
				progressDialog.show();
				onProgressShown();
			}
		}
	}

	/**
	 * Picks the sub-tab names. Custom tabs win. Market lists 11, 12, 17, 19 and 22 use their own
	 * short sets, and 13 gets a single blank name, which hides the bar. Board types use the board
	 * set and TYPE_ZL uses the combined set. Anything else keeps the market set.
	 */
	protected String[] getTabNames() {
		String[] titles = marketTabNames;
		if(customTabs != null){
			titles = customTabs.getStrings();
		}else{
			if (sortMode == TYPE_MARKET
					&& (blockType == 22 || blockType == 13 || blockType == 12
					|| blockType == 11 || blockType == 19 || blockType == 17)) {
				switch (blockType) {
				case 11:
					titles = indexTabNames;
					break;
				case 12:
					titles = userTabNames;
					break;
				case 17:
					titles = fundTabNames;
					break;
				case 19:
					titles = futuresTabNames;
					break;
				case 22:
					titles = indexTabNames;
					break;
				default:
					titles = new String[] {"" };
					break;
				}
			} else if (sortMode == TYPE_ZL && blockType == 12) {
				titles = userTabNames;
			} else if (sortMode == TYPE_MARKET
					&& (blockType == 18 || blockType == 26 || blockType == 16
							|| blockType == 14 || blockType == 15 || blockType == 25)) { 
				titles = blockTabNames;
			} else if (sortMode == TYPE_ZL
					&& (blockType == 18 || 
							(blockType >= 0 && blockType < 18 || blockType == -14) 
							&& subType >= 0)) {
				titles = allTabNames; 
			}
		}
		return titles;
	}

	/**
	 * Rebuilds the sub-tab bar from getTabNames, hiding it when there is at most one name. It
	 * starts from the saved page and prefers the position of the tab whose name equals the title,
	 * then restores the scroll offset.
	 */
	protected void updateSubScrollTitle() {
		if (subScrollHolder != null) {
			subScrollHolder.removeAllViews();
		}

		final String[] titles = getTabNames();
		subScrollHolder = (ViewGroup) findView(R.id.cstock_subScrollTitle);
		if (subScrollHolder != null && (titles == null || titles.length <= 1))
			subScrollHolder.setVisibility(View.GONE);
		else if (subScrollHolder != null) {
			subScrollHolder.setVisibility(View.VISIBLE);

			Activity activity = (Activity) getContext();
			ymScrollPageBar scrollbar = (ymScrollPageBar) activity.getLayoutInflater().inflate(
							R.layout.title_scrollbar, null);
			scrollbar.setPages(buildPages(titles, perPage));
			subScrollHolder.addView(scrollbar);
			int index = scrollState.getPage();

			if (titles != null && titles.length > 1) {
				for (int i = 0;   i < titles.length; i++)
					if (title.equals(titles[i]))
						index = i;
			}

			setSubPage(index);
			scrollbar.scrollTo(scrollState.getOffset());
		}
	}

	public final int getRequestId() {
		return requestId;
	}
	
	/**
	 * Moves the selection with wrap-around, from the last row back to 0. At least one row must
	 * exist.
	 */
	public StockSnapshot nextItem() {
		selectedIndex++;
		if (selectedIndex >= itemCount)
			selectedIndex = 0;
		return items[selectedIndex];
	}

	/**
	 * Wraps below 0 to the last row.
	 */
	public StockSnapshot prevItem() {
		selectedIndex--;
		if (selectedIndex < 0)
			selectedIndex = itemCount - 1;
		return items[selectedIndex];
	}
	
	protected void onPageChanged(final int page) {
	}

	/**
	 * A changed field restarts at the first row and rebuilds the request. The column window is
	 * then moved so the sorted column is second from the left. For 12 columns, window 4 and a
	 * match at 10: 9 is too far, so the window starts at 12 - 4 = 8. Field 0 resets both.
	 */
	public final void setSortField(short sortField) {
		short oldSortField = this.sortField;
		this.sortField = sortField;
		if (oldSortField != this.sortField) {
			offset = 0;
			resetLoaded();
		}
		int len = columnKeys != null ? columnKeys.length : 0;
		int i = 0;
		while (i < len
				&& (this.sortField != columnKeys[i] && this.sortField != -columnKeys[i]))
			i++;
		if (i < len) {
			scrollOffset = i - 1;
			if (scrollOffset < 0)
				scrollOffset = 0;
			if (scrollOffset + visibleRows > columnKeys.length - 1)
				scrollOffset = columnKeys.length - visibleRows;
		}
		if (sortField == 0) {
			offset = 0;
			scrollOffset = 0;
		}
	}

	public void onItemsChanged(final StockSnapshot[] items) {
	}

	@Override
	public String buildKey() {
		// Concatenates mode, type, sign flags, sort field, offset, page step, page total and title
		// onto the base key. Mode 0, type 12, field -42, offset 0, step 1, total 0 give
		// "0120421010" before the title. A change to any of these makes a different cache entry.
		return super.buildKey() + Math.abs(sortMode) + Math.abs(blockType) +
				(blockType > 0 ? 0 : 1) + Math.abs(sortField) + (sortField > 0 ? 0 : 1)	+	offset + pageStep + pageTotal + title;
	}
	
	/**
	 * Redraws, clears needRefresh, then lets subclasses react through onItemsChanged.
	 */
	protected void onSortChanged(final boolean asc) {
		if(getContext() instanceof CStock)
		{ 
			if (needRefresh) {
				updateView(false);
				needRefresh = false;
			} else { 
				updateView(false);
			}
		}
		onItemsChanged(items);
		clearCounters();
	}

	@Override
	public void onAttached() {
		super.onAttached();

		updateView(true);
		canShowMenu();
		updateTitleViews();
	}

	public synchronized void updateView(boolean fixed) {
	}

	@Override
	public final void onTitleRefresh() {
		showCaption(caption);
	}

	/**
	 * Moves the inflated scroll bar to page and keeps its scroll state for later rebuilds.
	 */
	protected final void setSubPage(final int page) {
		if (subScrollHolder != null && subScrollHolder.getChildCount() >= 0) {
			View current = subScrollHolder.getChildAt(0);
			if (current != null && current instanceof ymScrollPageBar) {
				((ymScrollPageBar) current).setCurrentPage(page);
				scrollState = ((ymScrollPageBar) current).getScrollState();
			}
		}
	}

	/**
	 * Picking a new column sorts by its key, and picking the same one again flips the sign of the
	 * field. An index outside the columns sets field 0. Every pick restarts at the first row and
	 * rebuilds the request, and the method always returns true.
	 */
	public boolean selectColumn(final int col) {
		short oldSortField = sortField;
		if (col >= 0 && col < this.columnKeys.length)
			sortField = columnKeys[col];
		else
			sortField = 0;
		if (sortIndex == 2) {
			if (oldSortField != sortField) {
				offset = 0;
				resetLoaded();
			} else {
				sortField = (short) -oldSortField;
				offset = 0;
				resetLoaded();
			}
		} else {
			if (oldSortField != sortField) {
				offset = 0;
				resetLoaded();
			} else {
				sortField = (short) -oldSortField;
				offset = 0;
				resetLoaded();
			}
		}
		return true;
	}

	@Override
	public void requestLoad() {
		// The cached page is shown first, if there is one.
		boolean fallback = restoreFromCache();
		
		// The dialog is dismissed on a forced dismiss, a failed result, an empty result with no
		// cached page, or a negative cache rank.
		if(forceDismiss == true || isFatalError(this.errorCode)
				|| (isEmptyError(this.errorCode) && !fallback) 
				|| isFatalError(maxCount)){
			forceDismiss = false;
			dismissProgress();
			}
		// The loading dialog appears only when nothing came from the cache. The request itself is
		// sent whenever autoRequest is set, cached or not.
		if(!dialogShown&&!fallback&&this.showProgress){
			if (progressDialog == null)
				createProgressDialog();
			else {
				progressDialog.dismiss();
				
			}
			progressDialog.setMessage(loadingText);
			if (progressDialog != null) {
				progressDialog.show();
				onProgressShown();
			}
		}
		if (autoRequest)
			loadData();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A null event is consumed, and Back returns through the host instead of closing the
		// activity.
		if (event == null)
			return true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			getContext();
			CStock.blockHost.goBack();
			return true;
		case KeyEvent.KEYCODE_MENU:
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (gestureDetector.onTouchEvent(event))
			return true;
		return super.onTouchEvent(event);
	}

	@Override
	protected boolean canShowMenu() {
		final CSubTitleBar topBar = subTitleBar;
		if (topBar == null)
			return false;

		topBar.clear();
		topBar.setTabCount(5);
		TextView selectedTab = null;

		if (blockType == 12 || blockType == 13) {
			TextView tab = createTab("我的自选");
			tab.setOnClickListener(new MyStockClickListener(this));
			if (blockType == 12) {
				selectedTab = tab;
			}
			topBar.addTab(tab);
			
			tab = createTab("最近浏览");
			tab.setOnClickListener(new RecentBrowseClickListener(this));
			if (blockType == 13) {
				selectedTab = tab;
			}
			topBar.addTab(tab);

			tab = createTab("自选管理");
			topBar.addTab(tab);
			tab.setOnClickListener(new GridSettingsClickListener(this));

			topBar.commit();
			topBar.select(selectedTab);

		} else {

			if (sortMode == TYPE_MARKET) {

				topBar.setTabCount(6);
				final TextView tab = createTab("大盘");
				tab.setOnClickListener(new MarketAnalysisClickListener(this));
				if (blockType == 11 || blockType == 22)
					selectedTab = tab;
				topBar.addTab(tab);
				final TextView tab_sort = createTab("排名");
				tab_sort.setOnClickListener(new CustomModeClickListener(this));
				if (selectedTab == null)
					selectedTab = tab_sort;
				topBar.addTab(tab_sort);

				final TextView tab_board = createTab("板块");
				tab_board.setOnClickListener(new BlockMonitorClickListener(this));
				if (sortMode == TYPE_MARKET
						&& (blockType == 18
								|| blockType == 16 || blockType == 14 || blockType == 15))
					selectedTab = tab_board;
				topBar.addTab(tab_board);
				final TextView tab_capital = createTab("基金");
				tab_capital.setOnClickListener(new GridFundValueClickListener(this));
				if (blockType == 17)
					selectedTab = tab_capital;
				topBar.addTab(tab_capital);
				final TextView tab_index = createTab("股指");
				tab_index.setOnClickListener(new GridOptionsClickListener(this));
				if (blockType == 19)
					selectedTab = tab_index;
				topBar.addTab(tab_index);

				topBar.commit();

				topBar.select(selectedTab);
				if (pendingTab != -1)
					topBar.select(pendingTab);
			} else {
				// The flow tab bar drops custom tabs and sets subType to 1 before the selection
				// test, so that test only looks at the block type.
				customTabs = null;
				topBar.setTabCount(6);
				subType = 1;
				final TextView tab_all = createTab("综览");
				tab_all.setOnClickListener(new GridMainFundsAllClickListener(this));
				if (sortMode == TYPE_ZL
						&& (blockType == 18 || (blockType == 0 && subType >= 0)))
					selectedTab = tab_all;

				topBar.addTab(tab_all);
				final TextView tab_in = createTab("当日净买");
				tab_in.setOnClickListener(new GridMainFundsBuyClickListener(this));
				
				topBar.addTab(tab_in);
				final TextView tab_five_in = createTab("5日净买");
				tab_five_in
						.setOnClickListener(new GridMainFundsSellClickListener(this));
				
				topBar.addTab(tab_five_in);

				final TextView tab_continue_in = createTab("连买榜");
				tab_continue_in.setOnClickListener(new GridMainFundsNetClickListener(this));
				
				topBar.addTab(tab_continue_in);
				
				final TextView tab_rate_in = createTab("增仓榜");
				tab_rate_in.setOnClickListener(new MainFundsClickListener(this));
				
				topBar.addTab(tab_rate_in);
				
				topBar.commit();
				topBar.select(selectedTab);
				topBar.select(this.selectedTab);
				if (this.selectedTab == 0)
					columnCount = 2;
			}
		}
		return true;
	}

	@Override
	public final boolean handleBack() {
		// Back is always consumed here, whatever the base class returns.
		super.handleBack();
		return true;
	}

	@Override
	public final void onResumeRefresh() {
		updateView(true);
	}
}
