/*
 * Lists the speed modes from AppConfig.getSpeedModes as rows with a name, a hint and a radio
 * button, and records the chosen one in AppConfig.speedMode. createItemView builds each row and
 * keeps it in itemViews under its KeyValue. The row click listener and the button checked listener
 * both receive that KeyValue, and selectItem then resets every other flag and button. The title
 * bar toggle shows AppConfig.networkCheckEnabled, which also decides whether rows accept clicks
 * when they are built.
 */
package cn.galvizo.ui.ystock;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.galvizo.AppConfig;
import cn.galvizo.ctrl.VSwitchButton;
import cn.galvizo.stock.R;
import cn.galvizo.model2.KeyValue;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class C_YStockSettingSpeedUpSub extends C_YStockSettingBase {
	protected LinearLayout container2;
	public String selectedName;
	/**
	 * Maps each KeyValue to its row view; selectItem walks this map, so only rows built by
	 * createItemView are reset.
	 */
	protected Map itemViews;

	public C_YStockSettingSpeedUpSub(Context context) {
		super(context);
		settingsTitle = "数据加速";
		// The mode list is read once, when the page is constructed.
		items = AppConfig.getSpeedModes().toArray();
		selectedName = null;
		itemViews = new HashMap();
		container2 = null;
	}

	public C_YStockSettingSpeedUpSub(Context context, AttributeSet attrs) {
		super(context, attrs);
		settingsTitle = "数据加速";
		items = AppConfig.getSpeedModes().toArray();
		selectedName = null;
		itemViews = new HashMap();
		container2 = null;
	}
	
	/**
	 * Only prints the error object to standard output.
	 */
	public synchronized void onStringRequestError(Object obj) {
		System.out.println("------>[" + toString() + "]" + "onStringRequestError" + obj);
	}

	@Override
 	protected final View createItemView(Context context, Object obj) {
		// Rows can only be built for KeyValue items; any other item throws.
		if (!(obj instanceof KeyValue))
			throw new RuntimeException();
		KeyValue keyValue = (KeyValue) obj;
		View view = inflate(context, R.layout.ystock_setting_speedup_item, null);
		TextView textView = (TextView) view.findViewById(R.id.ystock_setting_item_name);
		if (textView != null)
			textView.setText(keyValue.key);
		textView = (TextView) view.findViewById(R.id.ystock_setting_item_hint);
		if (textView != null)
			textView.setText(keyValue.value);
		RadioButton radioButton = (RadioButton) view.findViewById(R.id.ystock_setting_item_rb);
		if (radioButton != null) {
			radioButton.setChecked(keyValue.flag);
			radioButton.setOnCheckedChangeListener(new SpeedUpCheckedListener(this, keyValue, radioButton));
			// Clickability is fixed from networkCheckEnabled when the row is built; rows already
			// created keep that state.
			radioButton.setClickable(AppConfig.networkCheckEnabled);
		}
		// The row listener gets the same radio button, which may be null if the layout lacks it.
		view.setOnClickListener(new SpeedUpClickListener(this, radioButton, keyValue));
		view.setClickable(AppConfig.networkCheckEnabled);
		itemViews.put(keyValue, view);
		return view;
	}

	// Marks the given mode as the only selected one and unchecks the other buttons
	public final void selectItem(KeyValue keyValue, RadioButton radioButton) {
		keyValue.flag = true;
		AppConfig.speedMode = keyValue.index;
		Set set = itemViews.keySet();
		for (Iterator iterator = set.iterator(); iterator.hasNext();) {
			KeyValue kv = (KeyValue) iterator.next();
			// Compared by identity, so only the passed object keeps its flag. Example: with modes
			// A, B and C and B chosen, A and C get flag false and speedMode becomes B.index.
			if (kv != keyValue)
				kv.flag = false;
		}

		Collection collection = itemViews.values();
		for (Iterator iterator1 = collection.iterator(); iterator1.hasNext();) {
			View view = (View) iterator1.next();
			RadioButton rb = (RadioButton) view.findViewById(R.id.ystock_setting_item_rb);
			// The triggering button is left as it is; each other button is unchecked, and that
			// also fires its own checked listener.
			if (rb != radioButton)
				rb.setChecked(false);
		}
		// Runs after speedMode and the flags are updated, so it sees the new mode.
		AppConfig.updateNetworkFlag();
	}
	
	@Override
	public final void onShow() {
		super.onShow();
	}

	@Override
	protected final void populateItems() {
		super.populateItems();
	}

	@Override
	protected final void initTitle() {
		if (titleBar == null)
			return;
		titleBar.inflateTitle(R.layout.ystock_title_subsetting);
		TextView textView = (TextView) titleBar.findViewById(R.id.btn_left);
		if (textView != null) {
			// Falls back to a default back label when none was set.
			if (backText == null)
				backText = "返回";
			textView.setText(backText);
		}
		textView = (TextView) titleBar.findViewById(R.id.title_text);
		// The title text is only set when bars are shown.
		if (showBars)
			textView.setText(settingsTitle);
		VSwitchButton vswitchbutton = (VSwitchButton) titleBar.findViewById(R.id.title_toggle);
		if (vswitchbutton != null) {
			// The toggle starts from the current networkCheckEnabled value before its listener is
			// attached.
			vswitchbutton.setChecked(AppConfig.networkCheckEnabled);
			vswitchbutton.setOnCheckedChangeListener(new SpeedUpSwitchListener(this));
		}
	}
}
