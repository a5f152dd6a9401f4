/*
 * Drives a two-column stock quote grid: a sortable header row, a horizontally scrolling list of
 * stock snapshots, a price-area header for block type 0, a subtype tab bar and a paged "next page"
 * footer. applyState reloads the column config and sets up the header grid, initItems sizes the
 * items array for the block type, fillRows turns snapshots into RowData through toRowData, and
 * updateView attaches an adapter and rebuilds both sort headers. blockType, sortField and
 * columnKeys decide the layout, the titles and which columns can sort. subGridActive, subGrid and
 * skipSubGrid decide whether openGoodsAt, nextItem and prevItem work on this grid or on its sub
 * grid. onIndexChanged keeps every horizontal scroll area at one offset.
 */
package cn.galvizo.ui.ystock;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.galvizo.AppConfig;
import cn.galvizo.BlockManager;
import cn.galvizo.ctrl.OnIndexListener;
import cn.galvizo.ctrl.RowData;
import cn.galvizo.ctrl.VHorizontalScrollView;
import cn.galvizo.ctrl.VRefreshListView;
import cn.galvizo.ctrl.ymScrollPageBar;
import cn.galvizo.ctrl.ystock.YStockHorizontalPriceAreaItem;
import cn.galvizo.callback.UpdateListener;
import cn.galvizo.stock.CStock;
import cn.galvizo.stock.R;
import cn.galvizo.model.Notice;
import cn.galvizo.model.StockSnapshot;
import cn.galvizo.model2.Command;
import cn.galvizo.model2.Request;
import cn.galvizo.ui.CBlock;
import cn.galvizo.ui.CBlockGoods;
import cn.galvizo.ui.CBlockGrid;
import cn.galvizo.ui.HisTextPainter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Listens for horizontal scroll offsets through OnIndexListener and for start and stop of updates
 * through UpdateListener; most loading, paging and selection state comes from CBlockGrid.
 */
public class C_YStockGrid extends CBlockGrid implements OnIndexListener, UpdateListener {

    /**
     * Static, so every instance shares one cache. refreshHeaderGrid sets it to an empty array when
     * the header grid is first made, and createPriceItem binds goodsCache[position] only while it
     * is non-empty.
     */
    protected static StockSnapshot[] goodsCache = null;
    protected StockSnapshot[] snapshots;

	/**
	 * Holds Command entries for the market tabs; loadMarketTabs casts each entry to Command.
	 */
	protected List marketList = null;
	/**
	 * Holds Request entries for the columns; loadDefaultColumns casts each entry to Request.
	 */
	protected List columnList = null;  

    /**
     * Paired by index with subtypeTypes: onPageChanged builds one tab per entry, and
     * updateSubScrollTitle switches to subtypeTypes[i] when the title equals subtypeNames[i], so
     * both arrays must stay the same length.
     */
    public String[] subtypeNames = new String[] { "行业板块", "热点概念" };

    public short[] subtypeTypes = new short[] {15, 26};

    /**
     * Indexed by tabIndex in updateSubScrollTitle when the chosen market tab has one particular
     * name, so tabIndex must stay below 6 there.
     */
    public final String []customTabNames = {"常用", "大宗商品", "外汇市场", "欧美指数",
                                          "亚太指数", "人民币牌价"};

    /**
     * Both constructors load the market tabs and then the columns before the default sort name is
     * set, so the tab and column arrays exist before any state is applied.
     */
    public C_YStockGrid(Context context) {
        super(context);
        loadMarketTabs();
        loadDefaultColumns();
        defaultSortName = "市场行情";
    }

    public C_YStockGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadMarketTabs();
        loadDefaultColumns();
        defaultSortName = "市场行情";
    }

    // Resolves the drawable "hgicon_<name>" of the application package
    static int getIconResId(C_YStockGrid grid, String name) {
        // getIdentifier returns 0 when no drawable has that name, so callers receive 0 rather than
        // an exception.
        return grid.getResources().getIdentifier(
                grid.getContext().getPackageName() + ":drawable/hgicon_" + name, null, null);
    }

    /**
     * Zeroing requestId has the same effect as the first-load step in restoreFromCache.
     */
    static void resetRequestId(C_YStockGrid grid) {
        grid.requestId = 0;
    }

    /**
     * With this flag off, updateView leaves the two price items in headPriceArea as they are
     * instead of replacing them.
     */
    static void disablePriceAreaRebuild(C_YStockGrid grid) {
        grid.rebuildPriceArea = false;
    }
    
    /**
     * The flag alone is not enough: a sub grid must also exist before openGoodsAt, nextItem and
     * prevItem route to it.
     */
    final boolean isSubGridActive() {
        return subGridActive && subGrid != null;
    }
    
    /**
     * Created only for block type 0 by refreshHeaderGrid; from then on it is paused, resumed,
     * loaded and cleared alongside this grid.
     */
    protected CBlockGrid headerGrid = null;

    VRefreshListView listView = null;
    View footerView = null;
    BlockGridAdapter blockAdapter = null;

    GridAdapter gridAdapter = null;
    StockGridAdapter stockAdapter = null;

    private View headView = null;
    ViewGroup subtitleArea = null;
    ViewGroup topSubtitle = null;
    VHorizontalScrollView topScroll = null;

    /**
     * Last offset reported by a scroll area; onReset sets it back to 0 and scrolls both header
     * areas to match.
     */
    protected int horizontalOffset = 0;
    VHorizontalScrollView headScroll = null;
    ViewGroup headPriceArea = null;
    
    /**
     * While true, each updateView removes the price area's children and adds new items for
     * positions 0 and 1.
     */
    boolean rebuildPriceArea = true;
    /**
     * Makes restoreFromCache zero requestId on the first restore only.
     */
    private boolean firstLoad = true;

    /**
     * Default sizes until buildSortHeader derives them from the screen width.
     */
    int itemWidth = 120;
    int itemMargin = 12;
    int cellPaddingLeft = 0;
    int cellPaddingRight = 0;

    /**
     * In sub grid mode, openGoodsAt sets this grid's selectedIndex to pendingIndex - 1, clamped to
     * 0; onReset puts it back to -1.
     */
    protected int pendingIndex = -1;
    protected boolean active = false;
    /**
     * Read by updateView for block type -41: the first update after it is set scrolls the list
     * once and then clears it.
     */
    protected boolean pendingScroll = false;
    protected ArrayList rowList = new ArrayList<>();
    protected ArrayList subRowList = new ArrayList<>();
    /** The names the adapters use for the two lists above. */
    ArrayList rows = rowList, expandItems = subRowList;
    /**
     * Row whose sub grid is open. Index 0 in sub grid mode opens this row's goods, and requestLoad
     * passes it to showLocateRow.
     */
    protected RowData selectedRow = null;
    protected boolean subGridActive = false;
    /**
     * Set when the opened goods came from selectedRow, so nextItem and prevItem use this grid's
     * items instead of the sub grid's.
     */
    protected boolean skipSubGrid = false;
    /** Cleared by grids opened from a warning, which are not edited and need no exit prompt. */
    public boolean editable = true;
    protected boolean confirmExit = true;

    /**
     * Looks up the top subtitle, the list and their scroll areas. The list head view is inflated
     * and added only when headView is still null, so calls from both onEnter and updateView add it
     * once, while the four list listeners are replaced on every call. Both the top subtitle and
     * the head view must contain item_scrollview, since setOnIndexListener is called on the result
     * without a check.
     */
    private void initListView() {
        topSubtitle = (ViewGroup) findViewById(R.id.grid_toparea_subtitle);
        if (topSubtitle != null) {
            topScroll = (VHorizontalScrollView)topSubtitle.findViewById(R.id.item_scrollview);
            topScroll.setOnIndexListener(this);
        }

        this.listView = (VRefreshListView) findViewById(R.id.grid_listview);
        if (listView != null) {
            if (this.headView == null) {
                headView = inflate(getContext(), R.layout.ystock_grid_listviewhead, null);
                headPriceArea = (ViewGroup) headView.findViewById(R.id.listview_head_pricearea);
                subtypeArea = (LinearLayout) headView.findViewById(R.id.listview_head_subtypearea);
                subtitleArea = (ViewGroup) headView.findViewById(R.id.listview_head_subtitle);
                headScroll = (VHorizontalScrollView)headView.findViewById(R.id.item_scrollview);
                headScroll.setOnIndexListener(this);
                listView.addHeaderView(this.headView);
            }
            listView.setScrollListener(new GridScrollListener(this));         
            listView.setEmptyListener(new EmptyGridListener(this));
            listView.setOnItemClickListener(new GridItemClickListener(this));
            listView.setRangeListener(new ScrollRangeListener(this));
        }
    }

    /**
     * Pauses the header grid, clears the sub and locate grids, then lets the base class pause.
     */
    @Override
    public final void onPause() {
        if (this.headerGrid != null)
            this.headerGrid.onPause();
        if (this.subGrid != null)
            this.subGrid.clearData();
        this.clearLocateGrid();
        super.onPause();
    }

    // Keeps every horizontal scroll area of the list at the same offset
    @Override
    public final void onIndexChanged(int horizontalOffset) {
        // The offset is stored before scrolling so that it is kept for rows that are not attached
        // now; getChildAt covers only the rows currently attached to the list. topScroll and
        // headScroll are used without null checks, so initListView must have found both before the
        // first scroll event.
        this.horizontalOffset = horizontalOffset;
        for (int i = 0; i < listView.getChildCount(); i++) {
            VHorizontalScrollView view = (VHorizontalScrollView) listView.getChildAt(i)
                    .findViewById(R.id.item_scrollview);
            if (view != null) {
                view.scrollTo(this.horizontalOffset, view.getScrollY());
            }
        }
        topScroll.scrollTo(this.horizontalOffset, topScroll.getScrollY());
        headScroll.scrollTo(this.horizontalOffset, headScroll.getScrollY());
    }

    /**
     * For block type 0 the price area is shown and the header grid is made once: it restores its
     * cache and attaches as type 11 under marketNames[11]. goodsCache is then emptied, so
     * createPriceItem binds no goods until the cache holds entries again. Every other type only
     * hides the area and keeps any existing headerGrid.
     */
    private void refreshHeaderGrid() {
        if (headPriceArea != null) {
            switch (blockType) {
                case 0://market home
                    headPriceArea.setVisibility(View.VISIBLE);
                    if (headerGrid == null) {
                        headerGrid = new PriceAreaGrid(this, getContext());
                        headerGrid.restoreFromCache();
                        headerGrid.attachTo(this, (short)11, AppConfig.marketNames[11], (short)0);
                        goodsCache = new StockSnapshot[0];
                    }
                    break;
                default:
                    headPriceArea.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * True for the four subtype types and for -41 and -42. buildSortHeader then reserves the wider
     * image-width left column, and hasImage reports the same value.
     */
    final boolean isSpecialBlock() {
        return this.isSubtypeBlock() || blockType == -41 || blockType == -42;
    }

    /**
     * Types 15 and 26 are also the two entries of subtypeTypes.
     */
    final boolean isSubtypeBlock() {
        return  blockType == 15 || blockType == 14 || blockType == 16 || blockType == 26;
    }

    /**
     * A column config with fewer than two entries is replaced by the default config. Codes and
     * texts are then copied into parallel arrays, so three Request entries give defaultColumnKeys
     * and defaultColumnNames of length 3.
     */
    private void loadDefaultColumns() {
        columnList = AppConfig.getColumnConfig();
        if(columnList.size()<2){
        	columnList = AppConfig.getDefaultColumnConfig();
        }
        int count = columnList.size();
        defaultColumnKeys = new short[count];
        defaultColumnNames = new String[count];
        for (int i = 0; i < count; i++) {
            defaultColumnKeys[i] = ((Request)columnList.get(i)).code;
            defaultColumnNames[i] = ((Request)columnList.get(i)).text;
        }
    }
    
    /**
     * An empty market config falls back to the default one. marketTabIds is assigned the same
     * array object as sortKeysDefault, so both names always see the same tab types.
     */
    private void loadMarketTabs(){
    	// 加载市场预配置
        marketList = AppConfig.getMarketConfig();
        if(marketList.size()==0){
        	marketList = AppConfig.getDefaultMarketConfig(); 
        }
        int count = marketList.size();
        sortKeysDefault = new short[count];
        marketTabNames = new String[count];
        for (int i = 0; i < count; i++) {
            sortKeysDefault[i] = ((Command)marketList.get(i)).code;
            marketTabNames[i] = ((Command)marketList.get(i)).text;
        }    	
        marketTabIds = sortKeysDefault;
    }

    /** The market tabs' block types; CBlockGrid reads the same array as marketTabIds. */
    short[] sortKeysDefault;

    protected short lastSubType = 0;

    /**
     * Returns at once when there are no items or no view. Each column gets width csize = (screen
     * width - left pad) / 2, with itemWidth 80% and itemMargin 10% of it. Example: screen 720 and
     * pad 120 give csize 300, itemWidth 240 and itemMargin 30. gridView must contain
     * subtitle_first, subtitle_firstarea and subtitle_area.
     */
    protected final void buildSortHeader(View gridView, short sortField) {
        if (items == null || gridView == null) return;
        CStock context = (CStock) getContext();
        int pWidth = context.getScreenWidth();

        // Fixed at two columns here, and updateView sets the same value.
        columnCount = 2;
        int padWidth;
        int csize;
        if(isSpecialBlock()){
        	padWidth = this.getResources().getDimensionPixelSize(R.dimen.listrow_left_width_img);
        	csize =  (pWidth - padWidth) / columnCount;
        	itemWidth = (int) (csize * 0.8);
            itemMargin = (int) (csize * 0.1);  
            
        }else{
        	padWidth = this.getResources().getDimensionPixelSize(R.dimen.listrow_left_width);
        	csize =  (pWidth - padWidth) / columnCount;
        	itemWidth = (int) (csize * 0.8);
            itemMargin = (int) (csize * 0.1);
        }

        // One RowData per column name holds the label and the shared light colour, under the same
        // "cgrid_column" keys that toRowData uses.
        ArrayList<RowData> content = new ArrayList<RowData>();

        int count = columnNames == null ? 0 : columnNames.length;
        RowData row;
        HashMap<String, Object> item;
        for (int i = 0; i < count; i++) {
            item = new HashMap<String, Object>();
            item.put("cgrid_column" + i, columnNames[i]);
            item.put("cgrid_column" + i + "color", AppConfig.lightColor);
            row = new RowData(item, count);
            content.add(row);
        }
        
        TextView titleText = (TextView) gridView
                .findViewById(R.id.subtitle_first);
        Paint paint = titleText.getPaint();
        paint.setFakeBoldText(true);
        LinearLayout subFirst = (LinearLayout) gridView.findViewById(R.id.subtitle_firstarea);
        ViewGroup.LayoutParams params = subFirst.getLayoutParams();
        // The first header cell takes the same left pad width that the column sizes were derived
        // from, so header and rows line up.
        params.width =  padWidth;
        LinearLayout titleColumn = (LinearLayout) gridView
                .findViewById(R.id.subtitle_area);
        // Old header cells are removed first, so repeated rebuilds do not pile up extra columns.
        titleColumn.removeAllViews();
        titleColumn.removeAllViewsInLayout();

        int size = content.size();
        LayoutInflater li = ((Activity) getContext()).getLayoutInflater();

        for (int i = 0; i < size; i++) {
            row = content.get(i);

            LinearLayout colView = (LinearLayout)li.inflate(R.layout.ystock_grid_head_textlayout, null);
            TextView header = (TextView) colView.findViewById(R.id.textView);
            ImageView headImg = (ImageView) colView.findViewById(R.id.imgView);

            // Each cell gets csize as its width and weight 1, which spreads any leftover width
            // evenly.
            LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(csize,
                    (int)(getResources().getDimension(R.dimen.ystock_grid_title_height)));
            itemParams.gravity = Gravity.CENTER;
            itemParams.weight = 1;
            colView.setLayoutParams(itemParams);

            header.setTag(String.valueOf(i));
            header.setText(row.getString("cgrid_column" + i));
            header.getPaint().setFakeBoldText(true);
            boolean sortable = false;
            // Types 11 and 22 never allow sorting. Every other type asks isSortable for
            // columnKeys[i], so columnKeys must be at least as long as columnNames.
            if (blockType == 11 || blockType == 22) {
                sortable = false;
            } else {
                sortable = isSortable(columnKeys[i]);
            }

            // A column matches when its key equals sortField with either sign. A positive
            // sortField shows the down arrow and a negative one the up arrow: sortField -5 on key
            // 5 shows up. sortField 0 shows no arrow on any column.
            if (i >= 0 && i < columnKeys.length
                    && (columnKeys[i] == sortField || columnKeys[i] == -sortField) && sortable) {
                if (sortField > 0) {
                    headImg.setBackgroundResource(R.drawable.ystock_grid_arrow_down);
                    headImg.setVisibility(View.VISIBLE);
                } else if (sortField < 0) {
                    headImg.setBackgroundResource(R.drawable.ystock_grid_arrow_up);
                    headImg.setVisibility(View.VISIBLE);
                }
            }

            // Only sortable cells get the pressable background and a SortClickListener that
            // carries the column index i.
            if (sortable) {
            	colView.setBackgroundResource(R.drawable.ystock_list_header_bg);
                colView.setOnClickListener(new SortClickListener(this, i));
            }else{
            	colView.setBackgroundResource(R.drawable.ystock_list_header_h);
            }
            if(titleColumn != null){
                titleColumn.addView(colView);
            }
        }
    }

    /**
     * A fixed set of positive field keys. Any other key, including 0 and every negative key,
     * returns false; selectColumn relies on that when it tests the negated old field.
     */
    private static boolean isSortable(short field) {
        switch (field) {
            case 2:
            case 5:
            case 6:
            case 12:
            case 13:
            case 14:
            case 16:
            case 17:
            case 18:
            case 19:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
            case 40:
            case 41:
            case 42:
            case 46:
            case 48:
            case 91:
            case 92:
            case 93:
            case 101:
            case 102:
                return true;
            default:
                return false;
        }
    }

    /**
     * Uses the current sortField, so the arrow follows the latest selectColumn.
     */
    protected final void refreshSortHeader(View gridView) {
        buildSortHeader(gridView, sortField);
    }

    /**
     * Fills the fixed left block (name, code, price) under "column0_" keys and one value, colour
     * and text size per column key under "cgrid_column" keys. When columnKeys is null it returns
     * null after the name and code are filled, and fillRows adds whatever this returns.
     */
    public final RowData toRowData(StockSnapshot object) {
        HashMap<String, Object> details = new HashMap<String, Object>();
        HisTextPainter painter = new HisTextPainter(this.paint);
        painter.code = object.code;
        painter.prevClose = object.prevClose;
        // Without a name the code is formatted with column key -2 instead. Both ASCII and
        // ideographic spaces are stripped, as they are from real names.
        if (object.name == null || object.name.length() == 0) {
            painter.columnKey = -2;
            painter.data = object.code;
            details.put("column0_name", painter.format().replaceAll(" ", "").replaceAll("　", ""));
        } else {
            details.put("column0_name", object.name.replaceAll(" ", "").replaceAll("　", ""));
        }
        details.put("column0_namecolor", 0xFFD7D7D7);
        // Special snapshots show their remark in the code slot; all others show the code formatted
        // with key -2.
        if (StockSnapshot.isSpecialSnapshot(object)) {
				details.put("column0_code", object.remark);
		} else {
			painter.columnKey = -2;
			painter.data = object
					.getValue(painter.columnKey);
			details.put("column0_code", painter.format());
		}
        details.put("column0_codecolor", 0xFF656565);
        if (columnKeys == null) {
            return null;
        }
        // The price slot shows the value of the first column key.
        painter.columnKey = columnKeys[0];
        painter.data = object.getValue(painter.columnKey);
        details.put("column0_price", painter.format());
        details.put("column0_pricecolor", painter.color());
        details.put("column0_infoid", new Long(object.timestamp));
        details.put("goodsId", object.code);
        int size = columnKeys == null ? 0 : columnKeys.length;

        for (int i = 0; i < size; i++) {
            painter.columnKey = columnKeys[i];
            painter.data = object.getValue(painter.columnKey);
            // Key 2 uses the painter's colour at size 19 and key 42 the painter's colour at size
            // 17; all other keys use a fixed near-white colour at size 17.
            switch (columnKeys[i]) {
                case 2:
                    details.put("cgrid_column" + i + "color", painter.color());
                    details.put("cgrid_column" + i + "textSize", 19);
                    break;
                case 42:
                    details.put("cgrid_column" + i + "color", painter
                            .color());
                    details.put("cgrid_column" + i + "textSize", 17);
                    break;
                default:
                    details.put("cgrid_column" + i + "color", 0xfffffffe);
                    details.put("cgrid_column" + i + "textSize", 17);
                    break;
            }
            // Key 31 shows the snapshot's tag as it is. Key 42 shows a fixed word instead of the
            // formatted value when the stock is suspended.
            if(columnKeys[i] == 31){
            	 details.put("cgrid_column" + i, object.tag);
            }else if(columnKeys[i] == 42){
            	if(object.suspended){//如果是停牌
            		 details.put("cgrid_column" + i, "停牌");
            	}else{
            		 details.put("cgrid_column" + i, painter.format());
            	}
            }else{
            	details.put("cgrid_column" + i, painter.format());
            }
        }
        RowData row = new RowData(details, size);
        row.setIndexCode(StockSnapshot.isIndexCode(object.code));
        row.setHasDetail(object.hasDetail);
        return row;
    }

    protected int bkCode = 0;

    /**
     * A non-zero code with a negative block type makes updateTitleViews show the title layout that
     * carries a code label.
     */
    public final void setBkCode(int code) {
        bkCode = code;
    }

    /**
     * Columns are reloaded before the base class applies the state, so it sees current
     * defaultColumnKeys. Type -14 with a null or empty title gets a fixed title. The header grid
     * is refreshed afterwards, and the flipper is looked up only once.
     */
    @Override
    protected final void applyState(String team, short type, String title,
                                   short period) {
        loadDefaultColumns();
        super.applyState(team, type, (type == -14 && (title == null || title.length() == 0) ? "创业板" : title), period);
        refreshHeaderGrid();
        if (flipper == null) {
            flipper = (ViewFlipper) findChildView(R.id.grid_flipper);
        }
    }

    /**
     * Types 12 and 13 get one blank snapshot per watch-list or recent entry, holding only its
     * code; three watch-list notices give items of length 3. Type 23 copies codes from extraItems
     * into items and sortedIds, or sets both to null without extraItems, which makes updateView
     * and buildSortHeader return early. Every other type gets maxItems blank snapshots.
     */
    @Override
    protected final void initItems(short type) {
        int i = 0;
        int capacity = this.maxItems;
        if (type == 12) {
            int count = AppConfig.watchList == null ? 0 : AppConfig.watchList.size();
            items = new StockSnapshot[count];
            for (int j = 0; j < count; j++) {
                items[j] = new StockSnapshot();
                items[j].code = ((Notice) AppConfig.watchList.elementAt(j)).code;
            }
            return;
        }
        if (type == 13) {
            int count = AppConfig.recentEntries == null ? 0 : AppConfig.recentEntries.size();
            items = new StockSnapshot[count];
            for (int j = 0; j < count; j++) {
                items[j] = new StockSnapshot();
                items[j].code = ((Notice) AppConfig.recentEntries.elementAt(j)).code;
            }
        } else if (type == 23) {
            if (extraItems != null) {
                int size = extraItems.size();
                items = new StockSnapshot[size];
                sortedIds = new int[size];
                for (int j = 0; j < size; j++) {
                    sortedIds[j] = ((StockSnapshot) extraItems.get(j)).code;
                    items[j] = new StockSnapshot();
                    items[j].code = sortedIds[j];
                }
            } else {
                items = null;
                sortedIds = null;
            }
        } else {
            items = new StockSnapshot[capacity];
            for (; i < capacity; i++) {
                items[i] = new StockSnapshot();
            }
        }
    }

    /**
     * The header grid is refreshed after every show call, so switching to or away from type 0
     * shows or hides the price area.
     */
    @Override
    public final void onShow(boolean shown) {
        super.onShow(shown);
        refreshHeaderGrid();
    }

    /**
     * Replaces any existing footer with a loading message. listView must already exist, since it
     * is used without a check.
     */
    public final void showLoadingFooter() {
        Context context = getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        TextView foot = (TextView) inflater.inflate(R.layout.ystock_baselist_nextpage_foot_text, null, false);
        if (footerView != null) {
            listView.removeFooterView(footerView);
        }
        footerView = foot;
        foot.setText("正在展开相关个股，请稍后......");
        listView.addFooterView(foot);
    }

    /**
     * A count within one page hides the footer. Otherwise a new clickable footer replaces the old
     * one. Example with defaultPageSize 12 and count 30: start 0 gives "1~12" and start 24 gives "25~30".
     */
    public final void updateNextPageFoot(int startIndex, int count) {
        // A count of at most one page only hides the current footer; it stays attached to the
        // list.
        Context context = getContext();
        if (count <= this.defaultPageSize) {
            if (footerView != null) {
                TextView text = (TextView) footerView;
                if (text != null)
                    text.setVisibility(View.GONE);
            }
        } else {
            LayoutInflater inflater = LayoutInflater.from(context);
            TextView foot = (TextView) inflater.inflate(R.layout.ystock_baselist_nextpage_foot_text, null, false);
            // The old footer is removed before the new one is added, so the list never holds two
            // footers.
            if (listView != null)
                listView.removeFooterView(footerView);
            footerView = foot;
            if (listView != null)
                listView.addFooterView(foot);
            // The end of the range is capped at count, so a last partial page shows its true end.
            String range = (startIndex + 1) + "~"
                    + (startIndex + defaultPageSize >= count ? count : startIndex + defaultPageSize);
            foot.setText("下一页(当前" + range + "条，共" + count + "条)");
            foot.setVisibility(View.VISIBLE);
            foot.setOnClickListener(new NavigationClickListener(this));
        }
    }
    
    /**
     * Positions 0 and 1 are used. A non-empty goodsCache must hold at least position + 1 entries,
     * because goodsCache[position] is read without a bound check.
     */
    private View createPriceItem(int position) {
        YStockHorizontalPriceAreaItem priceItem = new YStockHorizontalPriceAreaItem(getContext());
        priceItem.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,	1));
        priceItem.setPosition(position);
        if(goodsCache != null && goodsCache.length != 0){
            priceItem.bindGoods(goodsCache[position]);
        }
        return priceItem;
    }

    /**
     * Leaves rows untouched when either argument is null or when objects has fewer than columns -
     * 1 entries. Otherwise rows is cleared and refilled from at most columns entries, skipping
     * null ones. Example with columns 12: 10 objects keep the old rows, while 11 objects give 11
     * new rows.
     */
    @Override
    protected final void fillRows(int columns, StockSnapshot objects[],
            ArrayList rows) {
        if (rows == null || objects == null) {
            return;
        }

        if (objects.length < columns - 1) {
            return;
        }
        rows.clear();
        for (int i = 0; i < columns; i++) {
            if (i >= objects.length)
                break;
        	if(objects[i] == null){
        		continue;
        	}
            rows.add(toRowData(objects[i]));
        }
    }


    private ViewFlipper flipper = null;
    private TextView optionalButton;

    /**
     * Synchronized, so two updates never interleave their adapter and header changes. It returns
     * before touching any view when items is null. The price area and items are refreshed first,
     * then the list is set up lazily, and both sort headers are rebuilt at the end.
     */
    @Override
    public final synchronized void updateView(boolean clearAdapter) {
        if (getWidth() == 0) {
            int width, height;
            width = ViewGroup.LayoutParams.MATCH_PARENT;
            height = ViewGroup.LayoutParams.MATCH_PARENT;
            setMeasuredDimension(width, height);
        }
        if (items == null) return;
        StockSnapshot[] goods = items;
        if(headPriceArea != null && rebuildPriceArea){
            headPriceArea.removeAllViews();
            headPriceArea.addView(createPriceItem(0));
            headPriceArea.addView(createPriceItem(1));
        }
        
        requestLayout();
        fillItems(goods);

        // Dropping the adapter here makes the non -41 path below build and attach a new one.
        if (clearAdapter) {
            blockAdapter = null;
        }
        if (listView == null) {
            initListView();
        }
        // Type -41 hides the column subtitle and uses stockAdapter; the footer is removed when
        // that adapter is first attached, and later updates only notify it.
        if(blockType == -41){
        	if (subtitleArea != null) {
                subtitleArea.setVisibility(View.GONE);
            }
        	if (stockAdapter == null) {
                stockAdapter = new StockGridAdapter(this);
                listView.removeFooterView(footerView);
                listView.setAdapter(stockAdapter);
            } else {
                stockAdapter.notifyDataSetChanged();
            } 
            if (pendingScroll) {
                pendingScroll = false;
                // Example: tabIndex 1 selects list position 3.
                listView.setSelection(tabIndex + 2);
            }
        }else{       	 
            if (subtitleArea != null) {
                subtitleArea.setVisibility(View.VISIBLE);
            }  
            if (blockAdapter == null) {
                blockAdapter = new BlockGridAdapter(this);
                // When the sub grid is active, the new adapter is created but not attached, so the
                // list keeps showing the sub grid.
                if (listView != null && !isSubGridActive()) {
                    listView.setAdapter(blockAdapter, getRequestId());
                }
            } 
        }

        Paint paint = new Paint();
        paint.setTextSize(getResources().getDimensionPixelSize(
                R.dimen.titlebar_textsize));
        CStock context = (CStock) getContext();
        int screenWidth;
        if (context.getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
            screenWidth = context.getScreenWidth();
        } else {
            screenWidth = context.getScreenWidth();
            int left_menu_width = getResources().getDimensionPixelSize(R.dimen.dip_menubar);
            int right_content_width = getResources().getDimensionPixelSize(R.dimen.frame_content_rightpadding);
        }
        // The same fixed two-column count that buildSortHeader uses.
        this.columnCount = 2;
        int gridColumns = this.columnCount;
        // Both the list's own head subtitle and the top subtitle get rebuilt headers, so the two
        // stay the same.
        refreshSortHeader(subtitleArea);
        refreshSortHeader(topSubtitle);
        // Posted rather than run inline, so the footer refresh runs after this update has
        // returned.
        handler.post(new RefreshFooterRunnable(this));
    }

    /**
     * A null row clears the locate grid. Otherwise a one-item type 23 grid is built from the row's
     * goodsId and name, and initItems copies that item from extraItems.
     */
    public final void showLocateRow(RowData row) {
        // A row needs an int "goodsId" and a "column0_name" string, the keys that toRowData
        // writes.
        if (row == null) {
            this.clearLocateGrid();
        } else {
            int goodsId
                = row.getInt("goodsId");
            String goodsName
                = row.getString("column0_name");
            StockSnapshot object = new StockSnapshot(goodsId, goodsName);
            // The locate grid is made once and reused; each call swaps its extra items and
            // reattaches it as type 23.
            if (locateGrid == null)
                locateGrid = new GoodsLocateGrid(this, getContext());
            ArrayList<StockSnapshot> items = new ArrayList<StockSnapshot>();
            items.add(object);
            locateGrid.setExtraItems(items);
            locateGrid.attachTo(this, (short)23, "", (short)0);
            locateGrid.requestLoad();
        }
    }

    protected CBlockGrid subGrid = null;
    protected CBlockGrid locateGrid = null;

    /**
     * Only clears data; the locate grid object is kept for the next showLocateRow.
     */
    public final void clearLocateGrid() {
        if (this.locateGrid != null)
            this.locateGrid.clearData();
    }

    /**
     * Quotes for the page go only to the price items.
     */
    protected final void postGoods(StockSnapshot goods[]) {
    	 postPriceItems(goods);
    }
    
	protected final void postPriceItems(StockSnapshot[] goods) {
		// Null or empty arrays post nothing, so the price items keep their last goods.
		if (goods != null && goods.length > 0) {
			 handler.post(new RefreshPriceItemsRunnable(this, goods));
		}
	}

    /**
     * The flipper returns to its first child. The header grid loads only for type 0 and is cleared
     * for any other type. A subtype block with an open sub grid reloads its locate row and sub
     * grid before this grid's own load.
     */
    @Override
    public final void requestLoad() {
        if (flipper != null) {
            flipper.setDisplayedChild(0);
        }
        if (headerGrid != null) {
            if (blockType == 0)
                headerGrid.requestLoad();
            else
                headerGrid.clearData();
        }

        if (this.isSubtypeBlock() && isSubGridActive()) {
            showLocateRow(selectedRow);
            subGrid.requestLoad();
        }
        super.requestLoad();
    }

    /**
     * True only for type 12, which turns on the back-key exit prompt and the current-block setup
     * in onStopUpdate.
     */
    @Override
    public final boolean isUpdating() {
        return blockType == 12;
    }

    LinearLayout subtypeArea;

    int lastSubtypeIndex = 0;
    
	/**
	 * Page index 15 rebuilds the subtype tabs, one equal-weight tab per subtypeTypes entry.
	 * lastSubtypeIndex is marked selected only when there is more than one tab. Any other page
	 * index hides the tab area.
	 */
	@Override
	protected final void onPageChanged(int pageIndex) {
		if (pageIndex == 15) {
			if (subtypeArea != null) {
				subtypeArea.removeAllViews();
				subtypeArea.removeAllViewsInLayout();
				LinearLayout.LayoutParams layoutParams;
				Context context = getContext();
				LayoutInflater li = ((Activity) context).getLayoutInflater();
				int count = subtypeTypes.length;

				for (int i = 0; i < count; i++) {
					TextView columnTab = (TextView) li.inflate(
							R.layout.ystock_grid_subtype_text, null);
					layoutParams = new android.widget.LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
					columnTab.setLayoutParams(layoutParams);
					columnTab.getPaint().setFakeBoldText(true);
					columnTab.setText(subtypeNames[i]);
					columnTab.setOnClickListener(new ColumnTabClickListener(
							this, columnTab, i));
					subtypeArea.addView(columnTab);
				}
				int childCount = subtypeArea.getChildCount();
				if (childCount > 1) {
					for (int i = 0; i < childCount; i++) {
						View view = subtypeArea.getChildAt(i);
						if (i == lastSubtypeIndex) {
							view.setSelected(true);
						} else {
							view.setSelected(false);
						}
					}
				}
				subtypeArea.setVisibility(View.VISIBLE);
			}
		} else {
			if (subtypeArea != null) {
				subtypeArea.setVisibility(View.GONE);
			}
		}

	}

    /**
     * Type 23 grids and grids with forceSpecial set show emptyView and set viewMode to 2 instead
     * of the base content view.
     */
    @Override
    public final View getContentView() {
        View contentView = null;
        if (blockType != 23 && !forceSpecial) {
            contentView = super.getContentView();
        } else {
            viewMode = 2;
            contentView = emptyView;
        }
        return contentView;
    }

    /**
     * The header grid is refreshed before the list is set up, and initListView runs on every
     * enter.
     */
    @Override
    public final void onEnter() {
        super.onEnter();
        refreshHeaderGrid();
        initListView();
    }

    /**
     * Type 23 grids never restore from the cache and return false. For other types the first
     * restore of each instance also zeros requestId.
     */
    @Override
    public boolean restoreFromCache() {
        boolean flag = false;
        if (blockType != 23) {
            flag = super.restoreFromCache();
            if (firstLoad) {
                firstLoad = false;
                requestId = 0;
            }
        }
        return flag;
    }

    /**
     * The header grid refreshes before the base class resumes this grid.
     */
    @Override
    public final void onResume() {
        if (headerGrid != null) {
            headerGrid.onResumeRefresh();
        }
        super.onResume();
    }

    /**
     * The market config is reloaded on each call, so the tab names follow the current config.
     */
    @Override
    protected final String[] getTabNames() {
        loadMarketTabs();
        return marketTabNames;
    }

    /**
     * Ignores both arguments and always reports that no columns were loaded.
     */
    @Override
    public final boolean loadColumns(String team, short[] columns) {
		return false;
    }

    /**
     * A column outside columnKeys gives sortField 0. Choosing the current column again negates the
     * field; type 12 clears it instead when the old field was negative. Type 12 on one column: 5 →
     * -5 → 0 → 5. Other types: 5 → -5 → 5. Every path resets offset and the loaded state, and type
     * 12 also stores the result in AppConfig.protocolVersion.
     */
    @Override
    public final boolean selectColumn(int column) {
        short oldField = sortField;
        if (column < 0 || column >= columnKeys.length) {
            sortField = 0;
        } else {
            sortField = columnKeys[column];
        }

        if (blockType == 12
            && isSortable((short) -oldField) && sortField == Math.abs(oldField)) {
            sortField = 0;
            offset = 0;
            resetLoaded();
        }else{
        	if (oldField != sortField) {
        		offset = 0;
        		resetLoaded();
        	}else{
    			sortField = (short) -oldField;
        		offset = 0;
        		resetLoaded();
        	}
        }
        if (blockType == 12) {
        	AppConfig.protocolVersion= sortField; 
        }
        return true;
    }

    /**
     * skipSubGrid sends stepping back to this grid after the main row itself was opened from the
     * sub grid.
     */
    @Override
    public final StockSnapshot nextItem() {
        if (this.isSubGridActive() && !this.skipSubGrid)
            return subGrid.nextItem();
        else
            return super.nextItem();
    }

    /**
     * Follows the same routing as nextItem.
     */
    @Override
    public final StockSnapshot prevItem() {
        if (this.isSubGridActive() && !this.skipSubGrid)
            return subGrid.prevItem();
        else
            return super.prevItem();
    }

	/**
	 * Types -42, -41, 0 and 20 get the market title with the tab scroll bar, and type 12 gets the
	 * home title with the optional button hooked up. A negative type with a non-zero bkCode gets
	 * the left-button title plus a code label. Every other type falls through to the market title.
	 */
	@Override
	protected final void updateTitleViews() {
		if (titleBar != null) {
			switch (blockType) {
				case -42:
				case -41:
				case 0:
				case 20:
					updateSubScrollTitle();
					titleBar.inflateTitle(R.layout.ystock_title_imgboth);
					((CBlock) this).title = "市场行情";
					titleBar.setTitle(((CBlock) this).title);
					break;
				case 12:
					titleBar.inflateTitle(R.layout.ystock_title_homepage);
					((CBlock) this).title = "自选股";
					titleBar.setTitle(((CBlock) this).title);
					optionalButton = (TextView) findChildView(R.id.btn_optional);
					if (optionalButton != null) {
						optionalButton.setOnClickListener(new OptionalClickListener(this));
					}
					break;
				default:
					if (blockType < 0 && bkCode != 0) {
						titleBar.inflateTitle(R.layout.ystock_title_btninleft);
						// A null title gets a fixed fallback; any other title, even an empty one,
						// is kept.
						if (title == null) {
							((CBlock) this).title = "相关个股";
						} else {
							((CBlock) this).title = title;
						}
						LinearLayout layout = (LinearLayout) titleBar.findViewById(R.id.title_textcontent);
						TextView codeView = new TextView(getContext());
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						params.weight = 1.0F;
						codeView.setLayoutParams(params);
						codeView.setTextSize(15.0F);
						codeView.setTextColor(getResources().getColor(R.color.ystock_textcolor_gray_deep));
						codeView.setGravity(Gravity.CENTER);
						// only the last four digits of the block code are shown
						String code = String.valueOf(bkCode);
						int length = code.length();
						// Example: bkCode 12345 shows "BK2345", while 881 shows "BK881" unchanged.
						if (length > 4) {
							length -= 4;
							code = code.substring(length);
						}
						codeView.setText("BK" + code);
						layout.addView(codeView);
						titleBar.setTitle(((CBlock) this).title);
						break;
					}
					updateSubScrollTitle();
					titleBar.inflateTitle(R.layout.ystock_title_imgboth);
					((CBlock) this).title = "市场行情";
					titleBar.setTitle(((CBlock) this).title);
					break;
			}
		}
	}

    /**
     * Returns the grid to its initial state: no sub grid, cleared header and locate grids, scroll
     * offsets at 0, and first tab and subtype. Both adapters are set to null, so the next
     * updateView builds new ones. The first top subtitle cell gets its default text back, loses
     * its drawable and stops reacting to clicks.
     */
    @Override
    public final void onReset() {
        subGridActive = false;
        if (subGrid != null) {
            subGrid.clearData();
            subGrid.offset = 0;
        }
        if (headerGrid != null)
            headerGrid.clearData();
        this.clearLocateGrid();
        horizontalOffset = 0;
        pendingIndex = -1;
        tabIndex = 0;
        lastSubtypeIndex = 0;
        skipSubGrid = false;
        if(topScroll != null)
            topScroll.scrollTo(horizontalOffset, topScroll.getScrollY());
        if(headScroll != null)
            headScroll.scrollTo(horizontalOffset, headScroll.getScrollY());
        blockAdapter = null;
        stockAdapter = null;
        pendingScroll = false;        
        active = false;
        if (topSubtitle != null){
	        TextView textView = (TextView) topSubtitle
	                .findViewById(R.id.subtitle_first);
	        textView.setText("名称代码");
	        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
	        textView.setOnClickListener(null);
        }
    }

    @Override
    protected final void initTitle() {
    }

	/**
	 * Does nothing, so showing progress has no effect on this grid.
	 */
	@Override
	protected final void onProgressShown() {
		
	}

	/**
	 * Always false, so this grid never shows a menu.
	 */
	@Override
	public final boolean canShowMenu() {
		return false;
	}

    /**
     * An empty watch list is filled with the default index list before loading.
     * AppConfig.watchList must not be null, since size() is called on it.
     */
    @Override
    public final void onStartUpdate() {
        resetLoaded();
        if (AppConfig.watchList.size() == 0) {
        	AppConfig.loadDefaultIndexList(AppConfig.watchList);        	
        }
        requestLoad();
    }

    /**
     * This grid becomes the current block only when it is updating, bootCount is 0 and no block is
     * current yet.
     */
    @Override
    public final void onStopUpdate() {
        if (isUpdating() && AppConfig.bootCount == 0 && BlockManager.instance.currentBlock == null) {
        	BlockManager.instance.currentBlock = this;
        }
    }

    /**
     * Back on an updating grid clears the shared input text, asks to confirm exit and consumes the
     * key. Every other key, and back on any other grid, goes to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (this.isUpdating()) {
                    CBlock.inputText = "";
                    CStock.instance.confirmExit();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Rebuilds the page bar from the tab names and then resolves the current title. A subtype name
     * switches to its subtype type and loads. A tab name only moves the page. Any other title
     * takes the tab at the saved page, sets blockType and title from it and loads. Type 12 shows
     * no bar. title must not be null, since equals is called on it.
     */
    @Override
    protected final void updateSubScrollTitle() {
		if (subScrollHolder != null) {
			subScrollHolder.removeAllViews();
		} else {
			subScrollHolder = (ViewGroup) findChildView(R.id.ystock_subScrollTitle);
		}
		String[] names = getTabNames();
		if (subScrollHolder != null && blockType != 12) {
			subScrollHolder.setVisibility(View.VISIBLE);
			LayoutInflater inflater = ((Activity) getContext())
					.getLayoutInflater();
			ymScrollPageBar scrollBar = (ymScrollPageBar) inflater.inflate(
					R.layout.title_scrollbar, null);
			scrollBar.setPages(buildPages(names, perPage));
			subScrollHolder.addView(scrollBar);

			int index = scrollState.getPage();
			int t = -1;
			int i = 0, j = 0;
			while (i < subtypeNames.length) {
				if (title.equals(subtypeNames[i])) {
					t = i;
					break;
				}
				i++;
			}
			if (t == -1) {
				int n = -1;
				if (names != null && names.length > 0) {
					while (j < names.length) {
						if (title.equals(names[j])) {
							n = j;
							break;
						}
						j++;
					}
				} else {
					n = -1;
					names = null;
				}
				if (n == -1) {
					if (names != null) {
						// A saved page past the last tab falls back to 0: with three names, page 5
						// becomes 0.
						if(index> names.length -1){
							index =0;
						}
						for (int f = 0; f < marketTabNames.length; f++) {
							if(names[index].equals(marketTabNames[f])){
								
								blockType = sortKeysDefault[f];
								title = marketTabNames[f];
								if(title.equals("环球")){
									// A negative tabIndex is clamped to 0 before it indexes
									// customTabNames.
									if (tabIndex < 0) {
										tabIndex = 0;
									}
									title = customTabNames[tabIndex];
								}
								break;
							}
						}
						requestLoad();
					}
				} else {
					index = n;
				}
			} else {
				blockType = subtypeTypes[t];
				title = subtypeNames[t];
				requestLoad();
			}
			setSubPage(index);
			scrollBar.scrollTo(scrollState.getOffset());
		}
	}

    /**
     * Indexes customTabNames in updateSubScrollTitle and sets the scroll target for type -41 in
     * updateView.
     */
    int tabIndex = 0;
    int scrollIndex = 0;
    /**
     * Page size behind the footer's range text in updateNextPageFoot.
     */
    int defaultPageSize = 12;
    /** The row index last passed to openGoodsAt. */
    int clickedIndex = -1;
    /** 2 while the empty view stands in for the grid (type 23 and forced-special grids). */
    int viewMode = 0;
    View emptyView = null;
    /** Set while the sub grid loads its next page. */
    boolean innerLoadingMore = false;
    /** Sort key of the sub grid opened from a row. */
    short expandKey = 0;
    /** The open group's header view (grouped type -41). */
    View openSubtitleView = null;

    /**
     * The sub grid's sort key is the current sortField, so an opened group keeps the parent's sort
     * order.
     */
    final short buildExpandKey() {
        return sortField;
    }

    /** Leaves the sub grid and drops its rows. */
    final void restoreMainList() {
        subGridActive = false;
        // expandItems refers to the same list object as subRowList, so this also empties
        // subRowList.
        expandItems.clear();
    }

    /** Switches to the sub grid, scrolled to the top when its rows arrive. */
    final void prepareExpand() {
        // pendingScroll makes the next type -41 updateView scroll the list once.
        subGridActive = true;
        pendingScroll = true;
    }

    /**
     * Stores the view only; nothing is added to a layout here.
     */
    final void addSubtitleView(View view) {
        openSubtitleView = view;
    }

    // Other names the helpers use for members above.
    ArrayList expandRows = cellViews;
    final boolean useInnerGrid() { return isSubGridActive(); }
    final int getHeaderCount() { return getRequestId(); }
    final void openRow(int index) { openGoodsAt(index); }
    final void selectItem(int index) { openGoodsAt(index); }
    final boolean hasImage() { return isSpecialBlock(); }
    final void loadMore() { nextPage(); }
    final void pullRefresh() { reload(); }
    final View findChildView(int id) { return findView(id); }
    final void requestData() { loadData(); }
    final void stopUpdates() { onPause(); }

    /**
     * Made once per grid with this grid as its target.
     */
    protected View.OnClickListener addZxgClickListener = new AddZxgGridClickListener(this);

    /**
     * In sub grid mode, index 0 opens selectedRow and sets skipSubGrid, while index k opens
     * subGrid.items[k - 1] (index 3 opens items[2]). In main mode a negative index is clamped to
     * 0, and an index past the end returns without showing anything. The goods block gets a
     * cleaned name and the tag. Positive types also set the market, with type 18 using the negated
     * market flag, and the name from marketNames[blockType].
     */
    public final void openGoodsAt(int index) {
        this.clickedIndex = index;
        StockSnapshot goods = null;
        if (this.isSubGridActive()) {
            this.selectedIndex = pendingIndex - 1;
            if (this.selectedIndex < 0) this.selectedIndex = 0;
            if (index == 0) {
                int goodsId
                    = selectedRow.getInt("goodsId");
                String goodsName
                    = selectedRow.getString("column0_name");
                goods = new StockSnapshot(goodsId, goodsName);
                skipSubGrid = true;
            } else {
                goods = subGrid.items[index - 1];
                subGrid.selectedIndex = index - 1;
                skipSubGrid = false;
            }
        } else {
            this.selectedIndex = index;
            if (this.selectedIndex < 0) this.selectedIndex = 0;
            if (this.selectedIndex > items.length - 1) return;
            goods = items[this.selectedIndex];
        }

        CBlockGoods block = null;
        if (goods != null) {
            // Both ASCII and ideographic spaces are stripped and the result trimmed; a null name
            // becomes empty.
            block = createGoods(this, new StockSnapshot(goods.code, goods.name == null ? "" : goods.name.replaceAll(" ", "").replaceAll("　", "").trim(), goods.tag));
            if (blockType > 0) {
                if (blockType == 18) {
                    block.currentMarket = (short) (-goods.marketFlag);
                } else {
                    block.currentMarket = blockType;
                }
                block.marketName = AppConfig.marketNames[blockType];
            }
            AppConfig.lastGoodsName = goods.name;
        } else {
            // Without a snapshot, a goods block is still created and shown, from a null snapshot.
            block = CBlock.createGoods((CBlock) this, (StockSnapshot) null);
        }

        BlockManager.instance.showBlock(block);

        // Once the goods block is shown both grids clear their data; their rows stay for its prev/next.
        this.clearData();
        if (this.subGrid != null)
            this.subGrid.clearData();
    }

    Handler scrollHandler = new ScrollHandler(this);

    /**
     * Once set by enableForceSpecial, this class never clears it, so getContentView keeps
     * returning emptyView.
     */
    private boolean forceSpecial = false;

    protected int lastBkCode = 0;

    public final void enableForceSpecial() {
        forceSpecial = true;
    }
}
