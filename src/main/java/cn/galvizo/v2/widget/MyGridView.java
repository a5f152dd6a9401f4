/*
 * Grid view that never scrolls by touch and measures itself tall enough to lay out every item at
 * once.
 */
package cn.galvizo.v2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class MyGridView extends GridView {

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Move events are consumed here and never reach super, so neither the grid nor its items
		// react to drags.
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {

			return true;// 禁止滚动
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * The size is shifted right by two because MeasureSpec stores the mode in the top two bits,
	 * leaving 30 bits for the size.
	 */
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 以最大可用高度测量，使全部条目展开显示
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

}
