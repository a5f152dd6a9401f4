/*
 * Caches an icon-less row's day, month, title, time and summary views.
 */
package cn.galvizo.v2.adapter;

import android.widget.TextView;

final class NoIconViewHolder {
	TextView day;
	TextView month;
	TextView title;
	TextView time;
	TextView content;
}
