/*
 * Base activity that hides the window title and gives subclasses one shared image loader and one
 * set of display options for putting remote images into ImageViews; loadImage pairs each request
 * with a listener that shows failures as toasts.
 */
package cn.galvizo.v2.activity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;

/**
 * 基类Activity
 *
 */
public class BaseActivity extends Activity {

	public ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Views are cleared before each load, so a reused ImageView never shows its old bitmap;
	 * RGB_565 uses 2 bytes per pixel instead of 4, and NONE keeps the decoded size.
	 */
	public DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().resetViewBeforeLoading(true)
			.cacheInMemory(true).cacheOnDisk(true)
			.imageScaleType(ImageScaleType.NONE)
			.bitmapConfig(Bitmap.Config.RGB_565).displayer(new SimpleBitmapDisplayer())
			.build();
	public ImageLoadingListener loadListener = new SilentImageLoadListener(this);

	public final void loadImage(ImageView imageView, String url) {
		imageLoader.displayImage(url,imageView,displayOptions,new ToastImageLoadListener(BaseActivity.this));
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	protected void onDestroy() {
		super.onDestroy();
	}
}
