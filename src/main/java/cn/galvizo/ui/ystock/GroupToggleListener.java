/*
 * Expands or collapses a date group in the warning list. It inserts the group's items just after
 * its header in the adapter's shared record list, or removes them, then flips the group flag and
 * refreshes the list.
 */
package cn.galvizo.ui.ystock;

import android.view.View;

import cn.galvizo.model2.WarningRecord;

final class GroupToggleListener implements View.OnClickListener {
	final WarningRecordAdapter adapter;

	GroupToggleListener(WarningRecordAdapter adapter2, WarningRecord groupRecord2, int position2) {
		adapter = adapter2;
		groupRecord = groupRecord2;
		position = position2;
	}

	@Override
	public final void onClick(View v) {
		if (groupRecord.groupExpanded) {
			adapter.records.removeAll(groupRecord.groupItems);
			groupRecord.groupExpanded = false;
		} else {
			// Inserting at position + 1 puts the items directly under the header; for example, a
			// header at index 3 gets its first item at index 4.
			adapter.records.addAll((position + 1), groupRecord.groupItems);
			groupRecord.groupExpanded = true;
		}
		// The refresh goes through the owning page's adapter field, not this listener's adapter
		// reference.
		adapter.owner.adapter.notifyDataSetChanged();
	}

	private final WarningRecord groupRecord;
	private final int position;
}
