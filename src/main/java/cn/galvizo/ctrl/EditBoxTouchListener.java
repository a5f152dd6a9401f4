package cn.galvizo.ctrl;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Keeps the system keyboard away from the edit box, which has its own key pad. Returns false so
 * the touch still moves the caret.
 */
final class EditBoxTouchListener implements View.OnTouchListener {
	final ymEditBox box;

	EditBoxTouchListener(ymEditBox box) {
		this.box = box;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		if (imm != null)
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		return false;
	}
}
