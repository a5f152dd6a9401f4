/*
 * Forwards horizontal scroll changes of a HorizontalScrollView to one optional listener. Only a
 * change in x notifies it, and the listener gets the new scroll x in pixels.
 */
package cn.galvizo.ctrl;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/** Horizontal scroll area of a grid row; tells its listener the new scroll x. */
public class VHorizontalScrollView extends HorizontalScrollView {

	private OnIndexListener indexListener;

	public VHorizontalScrollView(Context context) {
		super(context);
	}

	public VHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnIndexListener(OnIndexListener listener) {
		this.indexListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// A change in y alone, or no listener, sends nothing.
		if (indexListener != null && l != oldl)
			indexListener.onIndexChanged(l);
	}
}
