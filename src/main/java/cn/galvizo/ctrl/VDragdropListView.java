package cn.galvizo.ctrl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.ListView;

/**
 * List whose rows are reordered by dragging: a long press lifts the row, it follows the finger
 * and is dropped on the row under the finger. The drop listener then gets (from, to).
 */
public class VDragdropListView extends ListView {

	View dragView;
	final Rect tempRect = new Rect();
	int dragPosition = INVALID_POSITION;
	RemoveListener removeListener;

	private cn.galvizo.ctrl.OnScrollChangeListener dropListener;
	private OnPositionListener moveListener;
	private final GestureDetector gestureDetector;
	private final Paint dragPaint = new Paint();
	private Bitmap dragBitmap;
	private int dragY;
	private int dragOffset;
	private int downX;
	private int downY;
	private final Runnable startDrag = new Runnable() {
		public void run() {
			startDragging();
		}
	};

	public VDragdropListView(Context context) {
		this(context, null);
	}

	public VDragdropListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureDetector = new GestureDetector(context, new DragFlingListener(this));
		dragPaint.setAlpha(0xB0);
	}

	public void setDropListener(cn.galvizo.ctrl.OnScrollChangeListener listener) {
		this.dropListener = listener;
	}

	public void setMoveListener(OnPositionListener listener) {
		this.moveListener = listener;
	}

	private void startDragging() {
		View item = getChildAt(dragPosition - getFirstVisiblePosition());
		if (item == null)
			return;
		item.setDrawingCacheEnabled(true);
		Bitmap cache = item.getDrawingCache();
		if (cache == null)
			return;
		dragBitmap = Bitmap.createBitmap(cache);
		item.setDrawingCacheEnabled(false);
		ImageView image = new ImageView(getContext());
		image.setImageBitmap(dragBitmap);
		image.layout(0, 0, dragBitmap.getWidth(), dragBitmap.getHeight());
		dragView = image;
		dragOffset = downY - item.getTop();
		dragY = item.getTop();
		invalidate();
	}

	final void stopDragging() {
		removeCallbacks(startDrag);
		dragView = null;
		if (dragBitmap != null) {
			dragBitmap.recycle();
			dragBitmap = null;
		}
		invalidate();
	}

	final void resetAfterFling() {
		dragPosition = INVALID_POSITION;
		invalidate();
	}

	/** Watches every touch, also those a row takes, to start or cancel the long-press drag. */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = (int) ev.getX();
			downY = (int) ev.getY();
			dragPosition = pointToPosition(downX, downY);
			if (dragPosition != INVALID_POSITION)
				postDelayed(startDrag, ViewConfiguration.getLongPressTimeout());
			break;
		case MotionEvent.ACTION_MOVE:
			if (dragView == null && (Math.abs(ev.getY() - downY) > slop || Math.abs(ev.getX() - downX) > slop))
				removeCallbacks(startDrag);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragView == null)
				removeCallbacks(startDrag);
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	/** A lifted row takes the touch from the row under the finger. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return dragView != null || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (dragView == null)
			return super.onTouchEvent(ev);
		// A fling during a drag is taken by the fling listener; the row is still dropped on release.
		if (gestureDetector.onTouchEvent(ev) && dragView == null)
			return true;
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			dragY = y - dragOffset;
			// Near the top or bottom edge the list scrolls on under the row.
			int edge = getHeight() / 6;
			if (y < edge)
				smoothScrollBy(-edge / 4, 0);
			else if (y > getHeight() - edge)
				smoothScrollBy(edge / 4, 0);
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int from = dragPosition;
			int to = pointToPosition(x, y);
			if (to == INVALID_POSITION)
				to = y < 0 ? getFirstVisiblePosition() : getLastVisiblePosition();
			stopDragging();
			if (ev.getAction() == MotionEvent.ACTION_UP && from != INVALID_POSITION) {
				if (dropListener != null)
					dropListener.onScrollChanged(from, to);
				if (moveListener != null)
					moveListener.onPositionChanged(from, to);
			}
			break;
		}
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (dragView != null && dragBitmap != null)
			canvas.drawBitmap(dragBitmap, 0, dragY, dragPaint);
	}
}
