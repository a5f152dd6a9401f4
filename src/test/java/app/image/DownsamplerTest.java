package app.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.nostra13.universalimageloader.core.assist.ImageSize;

import app.image.core.ScaleType;
import app.image.decode.Downsampler;
import app.image.target.ImageViewTarget;

/** Decoding a PNG at the sample size Downsampler picks for an ImageView's size and scale type, then showing it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
// Robolectric has no native graphics runtime for Linux on Arm; the legacy shadows decode with inSampleSize too.
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class DownsamplerTest {

	private static byte[] png(int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		new Canvas(bitmap).drawColor(Color.RED);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	private static ImageView imageView(int width, int height, ImageView.ScaleType scaleType) {
		Context context = RuntimeEnvironment.getApplication();
		ImageView view = new ImageView(context);
		view.setLayoutParams(new ViewGroup.LayoutParams(width, height));
		view.setScaleType(scaleType);
		return view;
	}

	/** An 800 x 600 PNG into a 100 x 100 centre-crop view decodes at 1/4 (200 x 150) and lands in the view. */
	@Test
	public void decodesDownsampledPngIntoImageView() {
		byte[] data = png(800, 600);
		ImageView view = imageView(100, 100, ImageView.ScaleType.CENTER_CROP);
		ImageViewTarget target = new ImageViewTarget(view);

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		ImageSize src = new ImageSize(options.outWidth, options.outHeight);
		ImageSize size = Downsampler.getTargetSize(target, new ImageSize(480, 800));
		assertEquals(100, size.getWidth());
		assertEquals(100, size.getHeight());

		options.inJustDecodeBounds = false;
		options.inSampleSize = Downsampler.calculateSampleSize(src, size, target.getScaleType(), true);
		assertEquals(4, options.inSampleSize);
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
		assertEquals(200, bitmap.getWidth());
		assertEquals(150, bitmap.getHeight());

		assertTrue(target.setBitmap(bitmap));
		assertSame(bitmap, ((BitmapDrawable) view.getDrawable()).getBitmap());
	}

	/** FIT_INSIDE shrinks until the whole image fits, CROP only while both sides still cover the target; with and without powers of two. */
	@Test
	public void sampleSizeAndScaleFollowTheScaleType() {
		ImageSize src = new ImageSize(4000, 3000);
		ImageSize target = new ImageSize(500, 500);
		assertEquals(ScaleType.FIT_INSIDE, new ImageViewTarget(imageView(1, 1, ImageView.ScaleType.FIT_CENTER)).getScaleType());
		assertEquals(8, Downsampler.calculateSampleSize(src, target, ScaleType.FIT_INSIDE, true));
		assertEquals(4, Downsampler.calculateSampleSize(src, target, ScaleType.CROP, true));
		assertEquals(8, Downsampler.calculateSampleSize(src, target, ScaleType.FIT_INSIDE, false));
		assertEquals(6, Downsampler.calculateSampleSize(src, target, ScaleType.CROP, false));
		// A source smaller than the target is never enlarged by sampling.
		assertEquals(1, Downsampler.calculateSampleSize(new ImageSize(100, 50), target, ScaleType.CROP, false));

		ImageSize wide = new ImageSize(1000, 500);
		ImageSize box = new ImageSize(200, 200);
		assertEquals(0.2f, Downsampler.calculateScale(wide, box, ScaleType.FIT_INSIDE, false), 1e-6);
		assertEquals(0.4f, Downsampler.calculateScale(wide, box, ScaleType.CROP, false), 1e-6);
		// Enlarging happens only with stretch.
		ImageSize small = new ImageSize(50, 25);
		assertEquals(1f, Downsampler.calculateScale(small, box, ScaleType.FIT_INSIDE, false), 1e-6);
		assertEquals(4f, Downsampler.calculateScale(small, box, ScaleType.FIT_INSIDE, true), 1e-6);
	}

	/** Size falls back from the laid-out size to positive layout params, then maxWidth/maxHeight, then the default; wrap_content ignores the laid-out size. */
	@Test
	public void targetSizeFallsBackThroughTheViewsSizes() {
		ImageView view = imageView(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				ImageView.ScaleType.CENTER);
		view.setMaxWidth(300);
		ImageViewTarget target = new ImageViewTarget(view);
		ImageSize defaults = new ImageSize(480, 800);
		ImageSize size = Downsampler.getTargetSize(target, defaults);
		assertEquals(300, size.getWidth());
		assertEquals(800, size.getHeight());

		view.layout(0, 0, 120, 90);
		size = Downsampler.getTargetSize(target, defaults);
		assertEquals(120, size.getWidth());
		assertEquals(800, size.getHeight());

		view.getLayoutParams().height = 70;
		assertEquals(90, target.getHeight());
	}
}
