/*
 * Fetches the list of parent items from a label array and sends them as "fatherinfo_list" with
 * what 1. A null reply or a reply with a code key instead sends what -1, with its text in
 * BaseHandler.tag. The list's own update time from the mod block is stored on the last item only.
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

public final class FatherListTask extends AsyncTask<HashMap, Void, String>{	
	
	private HashMap args;
	private Context context = null;
	private BaseHandler handler = null;
	private int messageWhat = -1;
	
	public FatherListTask(Context context, BaseHandler handler){
		this.context = context;
		this.handler = handler;
		this.messageWhat = 1;
	}

	private static String requestFatherList(HashMap args) {
		String result = null;
		try {
			System.out.println("FatherListService----------------------[19]http://api.example/hg/cl");
			result = HttpUtil.request("http://api.example/hg/cl", args);
			System.out.println("FatherListService----------------------[19]" + result);
		} catch (ApiException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Each label becomes one AdItem. A label whose modtime is empty or missing throws here, which
	 * stops the loop but keeps the items already added.
	 */
	private static ArrayList<AdItem> parseFatherList(String result) {
		int i = 0;
		ArrayList<AdItem> list = new ArrayList<AdItem>();
		try {
			JSONObject data = new JSONObject(result).getJSONArray("root").getJSONObject(0).getJSONArray("data")
					.getJSONObject(0);
			JSONArray labelArray = data.getJSONArray("label");
			AdItem fatherInfo = null;
			for (; i < labelArray.length(); i++) {
				JSONObject item = labelArray.getJSONObject(i);
				fatherInfo = new AdItem();
				fatherInfo.setTypeCode(item.getString("typecode"));
				fatherInfo.setModuleCode(item.getString("modulecode"));
				fatherInfo.setModuleModTime(item.getLong("modtime"));
				fatherInfo.setModuleIcon(item.getString("moduleIcon"));
				fatherInfo.setTypeCodeHis(item.getString("typecode_his"));
				fatherInfo.setModule(item.getString("module"));
				fatherInfo.setModuleGoto(item.getString("moduleGoto"));
				fatherInfo.setModuleAd(item.getString("ModuleAd"));
				list.add(fatherInfo);
			}
			// Read only after every label is added. A missing mod array is caught, and the full
			// list is returned without a list mod time.
			JSONObject mod = data.getJSONArray("mod").getJSONObject(0);
			// 列表的更新时间记在最后一项上
			if (fatherInfo != null && !"".equals(mod.getString("modtime"))) {
				// With three labels only the third item carries listModTime; with no labels
				// fatherInfo stays null and nothing is set.
				fatherInfo.setListModTime(mod.getLong("modtime"));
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
		return requestFatherList(args);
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
			ArrayList<AdItem> list = parseFatherList(result);
			Message msg = handler.obtainMessage();
			msg.getData().putSerializable("fatherinfo_list", list);
            msg.what = messageWhat;
            handler.sendMessage(msg);
		}
		     
	}

}
