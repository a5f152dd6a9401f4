/*
 * Fetches the list of stock modules, parses each entry of the "module" array into a ModuleInfo and
 * hands the list to the handler with what 1 under "goodstock_list". On success it also replaces
 * the application's stock groups with that list and saves each module to ModuleDatabase. A null
 * reply is reported with the connect_failure text. A reply with a "code" key, or one where any
 * entry fails to parse, is reported with return_null. doInBackground must run first, since it
 * stores the query map before the request.
 */
package cn.galvizo.v2.service;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Message;

import cn.galvizo.stock.R;
import cn.galvizo.v2.YSApplication;
import cn.galvizo.v2.database.ModuleDatabase;
import cn.galvizo.v2.model.ModuleInfo;
import cn.galvizo.v2.util.ApiException;
import cn.galvizo.v2.util.BaseHandler;
import cn.galvizo.v2.util.HttpUtil;
import cn.galvizo.v2.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GoodStockListTask extends AsyncTask {

	private Context context = null;
	private BaseHandler handler = null;
	private int messageWhat;
	private HashMap params;

	public GoodStockListTask(Context context, BaseHandler handler) {
		this.context = context;
		this.handler = handler;
		// Failures go to the handler as -1, so 1 marks a delivered list.
		this.messageWhat = 1;
	}

	/**
	 * 请求精选个股列表
	 * 
	 * @param params
	 *            参数
	 * @return String
	 */
	private static String requestGoodStockList(HashMap params) {
		// Null is returned when HttpUtil throws ApiException; onPostExecute treats that as a
		// connection failure.
		String result = null;
		try {
			String url = "http://service.example/hg/cl";
			System.out.println("GoodStockListService----------------------[16]"
					+ url);
			result = HttpUtil.httpGet(url, params);
			System.out
					.println("GoodStockListService----------------------[16]"
							+ result);
		} catch (ApiException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 解析json数据
	 * 
	 * @param json
	 *            json数据
	 * @return ArrayList
	 */
	private static ArrayList parseModules(String json) {
		ArrayList modules = new ArrayList();
		try {
			JSONObject content = new JSONObject(json).getJSONArray("root")
					.getJSONObject(0).getJSONArray("data").getJSONObject(0);
			JSONArray moduleArray = content.getJSONArray("module");

			// A bad entry throws out of this loop, and the result is then null.
			for (int i = 0; i < moduleArray.length(); i++) {
				JSONObject value = moduleArray.getJSONObject(i);

				ModuleInfo module = new ModuleInfo();

				module.setModuleCode(value.getString("ModuleCode"));
				module.setModuleName(value.getString("Module"));
				module.setModulePeriod(value.getString("ModulePeriod"));
				module.setModuleIcon(value.getString("ModuleIcon"));
				module.setModuleAd(value.getString("ModuleAd"));
				module.setModulePopu(value.getInt("ModulePopu"));
				module.setModuleGoto(value.getString("ModuleGoto"));

				module.setModuleNotes(value.getString("ModuleNotes"));
				module.setOldPrice(value.getDouble("OldPrice"));
				module.setPromotPrice(value.getDouble("PromotPrice"));
				module.setPointExchange(value.getInt("PointExchange"));
				module.setPromotNotes(value.getString("PromotNotes"));
				// Empty promotion dates are skipped because getLong would throw on an empty string
				// and drop the whole list.
				if (!"".equals(value.getString("PromotStartDate"))) {
					module.setPromotStartDate(value.getLong("PromotStartDate"));
				}
				
				if (!"".equals(value.getString("PromotEndDate"))) {
					module.setPromotEndDate(value.getLong("PromotEndDate"));
				}
				
				module.setBuyLiveTime(value.getString("BuyLiveTime"));
				module.setTypeCodeHis(value.getString("TypeCode_His"));

				// Each parsed module starts unsubscribed and marked "N" for looked; no lookup
				// against subscribed codes is done here.
				module.setSubscribed(false);
				module.setLooked("N");
				
				// The single mod entry is read once per module, so every module gets the same
				// modtime; with an empty module array it is never read and an empty list is
				// returned as a success.
				JSONObject mod = content.getJSONArray("mod").getJSONObject(0);
				if(!"".equals(mod.getString("modtime"))){
					module.setModTime(mod.getLong("modtime"));
				}
				
				modules.add(module);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Returning null, not the partial list, lets onPostExecute tell a parse failure from
			// an empty list.
			return null;
		}
		return modules;
	}

	@Override
	protected Object doInBackground(Object... paramArgs) {
		params = ((HashMap[]) paramArgs)[0];
		return requestGoodStockList(params);
	}

	@Override
	protected void onPostExecute(final Object result) {
		String json = (String) result;
		super.onPostExecute(json);

		if (json == null) {
			BaseHandler.tag = context.getString(R.string.connect_failure);
			handler.sendEmptyMessage(-1);
		} else {
			// A reply carrying a "code" key, or one that does not parse whole, is reported with the
			// return_null text.
			ArrayList modules = JsonUtil.hasKey(json, "code") ? null : parseModules(json);
			if (modules == null) {
				BaseHandler.tag = context.getString(R.string.return_null);
				handler.sendEmptyMessage(-1);
			} else {
				Message msg = handler.obtainMessage();
				msg.getData().putSerializable("goodstock_list", modules);
				msg.what = messageWhat;
				handler.sendMessage(msg);
				
				// The application-wide groups are replaced before saving, so they hold the new
				// list even if a save fails.
				YSApplication.getInstance().setStockGroups(modules);
				
				// 逐个保存
				for (ModuleInfo m : (ArrayList<ModuleInfo>) modules) {
					ModuleDatabase.getInstance(context).save(m);
				}
			}
		}
	}
}
