/*
 * Fetches one stock module's details from its own endpoint and parses the first "label" entry into
 * a ModuleInfo. It marks the module subscribed when its code matches one of the application's
 * stock codes. The result is sent to the handler with what 1 under "goodstock". A null reply gives
 * the connect_failure text and a reply with a "code" key gives return_null, both as -1.
 */
package cn.galvizo.v2.service;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Message;

import cn.galvizo.stock.R;
import cn.galvizo.v2.YSApplication;
import cn.galvizo.v2.model.ModuleInfo;
import cn.galvizo.v2.util.ApiException;
import cn.galvizo.v2.util.BaseHandler;
import cn.galvizo.v2.util.HttpUtil;
import cn.galvizo.v2.util.JsonUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class GoodStockTask extends AsyncTask {

	private Context context = null;
	private BaseHandler handler = null;
	private int messageWhat;
	private HashMap params;

	public GoodStockTask(Context context, BaseHandler handler) {
		this.context = context;
		this.handler = handler;
		// Shares what 1 with GoodStockListTask; the bundle key, "goodstock" versus
		// "goodstock_list", tells the two results apart.
		this.messageWhat = 1;
	}

	/**
	 * 解析精选个股json
	 * 
	 * @param json
	 *            json信息
	 * @return ModuleInfo 精选个股
	 */
	private static ModuleInfo parseGoodStock(String json) {
		// Stays null if root, data or label cannot be reached; once created, a later JSONException
		// returns the module partly filled.
		ModuleInfo stock = null;
		try {
			JSONObject content = new JSONObject(json).getJSONArray("root")
					.getJSONObject(0).getJSONArray("data").getJSONObject(0);
			JSONObject label = content.getJSONArray("label").getJSONObject(0);
			stock = new ModuleInfo();

			// This reply uses lower-case keys for some fields, such as modulecode and
			// typecode_his, unlike the list reply.
			stock.setModuleCode(label.getString("modulecode"));
			stock.setModuleName(label.getString("module"));
			stock.setModuleIcon(label.getString("moduleIcon"));
			stock.setModuleAd(label.getString("ModuleAd"));
			stock.setModulePopu(label.getInt("ModulePopu"));
			stock.setModuleGoto(label.getString("moduleGoto"));

			stock.setModuleNotes(label.getString("ModuleNotes"));
			stock.setOldPrice(label.getDouble("OldPrice"));
			stock.setPromotPrice(label.getDouble("PromotPrice"));
			stock.setPointExchange(label.getInt("PointExchange"));
			stock.setPromotNotes(label.getString("PromotNotes"));

			if (!"".equals(label.getString("PromotStartDate"))) {
				stock.setPromotStartDate(label.getLong("PromotStartDate"));
			}

			if (!"".equals(label.getString("PromotEndDate"))) {
				stock.setPromotEndDate(label.getLong("PromotEndDate"));
			}

			stock.setBuyLiveTime(label.getString("BuyLiveTime"));
			stock.setTypeCodeHis(label.getString("typecode_his"));

			// Subscribed is set only on an exact code match, e.g. codes {"A", "B"} with module
			// code "B" gives true; with no match the flag is left as ModuleInfo sets it.
			for (String code : YSApplication.getInstance().getStockCodes()) {
				if (stock.getModuleCode().equals(code)) {
					stock.setSubscribed(true);
					break;
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return stock;
	}

	/**
	 * 请求精选个股
	 * 
	 * @param params
	 *            参数
	 * @return String
	 */
	private static String requestGoodStock(HashMap params) {
		String result = null;
		try {
			String url = "http://service.example/dingou/info";
			System.out.println("GoodStockService----------------------[20]"
					+ url);
			result = HttpUtil.httpGet(url, params);
			System.out.println("GoodStockService----------------------[20]"
					+ result);
		} catch (ApiException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected Object doInBackground(Object... paramArgs) {
		params = ((HashMap[]) paramArgs)[0];
		return requestGoodStock(params);
	}

	@Override
	protected void onPostExecute(final Object result) {
		String json = (String) result;
		super.onPostExecute(json);

		if (json == null) {
			BaseHandler.tag = context.getString(R.string.connect_failure);
			handler.sendEmptyMessage(-1);
		} else {
			if (JsonUtil.hasKey(json, "code")) {
				BaseHandler.tag = context.getString(R.string.return_null);
				handler.sendEmptyMessage(-1);
			} else {
				// A null or partial module from a parse failure is still sent with what 1, so the
				// handler must accept null under "goodstock".
				ModuleInfo module = parseGoodStock(json);
				Message msg = handler.obtainMessage();
				msg.getData().putSerializable("goodstock", module);
				msg.what = messageWhat;
				handler.sendMessage(msg);
			}
		}
	}
}
