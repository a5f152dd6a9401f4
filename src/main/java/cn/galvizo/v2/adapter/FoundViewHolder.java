package cn.galvizo.v2.adapter;

import android.widget.TextView;

/**
 * 发现-viewholder
 *
 */
final class FoundViewHolder{
	/**
	 * Views of one row, looked up once per inflated row and reused through the row's tag.
	 */
	TextView name; // 名称
	TextView time; // 时间
	TextView title; //标题
	TextView msg; // 内容
	
}
