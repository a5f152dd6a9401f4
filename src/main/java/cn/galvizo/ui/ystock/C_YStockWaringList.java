/*
 * Shows a warning list: records for the current filter are read from the local WaringInfoStore,
 * grouped into date-header rows and shown through a WarningRecordAdapter inside a pull-to-refresh
 * list. A stock grid fetches quotes for up to three stocks per record. loadData redraws from local
 * storage first and then sends a WarningListRequest whose listeners are other classes.
 * loadMoreHistory anchors on the last record instead. records, displayItems, lastRecord,
 * currentFilter and the static lastSelectedIndex are the state these paths share, and initViews
 * must have created listView before updateList runs.
 */
package cn.galvizo.ui.ystock;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.galvizo.AppConfig;
import cn.galvizo.ctrl.PullToRefreshListView2;
import cn.galvizo.stock.CStock;
import cn.galvizo.stock.R;
import cn.galvizo.model.StockSnapshot;
import cn.galvizo.model2.Node;
import cn.galvizo.model2.WarningRecord;
import cn.galvizo.model2.WarningSummary;
import cn.galvizo.request.TextRequest;
import cn.galvizo.push.request.WarningListRequest;
import cn.galvizo.stock.model.response.NewsPushResponse;
import cn.galvizo.ui.CBlock;
import app.stock.db.warning.WaringInfoStore;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class C_YStockWaringList extends CBlock {
	
	/**
	 * Cap on stocks each record adds to the quote grid; a record with 5 stocks adds only its first
	 * 3.
	 */
	private static final int SHOW_STOCKCOUNT = 3;
	/**
	 * Only a load of exactly 20 records makes the footer offer more history; any other count,
	 * including 0, shows the end-of-records text.
	 */
	private static final int PAGE_SIZE = 20;
	ListView listView;
	
	PullToRefreshListView2 pullRefreshListView;
	/**
	 * Date-only format matched against the date half of a record time ("yyyy-MM-dd HH:mm:ss") to
	 * tell whether the record is from today.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	private TextView footerView;
	public boolean loadingEnabled = true;
	
	WarningRecordAdapter adapter;
	private LinearLayout emptyLayout;
	/**
	 * While true, setupMenuBar hides the filter tab bar and builds no tabs; markNeedsReload sets
	 * it and this class never clears it.
	 */
	private boolean needsReload = true;
	/**
	 * Built from getContext() cast to CStock, so this block must be created with a CStock context.
	 */
	WaringInfoStore warningRepository = new WaringInfoStore((CStock)getContext());
	
	public WarningSummary[] filterTypes;
	WarningSummary currentFilter;
	

	// 为-1时不滚动，否则列表加载后滚动到该位置
	public static int lastSelectedIndex = -1;
	
	/**
	 * Read only by initViews to choose the pull labels: 1 gives the plain labels, any other value
	 * adds "(当前pageIndex/pageCount)".
	 */
	int pageIndex = 1;
	private int pageCount = 1;
	/**
	 * Set by loadMoreHistory and consumed once by updateList, which jumps to row 0 only when the
	 * adapter already exists.
	 */
	boolean scrollToTop = false;
	/**
	 * Passed to loadWarnings on every full reload; nothing in this class changes it.
	 */
	private boolean fromStart = true;
	private C_YStockGrid stockGrid;
	/**
	 * Raw WarningRecord list for the current filter, replaced whole on each load; displayItems is
	 * the flattened row list built from it.
	 */
	ArrayList records;
	private ArrayList displayItems;
	/**
	 * When non-null, reloadRecords loads only the records related to it instead of the whole
	 * filtered list; reloadFromTop clears it.
	 */
	WarningRecord lastRecord = null;
	
	
	/**
	 * Rebuilds displayItems from records. Each day gets one header WarningRecord whose children
	 * hold that day's records, and a record gets its own row only while its header is expanded.
	 * Only adjacent records are merged: records on days A, A, B, A give headers A, B, A. A record
	 * whose time fails to parse is left out of the rows but its stocks still go to the grid.
	 */
	@SuppressWarnings("unchecked")
	private void updateList(ArrayList records) {
		int len = records.size();
		
		ArrayList associatedStocks = new ArrayList();
		
		// The footer text is set before the empty check, so an empty load also shows the
		// end-of-records text.
		if (len != PAGE_SIZE) {
			if (footerView != null)
				footerView.setText("已无更多记录");
		} else {
			if (footerView != null)
				footerView.setText("查看更多历史记录");
		}
		// Cleared in place because the adapter was built on this same list object; replacing it
		// would leave the adapter showing stale rows.
		displayItems.clear();
		if (len != 0) {
			WarningRecord group = null;
			String currentGroupKey = null;
			for (int i = 0; i < len; i++) {
				WarningRecord record = (WarningRecord) records.get(i);
				if (record.stocks == null) {
					// A record without stocks adds none.
				} else if (record.stocks.size() <= SHOW_STOCKCOUNT) {
					associatedStocks.addAll(record.stocks);
				} else {
					associatedStocks.addAll(record.stocks.subList(0, SHOW_STOCKCOUNT));
				}
				
				// Each record's time must be "yyyy-MM-dd HH:mm:ss"; the date part of the parsed
				// value becomes the group key.
				SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");


				try {
					Date date = fmt.parse(record.time);
					fmt = new SimpleDateFormat("yyyy-MM-dd");
					String key = fmt.format(date);
					// A header is made for the first parsed record and whenever the day changes
					// from the previous record.
					if (currentGroupKey == null) {
						group = new WarningRecord();
						group.dateKey = key;
						group.header = true;
						displayItems.add(group);
						currentGroupKey = key;
					} else if (!currentGroupKey.equals(key)) {
						group = new WarningRecord();
						group.dateKey = key;
						group.header = true;
						displayItems.add(group);
						currentGroupKey = key;
					}
						
					// group is non-null here because the first successfully parsed record always
					// creates one.
					group.children.add(record);
					if (group.expanded)
						displayItems.add(record);
					
				} catch (ParseException e) {
					e.printStackTrace();
				}
							
			}
			
			// The first non-empty load creates and attaches the adapter; later loads only notify
			// it, so scrollToTop takes effect only then.
			if (adapter == null) {
				adapter = new WarningRecordAdapter(this, displayItems);
				listView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
				
				if (scrollToTop) {
					scrollToTop = false;
					listView.setSelection(0);
				}
			}
			
			// 23 is the same value as the 0x17 passed to setup below.
			stockGrid.blockType = 23;
			// Each non-empty load hands the grid the collected stocks, sets it up again and asks
			// it for fresh quotes.
			stockGrid.setExtraItems(associatedStocks);
			stockGrid.setup(this, (short)0x17, "", (short)0);
			stockGrid.requestData();
			
		} else {
			// An empty load empties the adapter's rows but leaves the grid as it was.
			if (adapter != null) {
				adapter.getRecords().clear();
				adapter.notifyDataSetChanged();
			}
		}

		// progressDialog comes from CBlock and is dismissed whether or not rows were found.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		
		// Selects the row one past the stored index, so a stored 4 selects row 5.
		if (lastSelectedIndex != -1) {
			listView.setSelection(lastSelectedIndex + 1);
		}
	}
	@Override
	public final void onHide() {
		// Grid quote updates stop before the block is hidden.
		stockGrid.stopUpdates();
		super.onHide();
	}
	
	// 判断时间字符串是否为今天
	boolean isToday(String time) {
		boolean today = false;
		if (time != null) {
			String[] strs = time.split(" ");
			// Only a time with exactly one space whose date part equals today's date counts.
			if (strs != null && strs.length == 2 && strs[0].equals(dateFormat.format(new Date()))) {
				today = true;
			}
		}
		return today;
	}
	
	// 从头重新加载列表
	void reloadFromTop() {
		// Clearing lastRecord makes reloadRecords load the full filtered list; the pull animation
		// ends at once, without waiting for the network reply.
		lastSelectedIndex = -1;
		lastRecord = null;
		loadData();
		if (pullRefreshListView != null) {
			pullRefreshListView.onRefreshComplete();
		}
	}
	
	// 加载最后一条记录之后的历史记录
	void loadMoreHistory() {
		lastSelectedIndex = -1;
		scrollToTop = true;
		// With nothing loaded there is no anchor record, so this falls back to a full load.
		if (records.size() == 0) {
			loadData();
		} else {
			// The last loaded record is the anchor; local related records show first, then the
			// server is asked for records after its type code, related key and timestamp.
			lastRecord = (WarningRecord) records.get(records.size() - 1);
			loadRecordsAfter(lastRecord);
			// For a filter that reports isViewed no request is sent, so the pull animation is
			// ended here instead.
			if (!currentFilter.isViewed()) {
				WarningListRequest request = new WarningListRequest(getContext());
				request.putQueryParams(lastRecord.typeCode, lastRecord.relatedKey, "" + lastRecord.timestamp);
				request.setListener(new WaringListDataCallback(this));
				request.setErrorCallback(new WaringListRetryCallback(this));
				request.sendRequest();
			} else if (pullRefreshListView != null) {
				pullRefreshListView.onRefreshComplete();
			}
		}
	}
	
	void resetPageIndex() {
		pageIndex = 1;
	}
	
	/**
	 * True only for the "yw" and "sm" type codes.
	 */
	static boolean isFinanceOrPartner(String type) {
		return "yw".equals(type) || "sm".equals(type);
	}
	
	/**
	 * A record's stock line and body show in collapsed rows only while its category is switched on
	 * in the warning settings; a block id with no category counts as visible.
	 */
	static boolean isBkidVisible(C_YStockWaringList list, String bkid) {
		// With no category map loaded every block id counts as visible.
		Node category = AppConfig.pushCategories == null ? null : (Node) AppConfig.pushCategories.get(bkid);
		return category == null || category.checked;
	}
	
	
	//构造函数
	public C_YStockWaringList(Context con) {
		super(con);
		title = "发  现";
		// currentFilter is an element of the shared static array, so setupMenuBar can match
		// tabs to it by identity.
		filterTypes = C_YStockWaringMain.filterTypes;
		currentFilter = filterTypes[0];
		// Each list owns its own grid; onHide and release stop its updates.
		stockGrid = new WaringListGrid(this, getContext());
		records = new ArrayList();
		displayItems = new ArrayList();
	}
	
	public C_YStockWaringList(Context con, AttributeSet attrs) {
		super(con, attrs);
		title = "发  现";
		filterTypes = C_YStockWaringMain.filterTypes;
		currentFilter = filterTypes[0];
		stockGrid = new WaringListGrid(this, getContext());
		records = new ArrayList();
		displayItems = new ArrayList();
	}
	
	public C_YStockWaringList(Context con, CBlock frmblock) {
		super(con, frmblock);
		title = "发  现";
		filterTypes = C_YStockWaringMain.filterTypes;
		currentFilter = filterTypes[0];
		stockGrid = new WaringListGrid(this, getContext());
		records = new ArrayList();
		displayItems = new ArrayList();
	}
	
	
	@Override
	public final void selectIndex(int nObjID)
	{
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public final void applyParams(Map data) {
		// Parses the "response" entry as a NewsPushResponse; codes 1 and 3 trigger a full
		// loadData, any other code does nothing, and parse errors are swallowed.
		if (data != null) {
			Object value = data.get("response");
			if (value != null) {
				try {
					JSONObject json = new JSONObject(value.toString());
					NewsPushResponse resp = new NewsPushResponse(json);
					switch (resp.code) {
					case 1:
					case 3:
						loadData();
						break;

					default:
						break;
					}
				} catch (Exception e) {
				} 
			}
		}
	}
	
	/**
	 * Rebuilds the text's spans: every URLSpan is replaced by a WaringLinkSpan with the same URL
	 * and range, ForegroundColorSpans are kept, and any other span is dropped by clearSpans. Text
	 * that is not Spannable only gets the link movement method.
	 */
	public final void makeLinksClickable(TextView text) {
		text.setMovementMethod(LinkMovementMethod.getInstance());
		CharSequence currentText = text.getText();
		if (currentText instanceof Spannable) {
			int end = currentText.length();
			Spannable spannableText = (Spannable) currentText;
			URLSpan[] urls = spannableText.getSpans(0, end, URLSpan.class);
			ForegroundColorSpan[] fcs = spannableText.getSpans(0, end, ForegroundColorSpan.class);
			
			SpannableStringBuilder style = new SpannableStringBuilder(currentText);
			style.clearSpans();
			for (URLSpan url : urls) {
				WaringLinkSpan myURLSpan = new WaringLinkSpan(this, url.getURL());
				style.setSpan(myURLSpan, spannableText.getSpanStart(url), spannableText.getSpanEnd(url), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			}
			for (ForegroundColorSpan fc : fcs) {
				style.setSpan(fc, spannableText.getSpanStart(fc), spannableText.getSpanEnd(fc), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			}
			text.setText(style);
		}
	}
	
	
	// 更新预警推荐股票的实时行情
	@SuppressWarnings("unchecked")
	protected final void refreshStockQuotes(StockSnapshot[] out) {
		// Replaces each stock in every record with the entry in out that has the same nonzero code
		// and a non-empty name, keeping its position; null entries never match. Display rows hold
		// the same record objects, but no adapter refresh happens here.
		for (WarningRecord rec : (ArrayList<WarningRecord>) records) {
			if (rec.stocks == null) continue;
			
			int length = rec.stocks.size();

			for (int i = 0; i < length; i++) {
				StockSnapshot stock = (StockSnapshot) rec.stocks.get(i);
				
				for (int j = 0; j < out.length; j++) {
					if (stock.code == (out[j] == null ? 0 : out[j].code) 
							&& (out[j] == null ? 0 : out[j].code) != 0
							&& out[j].name != null && out[j].name.length() != 0) {
						rec.stocks.remove(i);
						rec.stocks.add(i, out[j]);
					}
				}
			}
		}
	}
	
	protected final void loadRecordsAfter(WarningRecord record) {
		// The "all" code becomes null so the store applies no type filter; the result replaces
		// records.
		String filterType = currentFilter.getTypeCode();
		if (filterType.equals("all")) 
			filterType = null;
		records = warningRepository.loadRelatedWarnings(filterType, record.relatedKey);
		updateList(records);
	}
	
	public final void setFilter(WarningSummary filter) {
		// Only switches state and clears the saved scroll position; nothing is loaded until
		// loadData runs.
		currentFilter = filter;
		title = currentFilter.label;
		lastSelectedIndex = -1;
	}

	protected final void reloadRecords() {
		// A set anchor record limits the reload to its related records.
		if (lastRecord != null) {
			loadRecordsAfter(lastRecord);
		} else {
			records.clear();
			
			String filterType = currentFilter.getTypeCode();
			if (filterType.equals("all")) 
				filterType = null;
		
			records = warningRepository.loadWarnings(filterType, fromStart);
			updateList(records);
		}
	}
	
	public final void markNeedsReload() {
		needsReload = true;
	}

	public synchronized void onStringRequestSuccess(TextRequest request) {
	}
	
	protected final void updateEmptyState() {
		// The "yw" filter never shows the empty view from here, even with no records.
		if ((records.size() == 0) 
				&& !currentFilter.getTypeCode().equals("yw")) {
				showEmptyMessage();
		} else {
			emptyLayout.setVisibility(View.GONE);
		}
	}
	
	protected final void showEmptyMessage() {
		TextView txt = (TextView)emptyLayout.findViewById(R.id.empty_text);
		ImageView img = (ImageView)emptyLayout.findViewById(R.id.empty_img);
		// For "sm" the empty layout is shown with its text and image hidden.
		if (currentFilter.getTypeCode().equals("sm") && txt != null && img != null) {
			txt.setVisibility(View.GONE);
			img.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
		} else {
			// Message choice: "yw" uses emptystring3, otherwise a watch list of 2 or fewer entries
			// uses emptystring and a larger one emptystring2; any "??" in it becomes the filter
			// label.
			String message = currentFilter.getTypeCode().equals("yw") 
					? getResources().getString(R.string.ystock_waring_emptystring3)
					: AppConfig.watchList.size() <= 2 
						? getResources().getString(R.string.ystock_waring_emptystring)
						: getResources().getString(R.string.ystock_waring_emptystring2);
			if (txt != null) {
				txt.setVisibility(View.VISIBLE);				
				txt.setText(message.replace("??", currentFilter.label));
			}
			if (img != null) img.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public final void loadData() {
		// Local records are shown first for an immediate list, then the server is asked for the
		// newest ("top") records of the filter.
		reloadRecords();

		WarningListRequest request = new WarningListRequest(getContext());
		request.putQueryParams(currentFilter.getTypeCode(), "", "top");
		request.setListener(new WaringListLoadCallback(this));
		request.setErrorCallback(new WaringListRefreshCallback(this));
		request.sendRequest();
	}

	/** Attaching the list (PageManager.attachToLayout) refreshes it: its rows are asked for again. */
	@Override
	public final void onRefresh() {
		loadData();
	}
	
	@Override
	public final View getHeaderView() {
		// Sets headerMode to 2 as a side effect before returning the header view.
		headerMode = 2;
		return headerView;
	}
	
	@Override
	public final boolean handleBack() {
		return false;
	}
	
	@Override
	public final void release() {
		stockGrid.stopUpdates();
		super.release();
	}
	
	/**
	 * Returns record.read for records dated today or with no time; records from earlier days
	 * always give false.
	 */
	protected final boolean isFlagged(WarningRecord record) {
		boolean isNew = false;
		if (record.time != null) {
			String[] strs = record.time.split(" ");
			if (strs != null && strs.length == 2) {
				if (strs[0].equals(dateFormat.format(new Date()))) {
					isNew = record.read;
				}
			}
		} else {
			isNew = record.read;
		}
		
		return isNew;
	}

	/**
	 * When the text starts with a time token such as "9:30" followed by a space and the record is
	 * not from today, the token is dropped and the record's month, day, hour and minute are
	 * appended in gray brackets. The kept text starts with that space.
	 */
	protected final String buildTitleText(WarningRecord record) {
		String time = record.time;
		String text = record.text;
		Pattern p = Pattern.compile("\\b\\d*:\\d*\\b");
		boolean hasTime = text.indexOf(" ") > 0 ? p.matcher(text.substring(0, text.indexOf(" "))).matches() : false;
		if (hasTime && time != null) {
			String[] strs = time.split(" ");
			if (strs != null && strs.length == 2) {
				if (!strs[0].equals(dateFormat.format(new Date()))) {
					// 去掉年份和秒，只保留"月-日 时:分"
					time = record.time;
					if (time != null && time.length() != 0) {
						// Cuts "yyyy-MM-dd HH:mm:ss" after the first '-' and before the last ':',
						// leaving "MM-dd HH:mm".
						int start = time.indexOf('-') + 1;
						int end = time.lastIndexOf(':');
						if (end >= start) {
							time = time.substring(start, end);
						}
					}
					String content = text.substring(text.indexOf(' '));
					text = content+"\u3000<font color='#666666'>[ "+time+" ]</font>";
				}
			}
		}
		
		return text;
	}
	
	/**
	 * An older record gives "[ MM-dd HH:mm ]", today's gives "HH:mm" with "00:00" blanked, and a
	 * time without exactly one space is kept as it is. Time is shown only together with a
	 * non-blank source, joined by three spaces; with no source the result is empty.
	 */
	protected final String buildSubtitle(WarningRecord record) {
		String time = record.time;
		if (time != null) {
			String[] strs = time.split(" ");
			if (strs != null && strs.length == 2) {
				if (!strs[0].equals(dateFormat.format(new Date()))) {
					time =  "[ "+time.substring(time.indexOf("-")+1, time.lastIndexOf(':'))+" ]";
				} else {
					time = record.time;
					time =  time.substring(time.indexOf(" ")+1, time.lastIndexOf(':'));
					if (time.equals("00:00")) time = "";
				}
			}
		} else {
			time = "";
		}
		
		String source = "";
		if (record.source != null && !record.source.trim().equals("")) {
			source = time+"   "+record.source;
			source = source.trim();
		}
		
		return source;
	}
	
	
	@Override
	public final void initViews() {
		super.initViews();
		setupMenuBar();
		
		// The list is built only once; later calls keep the existing list and footer.
		if (listView == null) {
			LinearLayout parent = (LinearLayout)findView(R.id.ystock_waring_listview_parent);
			if (parent != null) {
				parent.removeAllViews(); 
				
				pullRefreshListView = new PullToRefreshListView2(getContext());
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -1);
				pullRefreshListView.setLayoutParams(params);
				//参数为不同的颜色效果
				pullRefreshListView.setThemeColor(AppConfig.lightColor);

				// Labels depend on pageIndex, so a page other than 1 shows its position in the
				// header label.
				if (pullRefreshListView != null) {
					if (pageIndex == 1) {
						pullRefreshListView.setLabels(
								getResources().getString(R.string.pull_to_refresh_pull_headerlabel1),
								getResources().getString(R.string.pull_to_refresh_pull_footerlabel1));
					} else {
						pullRefreshListView.setLabels(
								getResources().getString(R.string.pull_to_refresh_pull_headerlabel)+"(当前"+pageIndex+"/"+pageCount+")",
								getResources().getString(R.string.pull_to_refresh_pull_footerlabel1));
					}
				}

				pullRefreshListView.setOnRefreshListener(new WaringListRefreshListener(this));
				
				listView = pullRefreshListView.getListView();
				if (listView != null) {
					listView.setDivider(getResources().getDrawable(R.drawable.popitem_line_v));
					//customize the footer to fit the waring list.
					footerView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.ystock_waring_listfoot_text, null, false);
					footerView.setText("查看更多历史记录");
					footerView.setOnClickListener(new WaringListMoreClickListener(this));
					listView.addFooterView(footerView);
					parent.addView(pullRefreshListView);
				}
			}
		}
		
		// The empty layout is looked up once and its image and text are prepared here;
		// showEmptyMessage later toggles them.
		if (emptyLayout == null) {
			emptyLayout = (LinearLayout)findView(R.id.ystock_waring_emptylayout);
			if (emptyLayout != null) {
				View img = emptyLayout.findViewById(R.id.empty_img);
				if (img != null) {
					img.setOnClickListener(new WaringListSearchClickListener(this));
				}
				TextView txt = (TextView)emptyLayout.findViewById(R.id.empty_text);
				if (txt != null) {
					txt.getPaint().setFakeBoldText(true);
				}
			}
		}
	}
	
	@Override
	protected final void initTitle() {
		// Does nothing when the block has no title bar.
		if (titleBar != null) {
			titleBar.inflateTitle(R.layout.ystock_title_btninleft);
			TextView leftBtn = (TextView)titleBar.findViewById(R.id.btn_left);
			if (leftBtn != null) {

				leftBtn.setText("返回");
				leftBtn.setOnClickListener(new WaringListAddClickListener(this));
			}
			
			TextView titleView = (TextView) titleBar.findViewById(R.id.title_text);
			if (titleView!=null)titleView.setText(title);
		}
	}
	
	@Override
	protected final boolean setupMenuBar() {
		// Every path returns false.
		if(subTitleBar==null||filterTypes==null||filterTypes.length==0)
			return false;
		
		if (needsReload) {
			subTitleBar.setVisibility(View.GONE);
			return false;
		}
		
		subTitleBar.setVisibility(View.VISIBLE);
		subTitleBar.setBackgroundColor(-13421773);
		subTitleBar.clear();
		// The tab count is set to the full filter count even when the "sm" tab is skipped for
		// logged-out users.
		subTitleBar.setTabCount(filterTypes.length);
		
		Context context = getContext();
		TextView toSelect = null;
		for (WarningSummary fType : filterTypes) {
			if (!AppConfig.isLoggedIn() && fType.getTypeCode().equals("sm")) continue;
			TextView tab = (TextView)inflate(context, R.layout.ystock_waring_list_subtitle_text, null);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2, 1f);
			params.setMargins(0, 0, 1, 0);
			tab.setLayoutParams(params);
			tab.getPaint().setFakeBoldText(true);
			int icon = R.drawable.ystock_waring_subicon_all;
			// Type 1 to 5 picks that category's icon; any other type keeps the "all" icon.
			switch(fType.type)
			{
			case 1: icon = R.drawable.ystock_waring_subicon_yw; break;
			case 2: icon = R.drawable.ystock_waring_subicon_yd; break;
			case 3: icon = R.drawable.ystock_waring_subicon_gg; break;
			case 4: icon = R.drawable.ystock_waring_subicon_ts; break;
			case 5: icon = R.drawable.ystock_waring_subicon_sm; break;
			default:break;
			}
			tab.setBackgroundResource(icon);
			tab.setOnClickListener(new WaringItemClickListener(this, tab, fType));
			// Matched by identity, which works because currentFilter comes from the same shared
			// array.
			if (currentFilter != null && currentFilter == fType) toSelect = tab;
			subTitleBar.addTab(tab);
		}
		subTitleBar.updateLayout();
		
		if (currentFilter != null && toSelect != null) {
			subTitleBar.selectView(toSelect);
		} else {
			// Without a matching tab the first child of the bar is selected.
			subTitleBar.selectView((TextView)subTitleBar.getChildAt(0));
			return false;
		}

		return false;
	}
	
	public final void setTitle2(String title)
	{
		// Without a title bar or title view the stored title is left unchanged.
		if (titleBar == null) {
			return;
		}
		
		TextView titleView = (TextView) titleBar.findViewById(R.id.title_text);
		if (titleView==null)return;
		this.title = title;
		titleView.setText(title);	
	}




}
