/*
 * ScrollView that can animate its vertical scroll with a Scroller and reports each computed
 * vertical offset to a listener. It forwards touch events to the current chart of the
 * C_YStockPicHis two levels above it while that chart has a selected index above zero.
 */
package cn.galvizo.ctrl.ystock;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.ScrollView;
import android.widget.Scroller;

import cn.galvizo.ui.CBlockHisChart;
import cn.galvizo.ui.C_YStockPicHis;

public class YStockScrollView extends ScrollView {
	private boolean notifyOffsetChanges = true;
	private boolean interceptTouch = false;

	private ScrollOffsetListener offsetListener = new NoOpScrollListener(this);
	
	private Scroller scroller = new Scroller(getContext());

    private ViewParent parentView;
    private C_YStockPicHis picHis;
    private CBlockHisChart chart;

	public YStockScrollView(Context context) {
		super(context);
	}

	public YStockScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public YStockScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public final void animateScrollY(int currY, int finalY) {
		// The scroll takes 800 ms and the last argument pair is the distance. Example: currY 100,
		// finalY 400 scrolls 300 pixels down.
		scroller.startScroll(0, currY, 0, finalY - currY, 800);
		invalidate();
	}

	public final void setOffsetListener(ScrollOffsetListener listener) {
		offsetListener = listener;
	}

	@Override
	public void computeScroll() {
		// While the animation runs, each frame jumps to the Scroller's current Y and requests
		// another frame. Once it ends, ScrollView's own fling handling takes over.
		if (scroller.computeScrollOffset()) {
			int newY = scroller.getCurrY();
			scrollTo(0, newY);
			postInvalidate();
		} else {
			super.computeScroll();
		}
	}

	@Override
	protected int computeVerticalScrollOffset() {
		int offset = super.computeVerticalScrollOffset();
		if (notifyOffsetChanges) {
			// There is no change check, so the listener fires every time the framework asks for
			// the offset, possibly with the same value repeatedly.
			offsetListener.onOffsetChanged(offset);
		}
		return offset;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

        if ( parentView == null ) {
           // The parent is cached on the first touch and never refreshed.
           parentView = getParent();
        }
        if ( parentView != null ) {
           // The grandparent is cast on every event, so this view must sit directly inside a child
           // of a C_YStockPicHis or the cast throws.
           picHis = (C_YStockPicHis) parentView.getParent();
        }
        // Hand the touch to the chart while it is in an active touch mode
        if ( picHis != null ) {
           chart = picHis.currentChart;
           if (chart != null && chart.getSelectedIndex() > 0) {
              chart.onTouchEvent(ev);
              // Returning true here keeps the ScrollView from scrolling while the chart takes the
              // gesture.
              return true;
           }
        }

        return super.dispatchTouchEvent(ev);
	}
}
