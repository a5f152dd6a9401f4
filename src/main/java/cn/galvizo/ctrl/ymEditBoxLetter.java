/*
 * Letter-pad variant of ymEditBox that differs only in which layout it inflates into keyboardView.
 */
package cn.galvizo.ctrl;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import cn.galvizo.stock.R;

/** 字母键盘 */
class ymEditBoxLetter extends ymEditBox {
	public ymEditBoxLetter(Context context) {
		super(context);
	}

	public ymEditBoxLetter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final void buildKeyboard(boolean bCreateEdit) {
		Activity activity = (Activity) getContext();
		// The letter layout must be in keyboardView before the base buildKeyboard binds keys and
		// adds views.
		keyboardView = (ViewGroup) activity.getLayoutInflater().inflate(R.layout.ykeyboard_zm, null);
		super.buildKeyboard(bCreateEdit);
	}
}
