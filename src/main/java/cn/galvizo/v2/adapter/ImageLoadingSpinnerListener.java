/*
 * Drives one ProgressBar from the image loader's callbacks: it is made visible when a load starts
 * and hidden again when the load fails or completes.
 */
package cn.galvizo.v2.adapter;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ProgressBar;

/**
 * Shows a banner page's spinner while its image loads.
 */
final class ImageLoadingSpinnerListener extends SimpleImageLoadingListener {
	final ImagePagerAdapter adapter;
	private final ProgressBar spinner;

	/**
	 * The adapter is kept alongside the spinner; only the spinner is touched by the callbacks.
	 */
	ImageLoadingSpinnerListener(ImagePagerAdapter adapter, ProgressBar spinner) {
		this.adapter = adapter;
		this.spinner = spinner;
	}

	@Override
	public final void onLoadingStarted(String imageUri, View view) {
		spinner.setVisibility(View.VISIBLE);
	}

	@Override
	public final void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		// A failed load hides the spinner as well, so it does not keep spinning over an empty
		// page.
		spinner.setVisibility(View.GONE);
	}

	@Override
	public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		spinner.setVisibility(View.GONE);
	}
}
