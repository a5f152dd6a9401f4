/*
 * ListView used inside PullToRefreshListView2 that passes empty-view changes to its owner instead
 * of handling them itself.
 */
package cn.galvizo.ctrl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.View;
import android.widget.ListView;

/** PullToRefreshListView2 内部使用的ListView */
final class InnerListView extends ListView implements ListScrollCallback {
	final PullToRefreshListView2 owner;
    // 构造函数中，主要初始化关联的自定义PullToRefreshListView2，并调用父类构造函数
	public InnerListView(PullToRefreshListView2 listView, Context context, AttributeSet attrs) {
		super(context, attrs);
		this.owner = listView;
	}


	/**
	 * Gives the owner a route to ListView's own setEmptyView, since the override below redirects
	 * every call back to the owner.
	 */
	@Override
	public final void callSuperSetEmptyView(View emptyView)
	{
	  super.setEmptyView(emptyView);
	}

	/**
	 * Re-declared public, so the inherited context menu info can be read from any class.
	 */
	@Override
	public final ContextMenu.ContextMenuInfo getContextMenuInfo()
	{
	  return super.getContextMenuInfo();
	}

	@Override
	public final void setEmptyView(View emptyView)
	{
	  this.owner.updateEmptyView(emptyView);
	}
}
