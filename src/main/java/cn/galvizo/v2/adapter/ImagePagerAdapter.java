/*
 * Pages through a list of Advertisement banners, loading each image with the supplied ImageLoader
 * and options while the page's spinner is handed to an ImageLoadingSpinnerListener. Each page view
 * serves as its own key, so instantiateItem, isViewFromObject and destroyItem all deal with the
 * same View object. Image taps go to a shared ImageClickListener that reads the Advertisement from
 * the image's tag.
 */
package cn.galvizo.v2.adapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import cn.galvizo.stock.R;
import cn.galvizo.ui.CBlock;
import cn.galvizo.v2.model.Advertisement;

import java.util.ArrayList;

/**
 * 图片分页适配器
 *
 */
public final class ImagePagerAdapter extends PagerAdapter {

	/**
	 * Raw list; entries are cast to Advertisement when pages are built.
	 */
	private ArrayList images = null;
	private LayoutInflater inflater;
	Activity activity;
	private DisplayImageOptions displayOptions;
	private ImageLoader imageLoader;
	CBlock block;

	public ImagePagerAdapter(ArrayList images, Activity activity, ImageLoader imageLoader, DisplayImageOptions displayOptions,
			CBlock block) {
		this.images = images;
		this.activity = activity;
		this.imageLoader = imageLoader;
		inflater = activity.getLayoutInflater();
		this.displayOptions = displayOptions;
		this.block = block;
	}

	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = inflater.inflate(R.layout.v2_adapter_viewpage_image, container, false);
		page.setTag(position);
		ImageView imageView = (ImageView) page.findViewById(R.id.v2_adapter_viewpage_image_image);
		// The tag lets ImageClickListener find the advertisement behind the tapped image.
		imageView.setTag(images.get(position));
		imageView.setOnClickListener(clickListener);
		final ProgressBar spinner = (ProgressBar) page.findViewById(R.id.v2_adapter_viewpage_image_progressbar);
		
		imageLoader.displayImage(((Advertisement)images.get(position)).getImageUrl(), imageView, displayOptions, 
				new ImageLoadingSpinnerListener(this,spinner));

		((ViewPager) container).addView(page, 0);
		// Returning the page itself is what lets isViewFromObject match it by equals.
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view.equals(object);
	}
	
	private View.OnClickListener clickListener = new ImageClickListener(this);

}
