/*
 * Shows a caller-built view in a title-less Dialog owned by the given activity. The view must hold
 * the calert_message text and the calert_positive and calert_negative buttons, which the setters
 * look up by id on each call.
 */
package cn.galvizo.ctrl;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import cn.galvizo.stock.R;

/**
 * A dialog that shows an inflated calertdialogl view: a message and two buttons.
 */
public class MessageDialog {
	private final Dialog dialog;
	private final ViewGroup view;

	public MessageDialog(Activity activity, ViewGroup view) {
		this.view = view;
		dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
	}

	public void show() {
		dialog.show();
	}

	public boolean isShowing() {
		return dialog.isShowing();
	}

	public void dismiss() {
		dialog.dismiss();
	}

	/**
	 * If the view has no such TextView, findViewById returns null and this throws.
	 */
	public void setMessage(String message) {
		((TextView) view.findViewById(R.id.calert_message)).setText(message);
	}

	public void setPositiveListener(View.OnClickListener listener) {
		view.findViewById(R.id.calert_positive).setOnClickListener(listener);
	}

	public void setNegativeListener(View.OnClickListener listener) {
		view.findViewById(R.id.calert_negative).setOnClickListener(listener);
	}
}
