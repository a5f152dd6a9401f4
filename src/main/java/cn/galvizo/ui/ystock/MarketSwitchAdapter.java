/*
 * Builds each row of the market settings list from a list of maps, each holding a Command under
 * the key "param". A row shows the command's text and, for a valid command, a switch set to its
 * active flag whose changes go to a MarketSwitchListener. For an invalid command the switch is
 * made invisible but keeps its space in the layout.
 */
package cn.galvizo.ui.ystock;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.galvizo.ctrl.VSwitchButton;
import cn.galvizo.stock.R;
import cn.galvizo.model2.Command;

import java.util.HashMap;
import java.util.List;

public final class MarketSwitchAdapter extends SimpleAdapter {
    protected List items = null;
    
    final C_YStockSettingMarket market;

	public MarketSwitchAdapter(C_YStockSettingMarket market, 
			Context context, List data, String[] from, int[] to) {
		super(context, data, R.layout.ystock_setting_dynamic_linelayout, from, to);
		this.market = market;
		items = data;
	}
   

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		
		Context context= market.getContext();
		if(context instanceof Activity) {
			
			 // When the page's context is an Activity, a new row is inflated on every call, so a
			 // recycled convertView is not reused; otherwise the passed view is used as it is.
			 convertView = ((Activity) context).getLayoutInflater().inflate(
	                R.layout.ystock_setting_dynamic_linelayout, null);
		} 

        
        HashMap item = null;
        // A position at or past the end of the list leaves item null, and the view is returned
        // without binding.
        if ((items != null) && (items.size() > position)) {
            item = (HashMap) items.get(position);
        }
        
        if (item != null) {
            final Command param = (Command) item.get("param");
            
        	TextView textView = ((TextView) convertView.findViewById(R.id.ystock_setting_item_text));
        	if (textView != null) {
            	textView.setText(param.text);
			}
        	
            VSwitchButton ckb = ((VSwitchButton) convertView.findViewById(R.id.ystock_setting_item_switch));
        
            if (ckb != null) {
            	if(param.valid)
            	{
            		ckb.setChecked(param.active);
                    ckb.setOnCheckedChangeListener(new MarketSwitchListener(this, param));
            	}
            	else
            	{
            		ckb.setVisibility(View.INVISIBLE);
            	}
            	
            }
        }

        return convertView;
    }

    
}
