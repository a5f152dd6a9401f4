/*
 * Fetches "found" label entries and sends them to a BaseHandler as "found_list" with what 1. A
 * null reply or a reply with a code key sends what -1 instead, with the message text in the static
 * BaseHandler.tag. Each entry takes its stock, module and label fields from one item of the label
 * array. Its stored mod time is the list-level one from the mod block.
 */
package cn.galvizo.v2.service;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Message;
import android.text.TextUtils;

import cn.galvizo.stock.R;
import cn.galvizo.v2.model.FoundItem;
import cn.galvizo.v2.util.ApiException;
import cn.galvizo.v2.util.BaseHandler;
import cn.galvizo.v2.util.HttpUtil;
import cn.galvizo.v2.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FoundTask extends AsyncTask<HashMap, Void, String>{
	
	private HashMap args;
	private Context context = null;
	private BaseHandler handler = null;
	private int messageWhat = -1;
	
	public FoundTask(Context context, BaseHandler handler){
		this.context = context;
		this.handler = handler;
		this.messageWhat = 1;
	}

	private static String requestFound(HashMap args) {
		String result = null;
		try {
			System.out.println("FoundService----------------------[21]http://api.example/hg/cl");
			result = HttpUtil.request("http://api.example/hg/cl", args);
			System.out.println("FoundService----------------------[21]" + result);
		} catch (ApiException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Returns the items built before any JSONException, which is only printed.
	 */
	private static ArrayList<FoundItem> parseFound(String result) {
		int i = 0;
		ArrayList<FoundItem> list = new ArrayList<FoundItem>();
		try {
			JSONObject data = new JSONObject(result).getJSONArray("root").getJSONObject(0).getJSONArray("data")
					.getJSONObject(0);
			// Read before the loop, so a missing mod array or a non-numeric modtime yields an
			// empty list.
			long modTime = data.getJSONArray("mod").getJSONObject(0).getLong("modtime");
			JSONArray labelArray = data.getJSONArray("label");
			for (; i < labelArray.length(); i++) {
				JSONObject item = labelArray.getJSONObject(i);
				FoundItem found = new FoundItem();
				found.setSecuCode(item.getString("secucode"));
				found.setSecuAbbr(item.getString("secuabbr"));
				// TextUtils.isEmpty lets the optional date fields be blank; a blank value leaves
				// the field unset instead of making getLong throw.
				if (!TextUtils.isEmpty(item.getString("selectldate"))) {
					found.setSelectDate(item.getLong("selectldate"));
				}
				found.setModuleCode(item.getString("modulecode"));
				found.setModule(item.getString("module"));
				if (!TextUtils.isEmpty(item.getString("labeldate"))) {
					found.setLabelDate(item.getLong("labeldate"));
				}
				found.setLabelCode(item.getString("labelcode"));
				found.setLabelDescription(item.getString("labeldescription"));
				// The per-item modtime set here is replaced just below. An item modtime of 5 under
				// a list modtime of 9 ends up stored as 9.
				if (!TextUtils.isEmpty(item.getString("modtime"))) {
					found.setModTime(item.getLong("modtime"));
				}
				found.setLabelName(item.getString("labelname"));
				found.setTypeCode(item.getString("typecode"));
				// Applied last, so every item carries the list-level modtime whatever its own
				// value.
				found.setModTime(modTime);
				list.add(found);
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
		return requestFound(args);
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
			ArrayList<FoundItem> list = parseFound(result);
			Message msg = handler.obtainMessage();
			msg.getData().putSerializable("found_list", list);
            msg.what = messageWhat;
            handler.sendMessage(msg);
		}	


	}

}
