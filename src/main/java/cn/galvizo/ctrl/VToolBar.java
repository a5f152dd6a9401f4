/*
 * Builds a horizontal LinearLayout of image buttons that share its width equally, and can clear
 * them all with reset.
 */
package cn.galvizo.ctrl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

/** 工具栏: a row of image buttons of equal width */
public class VToolBar extends LinearLayout {

	public VToolBar(Context context) {
		super(context);
	}

	public VToolBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void reset() {
		removeAllViews();
	}

	public ImageButton addButton(int drawableId, View.OnClickListener listener) {
		ImageButton button = new ImageButton(getContext());
		button.setImageResource(drawableId);
		button.setOnClickListener(listener);
		// Width 0 with weight 1 gives every button the same share of the row, whatever its image
		// size.
		addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
		return button;
	}
}
