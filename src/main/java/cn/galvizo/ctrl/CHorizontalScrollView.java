package cn.galvizo.ctrl;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

/**
 * 自定义控件，可判断滚动状态
 */
public class CHorizontalScrollView extends HorizontalScrollView {

	TextView leftIndicator = null;
	TextView rightIndicator = null;

	public CHorizontalScrollView(Context context) {
		super(context);
	}

	public CHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The right-end test runs first. So when the content is no wider than the view, only the right
	 * indicator is selected. Without both indicators a scroll changes nothing else.
	 */
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Nothing hands in the indicators of the K-line panel's rows (the only use): those rows just scroll.
		if (leftIndicator == null || rightIndicator == null)
			return;

		if (l + getWidth() >= computeHorizontalScrollRange()) {
			rightIndicator.setSelected(true);
			leftIndicator.setSelected(false);
		} else if (l <= 0) {
			rightIndicator.setSelected(false);
			leftIndicator.setSelected(true);
		} else {
			rightIndicator.setSelected(false);
			leftIndicator.setSelected(false);
		}
	}

}
