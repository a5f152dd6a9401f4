/*
 * Click handler that calls the title bar's static refreshBlock, so it acts the same for every bar.
 */
package cn.galvizo.ctrl;

import android.view.View;

/** 标题栏刷新: refreshes the current block */
final class TitleSelectListener implements View.OnClickListener {
	final CTitleBar bar;

	TitleSelectListener(CTitleBar bar) {
		this.bar = bar;
	}

	@Override
	public final void onClick(View view) {
		CTitleBar.refreshBlock();
	}
}
