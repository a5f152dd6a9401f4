/*
 * List adapter for subscribable stock modules: each row shows a title, notes, a type icon, a
 * remote icon and a price button whose label and style depend on subscription state and price.
 * setItems must run before the list asks for rows, since it sets the list and the inflater; views
 * are recycled through a holder kept in each row's tag. Each price button carries its module as a
 * tag and shares one click listener, which uses this adapter's block to open the login page.
 */
package cn.galvizo.v2.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.galvizo.stock.CStock;
import cn.galvizo.stock.R;
import cn.galvizo.ui.CBlock;
import cn.galvizo.v2.IconResources;
import cn.galvizo.v2.model.ModuleInfo;

import java.util.List;

/**
 * 股票-列表适配器
 *
 */
public final class StockListAdapter extends BaseAdapter {
	private List items;
	private LayoutInflater inflater;
	/**
	 * One listener serves every row and tells rows apart only by the module stored in each
	 * button's tag.
	 */
	private View.OnClickListener clickListener = new StockClickListener(
			StockListAdapter.this);
	private Context context;

	public StockListAdapter(Context context, CBlock block) {
		super();
		this.context = context;
		this.block = block;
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
	 * Package-private so the click listener can reach the block that hosts the login page.
	 */
	CBlock block;

	public final View getView(int position, View convertView, ViewGroup parent) {
		StockViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.v2_adapter_goodstock, null);
			holder = new StockViewHolder();
			holder.icon = (ImageView) convertView
					.findViewById(R.id.v2_adapter_goodstock_iv_icon);
			holder.type = (ImageView) convertView
					.findViewById(R.id.v2_adapter_goodstock_iv_type);
			holder.title = (TextView) convertView
					.findViewById(R.id.v2_adapter_goodstock_tv_title);
			holder.msg = (TextView) convertView
					.findViewById(R.id.v2_adapter_goodstock_tv_msg);
			holder.costButton = (Button) convertView
					.findViewById(R.id.v2_adapter_goodstock_bt_cost);
			convertView.setTag(holder);
		} else {
			holder = (StockViewHolder) convertView.getTag();
		}
		ModuleInfo module = (ModuleInfo) items.get(position);
		if (module != null) {
			holder.title.setText(module.getTitle());
			holder.msg.setText(module.getNotes());
			if (module.isSubscribed()) {
				// 已订阅
				holder.costButton.setTextColor(Color.GRAY);
				holder.costButton.setText("已订阅");
				holder.costButton.setBackgroundResource(R.drawable.bt_cost_over);
			} else {
				// 未订阅
				holder.costButton.setTextColor(Color.WHITE);
				// A price of zero or less shows 免费; otherwise the price is joined to /月, so 9.9
				// shows as 9.9/月.
				if (module.getPrice() <= 0.0) {
					holder.costButton.setText("免费");
				} else {
					holder.costButton.setText(module.getPrice() + "/月");
				}
				holder.costButton.setBackgroundResource(R.drawable.bt_cost);
			}
			// Set on every bind, because a recycled button would otherwise keep the tag of the row
			// it showed before.
			holder.costButton.setTag(module);
			holder.costButton.setOnClickListener(clickListener);
			// 显示图片
			holder.type
					.setImageResource((Integer) IconResources.iconByType.get(module.getIconType()));
			CStock.instance.loadImage(holder.icon, module.getIconUrl());
		}
		return convertView;
	}
}
