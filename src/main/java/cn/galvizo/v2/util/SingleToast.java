/*
 * Lazily creates one process-wide instance, synchronized, that keeps the Context it was first
 * given; later getInstance calls ignore their argument.
 */
package cn.galvizo.v2.util;

import android.content.Context;
import android.widget.Toast;

public final class SingleToast extends Toast {
	private static SingleToast instance;
	private Context context;

	private SingleToast(Context context) {
		super(context);
		this.context = context;
	}

	public static synchronized SingleToast getInstance(Context context) {
		if (instance == null)
			instance = new SingleToast(context);

		return instance;
	}

	public final void showMessage(String message) {
		// Each call makes and shows a new short toast with the stored context, not the singleton
		// itself.
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
