package cn.galvizo.ctrl;

/** 下拉刷新listener */
public interface OnRefreshListener {
	// 刷新时回调
	public void onRefresh();
}
