package cn.galvizo.ui.ystock;

import android.view.View;

final class ClearSubtitleClickListener implements android.view.View.OnClickListener {

	ClearSubtitleClickListener(ScrollHandler scrollhandler) {
		super();
		handler = scrollhandler;
	}

	@Override
	public final void onClick(View view) {
		// -1 means no row is expanded. The adapter refresh redraws the list without it.
		handler.grid.expandedRow = -1;
		handler.grid.groupAdapter.notifyDataSetChanged();
	}

	final ScrollHandler handler;
}
