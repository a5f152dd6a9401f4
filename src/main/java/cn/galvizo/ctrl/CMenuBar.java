package cn.galvizo.ctrl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/** 底部菜单栏: items share the width equally */
public class CMenuBar extends LinearLayout {

	public CMenuBar(Context context) {
		super(context);
	}

	public CMenuBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addItem(View item) {
		if (item == null)
			return;
		addView(item, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
	}

	public void clearItems() {
		removeAllViews();
	}

	/** Marks the child at index as selected and every other child as not selected. */
	public void selectItem(int index) {
		for (int i = 0; i < getChildCount(); i++)
			getChildAt(i).setSelected(i == index);
	}

	public void release() {
		removeAllViews();
	}
}
