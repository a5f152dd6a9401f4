/*
 * List adapter over the page's items. Each row shows a notice title with spaces removed, a
 * checkbox bound to the notice's ok flag, and a top view that reports the row's position when
 * clicked. Rows reuse recycled views through a holder kept in the view tag.
 */
package cn.galvizo.ui.ystock;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.galvizo.stock.R;
import cn.galvizo.model.Notice;

final class ZxgListAdapter
  extends BaseAdapter
{
  final C_YStockAddZXG zxg;
  
  public ZxgListAdapter(C_YStockAddZXG zxg)
  {
    this.zxg = zxg;
  }
  
  @Override
  public final int getCount()
  {
    return this.zxg.items.size();
  }
  
  @Override
  public final Object getItem(int position)
  {
    return this.zxg.items.get(position);
  }
  
  @Override
  public final long getItemId(int position)
  {
    // The id is the position itself, so an item's id changes when it moves.
    return position;
  }
  
  @Override
  public final View getView(int position, View convertView, ViewGroup parent)
  {
    Context context = this.zxg.getContext();
    ZxgRowHolder holder;
    if (convertView == null)
    {
      // Casts the page context to Activity, so the page must live in an Activity.
      convertView = ((Activity)context).getLayoutInflater().inflate(R.layout.yczxg_list, null);
      holder = new ZxgRowHolder(this);
      holder.nameView = ((TextView)convertView.findViewById(R.id.yzxg_name));
      holder.topView = ((TextView)convertView.findViewById(R.id.y_top));
      holder.checkBox = ((CheckBox)convertView.findViewById(R.id.yaddzxg_radio));
      convertView.setTag(holder);
    }
    else
    {
      holder = (ZxgRowHolder)convertView.getTag();
    }
    Notice notice = (Notice)this.zxg.items.get(position);
    // Listeners are replaced on every bind because a recycled row still holds the listeners of its
    // earlier position.
    holder.topView.setOnClickListener(new ZxgRowClickListener(this, position));
    // Removes ASCII and full-width spaces, so "A B" becomes "AB".
    String name = notice.title.replaceAll(" ", "").replaceAll("　", "");
    // The new listener is attached before setChecked. A state change caused by recycling is then
    // written to this notice, not to the row's earlier one.
    holder.checkBox.setOnCheckedChangeListener(new ZxgCheckChangeListener(this, notice));
    holder.checkBox.setChecked(notice.ok);
    CheckBox checkBox = holder.checkBox;
    holder.nameView.setText(name);
    holder.nameView.setOnClickListener(new ZxgNameClickListener(this, checkBox));
    return convertView;
  }
}
