package cn.galvizo.v2.activity;

import a.b.a.b.a.e;
import a.b.a.b.a.g;
import a.b.a.b.d_2;
import a.b.a.b.e_2;
import a.b.a.b.f_2;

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

	public f_2 imageLoader = f_2.a();
	public d_2 displayOptions = new e_2().a()
			.b().c().d().e()
			.f().a(g.a)
			.a(Bitmap.Config.RGB_565).a(new a.b.a.b.c.b())
			.g();
	public e loadListener = new SilentImageLoadListener(this);

	/**
	 * Each call creates a new ToastImageLoadListener, so failed loads show a toast; loadListener
	 * is not passed here.
	 */
	public final void loadImage(ImageView imageView, String url) {
		imageLoader.a(url,imageView,displayOptions,new ToastImageLoadListener(BaseActivity.this));
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, so subclasses have to call super.onCreate before
		// setting their content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	protected void onDestroy() {
		super.onDestroy();
	}
}
