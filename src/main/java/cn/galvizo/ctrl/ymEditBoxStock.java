/*
 * Number-pad variant of ymEditBox that differs only in which layout it inflates into keyboardView.
 */
package cn.galvizo.ctrl;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import cn.galvizo.stock.R;

/** 数字键盘 */
class ymEditBoxStock extends ymEditBox {
	public ymEditBoxStock(Context context) {
		super(context);
	}

	public ymEditBoxStock(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final void buildKeyboard(boolean bCreateEdit) {
		Activity activity = (Activity) this.getContext();
		// The number layout must be in keyboardView before the base buildKeyboard binds keys and
		// adds views.
		this.keyboardView = ((ViewGroup) activity.getLayoutInflater().inflate(R.layout.ykeyboard_num, null));
		super.buildKeyboard(bCreateEdit);
	}
}
