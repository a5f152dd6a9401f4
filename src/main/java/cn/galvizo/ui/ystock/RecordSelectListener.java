/*
 * Click handler for the body text of an expanded record. It toggles that record's expanded state,
 * collapses the row previously remembered in lastSelectedIndex, updates that index (-1 meaning
 * none), refreshes the list and marks the record read.
 */
package cn.galvizo.ui.ystock;

import android.view.View;

import cn.galvizo.model2.WarningRecord;

final class RecordSelectListener implements View.OnClickListener {
	final WarningRecordAdapter adapter;

	RecordSelectListener(WarningRecordAdapter adapter2, WarningRecord record2, int position2) {
		adapter = adapter2;
		this.record = record2;
		this.position = position2;
	}

	@Override
	public final void onClick(View v) {
		if ((C_YStockWaringList.lastSelectedIndex != -1) && (C_YStockWaringList.lastSelectedIndex != position)
				&& (C_YStockWaringList.lastSelectedIndex <= (adapter.records.size() - 1))) {
			((WarningRecord) adapter.records.get(C_YStockWaringList.lastSelectedIndex)).expanded = false;
		}
		// Example: with lastSelectedIndex at 2, tapping row 5 collapses row 2, expands row 5 and
		// sets the index to 5. Tapping row 5 again collapses it and sets the index to -1.
		record.expanded = (record.expanded == false);

		if (record.expanded) {
			C_YStockWaringList.lastSelectedIndex = position;
		} else {
			C_YStockWaringList.lastSelectedIndex = -1;
		}

		adapter.notifyDataSetChanged();
		adapter.markRecordRead(this.record);
	}

	private final WarningRecord record;
	private final int position;
}
