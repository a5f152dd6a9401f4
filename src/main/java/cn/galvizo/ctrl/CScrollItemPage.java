package cn.galvizo.ctrl;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** One page of tabs in a ymScrollPageBar. */
public class CScrollItemPage extends LinearLayout {

	public CScrollItemPage(Context context) {
		super(context);
	}

	public CScrollItemPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
