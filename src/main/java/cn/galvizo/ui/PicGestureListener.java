/*
 * Turns touch gestures on a chart into selection changes: a long press, or a scroll while a bar is
 * selected, moves the selection to the touch point, and a single tap runs a tap action, clears the
 * selection or schedules a delayed PicLongPressRunnable. A double tap sets suppressTap, which that
 * runnable reads to select instead of running the tap action.
 */
package cn.galvizo.ui;

import android.view.MotionEvent;

final class PicGestureListener extends GoodsGestureListener {
	final CBlockPic pic;

	PicGestureListener(CBlockPic pic) {
		super(pic);
		this.pic = pic;
	}

	@Override
	public final boolean onDoubleTap(MotionEvent event) {
		this.suppressTap = true;
		return true;
	}

	@Override
	public final void onLongPress(MotionEvent event) {
		if (this.pic instanceof CBlockPicHis) {
			this.pic.selectByTouch(event.getX(), event.getY());
		} else {
			this.pic.selectByTouch(event.getX(), event.getY());
		}
	}

	@Override
	public final boolean onScroll(MotionEvent down, MotionEvent move,
			float distanceX, float distanceY) {
		// Scrolling only moves the selection when one exists; otherwise it returns false so the
		// scroll is left unconsumed.
		return this.pic.selectedIndex >= 0 ? this.pic.selectByTouch(move.getX(), move.getY()) : false;
	}

	@Override
	public final void onShowPress(MotionEvent event) {
	}

	@Override
	public final boolean onSingleTapUp(MotionEvent event) {
		// Other charts try onTapAction first, then clear the selection, then schedule the delayed
		// tap. History charts only clear the selection.
		if (!(this.pic instanceof CBlockPicHis)
				&& !(this.pic instanceof CBlockHisChart)) {
			if (this.pic.onTapAction(event.getX(), event.getY())) {
				this.pic.invalidate();
			} else if (this.pic.selectedIndex >= 0) {
				this.pic.selectedIndex = -1;
				this.pic.invalidate();
			} else if (this.pic.handler != null) {
				// Delay so that a following double tap can take over
				this.pic.handler.postDelayed(new PicLongPressRunnable(this,
						MotionEvent.obtain(event)), 500L);
			}
		} else if (this.pic.selectedIndex >= 0) {
			this.pic.selectedIndex = -1;
			this.pic.invalidate();
		}

		return true;
	}
}
