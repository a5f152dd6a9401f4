package app.image.core;

import android.widget.ImageView;

/**
 * How an image fits its target: FIT_INSIDE shows all of it, CROP fills the target.
 */
public final class ScaleType {
	public static final int FIT_INSIDE = 1;
	public static final int CROP = 2;

	private ScaleType() {
	}

	public static int[] values() {
		return new int[] { FIT_INSIDE, CROP };
	}

	/**
	 * FIT_CENTER, FIT_XY, FIT_START, FIT_END and CENTER_INSIDE give FIT_INSIDE; the others give
	 * CROP.
	 */
	public static int fromImageView(ImageView imageView) {
		switch (imageView.getScaleType()) {
		case FIT_CENTER:
		case FIT_XY:
		case FIT_START:
		case FIT_END:
		case CENTER_INSIDE:
			return FIT_INSIDE;
		default:
			return CROP;
		}
	}
}
