/*
 * Steps the bar's visible window back one item, never below zero, then updates the arrows and lays
 * the bar out again.
 */
package cn.galvizo.ctrl;

import android.view.View;

/** 子标题栏左箭头: shows the previous item */
final class SubTitleLeftListener implements View.OnClickListener {
	final CSubTitleBar bar;

	SubTitleLeftListener(CSubTitleBar bar) {
		this.bar = bar;
	}

	@Override
	public final void onClick(View view) {
		if (bar.offset > 0)
			bar.offset--;
		CSubTitleBar.updateArrows(bar, bar.items.size());
		bar.updateLayout();
	}
}
