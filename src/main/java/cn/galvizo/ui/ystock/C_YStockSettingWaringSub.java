/*
 * Sub page that lists Node rows, giving each expanded node a switch handled by
 * WaringSubItemSwitchListener. The goto text is hidden and rows get no click listener, so this
 * page does not open further pages. The title bar toggle follows selectedItem, which must be set
 * before initTitle runs, because its expanded field is read directly.
 */
package cn.galvizo.ui.ystock;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galvizo.ctrl.VSwitchButton;
import cn.galvizo.stock.R;
import cn.galvizo.model2.Node;

import java.util.HashMap;
import java.util.Map;

public class C_YStockSettingWaringSub extends C_YStockSettingBase {
	protected LinearLayout container4;
	protected Map itemViews;
	/**
	 * The node this page was opened for; it drives the title bar toggle.
	 */
	public Node selectedItem;

	public C_YStockSettingWaringSub(Context context) {
		super(context);
		itemViews = new HashMap();
		selectedItem = null;
		container4 = null;
	}

	public C_YStockSettingWaringSub(Context context, AttributeSet attrs) {
		super(context, attrs);
		itemViews = new HashMap();
		selectedItem = null;
		container4 = null;
	}

	@Override
	protected final View createItemView(Context context, Object obj) {
		if (!(obj instanceof Node))
			throw new RuntimeException();
		Node node = (Node) obj;
		View view = inflate(context, R.layout.ystock_setting_linelayout, null);
		TextView textView = (TextView) view.findViewById(R.id.ystock_setting_item_text);
		if (textView != null)
			textView.setText(node.name);
		textView = (TextView) view.findViewById(R.id.ystock_setting_item_goto);
		// Hidden (8 is View.GONE), and no click listener is attached, unlike the parent page's
		// rows.
		textView.setVisibility(8);
		VSwitchButton vswitchbutton = (VSwitchButton) view.findViewById(R.id.ystock_setting_item_switch);
		if (vswitchbutton != null) {
			// Non-expanded nodes hide their switch instead of binding it.
			if (node.expanded) {
				vswitchbutton.setChecked(node.checked);
				vswitchbutton.setOnCheckedChangeListener(new WaringSubItemSwitchListener(this, node));
			} else {
				vswitchbutton.setVisibility(8);
			}
		}
		itemViews.put(node, view);
		return view;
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

		TextView textview = (TextView) titleBar.findViewById(R.id.btn_left);
		if (textview != null) {
			if (backText == null)
				backText = "返回";
			textview.setText(backText);
		}
		textview = (TextView) titleBar.findViewById(R.id.title_text);
		if (showBars)
			textview.setText(settingsTitle);
		VSwitchButton vswitchbutton = (VSwitchButton) titleBar.findViewById(R.id.title_toggle);
		if (vswitchbutton != null) {
			// Only an expanded selected node shows the toggle; it is set checked when the node is
			// checked and otherwise keeps its layout default.
			if (selectedItem.expanded) {
				if (selectedItem != null && selectedItem.checked)
					vswitchbutton.setChecked(selectedItem.checked);
				// The listener is given the page rather than the node.
				vswitchbutton.setOnCheckedChangeListener(new WaringSubSwitchListener(this));
				
			} else {
				vswitchbutton.setVisibility(8);
			}
		}
	}

}
