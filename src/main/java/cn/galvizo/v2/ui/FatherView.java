/*
 * Screen block for a parent column: an advertisement image on top and a list of child columns
 * below, paged five at a time. loadData requests the ad items with FatherTask when nothing is
 * cached, and otherwise redraws. loadPage takes the current page's ad items, uses the ChildInfo
 * stored in ChildDatabase, and starts a ChildInfoTask for each child that is not stored.
 * refreshList sorts the fetched children, appends them to the list the adapter shows, updates the
 * more-button footer and scrolls to the top on the first page. onLeave resets paging and the
 * cache.
 */
package cn.galvizo.v2.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.galvizo.AppConfig;
import cn.galvizo.stock.CStock;
import cn.galvizo.stock.R;
import cn.galvizo.ui.CBlock;
import cn.galvizo.v2.adapter.NoIconNewsAdapter;
import cn.galvizo.v2.database.ChildDatabase;
import cn.galvizo.v2.model.AdItem;
import cn.galvizo.v2.model.ChildInfo;
import cn.galvizo.v2.service.ChildInfoTask;
import cn.galvizo.v2.service.FatherTask;
import cn.galvizo.v2.util.BaseHandler;
import cn.galvizo.v2.widget.MyListView;
import cn.galvizo.v2.widget.MyScrollView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * 	父栏目
 * 	——广告栏及子栏目列表
 * 
 */
public class FatherView extends CBlock implements AdapterView.OnItemClickListener {

	Context context;
	private NoIconNewsAdapter adapter;

	int refreshing = 0;
	private ImageView adImage;
	/**
	 * cachedItems is the list the adapter shows. It is appended to or cleared, never replaced, so the
	 * adapter keeps seeing it. fetchedItems holds the current page until it is merged.
	 */
	private ArrayList cachedItems = new ArrayList();
	ArrayList fetchedItems = new ArrayList();
	int pageIndex = 0;
	int pageCount = 0;
	/**
	 * AdItem list: entry 0 supplies the ad image, and the entries are paged five at a time to find
	 * child columns.
	 */
	ArrayList items;
	private String type;
	ProgressDialog progressDialog;
	private MyListView listView;
	private Button moreButton;
	// 滚动条
	MyScrollView scrollView;
	/**
	 * Buffers reused by loadPage: the current page's ad items, and those of them with no stored
	 * ChildInfo.
	 */
	ArrayList pageItems;
	ArrayList missingItems;
	private Runnable refreshTask = new FatherScrollTopTask(this);
	BaseHandler callback = new FatherMessageHandler(this);

	public FatherView(Context context) {
		super(context);
		this.context = context;
	}
	
	public FatherView(Context context, AttributeSet attributes) {
		super(context, attributes);
		this.context = context;
	}

	public FatherView(Context context, CBlock cblock) {
		super(context, cblock);
		this.context = context;
	}

	private void initV2Views(){
		scrollView = (MyScrollView) findViewById(R.id.v2_ui_father_sv_scrollView);
		// 广告栏
		adImage = (ImageView) this.findViewById(R.id.v2_ui_father_iv_advertisement);
		listView = (MyListView) this.findViewById(R.id.v2_ui_father_lv_listView);
		ProgressBar progressBar = getProgressBar();
		// 8 is View.GONE, so the progress bar is hidden once the views are found.
		progressBar.setVisibility(8);
	}
	
	/**
	 * 刷新列表
	 */
	final void refreshList()
	{
		// Also closes the progress dialog that loadData opens on a fresh fetch.
		refreshing = 0;
		if(progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
		// With no items nothing is drawn, and only the dialog is closed.
		if(items != null && items.size() > 0){
			// 加载广告栏图片
			CStock.instance.loadImage(adImage, ((AdItem)items.get(0)).getImageUrl());
			// 列表
			if(pageIndex < pageCount-1) {
				if(moreButton == null) {
					moreButton = new Button(context);
					moreButton.setText("查看更多");
					moreButton.setOnClickListener(new FatherPageClickListener(this));
				}
				// Removing before adding keeps a single footer when refreshList runs again for the
				// next page.
				listView.removeFooterView(moreButton);
				listView.addFooterView(moreButton);
			} else {
				listView.removeFooterView(moreButton);
			}
			// 合并新取到的子栏目
			mergeCachedItems();
			
			// The adapter is created once and bound to cachedItems, so later pages need only
			// notifyDataSetChanged.
			if(adapter == null) {
				adapter = new NoIconNewsAdapter(context, this);
				adapter.setItems(cachedItems);
				listView.setAdapter(adapter);
			} else	adapter.notifyDataSetChanged();
			
			// Only the first page posts refreshTask; it runs on the view's message queue after
			// this method returns.
			if(pageIndex == 0) {
				post(refreshTask);
			}
		}
	}
	
	/**
	 * Only the newly fetched page is sorted with FatherDateComparator before appending, so earlier
	 * pages keep their place and each new page is added in sorted order.
	 */
	private void mergeCachedItems()
	{
		// 对子栏目排序
		Collections.sort(fetchedItems, new FatherDateComparator(this));
		// 加到缓存
		for(int i = 0; i < fetchedItems.size(); i++)
		{
			cachedItems.add((ChildInfo)fetchedItems.get(i));
		}	
		fetchedItems.clear();
	}

	/**
	 * 按每页5条计算页数
	 */
	final void updatePageCount()
	{
		// Ceiling division by 5: 10 items give 2 pages, 11 give 3, and 0 give 0.
		if(items.size() % 5 == 0)
			pageCount = items.size() / 5;
		else
			pageCount = items.size() / 5 + 1;
	}

	/**
	 * 加载当前页：已缓存的子栏目直接使用，其余向服务端请求
	 */
	final void loadPage()
	{
		if(pageItems == null)
			pageItems = new ArrayList();
		pageItems.clear();
		// Page p covers indexes 5p to 5p+4, cut at the list end. For example, page 2 of 12 items
		// takes indexes 10 and 11.
		for(int i = pageIndex * 5; i < items.size() && i < pageIndex * 5 + 5; i++)
		{
			pageItems.add((AdItem)items.get(i));
		}
		if(missingItems == null)
			missingItems = new ArrayList();
		missingItems.clear();
		for(int i = 0; i < pageItems.size(); i++)
		{
			// The AdItem's type serves as the child id for the stored ChildInfo lookup.
			ChildInfo info = ChildDatabase.getInstance(context).getChildById(((AdItem)pageItems.get(i)).getType());
			if(info != null)
				fetchedItems.add(info);
			else
				missingItems.add((AdItem)pageItems.get(i));
		}
		// If any child is missing, the method returns without calling refreshList. The tasks are
		// given callback, the view's message handler.
		if(missingItems.size() > 0) {
			ChildInfoTask[] tasks = new ChildInfoTask[missingItems.size()];
			for(int i = 0; i < missingItems.size(); i++)
			{
				tasks[i] = new ChildInfoTask(context, callback, (AdItem)missingItems.get(i));
				ChildInfoTask task = tasks[i];
				HashMap params[] = new HashMap[1];
				String childType = ((AdItem)missingItems.get(i)).getType();
				HashMap params1 = new HashMap();
				params1.put("token", AppConfig.pushToken);
				params1.put("type", childType);
				params[0] = params1;
				// Each task gets its own one-map params array holding the push token and the child
				// type.
				task.execute(params);
			}
			return;
		}
		refreshList();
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
		// The title is filled only when a title bar exists and its layout has the title text view.
		if(titleBar != null)
		{
			titleBar.inflateTitle(R.layout.ystock_title_btninleft);
			final TextView t = (TextView) titleBar.findViewById(R.id.title_text);
			if(t != null)
				t.setText(title);
		}
	}
	
	@Override
	public final void activate()	{
		super.activate();
		initV2Views();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	}
	
	/**
	 * 设置栏目
	 * @param id
	 */
	/** The spinner shown until the page is set up. */
	final ProgressBar getProgressBar() {
		return (ProgressBar) findViewById(R.id.v2_ui_father_progressbar);
	}

	public final void setType(String id){
		type = id;
	}
	
	@Override
	public final void loadData()
	{
		// An empty cache means nothing has been loaded since creation or the last onLeave, so the
		// ad list is fetched behind a progress dialog. Otherwise the cached list is redrawn.
		if(cachedItems.size() == 0) {
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage(context.getResources().getString(R.string.dialog_msg));
			progressDialog.show();
			FatherTask task = new FatherTask(context, callback);
			HashMap params1 = new HashMap();
			params1.put("type", type);
			params1.put("token", AppConfig.pushToken);
			HashMap params[] = { params1 };
			task.execute(params);
		}
		else {
			refreshList();
		}
	}

	@Override
	public final void onLeave() {
		super.onLeave();
		// Paging restarts at the first page, and cachedItems is emptied to match, so a later
		// loadData fetches again.
		pageIndex=0;
		cachedItems.clear();
		if(adapter != null)
			adapter.notifyDataSetChanged();
	}
}
