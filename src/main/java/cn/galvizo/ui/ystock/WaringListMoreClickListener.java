/*
 * Loads more history only when at least 20 records are shown; 19 records show a short toast
 * instead, and 20 call loadMoreHistory.
 */
package cn.galvizo.ui.ystock;

import android.view.View;
import android.widget.Toast;

final class WaringListMoreClickListener implements View.OnClickListener {

	final C_YStockWaringList list;
	
	WaringListMoreClickListener(C_YStockWaringList list) {
		this.list = list;
	}

	@Override
	public final void onClick(View v) {
		if(list.records.size() < 20) {
			Toast.makeText(list.getContext(), "已是最后一条记录", Toast.LENGTH_SHORT).show();
		} else {
			list.loadMoreHistory();
		}
	}
}
