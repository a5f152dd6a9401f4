package cn.galvizo.v2.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 股票-viewholder
 *
 */
final class StockViewHolder {
	/**
	 * Views of one stock row; costButton also carries the row's ModuleInfo as its tag.
	 */
	ImageView icon; // 图标
	ImageView type; // 类型图标
	TextView title; // 标题
	TextView msg; // 介绍
	Button costButton; // 价格显示按钮

}
