package cn.galvizo.ctrl;

/** Lets a pull-to-refresh wrapper reach its inner list's own setEmptyView. */
public interface ListScrollCallback {
	public abstract void callSuperSetEmptyView(android.view.View emptyView);
}
