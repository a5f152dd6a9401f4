package cn.galvizo.v2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import app.stock.db.warning.WaringInfoStore;
import cn.galvizo.BlockManager;
import cn.galvizo.model2.WarningSummary;
import cn.galvizo.stock.CStock;
import cn.galvizo.stock.R;
import cn.galvizo.push.request.HomeWarningRequest;
import cn.galvizo.stock.model.response.HomePageResponse;
import cn.galvizo.ui.CBlock;
import cn.galvizo.ui.ystock.C_YStockWaringList;
import cn.galvizo.v2.YSApplication;
import cn.galvizo.v2.adapter.ExploreAdapter;
import cn.galvizo.v2.util.PrefsUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 *    首页-发现view
 * 
 */
public class ExploreView extends CBlock implements AdapterView.OnItemClickListener {
	
	private TextView optionalButton;
	ExploreAdapter adapter;
	private ListView listView;
	
	Context context;
	/**
	 * Slot 0 is always the 我的好股 entry; the other slots hold the warning types.
	 */
	WarningSummary[] items;

	public ExploreView(Context context) {
		super(context);
		this.context = context;
	}
	
	public ExploreView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public ExploreView(Context context, CBlock parent) {
		super(context, parent);
		this.context = context;
	}

	/**
	 * 刷新我的好股红点并更新列表
	 */
	final void updateList() {
		// The dot shows only while the flag is set and the user is logged in. Needs items with
		// slot 0 filled, so initV2Views or buildItems must have run.
		if(PrefsUtil.getBoolean2(context, "dotMyStock") && YSApplication.getInstance().isLoggedIn())
			items[0].markNotified();
		adapter.setItems(items);
		adapter.notifyDataSetChanged();
	}

	private void initV2Views(){
		initCache("warning");
		listView = (ListView) this.findViewById(R.id.v2_ui_explore_listView);
		listView.setOnItemClickListener(this);

		adapter = new ExploreAdapter(context);
		// Five fixed entries; only slot 0 is built with false as its last argument.
		items = new WarningSummary[5];
		items[0] = new WarningSummary("我的好股", 0, "", false);
		items[1] = new WarningSummary("财经", 1, "", true);
		items[2] = new WarningSummary("异动", 2, "", true);
		items[3] = new WarningSummary("自选", 3, "", true);
		items[4] = new WarningSummary("提示", 4, "", true);
		// 设置我的好股红点
		if(PrefsUtil.getBoolean2(context, "dotMyStock") && YSApplication.getInstance().isLoggedIn())
			items[0].markNotified();
		adapter.setItems(items);
		listView.setAdapter(adapter);
	}
	
	@Override
	public final void activate()
	{
		super.activate();
		// initV2Views runs on both create and show, so every show rebuilds the adapter and resets
		// items to the five defaults.
		initV2Views();
	}
	
	@Override
	public final void onEnter()
	{
		super.onEnter();
		initV2Views();
	}
	
	@Override
	protected final void initTitle()
	{
		if(titleBar != null)
		{
			titleBar.inflateTitle(R.layout.v2_title_homepage);
			final TextView t = (TextView) titleBar.findViewById(R.id.title_text);
			if(t != null)
				t.setText(title);
			
			optionalButton = (TextView)titleBar.findViewById(R.id.btn_optional);
			if(optionalButton != null){
				optionalButton.setOnClickListener(new ExploreWarningClickListener(this));
			}
		}
	}
	
	@Override
	public final void onPushData(Map map)
	{
		// Any data update triggers a new request; the map is not used.
		loadData();
	}
	protected final void buildItems(HomePageResponse response)
	{
		WaringInfoStore db = new WaringInfoStore((CStock)this.getContext());
		String curTime = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		
		// 设定BlockView列表data
		items = new WarningSummary[response.blocks.length+1];
		System.out.println("类型条目2：" + items.length);
		for(int i = 0; i < response.blocks.length; i++)
		{
			items[i+1] = new WarningSummary(response.blocks[i]);
			String bkid = items[i+1].getTypeCode();
			
			// 现有
			int hasUnread = db.countTodayUnreadByBkid(bkid);
			
			int servBcount = db.countTodayByBkid(bkid);
			
			// todayCount takes the larger of the server value and the locally stored count for
			// today.
			if(items[i+1].todayCount < servBcount) {
				items[i+1].todayCount = servBcount;
			}
			
			// 容错逻辑
			int diff = items[i+1].todayCount - hasUnread;
			if(diff < 0) {
				items[i+1].unreadCount = 0;
			}
			else{
				items[i+1].unreadCount = diff;
			}
			
			int servBcount2 = items[i+1].todayCount;
			int unreadNow = items[i+1].unreadCount;
			items[i+1].markDismissed();
		}
		
		// Slot 0 is recreated, so an earlier notified mark is dropped; updateList applies it
		// again.
		items[0] = new WarningSummary("我的好股" , 0, "", false);
	}

	
	@Override
	public final void loadData()
	{
		HomeWarningRequest request = new HomeWarningRequest((CStock)this.getContext());
		request.resetFailureCount();
		request.setCache(getCacheStore());
		request.setCallback(new ExploreResultListener(this));
		request.sendRequest();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Type 0 opens 我的好股 or GoodStockView; every other type opens the warning list filtered to
		// the clicked entry.
		WarningSummary wsmy = ((WarningSummary) arg0.getAdapter().getItem(arg2));
		// 可以判断wsmy根据type的具体类型，跳转到对应预警或者规则列表页
		switch(wsmy.type) {
			case 0:
				// 我的好股
				if(YSApplication.getInstance().isLoggedIn()) {
				MyStockView view = (MyStockView) createBlock(R.layout.v2_ui_mystock);
				view.title = "我的好股";
				view.parentBlock = this;
				BlockManager.instance.attachToLayout(view);
				view.setContent(view.contentView);
				
				// Only a logged-in open clears the dot flag, and only when the key exists.
				// Logged-out users go to GoodStockView and the flag stays.
				if(PrefsUtil.hasKey(context, "dotMyStock"))
					PrefsUtil.setBoolean(context, "dotMyStock", false);
				}else {
					GoodStockView goodStockView = (GoodStockView) createBlock(R.layout.v2_ui_goodstock);
					goodStockView.title="发   现";
					BlockManager.instance.attachToLayout(goodStockView);
					goodStockView.setContent(goodStockView.contentView);
				}
				break;
			default:
				// 一般状况
				C_YStockWaringList wview = (C_YStockWaringList) createBlock(R.layout.ystock_waring_list);
				// The warning list gets the whole summaries array, with the clicked entry as its
				// filter.
				wview.filterTypes = items;
				wview.setFilter(wsmy);
				wview.markNeedsReload();
				wview.parentBlock = this;
				BlockManager.instance.attachToLayout(wview);
				wview.setContent(wview.contentView);
		}
	}
}
