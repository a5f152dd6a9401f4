package cn.galvizo.v2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galvizo.model2.WarningSummary;
import cn.galvizo.stock.R;

/**
 * 发现页列表适配器
 * 
 */
public final class ExploreAdapter extends BaseAdapter {
	/**
	 * Assigned only by setItems, which must run before the list asks for a count.
	 */
	private WarningSummary[] items;
	private LayoutInflater inflater;
	private Context context;

	public ExploreAdapter(Context context) {
		this.context = context;
	}

	public void setItems(WarningSummary[] list) {
		items = list;
		// The inflater is also created only here, so getView cannot run before setItems.
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ExploreViewHolder holder = null;

		// Row views are looked up once and cached in the tag for recycled rows.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.v2_adapter_explore, null);
			holder = new ExploreViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.v2_adapter_explore_title);
			holder.imageView = (ImageView) convertView.findViewById(R.id.v2_adapter_explore_imageView);
			holder.redDot = (ImageView) convertView.findViewById(R.id.v2_adapter_explore_redDot);
			holder.countLayout = (LinearLayout) convertView.findViewById(R.id.v2_adapter_explore_countLayout);
			holder.allCount = (TextView) convertView.findViewById(R.id.v2_adapter_explore_allCount);
			holder.noRead = (TextView) convertView.findViewById(R.id.v2_adapter_explore_noRead);

			convertView.setTag(holder);
		} else {
			holder = (ExploreViewHolder) convertView.getTag();
		}

		WarningSummary item = items[position];
		// A null entry leaves the row as inflated or as last bound.
		if (item != null) {
			holder.title.setText(item.label);
			holder.imageView.setImageResource(item.getIcon());
			// Each visibility is set in both branches, so recycled rows do not keep a stale dot or
			// stale counts.
			if (item.isNotified()) {
				holder.redDot.setVisibility(View.VISIBLE);
			} else {
				holder.redDot.setVisibility(View.GONE);
			}
			
			// The today and unread counts are shown only while the item reports isDismissed.
			if (item.isDismissed()) {
				holder.countLayout.setVisibility(View.VISIBLE);
				// The counts are turned into strings, e.g. 3 becomes "3".
				holder.allCount.setText(item.todayCount + "");
				holder.noRead.setText(item.unreadCount + "");
			} else {
				holder.countLayout.setVisibility(View.GONE);
			}

		}

		return convertView;
	}

}
