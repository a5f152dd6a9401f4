/*
 * Block that shows a list of ChildInfo items, or opens the discover view when there are none.
 * loadData either redisplays items already collected or shows a progress dialog and starts a
 * FatherListTask with type module_tc_last. MyStockMessageHandler receives the results, fills
 * stockList and calls refreshList. initView recreates the list view and adapter on each activate
 * and onResume, and refreshList expects one of those to have run. Tapping a row opens a FatherView
 * for that item's module.
 */
package cn.galvizo.v2.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.galvizo.PageManager;
import cn.galvizo.stock.R;
import cn.galvizo.ui.CBlock;
import cn.galvizo.v2.adapter.ChildNewsAdapter;
import cn.galvizo.v2.model.ChildInfo;
import cn.galvizo.v2.service.FatherListTask;
import cn.galvizo.v2.util.BaseHandler;

import java.util.ArrayList;
import java.util.HashMap;

public class MyStockView extends CBlock implements AdapterView.OnItemClickListener {

	/**
	 * Filled by the handler and never cleared here, so a non-empty list makes loadData skip the
	 * request.
	 */
	ArrayList stockList = new ArrayList();

	private ListView listView;
	private ChildNewsAdapter adapter;

	Context context;
	/**
	 * Passed to FatherListTask, and by the handler to each ChildInfoTask, so their replies reach
	 * MyStockMessageHandler.
	 */
	BaseHandler handler;
	ProgressDialog progressDialog;
	/**
	 * Raw reply from FatherListTask; the handler compares its size with stockList to decide when
	 * loading is done.
	 */
	ArrayList fatherList;

	public MyStockView(Context context) {
		super(context);
		handler = new MyStockMessageHandler(this);
		this.context = context;
	}

	public MyStockView(Context context, AttributeSet attrs) {
		super(context, attrs);
		handler = new MyStockMessageHandler(this);
		this.context = context;
	}

	public MyStockView(Context context, CBlock parent) {
		super(context, parent);
		handler = new MyStockMessageHandler(this);
		this.context = context;
	}

	private void initView() {
		listView = (ListView) findViewById(R.id.v2_ui_mystock_listView);
		listView.setOnItemClickListener(this);
		// A new adapter on every call means refreshList binds stockList to a fresh adapter after
		// each activate or resume.
		adapter = new ChildNewsAdapter(context, this);
	}

	final void refreshList() {
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();

		// An empty stockList switches to the discover view instead of showing an empty list.
		if (stockList != null && stockList.size() > 0) {
			adapter.setItems(stockList);
			listView.setAdapter(adapter);
		} else {
			showDiscoverView();
		}
	}

	/**
	 * Static so MyStockMessageHandler can call it for code 0; it builds a GoodStockView titled "发
	 * 现", attaches it through PageManager.instance and sets its content.
	 */
	static void showDiscoverView() {
		GoodStockView stockView = (GoodStockView) inflateBlock(R.layout.v2_ui_goodstock);
		stockView.title = "发   现";
		PageManager.instance.attachToLayout(stockView);
		stockView.setContent(stockView.contentView);
	}

	// 显示
	@Override
	public final void activate() {
		super.activate();
		initView();
	}

	@Override
	public final void onPause() {
		super.onPause();
	}

	@Override
	public final void onResume() {
		super.onResume();
		initView();
	}

	@Override
	protected final void initTitle() {
		if (titleBar != null) {
			titleBar.inflateTitle(R.layout.ystock_title_btninleft);
			TextView tt = (TextView) titleBar.findViewById(R.id.title_text);
			if (tt != null) {
				tt.setText(title);
			}
		}
	}

	// 装载数据
	@Override
	public final void loadData() {
		// Only an empty stockList starts the request; otherwise the collected items are shown
		// again with no dialog.
		if (stockList.size() == 0) {
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage(context.getResources().getString(
					R.string.dialog_msg));
			progressDialog.show();

			FatherListTask task = new FatherListTask(context, handler);
			HashMap paramMap = new HashMap();
			paramMap.put("type", "module_tc_last");
			task.execute(paramMap);
		} else {
			refreshList();
		}
	}

	@Override
	public void onItemClick(AdapterView adapterView, View view, int index, long id) {
		FatherView stockView;

		// The tapped item comes from the list's adapter, and its module supplies both the new
		// page's title and the type passed to setType.
		ChildInfo info = (ChildInfo) ((Adapter) adapterView.getAdapter())
				.getItem(index);

		stockView = (FatherView) inflateBlock(R.layout.v2_ui_father);
		stockView.title = info.getModule().getName();
		stockView.parentBlock = this;

		stockView.setType(info.getModule().getTypeName());
		PageManager.instance.attachToLayout(stockView);
		stockView.setContent(stockView.contentView);
	}
}
