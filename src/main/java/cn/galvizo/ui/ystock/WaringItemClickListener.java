/*
 * Applies a warning-summary filter when its label is tapped. The sub-title bar clears its index
 * selection and highlights the label, then the filter and title are set and the list refreshes. A
 * filter with type code "sm" also shows the empty message first.
 */
package cn.galvizo.ui.ystock;

import android.view.View;
import android.widget.TextView;

import cn.galvizo.model2.WarningSummary;

final class WaringItemClickListener implements View.OnClickListener {

	final C_YStockWaringList list;
	private final TextView label;
	private final WarningSummary item;
	
	WaringItemClickListener(C_YStockWaringList list, TextView label, WarningSummary item) {
		this.list = list;
		this.label = label;
		this.item = item;
	}

	@Override
	public final void onClick(View view) {
		list.subTitleBar.selectIndex(-1);
		list.subTitleBar.selectView(label);
		list.setFilter(item);
		list.setTitle2(list.title);
		if (list.currentFilter.getTypeCode().equals("sm")) {
			list.showEmptyMessage();
		}
	    list.refresh();
	}
}
