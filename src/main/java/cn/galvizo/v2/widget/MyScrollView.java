/*
 * Scroll view that stops taking over a gesture once the finger has moved further sideways than
 * vertically, so the child keeps receiving it. Distances are reset on each down event and summed
 * over the moves after it; until the horizontal total is larger, ScrollView's own interception
 * decides.
 */
package cn.galvizo.v2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 
 * 当水平移动大于垂直移动时候，不拦截点击事件。
 * 
 */
public class MyScrollView extends ScrollView {

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private float lastX;
	private float lastY;
	private float verticalDistance;
	private float horizontalDistance;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:

			float currentX = ev.getX();
			float currentY = ev.getY();

			// Absolute steps are summed, so back-and-forth motion counts fully: x moves of +10
			// then -10 give 20, not 0.
			horizontalDistance += Math.abs(currentX - lastX);
			verticalDistance += Math.abs(currentY - lastY);

			lastX = currentX;// 上次x坐标
			lastY = currentY;// 上次y坐标

			if (horizontalDistance > verticalDistance) {
				// 如果允许内部gallery继续响应这个事件，但是scrollview不处理，仍然返回了false表达了一个事件的序列，
				// 这样子后面的gallery还能收到这个事件序列的后续事件序列。
				return false;
			}

			break;

		case MotionEvent.ACTION_DOWN:
			{
				// Totals restart with each gesture, and the last position is set here so the first
				// move is measured from the touch point.
				verticalDistance = horizontalDistance = 0;
			}
		 
			lastX = ev.getX();
			lastY = ev.getY();
			break;
		}

		return super.onInterceptTouchEvent(ev);
	}
}
