/*
 * Each time the page is entered it copies AppConfig.marketItems into items2 and into maps for
 * MarketSwitchAdapter. These are shown in one VDragdropListView, which is built once, reused on
 * later entries and given MarketItemMoveListener as its drop listener. onLeave writes the items2
 * order back into AppConfig.marketItems, saves it through CStock.instance.saveMarkData and sets
 * the market grid's firstLayout flag.
 */
package cn.galvizo.ui.ystock;

import android.content.Context;
import android.util.AttributeSet;

import cn.galvizo.AppConfig;
import cn.galvizo.ctrl.VDragdropListView;
import cn.galvizo.stock.CStock;
import cn.galvizo.stock.R;
import cn.galvizo.model2.Command;
import cn.galvizo.ui.CBlock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * Settings page that shows AppConfig.marketItems as a drag-reorderable list of switches. Edits
 * change only the order in items2, and onLeave (leaving the page) copies that order back into AppConfig and
 * persists it.
 */
public class C_YStockSettingMarket extends C_YStockSettingBase {
	/**
	 * Holds references to the same Command objects as AppConfig.marketItems, so changing an
	 * element's fields is shared at once; only the order waits for onLeave.
	 */
	protected Vector items2;
	/**
	 * One HashMap per item, holding the Command under key "param", in the same order as items2;
	 * this list is the adapter's data.
	 */
	protected ArrayList dataList;
	protected VDragdropListView listView;
	protected MarketSwitchAdapter marketAdapter;
	protected cn.galvizo.ctrl.OnScrollChangeListener dragListener;
	protected int selectedIndex;

	/**
	 * Both constructors set the same defaults; the list view itself is only created in onEnter.
	 */
	public C_YStockSettingMarket(Context context) {
		super(context);
		backText = "设置";
		settingsTitle = "市场设置";
		marketAdapter = null;
		selectedIndex = -1;
		items2 = new Vector();
		dataList = new ArrayList();
		dragListener = new MarketItemMoveListener(this);
	}

	public C_YStockSettingMarket(Context context, AttributeSet attrs) {
		super(context, attrs);
		backText = "设置";
		settingsTitle = "市场设置";
		marketAdapter = null;
		selectedIndex = -1;
		items2 = new Vector();
		dataList = new ArrayList();
		dragListener = new MarketItemMoveListener(this);
	}

	@Override
	public final boolean copyFrom(CBlock block) {
		return false;
	}

	@Override
	protected final void populateItems() {
		super.populateItems();
		// Without a container nothing is rebuilt. Clearing it first lets onEnter add the reused
		// listView again, since Android refuses to add a view that still has a parent.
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
		int length = AppConfig.marketItems.length;
		// Rebuilt from AppConfig on every entry, so an order not saved by onLeave is dropped.
		if (items2.size() > 0)
			items2.clear();

		for (int i = 0; i < length; i++)
			items2.add(AppConfig.marketItems[i]);

		if (dataList == null)
			dataList = new ArrayList();
		dataList.clear();

		if (items2.size() >= 0) {
			for (int i = 0; i < items2.size(); i++) {
				Command command = (Command) items2.elementAt(i);
				HashMap map = new HashMap();
				map.put("param", command);
				dataList.add(map);
			}
		}
		// Created on the first entry only; later entries keep the same view and listeners but get
		// a fresh adapter over the rebuilt dataList.
		if (listView == null) {
			listView = createListView();
			listView.setDropListener(dragListener);
			listView.setOnScrollListener(new MarketScrollListener(this));
		}
		container.addView(listView);

		marketAdapter = new MarketSwitchAdapter(this, getContext(), dataList, new String[] {"para_name","para_state"}, new int[] {R.id.ystock_setting_item_text,R.id.ystock_setting_item_switch});

		listView.setAdapter(marketAdapter);
	}

	@Override
	public final void onLeave() {
		// Example: markets A, B, C reordered to C, A, B make marketItems[0..2] C, A, B and save
		// C's four fields, a comma, A's, a comma, then B's, with no trailing comma.
		if (items2 != null || items2.size() > 0) {
			if (items2.size() > 0) {
				// Stored as comma-separated entries of code|text|active|valid
				String saveString = "";
				for (int i = 0; i < items2.size(); i++) {
					// Overwrites the first items2.size() slots in place; the array keeps its
					// length.
					AppConfig.marketItems[i] = ((Command) items2.get(i)); 
					if (i != items2.size() - 1) 
						saveString += ((Command)items2.get(i)).code + "|" + ((Command)items2.get(i)).text + "|" + ((Command)items2.get(i)).active + "|" + ((Command)items2.get(i)).valid+",";
					else
						saveString += ((Command)items2.get(i)).code + "|" + ((Command)items2.get(i)).text + "|" + ((Command)items2.get(i)).active + "|" + ((Command)items2.get(i)).valid;
				}
				if(!saveString.equals(""))
					CStock.instance.saveMarkData(saveString);
				// Both the pages holder and the grid are null-checked, because either may not
				// exist yet.
				if(CStock.blockHost.pages != null && CStock.blockHost.pages.marketGrid != null)
					CStock.blockHost.pages.marketGrid.firstLayout = true;
			}
			// The base onLeave runs only after the new order has been stored.
			super.onLeave();
		}
	}

}
