/*
 * Gesture listener for a VDragdropListView that ends a drag on a fast rightward fling. While a
 * drag view exists every fling is consumed, but only a qualifying one stops the drag.
 */
package cn.galvizo.ctrl;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;

final class DragFlingListener extends GestureDetector.SimpleOnGestureListener {
	final VDragdropListView owner;
	
	DragFlingListener(VDragdropListView owner) {
		this.owner = owner;
	}
	
	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (this.owner.dragView != null) {
				if (velocityX > 1000.0F) {
						// The fling qualifies only past two-thirds of the drag view's width in
						// integer math; for example, with right at 600, the release x must exceed
						// 400.
						Rect rect = owner.tempRect;
						owner.dragView.getDrawingRect(rect);
						// 快速向右甩动且松手位置靠近右侧
						if (e2.getX() > rect.right * 2 / 3) {
								owner.stopDragging();
								RemoveListener listener = owner.removeListener;
								int index = owner.dragPosition;
								owner.resetAfterFling();
						}
				}
				return true;
		}
		return false;
	}
}
