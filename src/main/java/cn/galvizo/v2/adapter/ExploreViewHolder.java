/*
 * Caches one explore row's title, image, red dot, count layout and the allCount and noRead texts.
 */
package cn.galvizo.v2.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class ExploreViewHolder {
	TextView title;
	ImageView imageView;
	ImageView redDot;
	LinearLayout countLayout;
	TextView allCount;
	TextView noRead;
	
}
