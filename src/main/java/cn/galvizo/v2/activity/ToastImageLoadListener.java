/*
 * Image-loading listener that, on failure, turns the fail type into an English message and shows
 * it as a short toast on the owning activity. It looks up a code for the fail type in a static
 * table that is built on first use, then switches on that code to pick the text; start and cancel
 * events are ignored.
 */
package cn.galvizo.v2.activity;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.FailReason.FailType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import android.view.View;
import android.widget.Toast;

/**
 * 图片加载监听
 *
 */
final class ToastImageLoadListener extends SimpleImageLoadingListener {
	
	final BaseActivity activity;

	ToastImageLoadListener(BaseActivity activity) {
		this.activity = activity;
	}

	public final void onLoadingStarted(String imageUri, View view) {
		
	}

	public final void onLoadingCancelled(String imageUri, View view) {
		
	}

	/**
	 * 提示错误信息
	 */
	public final void onLoadingFailed(String imageUri, View view, FailReason reason) {
		String message = null;
		// The table is indexed by the fail type's ordinal; a slot left 0 matches no case and
		// message stays null.
		switch (getErrorCodeMap()[reason.getType().ordinal()]) {
		// For example, an IO_ERROR failure reads code 1 from its slot and shows "Input/Output
		// error".
		case 2:
			message = "Image can't be decoded";
			break;
		case 1:
			message = "Input/Output error";
			break;
		case 3:
			message = "Downloads are denied";
			break;
		case 4:
			message = "Out Of Memory error";
			break;
		case 5:
			message = "Unknown error";
			break;
		}
		Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
	}
	
	private static int[] errorCodeMap;

	/**
	 * Built on first use and cached in a static field; if two threads race the first call, each
	 * builds the same table, so the result does not change.
	 */
	private static int[] getErrorCodeMap() {
		int[] temp = errorCodeMap;
		if (temp == null) {
			temp = new int[FailType.values().length];
			try {
				temp[FailType.DECODING_ERROR.ordinal()] = 2;
			} catch (NoSuchFieldError localNoSuchFieldError1) {
			}
			try {
				temp[FailType.IO_ERROR.ordinal()] = 1;
			} catch (NoSuchFieldError localNoSuchFieldError2) {
			}
			try {
				temp[FailType.NETWORK_DENIED.ordinal()] = 3;
			} catch (NoSuchFieldError localNoSuchFieldError3) {
			}
			try {
				temp[FailType.OUT_OF_MEMORY.ordinal()] = 4;
			} catch (NoSuchFieldError localNoSuchFieldError4) {
			}
			try {
				temp[FailType.UNKNOWN.ordinal()] = 5;
			} catch (NoSuchFieldError localNoSuchFieldError5) {
			}
			errorCodeMap = temp;
		}
		return temp;
	}
}
