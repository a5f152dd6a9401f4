/*
 * Fetches the describe rows of one parent and builds one AdItem per row. The single ModuleXX block
 * is copied into each item. The list is sent as "fatherinfo_list" with what 1, the same key and
 * what value that FatherListTask uses, so one handler code path receives both. A null reply or a
 * reply with a code key sends what -1, with its text in BaseHandler.tag.
 */
package cn.galvizo.v2.service;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Message;

import cn.galvizo.stock.R;
import cn.galvizo.v2.model.AdItem;
import cn.galvizo.v2.util.ApiException;
import cn.galvizo.v2.util.BaseHandler;
import cn.galvizo.v2.util.HttpUtil;
import cn.galvizo.v2.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FatherTask extends AsyncTask<HashMap, Void, String>{	
	
	private HashMap args;
	private Context context = null;
	private BaseHandler handler = null;
	private int messageWhat = -1;
	
	public FatherTask(Context context, BaseHandler handler){
		this.context = context;
		this.handler = handler;
		this.messageWhat = 1;
	}

	private static String requestFatherInfo(HashMap args) {
		String result = null;
		try {
			System.out.println("FatherService----------------------[15A]http://api.example/dingou/info");
			result = HttpUtil.request("http://api.example/dingou/info", args);
			System.out.println("FatherService----------------------[15A]" + result);
		} catch (ApiException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Works in two passes: rows supply TypeCode and ModTime, and the module block then fills the
	 * shared fields of every item.
	 */
	private static ArrayList<AdItem> parseFatherInfo(String result) {
		ArrayList<AdItem> list = new ArrayList<AdItem>();
		try {
			JSONObject data = new JSONObject(result).getJSONArray("root").getJSONObject(0).getJSONArray("data")
					.getJSONObject(0);
			JSONArray describeArray = data.getJSONArray("DESCRIBE");
			for (int i = 0; i < describeArray.length(); i++) {
				JSONObject item = describeArray.getJSONObject(i);
				AdItem fatherInfo = new AdItem();
				fatherInfo.setTypeCode(item.getString("TypeCode"));
				fatherInfo.setModTime(item.getLong("ModTime"));
				list.add(fatherInfo);
			}
			// 模块信息对所有项相同
			JSONObject module = data.getJSONArray("ModuleXX").getJSONObject(0);
			// If ModuleXX is missing, the items keep only their row fields. A bad field partway
			// through leaves earlier items with module data and later ones without. With no
			// DESCRIBE rows this loop does nothing.
			for (int i = 0; i < list.size(); i++) {
				list.get(i).setModuleAd(module.getString("ModuleAd"));
				list.get(i).setModuleCode(module.getString("ModuleCode"));
				list.get(i).setModuleModTime(module.getLong("ModTime"));
				list.get(i).setModuleIcon(module.getString("ModuleIcon"));
				list.get(i).setTypeCodeHis(module.getString("TypeCode_His"));
				list.get(i).setModule(module.getString("Module"));
				list.get(i).setModuleGoto(module.getString("ModuleGoto"));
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
		return requestFatherInfo(args);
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
			ArrayList<AdItem> list = parseFatherInfo(result);
			Message msg = handler.obtainMessage();
			msg.getData().putSerializable("fatherinfo_list", list);
            msg.what = messageWhat;
            handler.sendMessage(msg);
		}	


	}

}
