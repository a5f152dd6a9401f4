/*
 * Caches a five-day row's name, date and up and down percentage views.
 */
package cn.galvizo.v2.adapter;

import android.widget.TextView;

final class FiveDaysViewHolder {
	TextView name;
	TextView time;
	TextView max5u;
	TextView max5d;
}
