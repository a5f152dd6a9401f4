package cn.galvizo.ctrl;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * 下拉刷新: a header above the content. Pulling the content down past the header's height and
 * letting go starts a refresh; onRefreshComplete scrolls the header away again.
 */
public abstract class PullToRefreshBase extends LinearLayout {

	static final int STATE_PULL = 0;
	static final int STATE_RELEASE = 1;
	static final int STATE_REFRESHING = 2;

	/** Only half of the finger's travel moves the header, so it follows with some resistance. */
	private static final float FRICTION = 2.0f;

	protected final PullToRefreshHeaderView header;
	protected final Handler handler = new Handler();
	int state = STATE_PULL;
	private OnRefreshListener onRefreshListener;
	private SmoothScrollRunnable scrollTask;
	private float downY = -1;
	private boolean pulling;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		header = new PullToRefreshHeaderView(context, 1, "松开刷新", "下拉刷新", "正在刷新...");
		addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/** True when the content is scrolled to its top, so a pull shows the header. */
	protected abstract boolean isReadyForPull();

	public final void setOnRefreshListener(OnRefreshListener listener) {
		this.onRefreshListener = listener;
	}

	/** Ends a refresh: the header goes back to its pull state and scrolls out of sight. */
	public final void onRefreshComplete() {
		if (state != STATE_PULL) {
			state = STATE_PULL;
			header.showPull();
			smoothScrollTo(0);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// The header sits above the visible area; scrolling up by its height shows it.
		if (getPaddingTop() != -header.getHeight())
			post(new Runnable() {
				public void run() {
					setPadding(getPaddingLeft(), -header.getHeight(), getPaddingRight(), getPaddingBottom());
				}
			});
	}

	protected final void smoothScrollTo(int y) {
		if (scrollTask != null)
			scrollTask.stop();
		if (getScrollY() != y) {
			scrollTask = new SmoothScrollRunnable(this, handler, getScrollY(), y);
			handler.post(scrollTask);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (state == STATE_REFRESHING)
			return false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			pulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (downY >= 0 && event.getY() - downY > 10 && isReadyForPull())
				pulling = true;
			break;
		default:
			pulling = false;
			break;
		}
		return pulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!pulling)
			return false;
		int headerHeight = header.getHeight();
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			int scroll = Math.round(Math.min(0, downY - event.getY()) / FRICTION);
			scrollTo(0, scroll);
			if (state == STATE_PULL && -scroll >= headerHeight) {
				state = STATE_RELEASE;
				header.showRelease();
			} else if (state == STATE_RELEASE && -scroll < headerHeight) {
				state = STATE_PULL;
				header.showReset();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			pulling = false;
			if (state == STATE_RELEASE) {
				state = STATE_REFRESHING;
				header.showLoading();
				smoothScrollTo(-headerHeight);
				if (onRefreshListener != null)
					onRefreshListener.onRefresh();
			} else {
				smoothScrollTo(0);
			}
			return true;
		}
		return true;
	}

	protected final void addContent(View content) {
		addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
	}
}
