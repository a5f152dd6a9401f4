/*
 * Posts the caller's arguments to a subscription endpoint and reports the reply's code together
 * with the caller's flag. When the reply holds "dingou", its comma-separated codes replace the
 * stock codes kept in YSApplication before the handler is notified. Only a null reply takes the
 * what -1 route, with its text in BaseHandler.tag.
 */
package cn.galvizo.v2.service;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Message;

import cn.galvizo.stock.R;
import cn.galvizo.v2.YSApplication;
import cn.galvizo.v2.util.ApiException;
import cn.galvizo.v2.util.BaseHandler;
import cn.galvizo.v2.util.HttpUtil;
import cn.galvizo.v2.util.JsonUtil;

import java.util.HashMap;

public final class BuyYjTask extends AsyncTask<HashMap, Void, String>{	
	
	private HashMap args;
	private Context context = null;
	private BaseHandler handler = null;
	private int messageWhat = -1;
	
	public BuyYjTask(Context context, BaseHandler handler, int what){
		this.context = context;
		this.handler = handler;
		this.messageWhat = what;
	}

	private static String requestBuyYj(HashMap args) {
		String result = null;
		try {
			System.out.println("BuyYJService----------------------[13]http://api.example/yj/dingou");
			result = HttpUtil.request("http://api.example/yj/dingou", args);
			System.out.println("BuyYJService----------------------[13]" + result);
		} catch (ApiException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected String doInBackground(HashMap... params) {				
		args = params[0];
		return requestBuyYj(args);
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		
		if(result == null){						
			BaseHandler.tag = context.getString(R.string.connect_failure);			
			handler.sendEmptyMessage(-1);
		}
		else{
			// Read before the dingou check. Every non-null reply produces a message with this
			// code, whatever its value.
			int code = JsonUtil.getInt2(result, "code");		
			if(JsonUtil.hasKey(result, "dingou")){								
				String data = JsonUtil.getString2(result, "dingou");
				
				// "a,b,c" gives three codes, while an empty dingou value gives one empty string
				// rather than an empty array.
				String[] arrays = data.split("[,]");
				YSApplication.getInstance().setStockCodes(arrays);
				YSApplication.getInstance().refreshGroupSelection();
			}
			Message msg = handler.obtainMessage();
			// Precondition: the map passed to execute must hold "flag" as a String in decimal
			// form. Otherwise the cast or the parse throws here, on the UI thread.
			int flag = Integer.parseInt((String) args.get("flag"));			
			msg.getData().putInt("flag", flag);
			msg.getData().putInt("code", code);	            
			msg.what = messageWhat;
            handler.sendMessage(msg);
		}		     
	}

}
