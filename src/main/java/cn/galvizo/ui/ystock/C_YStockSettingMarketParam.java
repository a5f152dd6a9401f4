/*
 * Edits the order of AppConfig.sortOptions. onEnter copies the Request objects into items3 and
 * into maps for ParamSwitchAdapter, shown in a VDragdropListView that is made once, reused and
 * given ParamReorderListener for drops. onLeave writes the items3 order back into
 * AppConfig.sortOptions, persists it through CStock.instance.saveLunarData and then reloads the
 * param and market grid titles. populateItems clears the container and calls onEnter, so each
 * rebuild reflects the current AppConfig.
 */
package cn.galvizo.ui.ystock;

import android.content.Context;
import android.util.AttributeSet;

import cn.galvizo.AppConfig;
import cn.galvizo.ctrl.VDragdropListView;
import cn.galvizo.stock.CStock;
import cn.galvizo.stock.R;
import cn.galvizo.model2.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * Settings page that shows AppConfig.sortOptions as a drag-reorderable list of switches. The order
 * is edited in items3 and only written back to AppConfig when the page is left (onLeave).
 */
public class C_YStockSettingMarketParam extends C_YStockSettingBase {
	/**
	 * References to the same Request objects as AppConfig.sortOptions, kept in the order being
	 * edited.
	 */
	protected Vector items3;
	protected ArrayList dataList;
	protected VDragdropListView listView;
	protected ParamSwitchAdapter paramAdapter;
	protected cn.galvizo.ctrl.OnScrollChangeListener dragListener;
	protected int selectedIndex;
	protected boolean orderChanged = false;
	
	public C_YStockSettingMarketParam(Context context) {
		super(context);
		backText = "设置";
		settingsTitle = "栏目参数设置";
		selectedIndex = -1;
		paramAdapter = null;
		items3 = new Vector();
		dataList = new ArrayList();
		dragListener = new ParamReorderListener(this);
	}

	public C_YStockSettingMarketParam(Context context, AttributeSet attrs) {
		super(context, attrs);
		backText = "设置";
		settingsTitle = "栏目参数设置";
		selectedIndex = -1;
		paramAdapter = null;
		items3 = new Vector();
		dataList = new ArrayList();
		dragListener = new ParamReorderListener(this);
	}

	@Override
	public final boolean isPaintable() {
		return false;
	}

	@Override
	protected final void populateItems() {
		super.populateItems();
		// The container is emptied first so the reused listView has no parent when onEnter adds it
		// again.
		if (container != null) {
			container.removeAllViews();
			onEnter();
		}
	}

	@Override
	public final void releaseViews() {
		super.releaseViews();
	}

	@Override
	public final void onEnter() {
		int length = AppConfig.sortOptions.length;
		// Refilled from AppConfig on each entry, discarding any order not yet saved by onLeave.
		if (items3.size() > 0)
			items3.clear();
		
		for (int i = 0; i < length; i++)
			items3.add(AppConfig.sortOptions[i]);
		
		if (dataList == null)
			dataList = new ArrayList();
		dataList.clear();
		
		if (items3.size() >= 0) {
			for (int i = 0; i < items3.size(); i++) {
				Request request = (Request) items3.elementAt(i);
				HashMap map = new HashMap();
				map.put("param", request);
				dataList.add(map);
			}
		}
		// The view and its drop and scroll listeners are set up once; only the adapter is replaced
		// on later entries.
		if (listView == null) {
			listView = createListView();
			listView.setDropListener(dragListener);
			listView.setOnScrollListener(new ParamScrollListener(this));
		}
		container.addView(listView);
		// A new adapter is bound on each entry, mapping keys para_name and para_state to the row's
		// text and switch.
		paramAdapter = new ParamSwitchAdapter(this, getContext(), dataList, new String[] { "para_name","para_state" }, new int[] { R.id.ystock_setting_item_text, R.id.ystock_setting_item_switch });
		listView.setAdapter(paramAdapter);
	}

	@Override
	public final void onLeave() {
		if (items3 != null || items3.size() > 0) {
			if (items3.size() > 0) {
				// Stored as comma-separated entries of code|text|active|valid
				String saveString = "";
				// Example: options X and Y give
				// "X.code|X.text|X.active|X.valid,Y.code|Y.text|Y.active|Y.valid", with
				// sortOptions[0] = X and sortOptions[1] = Y.
				for (int i = 0; i < items3.size(); i++) {
					// Written in place over the first items3.size() slots; the array length is
					// unchanged.
					AppConfig.sortOptions[i] = (Request) items3.get(i);
					if (i != items3.size() - 1) 
						saveString += ((Request)items3.get(i)).code + "|" + ((Request)items3.get(i)).text + "|" + ((Request)items3.get(i)).active + "|" + ((Request)items3.get(i)).valid+",";
					else
						saveString += ((Request)items3.get(i)).code + "|" + ((Request)items3.get(i)).text + "|" + ((Request)items3.get(i)).active + "|" + ((Request)items3.get(i)).valid;
				}
				if(!saveString.equals(""))
					CStock.instance.saveLunarData(saveString);
			}
			// Both grid titles reload after sortOptions is rewritten above, so they show the order
			// saved here.
			if(CStock.blockHost.pages.paramGrid != null){
				CStock.blockHost.pages.paramGrid.reloadTitle();
			}
			if(CStock.blockHost.pages.marketGrid != null){
				CStock.blockHost.pages.marketGrid.reloadTitle();
			}
			// The base onLeave runs last, after saving and the title reloads.
			super.onLeave();
		}
	}

}
