/*
 * Loads the detail of one parent item, the AdItem given to the constructor. The parsed ChildInfo
 * holds the describe text, the stocks quoted in that text, the income stocks and a module time,
 * with the parent attached. It is sent as "childinfo" with what 2 and then saved through
 * ChildDatabase. A null reply sends what -1 with BaseHandler.tag set. A reply with a code key
 * instead sets BaseHandler.text and sends what 0.
 */
package cn.galvizo.v2.service;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Message;

import cn.galvizo.stock.R;
import cn.galvizo.v2.database.ChildDatabase;
import cn.galvizo.v2.model.AdItem;
import cn.galvizo.v2.model.BriefStock;
import cn.galvizo.v2.model.ChildInfo;
import cn.galvizo.v2.util.ApiException;
import cn.galvizo.v2.util.BaseHandler;
import cn.galvizo.v2.util.HttpUtil;
import cn.galvizo.v2.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ChildInfoTask extends AsyncTask<HashMap, Void, String>{	
	
	private HashMap args;
	private Context context = null;
	private BaseHandler handler = null;
	/**
	 * Attached to every ChildInfo this task builds, including one whose parsing stopped early.
	 */
	private AdItem fatherInfo = null; // 父级信息
	private int messageWhat = -1;
	
	public ChildInfoTask(Context context, BaseHandler handler, AdItem fatherInfo){
		this.context = context;
		this.handler = handler;
		this.messageWhat = 2;
		
		this.fatherInfo = fatherInfo;
	}

	// 从发布内容中提取 [代码|简称] 形式的股票
	private static ChildInfo parseContentStocks(ChildInfo childinfo) {
		// Mutates the given ChildInfo in place, replacing its stock list with the stocks found in
		// its content, and returns the same object.
		List<BriefStock> list = new ArrayList<BriefStock>();
		List<String> items = extractBracketed(childinfo.getPublContent());
		for (int i = 0; i < items.size(); i++) {
			// Pieces without a "|" are skipped: "[a|b]" gives code a and name b.
			String[] parts = items.get(i).split("[|]");
			if (parts.length < 2) {
				continue;
			}
			BriefStock stock = new BriefStock();
			stock.setSecuCode(parts[0]);
			stock.setSecuAbbr(parts[1]);
			list.add(stock);
		}
		childinfo.setStocks(list);
		return childinfo;
	}

	/**
	 * Not static because it attaches fatherInfo. Fields are filled in order, so a JSONException at
	 * any step leaves the later fields unset. The partly filled object is still returned, sent and
	 * saved.
	 */
	private ChildInfo parseChildInfo(String result) {
		ChildInfo childinfo = new ChildInfo();
		try {
			JSONObject data = new JSONObject(result).getJSONArray("root").getJSONObject(0).getJSONArray("data")
					.getJSONObject(0);
			JSONObject describe = data.getJSONArray("DESCRIBE").getJSONObject(0);
			childinfo.setModTime(describe.getLong("ModTime"));
			childinfo.setDataType(describe.getInt("DataType"));
			childinfo.setPublContent(describe.getString("PublContent"));
			childinfo = parseContentStocks(childinfo);
			JSONArray incomeArray = data.getJSONArray("INCOME");
			List<BriefStock> incomeList = new ArrayList<BriefStock>();
			for (int i = 0; i < incomeArray.length(); i++) {
				JSONObject item = incomeArray.getJSONObject(i);
				BriefStock stock = new BriefStock();
				stock.setSecuCode(item.getString("SecuCode"));
				stock.setSecuAbbr(item.getString("SecuAbbr"));
				stock.setMax5d(item.getString("max5d"));
				stock.setMax5i(item.getString("max5i"));
				// An empty SelectLDate leaves the date unset; a non-numeric value throws and ends
				// parsing.
				if (!"".equals(item.getString("SelectLDate"))) {
					stock.setSelectDate(item.getLong("SelectLDate"));
				}
				incomeList.add(stock);
			}
			childinfo.setIncomeStocks(incomeList);
			JSONObject mod = data.getJSONArray("mod").getJSONObject(0);
			// An empty modtime leaves the module mod time unset instead of throwing.
			if (!"".equals(mod.getString("modtime"))) {
				childinfo.setModuleModTime(mod.getLong("modtime"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		childinfo.setAdItem(fatherInfo);
		return childinfo;
	}

	private static String requestChildInfo(HashMap args) {
		String result = null;
		try {
			System.out.println("ChildService----------------------[14]http://api.example/dingou/info");
			result = HttpUtil.request("http://api.example/dingou/info", args);
			System.out.println("ChildService----------------------[14]" + result);
		} catch (ApiException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * The non-greedy group ends each match at the first "]". "x [001|AB] y [note]" yields "001|AB"
	 * and "note", and the caller then drops "note" because it has no "|".
	 */
	private static List<String> extractBracketed(String text) {
		List<String> list = new ArrayList<String>();
		Matcher matcher = Pattern.compile("\\[(.*?)\\]").matcher(text);
		while (matcher.find()) {
			list.add(matcher.group(1));
		}
		return list;
	}

	@Override
	protected String doInBackground(HashMap... params) {				
		args = params[0];
		return requestChildInfo(args);
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		
		if(result == null){						
			BaseHandler.tag = context.getString(R.string.connect_failure);			
			handler.sendEmptyMessage(-1);
		}
		else if(JsonUtil.hasKey(result, "code")){
			BaseHandler.text =  context.getString(R.string.return_null);			
			handler.sendEmptyMessage(0);
		}
		else{
			ChildInfo childinfo = parseChildInfo(result);			
			
			Message msg = handler.obtainMessage();
			msg.getData().putSerializable("childinfo", childinfo);
            msg.what = messageWhat;
            handler.sendMessage(msg);
            
            // The save happens on the UI thread, after the message has been queued.
            ChildDatabase.getInstance(context).saveChild(childinfo);
		}	


	}

}
