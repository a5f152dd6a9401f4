/*
 * Moves one parameter from oldIndex to newIndex on the market-parameter page. It applies the same
 * move to items3 and dataList so both stay aligned, then refreshes the adapter and sets
 * orderChanged.
 */
package cn.galvizo.ui.ystock;

import java.util.HashMap;

import cn.galvizo.ctrl.OnScrollChangeListener;
import cn.galvizo.model2.Request;

final class ParamReorderListener implements OnScrollChangeListener {
	final C_YStockSettingMarketParam param;

	ParamReorderListener(C_YStockSettingMarketParam param) {
		this.param = param;
	}

	@Override
	public final void onScrollChanged(int oldIndex, int newIndex) {
		int item_count = param.items3.size();
		if (oldIndex < 0 || oldIndex >= item_count || newIndex < 0 || newIndex >= item_count) {
			return;
		}
		
		if(param.dataList == null)
			return;
		
		if (oldIndex == newIndex) {
			return;
		}
		
		// Remove then insert: moving index 0 to 2 in [A, B, C] gives [B, C, A].
		Request command = (Request) param.items3.remove(oldIndex);
		param.items3.insertElementAt(command, newIndex);  
		
		HashMap<String, Object> map = (HashMap<String, Object>) param.dataList.remove(oldIndex);
		param.dataList.add(newIndex, map);
		
		param.paramAdapter.notifyDataSetChanged();
		param.orderChanged = true;
	}
}
