/*
 * Lists BriefStock rows with a name, a date and the five-day up and down percentages, each
 * percentage colored by its sign. setItems must be called before the list asks for rows, because
 * it supplies the list and creates the inflater. Row views are reused through FiveDaysViewHolder.
 */
package cn.galvizo.v2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.galvizo.stock.R;
import cn.galvizo.v2.model.BriefStock;
import cn.galvizo.v2.util.DateUtil;

import java.util.List;

/**
 * 五日最大波动子块适配器
 * 
 */
public final class FiveDaysAdapter extends BaseAdapter {
	private List items;
	private LayoutInflater inflater;
	private Context context;
	public FiveDaysAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Parses the raw value: below zero is green, above zero is red and exactly zero is white, so
	 * "-1.5" turns green. A value Double.parseDouble cannot read throws instead of coloring.
	 */
	private void setChangeColor(TextView textView, String value) {
		double change = Double.parseDouble(value);
		if (change < 0) {
			textView.setTextColor(context.getResources().getColor(R.color.v2_green));
		} else if (change > 0) {
			textView.setTextColor(context.getResources().getColor(R.color.v2_red));
		} else {
			textView.setTextColor(context.getResources().getColor(R.color.v2_white));
		}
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		FiveDaysViewHolder holder = null;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.v2_adapter_fivedays, null);
			holder = new FiveDaysViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.v2_adapter_fivedays_name);
			holder.time = (TextView) convertView.findViewById(R.id.v2_adapter_fivedays_time);
			holder.max5u = (TextView) convertView.findViewById(R.id.v2_adapter_fivedays_max5u);
			holder.max5d = (TextView) convertView.findViewById(R.id.v2_adapter_fivedays_max5d);
			convertView.setTag(holder);
		} else {
			holder = (FiveDaysViewHolder) convertView.getTag();
		}

		BriefStock item = (BriefStock) items.get(position);
		if (item != null) {
			// Item time is in seconds and is scaled to milliseconds for DateUtil.
			long time = item.getTime() * 1000L;
			holder.name.setText(item.getName());
			holder.time.setText(DateUtil.formatDateYmd(time));
			// The raw strings are shown with "%" appended, so "4.5" becomes "4.5%", and the same
			// strings decide the colors below.
			holder.max5u.setText(item.getUp5() + "%");
			holder.max5d.setText(item.getDown5() + "%");
			setChangeColor(holder.max5u, item.getUp5());
			setChangeColor(holder.max5d, item.getDown5());

		}

		return convertView;
	}

}
