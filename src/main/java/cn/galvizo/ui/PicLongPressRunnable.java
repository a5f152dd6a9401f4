/*
 * Runs the tap that PicGestureListener delayed: if a double tap set suppressTap meanwhile, it
 * selects at the saved event's position and clears the flag, otherwise it runs the chart's tap
 * action there.
 */
package cn.galvizo.ui;

import android.view.MotionEvent;

final class PicLongPressRunnable implements Runnable {
	final PicGestureListener gesture;
	private final MotionEvent event;

	PicLongPressRunnable(PicGestureListener gesture, MotionEvent event) {
		this.gesture = gesture;
		this.event = event;
	}

	@Override
	public final void run() {
		if (this.gesture.suppressTap) {
			if (this.gesture.pic instanceof CBlockPicHis) {
				this.gesture.pic.selectByTouch(this.event.getX(), this.event.getY());
			} else {
				this.gesture.pic.selectByTouch(this.event.getX(), this.event.getY());
			}

			this.gesture.suppressTap = false;
		} else {
			this.gesture.pic.onTapAction(this.event.getX(), this.event.getY());
		}
	}
}
