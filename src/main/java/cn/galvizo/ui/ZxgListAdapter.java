/*
 * List adapter over the owning CBlockAddZXG's Notice items, building rows with the cleaned title,
 * a checkbox bound to Notice.ok and a top button. Row listeners write back into the owner:
 * checking updates ok and the delete button, tapping the name toggles the checkbox, the top button
 * reaches the drag-drop callback.
 */
package cn.galvizo.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galvizo.AppConfig;
import cn.galvizo.stock.R;
import cn.galvizo.model.Notice;
import cn.galvizo.model.StockSnapshot;

public final class ZxgListAdapter extends BaseAdapter {
    public ZxgListAdapter(CBlockAddZXG cblockaddzxg) {
        super();
        // 17 equals Android's Gravity.CENTER.
        gravity = 17;
        textColor = AppConfig.lightColor;
        owner = cblockaddzxg;
    }

    final CBlockAddZXG owner;
    protected int gravity;
    protected int textColor;

    @Override
    public final int getCount() {
        return owner.items.size();
    }

    @Override
    public final Object getItem(int i)
    {
        return owner.items.get(i);
    }

    @Override
    public final long getItemId(int i) {
        return (long)i;
    }

    @Override
    public final View getView(int i, View convertView, ViewGroup parent) {
        View view = convertView;
        Context context = owner.getContext();
        View itemView;
        // With an Activity context a fresh row is inflated on every call and convertView is
        // ignored; otherwise convertView is used as is, and a non-LinearLayout is returned
        // unbound.
        if(context instanceof Activity) {
            itemView = (LinearLayout)((Activity)context).getLayoutInflater().inflate(R.layout.yczxg_list, null);
        } else
            itemView = convertView;
        Notice notice;
        if(itemView instanceof LinearLayout) {
            view  = itemView;
            // An out-of-range position gives an unbound row instead of an exception.
            if(owner.items != null && owner.items.size() > i)
                notice = (Notice)owner.items.get(i);
            else
                notice = null;
            if(notice != null) {
                ((TextView)((LinearLayout)view).findViewById(R.id.y_top)).setOnClickListener(new ItemTopClickListener(this, i));
                // Strips both ASCII and full-width (U+3000) spaces. Example: "A B" shows as "AB".
                String title = notice.title.replaceAll(" ", "").replaceAll("\u3000", "");
                int goodsId = notice.code;
                StockSnapshot ss = new StockSnapshot();
                HisTextPainter paint = new HisTextPainter(null);
                ss.code = goodsId;
                paint.dataType = -2;
                paint.value = ss.getFieldValue(paint.dataType);
                TextView tvName = (TextView)((LinearLayout)view).findViewById(R.id.yzxg_name);
                tvName.setTextColor(AppConfig.lightColor);
                tvName.setText(title);
                CheckBox  checkBox = (CheckBox)itemView.findViewById(R.id.yaddzxg_radio);
                // Set before the new listener is attached, so binding does not fire it.
                checkBox.setChecked(notice.ok);
                if(checkBox != null)
                    checkBox.setOnCheckedChangeListener(new ItemCheckListener(this, notice));
                if(tvName != null)
                    tvName.setOnClickListener(new CheckBoxClickListener(this, checkBox));
                // Each bound row recomputes the delete button from the whole list, not just this
                // row.
                if(owner.hasChecked())
                    owner.deleteButton.setEnabled(true);
                else
                    owner.deleteButton.setEnabled(false);
            }
        } else
            view = itemView;
        return view;
    }
}
