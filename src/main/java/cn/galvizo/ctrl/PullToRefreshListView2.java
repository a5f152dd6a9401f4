package cn.galvizo.ctrl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/** A ListView with a pull-down-to-refresh header. */
public class PullToRefreshListView2 extends PullToRefreshBase {

	private final InnerListView listView;

	public PullToRefreshListView2(Context context) {
		this(context, null);
	}

	public PullToRefreshListView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		listView = new InnerListView(this, context, attrs);
		addContent(listView);
	}

	public final ListView getListView() {
		return listView;
	}

	/**
	 * Sets the text shown while pulling the header down. The footer label belongs to the caller's
	 * own footer view.
	 */
	public final void setLabels(String headerLabel, String footerLabel) {
		header.setPullText(headerLabel);
	}

	public final void setThemeColor(int color) {
		header.setTextColor(color);
	}

	/** The inner list's empty views are set here. */
	final void updateEmptyView(View emptyView) {
		listView.callSuperSetEmptyView(emptyView);
	}

	@Override
	protected boolean isReadyForPull() {
		if (listView.getCount() == 0)
			return true;
		View first = listView.getChildAt(0);
		return listView.getFirstVisiblePosition() == 0 && first != null && first.getTop() >= 0;
	}
}
