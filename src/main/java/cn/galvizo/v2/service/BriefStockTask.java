/*
 * Fetches a list of brief stock entries and delivers it to a BaseHandler. The request runs on a
 * worker thread and dispatch on the UI thread. A null reply or a reply with a code key goes out as
 * what -1, with its text in the static BaseHandler.tag. Otherwise the list is sent under
 * "briefstock_list" with the caller's what value, so one handler can serve several of these tasks.
 */
package cn.galvizo.v2.service;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Message;

import cn.galvizo.stock.R;
import cn.galvizo.v2.model.BriefStock;
import cn.galvizo.v2.util.ApiException;
import cn.galvizo.v2.util.BaseHandler;
import cn.galvizo.v2.util.HttpUtil;
import cn.galvizo.v2.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BriefStockTask extends AsyncTask<HashMap, Void, String>{	
	
	private HashMap args;
	private Context context = null;
	private BaseHandler handler = null;
	private int messageWhat = -1;
	
	/**
	 * messageWhat is used only for the success message; failures are always sent as -1.
	 */
	public BriefStockTask(Context context, BaseHandler handler, int messageWhat){
		this.context = context;
		this.handler = handler;
		this.messageWhat = messageWhat;
	}

	private static String requestBriefStocks(HashMap args) {
		String result = null;
		try {
			System.out.println("BriefStockService----------------------[22]http://api.example/hg/cl");
			result = HttpUtil.request("http://api.example/hg/cl", args);
			System.out.println("BriefStockService----------------------[22]" + result);
		} catch (ApiException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Reads the ggtj array under root[0].data[0] and keeps max5d and max5i as strings. On a
	 * JSONException the entries parsed before it are still returned.
	 */
	private static ArrayList<BriefStock> parseBriefStocks(String result) {
		int i = 0;
		ArrayList<BriefStock> list = new ArrayList<BriefStock>();
		try {
			JSONArray stockArray = new JSONObject(result).getJSONArray("root").getJSONObject(0).getJSONArray("data")
					.getJSONObject(0).getJSONArray("ggtj");
			for (; i < stockArray.length(); i++) {
				JSONObject item = stockArray.getJSONObject(i);
				BriefStock stock = new BriefStock();
				stock.setSecuCode(item.getString("SecuCode"));
				stock.setSecuAbbr(item.getString("SecuAbbr"));
				stock.setMax5d(item.getString("max5d"));
				stock.setMax5i(item.getString("max5i"));
				// An empty SelectLDate leaves the select date unset. A numeric string is converted
				// by getLong, and any other text throws and stops the loop.
				if (!"".equals(item.getString("SelectLDate"))) {
					stock.setSelectDate(item.getLong("SelectLDate"));
				}
				list.add(stock);
			}
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	@Override
	protected String doInBackground(HashMap... params) {				
		args = params[0];
		return requestBriefStocks(args);
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		
		if(result == null){						
			BaseHandler.tag = context.getString(R.string.connect_failure);			
			handler.sendEmptyMessage(-1);
		}
		else if(JsonUtil.hasKey(result, "code")){
			BaseHandler.tag =  context.getString(R.string.return_null);			
			handler.sendEmptyMessage(-1);
		}
		else{
			ArrayList<BriefStock> list = parseBriefStocks(result);
			Message msg = handler.obtainMessage();
			msg.getData().putSerializable("briefstock_list", list);
            msg.what = messageWhat;
            handler.sendMessage(msg);
		}	


	}

}
