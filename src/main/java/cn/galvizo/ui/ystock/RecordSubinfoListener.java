/*
 * Click handler on the body text of a collapsed record. It applies the same toggle rule as a row
 * tap: the row remembered in lastSelectedIndex collapses, the tapped record flips, the index
 * follows it, and the record is marked read.
 */
package cn.galvizo.ui.ystock;

import android.view.View;

import cn.galvizo.model2.WarningRecord;

final class RecordSubinfoListener implements View.OnClickListener {
	final WarningRecordAdapter adapter;

	RecordSubinfoListener(WarningRecordAdapter adapter2, WarningRecord record2, int position2) {
		adapter = adapter2;
		record = record2;
		position = position2;
	}

	@Override
	public final void onClick(View v) {
		if ((C_YStockWaringList.lastSelectedIndex != -1) && (C_YStockWaringList.lastSelectedIndex != position)
				&& (C_YStockWaringList.lastSelectedIndex <= adapter.records.size() - 1)) {
			((WarningRecord) adapter.records.get(C_YStockWaringList.lastSelectedIndex)).expanded = false;
		}
		// Flipping means the first tap on a collapsed row expands it and records its position as
		// the selection.
		record.expanded = (record.expanded == false);
		if (record.expanded) {
			C_YStockWaringList.lastSelectedIndex = position;
		} else {
			C_YStockWaringList.lastSelectedIndex = -1;
		}
		adapter.notifyDataSetChanged();
		adapter.markRecordRead(record);
	}

	private final WarningRecord record;
	private final int position;
}
