/*
 * Fetches advertisement entries over HTTP and hands them to a BaseHandler. doInBackground sends
 * the caller's argument map on a worker thread. onPostExecute then runs on the UI thread and takes
 * one of two routes. A failure becomes message what -1, with its text left in the static
 * BaseHandler.tag that all these tasks share. Otherwise the parsed list goes out under
 * "advertisement_list" with what 2.
 */
package cn.galvizo.v2.service;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Message;

import cn.galvizo.stock.R;
import cn.galvizo.v2.model.Advertisement;
import cn.galvizo.v2.util.ApiException;
import cn.galvizo.v2.util.BaseHandler;
import cn.galvizo.v2.util.HttpUtil;
import cn.galvizo.v2.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AdvertisementTask extends AsyncTask<HashMap, Void, String>{	
	
	private HashMap args;
	private Context context = null;
	private BaseHandler handler = null;
	private int messageWhat = -1;
	
	public AdvertisementTask(Context context, BaseHandler handler){
		this.context = context;
		this.handler = handler;
		this.messageWhat = 2;
	}

	/**
	 * Returns the raw reply, or null when HttpUtil throws ApiException; onPostExecute reports that
	 * null as a connection failure.
	 */
	private static String requestAdvertisements(HashMap args) {
		String result = null;
		try {
			System.out.println("AdvertisementService----------------------[17]http://api.example/hg/cl");
			result = HttpUtil.request("http://api.example/hg/cl", args);
			System.out.println("AdvertisementService----------------------[17]" + result);
		} catch (ApiException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Walks root[0].data[0], and every ad in module_ad gets the one modtime read from mod[0]. A
	 * JSONException is only printed, so the list keeps the ads built before it, possibly none.
	 */
	private static ArrayList<Advertisement> parseAdvertisements(String result) {
		ArrayList<Advertisement> list = new ArrayList<Advertisement>();
		try {
			JSONObject data = new JSONObject(result).getJSONArray("root").getJSONObject(0).getJSONArray("data")
					.getJSONObject(0);
			long modTime = data.getJSONArray("mod").getJSONObject(0).getLong("modtime");
			JSONArray adArray = data.getJSONArray("module_ad");
			for (int i = 0; i < adArray.length(); i++) {
				JSONObject item = adArray.getJSONObject(i);
				Advertisement ad = new Advertisement();
				ad.setModuleCode(item.getString("ModuleCode"));
				ad.setModuleAdUrl(item.getString("ModuleAdURL"));
				ad.setModule(item.getString("Module"));
				// An empty IsTop leaves the flag at its default. "1" gives true and any other
				// number gives false, while a non-numeric string throws and ends the loop.
				if (!"".equals(item.getString("IsTop"))) {
					ad.setTop(item.getInt("IsTop") == 1);
				}
				ad.setModTime(modTime);
				list.add(ad);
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
		return requestAdvertisements(args);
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
			ArrayList<Advertisement> list = parseAdvertisements(result);
			Message msg = handler.obtainMessage();
			msg.getData().putSerializable("advertisement_list", list);
            msg.what = messageWhat;
            handler.sendMessage(msg);
		}
	}

}
