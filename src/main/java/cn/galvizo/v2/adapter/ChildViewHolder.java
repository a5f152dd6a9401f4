/*
 * Caches a child-news row's views so recycled rows skip findViewById.
 */
package cn.galvizo.v2.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class ChildViewHolder {
	ImageView icon;
	TextView name;
	TextView title;
	TextView time;
	TextView content;
}
