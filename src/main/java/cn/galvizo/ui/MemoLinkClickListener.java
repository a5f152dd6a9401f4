/*
 * For a memo of type 102, a click parses AppConfig.deviceId as a URI and starts an ACTION_VIEW
 * intent for it from CStock.instance; other types do nothing.
 */
package cn.galvizo.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import cn.galvizo.AppConfig;
import cn.galvizo.stock.CStock;

public final class MemoLinkClickListener implements View.OnClickListener {
	final CBlockMemo memo;
	
	protected MemoLinkClickListener(CBlockMemo memo) {
		this.memo = memo;
	}
	@Override
	public final void onClick(View v) {
		if (memo.type == 102) {
			try {
				String url;
				
				url = AppConfig.deviceId;
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				// No activity is started while CStock.instance is null, and any exception from
				// parsing or starting is caught and dropped.
				if(CStock.instance != null) {
					CStock.instance.startActivity(intent);
				}
			} catch (Exception e) {
				
			}
		}
	}
}
