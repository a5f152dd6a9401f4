/*
 * Screen block listing columns. loadData sends a FoundTask for label_stock plus the type, guarded
 * by a static loading flag. showItems binds items to a FoundListAdapter once data exists. Tapping
 * a row starts ChildInfoTask2 for that row's type behind a progress dialog, and requestModuleAd
 * sends a BriefStockTask for a module's ad. All three tasks are given the same callback handler.
 * onLeave empties items, and copyState lets one page take over another page's list and type.
 */
package cn.galvizo.v2.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import cn.galvizo.stock.R;
import cn.galvizo.ui.CBlock;
import cn.galvizo.v2.adapter.FoundListAdapter;
import cn.galvizo.v2.model.ChildInfo;
import cn.galvizo.v2.model.FoundItem;
import cn.galvizo.v2.service.ChildInfoTask2;
import cn.galvizo.v2.service.FoundTask;
import cn.galvizo.v2.service.BriefStockTask;
import cn.galvizo.v2.util.BaseHandler;
import cn.galvizo.v2.widget.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 *   发现-栏目列表
 * 
 */
public class FoundView extends CBlock implements AdapterView.OnItemClickListener{

	/**
	 * Static, so one flag is shared by all FoundView instances. loadData sends nothing while it
	 * is true.
	 */
	public static boolean loading = false;
	FoundListAdapter adapter = null;
	List items = null;
	Context context;
	ChildInfo selectedItem = null;
	ArrayList list = null;
	MyListView listView;
	private String type;
	BaseHandler callback = new FoundMessageHandler(this);
	ProgressDialog progressDialog;
	/** False while the view is a page of a CBlockInfoGroup. */
	public boolean standalone = true;
	/** The block a CBlockInfoGroup page belongs to; the description page goes back to it. */
	public CBlock hostBlock = null;

	public FoundView(Context context) {
		super(context);
		this.context = context;
	}

	public FoundView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public FoundView(Context context, CBlock parent) {
		super(context, parent);
		this.context = context;
	}

	private void initV2Views(){

		listView = (MyListView) this.findViewById(R.id.v2_ui_found_listView);
		listView.setOnItemClickListener(this);
	}

	/**
	 * 有数据时设置列表适配器
	 */
	final void showItems() {
		// A null or empty list leaves any earlier adapter in place.
		if(items != null && items.size() > 0) {
			adapter = new FoundListAdapter(context);
			adapter.setItems(items);
			listView.setAdapter(adapter);
		}
	}

	/**
	 * 请求栏目广告
	 */
	final void requestModuleAd(ChildInfo info) {
		BriefStockTask task = new BriefStockTask(context, callback, 3);
		HashMap params[] = new HashMap[1];
		String code = info.getModule().getCode();
		HashMap params1 = new HashMap();
		// The request type joins module_ad_sd and the module code; for example, code 12 gives
		// module_ad_sd12.
		params1.put("type", "module_ad_sd"+code);
		params[0] = params1;
		task.execute(params);
	}
	
	@Override
	protected final void initTitle()
	{
	}
	
	@Override
	public final void onEnter()
	{
		super.onEnter();
		initV2Views();
	}
	
	
	public final void setType(String id){
		type = id;
	}

	/** Takes over the list and type of the same page in another group. */
	public final void copyState(FoundView other) {
		if (other != null) {
			// items is shared by reference, not copied, so clearing it in either view's onLeave
			// empties both.
			items = other.items;
			type = other.type;
		}
	}
	
	@Override
	public final void loadData() {
		// Nothing in this class sets loading back to false.
		if(!loading)
		{
			FoundTask task = new FoundTask(context, callback);
			HashMap params1 = new HashMap();
			params1.put("type", "label_stock"+type);
			HashMap params[] = { params1 };
			task.execute(params);
			// Set after execute. Because the flag is static, loadData in every other FoundView
			// also sends nothing while it is true.
			loading = true;
		}

	}

	@Override
	public final void onLeave() {
		// items is still null if no data has been assigned yet.
		if (items != null) {
			items.clear();
		}
		super.onLeave();
	}
	
	@Override
	public final void activate(){
		super.activate();
		initV2Views();
	}
	
	@Override
	public final boolean canShowAfter(CBlock cb) {
		System.out.println("FoundView--------------------OnReSume()");
		return super.canShowAfter(cb);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// The row object comes from the adapter at the tapped position, arg2.
		FoundItem item = (FoundItem) arg0.getAdapter().getItem(arg2);
		// 添加栏目内列表请求
		ChildInfoTask2 task = new ChildInfoTask2(context, callback);
		HashMap params1 = new HashMap();
		params1.put("type", item.getType());
		HashMap params[] = { params1 };
		task.execute(params);
		// The dialog is opened after the task is started and is not dismissed in this class.
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(context.getResources().getString(R.string.dialog_msg));
		progressDialog.show();
	}
}
