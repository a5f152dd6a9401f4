/*
 * Shows the stock groups from AppConfig.getStockGroups as rows. Each row and its goto text share
 * one WaringSubpageClickListener for its Node; an expanded node also gets a switch bound to
 * node.checked through WaringSwitchListener. When the static needsRefresh flag is true, onShow
 * sends a WarningSettingRequest with the selected group names and ids, handled on success by
 * WaringSaveCallback, before the base onShow runs.
 */
package cn.galvizo.ui.ystock;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galvizo.AppConfig;
import cn.galvizo.ctrl.VSwitchButton;
import cn.galvizo.stock.R;
import cn.galvizo.model2.Node;
import cn.galvizo.push.request.WarningSettingRequest;

import java.util.HashMap;
import java.util.Map;

public class C_YStockSettingWaring extends C_YStockSettingBase {
	protected LinearLayout container3;
	protected Map itemViews;
	/**
	 * These hold the selected group names and selected ids last sent by onShow; both start empty.
	 */
	String startDate;
	String endDate;
	/**
	 * Static, so one flag is shared by every instance of this page.
	 */
	public static boolean needsRefresh = false;
	public C_YStockSettingWaring(Context context) {
		super(context);
		backText = "设置";
		settingsTitle = "预警设置";
		items = AppConfig.getStockGroups().toArray();
		itemViews = new HashMap();
		container3 = null;
		startDate = "";
		endDate = "";
	}

	public C_YStockSettingWaring(Context context, AttributeSet attrs) {
		super(context, attrs);
		backText = "设置";
		settingsTitle = "预警设置";
		items = AppConfig.getStockGroups().toArray();
		itemViews = new HashMap();
		container3 = null;
		startDate = "";
		endDate = "";
	}

	@Override
	protected final View createItemView(Context context, Object obj) {
		// Rows are only built for Node items; anything else throws.
		if (!(obj instanceof Node))
			throw new RuntimeException();

		Node node = (Node) obj;
		LinearLayout linearlayout = (LinearLayout) inflate(context,R.layout.ystock_setting_linelayout, null);
		TextView textView = (TextView) linearlayout.findViewById(R.id.ystock_setting_item_text);
		if (textView != null)
			textView.setText(node.name);
		textView = (TextView) linearlayout.findViewById(R.id.ystock_setting_item_goto);
		// One listener serves both the row and the goto text, so tapping either reports the same
		// node.
		WaringSubpageClickListener waringSubpageClickListener = new WaringSubpageClickListener(this, node);
		VSwitchButton vswitchbutton = (VSwitchButton) linearlayout.findViewById(R.id.ystock_setting_item_switch);
		linearlayout.setOnClickListener(waringSubpageClickListener);
		textView.setOnClickListener(waringSubpageClickListener);
		if (vswitchbutton != null) {
			// Only expanded nodes get a live switch; the others hide it (8 is View.GONE).
			if (node.expanded) {
				vswitchbutton.setChecked(node.checked);
				vswitchbutton.setOnCheckedChangeListener(new WaringSwitchListener(this, node));
			} else {
				vswitchbutton.setVisibility(8);
			}
		}
		itemViews.put(node, linearlayout);
		return linearlayout;

	}

	// Sends the current warning selection to the server when it has changed
	@Override
	public final void onShow() {
		if(needsRefresh){
			startDate = AppConfig.getSelectedGroupNames();
			endDate = AppConfig.getSelectedIds();
			WarningSettingRequest request = new WarningSettingRequest(getContext());
			request.setSuccessCallback(new WaringSaveCallback(this));
			// Sends the selected group names and ids, in that order, as the block parameters.
			request.putBlockParams(startDate, endDate);
			request.sendRequest();
		}
		super.onShow();
	}

}
