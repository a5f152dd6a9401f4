package cn.galvizo.ctrl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 下拉刷新列表: a ListView whose first row is a refresh header, hidden until the list is pulled
 * down from its top. Tapping the header also refreshes. States: 1 tap to refresh, 2 pulling,
 * 3 release to refresh, 4 refreshing.
 */
public class VRefreshListView extends ListView {

	static final int TAP_TO_REFRESH = 1;
	static final int PULL_TO_REFRESH = 2;
	static final int RELEASE_TO_REFRESH = 3;
	static final int REFRESHING = 4;

	int state = TAP_TO_REFRESH;
	private final PullToRefreshHeaderView header;
	private int headerHeight;
	private float downY = -1;
	private OnActionListener scrollListener;
	private ListMarker emptyListener;
	private OnOffsetListener rangeListener;
	/** The request whose rows the list shows. */
	private int requestId;
	/** Rows above the data rows; the range listener starts after them. */
	private int headerCount;

	public VRefreshListView(Context context) {
		this(context, null);
	}

	public VRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = new PullToRefreshHeaderView(context, 1, "松开刷新", "下拉刷新", "正在刷新...");
		header.setOnClickListener(new FooterClickListener(this));
		addHeaderView(header);
		header.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		headerHeight = header.getMeasuredHeight();
		setHeaderTop(-headerHeight);
	}

	/** Called when the list is pulled or its header tapped. */
	public void setScrollListener(OnActionListener listener) {
		this.scrollListener = listener;
	}

	public void setEmptyListener(ListMarker listener) {
		this.emptyListener = listener;
	}

	/** Gets the range of child rows to bring in line after each scroll. */
	public void setRangeListener(OnOffsetListener listener) {
		this.rangeListener = listener;
	}

	public void setRequestId(int requestId) {
		this.requestId = requestId;
	}

	public void setHeaderCount(int headerCount) {
		this.headerCount = headerCount;
	}

	public void setAdapter(ListAdapter adapter, int requestId) {
		setRequestId(requestId);
		setAdapter(adapter);
	}

	private void setHeaderTop(int top) {
		header.setPadding(header.getPaddingLeft(), top, header.getPaddingRight(), header.getPaddingBottom());
	}

	final void prepareForRefresh() {
		state = REFRESHING;
		setHeaderTop(0);
		header.showLoading();
	}

	final void doRefresh() {
		if (scrollListener != null)
			scrollListener.onAction();
	}

	/** Ends a refresh and hides the header again. */
	public void completeRefresh() {
		if (state != TAP_TO_REFRESH) {
			state = TAP_TO_REFRESH;
			header.showPull();
			setHeaderTop(-headerHeight);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = getFirstVisiblePosition() == 0 ? y : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (downY < 0 || state == REFRESHING || getFirstVisiblePosition() != 0)
				break;
			// The header follows half of the finger's travel.
			int top = (int) ((y - downY) / 2) - headerHeight;
			if (top <= -headerHeight) {
				if (state != TAP_TO_REFRESH)
					completeRefresh();
				break;
			}
			setHeaderTop(top);
			if (top >= 0 && state != RELEASE_TO_REFRESH) {
				state = RELEASE_TO_REFRESH;
				header.showRelease();
			} else if (top < 0 && state != PULL_TO_REFRESH) {
				if (state == RELEASE_TO_REFRESH)
					header.showReset();
				else
					header.showPull();
				state = PULL_TO_REFRESH;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			downY = -1;
			if (state == RELEASE_TO_REFRESH) {
				prepareForRefresh();
				doRefresh();
			} else if (state == PULL_TO_REFRESH) {
				completeRefresh();
			}
			break;
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (rangeListener != null)
			rangeListener.onOffsetChanged(headerCount, getChildCount());
	}
}
