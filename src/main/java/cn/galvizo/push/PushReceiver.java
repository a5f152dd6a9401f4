/*
 * Passes a push broadcast to the block PageManager currently shows. A non-blank "response" extra
 * goes into a one-entry map under the same key, and a missing or whitespace-only one gives null.
 * Without a PageManager or a current block the broadcast is dropped.
 */
package cn.galvizo.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.galvizo.PageManager;
import cn.galvizo.ui.CBlock;

import java.util.HashMap;
import java.util.Map;

public class PushReceiver extends BroadcastReceiver{
	
	@Override
	public void onReceive(Context ctx, Intent intent) {
		if(PageManager.instance == null){
			return;
		}
		System.out.println("------>onPushReceive");
		CBlock block = PageManager.instance.currentBlock;
		if(block != null){
			String content = intent.getStringExtra("response");
			if(content != null && content.trim().length() != 0){
				Map<String, String> params = new HashMap<String, String>();
				params.put("response",content);
				block.onPushData(params);
			}else{
				block.onPushData(null);
			}
		}
	}
}
