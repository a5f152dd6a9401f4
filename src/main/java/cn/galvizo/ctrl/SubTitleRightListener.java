/*
 * Steps the window forward one item while the last page is not yet shown: with 7 items and
 * pageSize 3, offset stops at 4.
 */
package cn.galvizo.ctrl;

import android.view.View;

/** 子标题栏右箭头: shows the next item */
final class SubTitleRightListener implements View.OnClickListener {
	final CSubTitleBar bar;

	SubTitleRightListener(CSubTitleBar bar) {
		this.bar = bar;
	}

	@Override
	public final void onClick(View view) {
		if (bar.offset < bar.items.size() - bar.pageSize)
			bar.offset++;
		CSubTitleBar.updateArrows(bar, bar.items.size());
		bar.updateLayout();
	}
}
