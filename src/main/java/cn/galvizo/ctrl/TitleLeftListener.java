/*
 * Click handler that returns to the previous page through the single shared PageManager instance,
 * whichever bar was clicked.
 */
package cn.galvizo.ctrl;

import android.view.View;

import cn.galvizo.PageManager;

/** 标题栏左按钮: back to the previous page */
public final class TitleLeftListener implements View.OnClickListener {
	final CTitleBar bar;

	public TitleLeftListener(CTitleBar bar) {
		this.bar = bar;
	}

	@Override
	public final void onClick(View view) {
		PageManager.instance.goBack();
	}
}
