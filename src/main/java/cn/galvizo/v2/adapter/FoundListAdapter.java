/*
 * List adapter that shows FoundItem rows with a name, a formatted time, a title and a message.
 * setItems must run before the list asks for rows, since it sets both the item list and the
 * inflater that getView uses; rows reuse inflated views through a holder kept in each view's tag.
 */
package cn.galvizo.v2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.galvizo.stock.R;
import cn.galvizo.v2.model.FoundItem;
import cn.galvizo.v2.util.DateUtil;

import java.util.List;

/**
 * 发现-列表适配器
 * 
 */
public final class FoundListAdapter extends BaseAdapter {
	private List items;
	private LayoutInflater inflater;
	private Context context;

	public FoundListAdapter(Context context) {
		super();
		this.context = context;
	}

	public final void setItems(List items) {
		this.items = items;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public final int getCount() {
		return items.size();
	}

	public final Object getItem(int position) {
		return items.get(position);
	}

	public final long getItemId(int position) {
		return position;
	}

	/**
	 * A recycled convertView already carries its holder in its tag, so findViewById runs only for
	 * new rows; a null item leaves a recycled row showing its previous text.
	 */
	public final View getView(int position, View convertView, ViewGroup parent) {
		FoundViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.v2_adapter_found, null);
			holder = new FoundViewHolder();
			holder.name = (TextView) convertView
					.findViewById(R.id.v2_adapter_found_tv_name);
			holder.time = (TextView) convertView
					.findViewById(R.id.v2_adapter_found_tv_time);
			holder.title = (TextView) convertView.findViewById(R.id.v2_adapter_found_tv_title);
			holder.msg = (TextView) convertView
					.findViewById(R.id.v2_adapter_found_tv_msg);
			convertView.setTag(holder);
		} else {
			holder = (FoundViewHolder) convertView.getTag();
		}
		FoundItem series = (FoundItem) items.get(position);
		if (series != null) {
			// In the time line below, the L suffix makes the products long, so a value such as
			// 1,700,000,000 seconds times 1000 does not overflow int.
			holder.name.setText(series.getName());
			// 时间以秒为单位，转换为毫秒后格式化
			holder.time.setText(DateUtil.formatDateYmd(series.getTime() * 1000L)
					+ " " + DateUtil.formatTime(series.getTime() * 1000L));
			holder.title.setText(series.getTitle());
			holder.msg.setText(series.getMessage());
		}
		return convertView;
	}
}
