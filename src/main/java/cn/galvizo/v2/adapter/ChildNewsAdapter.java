/*
 * Feeds a list of ChildInfo rows, each showing its module's icon and name, a day label with the
 * morning (早盘) or closing (尾盘) session, a relative time, and a summary whose bracketed part
 * becomes tappable stock links. setItems must run before the list asks for rows, because it both
 * supplies the list and creates the inflater. Summary links are ChildLinkSpan objects bound to
 * this adapter. Taps on the icon or module name go to one shared ChildNewsClickListener, which
 * reads the row's ChildInfo from the view tag.
 */
package cn.galvizo.v2.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.galvizo.stock.CStock;
import cn.galvizo.stock.R;
import cn.galvizo.ui.CBlock;
import cn.galvizo.v2.model.BriefStock;
import cn.galvizo.v2.model.ChildInfo;
import cn.galvizo.v2.util.DateUtil;
import cn.galvizo.v2.util.StringUtil;

import java.util.List;

/**
 * 栏目推荐列表适配器
 *
 */
public final class ChildNewsAdapter extends BaseAdapter {

	/**
	 * Raw list whose entries getView casts to ChildInfo; a null entry leaves a recycled row's
	 * views as they were.
	 */
	private List items;
	private LayoutInflater inflater;
	/**
	 * Package-visible so ChildLinkSpan and ChildNewsClickListener can reach the context and block.
	 */
	Context context;
	CBlock block;

	public ChildNewsAdapter(Context context, CBlock block) {
		this.context = context;
		this.block = block;
	}

	public void setItems(List list) {
		items = list;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Keeps the text StringUtil returns before "[" and after the last "]", and puts one empty-href
	 * anchor per stock between them holding code then name, joined by "、"; for stocks (600000, X)
	 * and (000001, Y) the middle reads <a href=''>600000X</a>、<a href=''>000001Y</a>.
	 */
	private void bindSummary(TextView textView, ChildInfo childInfo) {
		String content = childInfo.getContent();
		String before = StringUtil.substringBefore(content, "[");
		String after = StringUtil.substringAfterLast(content, "]");
		StringBuffer contentBuffer = new StringBuffer();
		contentBuffer.append(before);
		for (int i = 0; i < childInfo.getStocks().size(); i++) {
			contentBuffer.append("<a href=''>");
			contentBuffer.append(((BriefStock) childInfo.getStocks().get(i)).getCode());
			contentBuffer.append(((BriefStock) childInfo.getStocks().get(i)).getName());
			contentBuffer.append("</a>");
			if (i < (childInfo.getStocks().size() - 1)) {
				contentBuffer.append("、");
			}
		}
		contentBuffer.append(after);
		Spannable spannable = (Spannable) Html.fromHtml(contentBuffer.toString());
		textView.setText(spannable);
		// Without LinkMovementMethod the TextView would not pass touches to the clickable spans.
		textView.setMovementMethod(LinkMovementMethod.getInstance());
		// Html.fromHtml turns each anchor into a URLSpan, and only their ranges are kept; the i-th
		// range is rebound to the i-th stock, so anchors and stocks must stay in the same order.
		URLSpan urls[] = spannable.getSpans(0, spannable.length(), URLSpan.class);
		SpannableStringBuilder style = new SpannableStringBuilder(spannable);
		style.clearSpans();// 这个方法移除所有link，不要轻易使用,清除掉后改成自己的
		for (int i = 0; i < urls.length; i++) {
			ClickableSpan clickable = new ChildLinkSpan(ChildNewsAdapter.this, (BriefStock) childInfo.getStocks().get(i));
			int start = spannable.getSpanStart(urls[i]);
			int end = spannable.getSpanEnd(urls[i]);
			// Offsets are read from the original spannable and stay valid because the copy holds
			// the same text.
			style.setSpan(clickable, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		textView.setText(style);// 给textView设置文字

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ChildViewHolder holder = null;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.v2_adapter_child, null);
			holder = new ChildViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.v2_adapter_child_fatherIcon);
			holder.name = (TextView) convertView.findViewById(R.id.v2_adapter_child_fatherName);
			holder.title = (TextView) convertView.findViewById(R.id.v2_adapter_child_timeTitle);
			holder.time = (TextView) convertView.findViewById(R.id.v2_adapter_child_time);
			holder.content = (TextView) convertView.findViewById(R.id.v2_adapter_child_content);

			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}

		ChildInfo item = (ChildInfo) items.get(position);
		if (item != null) {
			holder.name.setText(item.getModule().getName());
			long currentTime = System.currentTimeMillis();
			// Item time is in seconds and is scaled to milliseconds for DateUtil.
			long itemTime = item.getTime() * 1000L;

			holder.title.setText(DateUtil.getDayLabel(itemTime)
					+ (item.getPeriod() == 1 ? "早盘" : "尾盘") + "推荐");
			holder.time.setText(DateUtil.getTimeAgo(currentTime, itemTime));

			bindSummary(holder.content, item);
			holder.content.setTag(false);

			CStock.instance.loadImage(holder.icon, item.getModule().getIconUrl());
			// Icon and name carry the item as their tag so the single shared listener knows which
			// module was tapped.
			holder.icon.setTag(item);
			holder.icon.setOnClickListener(clickListener);
			holder.name.setTag(item);
			holder.name.setOnClickListener(clickListener);

		}

		return convertView;
	}

	private View.OnClickListener clickListener = new ChildNewsClickListener(this);

}
