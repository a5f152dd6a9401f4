/*
 * On a tab click, selects a child page of the info group and, when a title bar exists, highlights
 * the tapped view and notifies the group's page listener.
 */
package cn.galvizo.ui;

import android.view.View;

final class InfoGroupClickListener implements View.OnClickListener {
	final CBlockInfoGroup group;
	private final int index;
	InfoGroupClickListener(CBlockInfoGroup group, int index) {
		this.group = group;
		this.index = index;
	}
	@Override
	public final void onClick(View view) {
		// Without favorites the child index is shifted by one, so tab 0 selects child 1.
		if(group.favorited) {
			group.selectChild(index);
		} else {
			group.selectChild(index+1);
		}
		if (group.titleBar != null) {
			group.titleBar.selectView(view);
			group.dataListener.onPageChanged();
		}
	}
}
