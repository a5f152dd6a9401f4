/*
 * Row click handler that GridAdapter creates on every bind; it opens the row at the adapter
 * position captured at bind time.
 */
package cn.galvizo.ui.ystock;

import android.view.View;

final class ColumnClickListener implements android.view.View.OnClickListener {

	ColumnClickListener(GridAdapter gridadapter, int i) {
		super();
		adapter = gridadapter;
		position = i;
	}

	@Override
	public final void onClick(View view) {
		adapter.grid.openRow(position);
	}

	final GridAdapter adapter;
	private final int position;
}
