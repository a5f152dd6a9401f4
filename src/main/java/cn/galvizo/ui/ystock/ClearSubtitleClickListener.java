/*
 * Click handler on the floating subtitle that clears the grid's tab selection and redraws the
 * rows.
 */
package cn.galvizo.ui.ystock;

import android.view.View;

final class ClearSubtitleClickListener implements android.view.View.OnClickListener {

	ClearSubtitleClickListener(ScrollHandler scrollhandler) {
		super();
		handler = scrollhandler;
	}

	@Override
	public final void onClick(View view) {
		// -1 means no tab is selected, and ScrollHandler hides the floating subtitle while
		// tabIndex is -1.
		handler.grid.tabIndex = -1;
		handler.grid.stockAdapter.notifyDataSetChanged();
	}

	final ScrollHandler handler;
}
