/*
 * Image-loading listener that ignores start, cancel and failure events; on failure it only builds
 * its fail-type table and reads the type, and shows nothing to the user. The table is built on
 * first use, cached in a static field and shared by all instances of this class.
 */
package cn.galvizo.v2.activity;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.FailReason.FailType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import android.view.View;

/**
 * 图片加载监听
 *
 */
final class SilentImageLoadListener extends SimpleImageLoadingListener {
	
	final BaseActivity activity;

	SilentImageLoadListener(BaseActivity activity) {
		this.activity = activity;
	}

	public final void onLoadingStarted(String imageUri, View view) {
		
	}

	public final void onLoadingCancelled(String imageUri, View view) {
		
	}

	/**
	 * 加载失败，不做提示
	 */
	public final void onLoadingFailed(String imageUri, View view, FailReason reason) {
		getErrorCodeMap();
		reason.getType();
	}
	
	private static int[] errorCodeMap;

	/**
	 * Maps each FailType ordinal to a code from 1 to 5; the array is sized to the enum, so every
	 * ordinal indexes in range, and a slot that is not set stays 0.
	 */
	private static int[] getErrorCodeMap() {
		int[] temp = errorCodeMap;
		if (temp == null) {
			temp = new int[FailType.values().length];
			try {
				// Each entry has its own try so a missing constant skips just that slot, which
				// stays 0.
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
