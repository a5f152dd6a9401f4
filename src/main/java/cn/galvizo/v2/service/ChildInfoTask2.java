/*
 * Fetches one article over HTTP on a background thread and turns the JSON reply into a ChildInfo.
 * The ChildInfo holds stocks taken from bracketed text in the body, the INCOME stocks, an ad item
 * and a module time. The caller runs execute with a HashMap array whose first element holds the
 * query; doInBackground keeps that map in params, which parseChildInfo later reads, so parsing
 * depends on the background step having run. On the main thread a null reply or a reply with a
 * "code" key sends -1 to the handler; any other reply is parsed, sent with what 2 and stored in
 * ChildDatabase.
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

public final class ChildInfoTask2 extends AsyncTask {

	private Context context = null;
	private BaseHandler handler = null;
	private int messageWhat;
	/**
	 * Set in doInBackground from the first execute argument and read back in parseChildInfo for
	 * the "type" entry, so it is null until the task has run.
	 */
	private HashMap params;

	public ChildInfoTask2(Context context, BaseHandler handler) {
		this.context = context;
		this.handler = handler;
		// The handler tells a parsed article (2) from failures (-1) by this value.
		this.messageWhat = 2;
	}

	/**
	 * 根据文章内容中的[代码|名称]项为childInfo添加相应的股票数据
	 * 
	 * @param childInfo
	 *            文章内容
	 * @return ChildInfo 封装后的文章内容
	 */
	private static ChildInfo attachStockItems(ChildInfo childInfo) {
		List childStocks = new ArrayList();

		List innerValues = extractBracketItems(childInfo.getPublContent());
		for (int j = 0; j < innerValues.size(); j++) {
			// The pipe is inside a character class so it is matched literally, e.g. "600000|ABC"
			// splits into {"600000", "ABC"}; fields past the second are ignored.
			String[] oneItem = String.valueOf(innerValues.get(j))
					.split("[|]");
			if (oneItem.length < 2) {
				continue;
			}

			BriefStock stock = new BriefStock();
			// Bracket items without both a code and a name are skipped above.
			stock.setSecuCode(oneItem[0]);
			stock.setSecuAbbr(oneItem[1]);

			childStocks.add(stock);
		}

		childInfo.setStocks(childStocks);
		return childInfo;
	}

	/**
	 * 解析文章内容
	 * 
	 * @param json
	 *            json数据
	 * @return ChildInfo 文章内容
	 */
	private ChildInfo parseChildInfo(String json) {
		ChildInfo childInfo = new ChildInfo();
		try {
			// Walks root[0].data[0]; a missing key or index throws JSONException, caught below,
			// and the ChildInfo is returned with only the fields set before the failure.
			JSONObject content = new JSONObject(json).getJSONArray("root")
					.getJSONObject(0).getJSONArray("data").getJSONObject(0);

			JSONObject describe = content.getJSONArray("DESCRIBE")
					.getJSONObject(0);
			childInfo.setModTime(describe.getLong("ModTime"));
			childInfo.setDataType(describe.getInt("DataType"));
			childInfo.setPublContent(describe.getString("PublContent"));

			childInfo = attachStockItems(childInfo);

			// [INCOME]返回的参数
			JSONArray income = content.getJSONArray("INCOME");
			List list = new ArrayList();
			for (int i = 0; i < income.length(); i++) {

				JSONObject row = income.getJSONObject(i);

				BriefStock stock = new BriefStock();
				stock.setSecuCode(row.getString("SecuCode"));
				stock.setSecuAbbr(row.getString("SecuAbbr"));
				stock.setMax5d(row.getString("max5d"));
				stock.setMax5i(row.getString("max5i"));

				// An empty SelectLDate would make getLong throw, so the select date is left unset
				// instead.
				if (!"".equals(row.getString("SelectLDate"))) {
					stock.setSelectDate(row.getLong("SelectLDate"));
				}

				list.add(stock);
			}

			childInfo.setIncomeStocks(list);

			// 广告按钮[ModuleXX]返回的参数
			JSONArray df = content.getJSONArray("ModuleXX");
			AdItem ad = null;
			JSONObject module = df.getJSONObject(0);

			if (module != null) {
				ad = new AdItem();
				// The reply names no typecode: the one asked for is the child_id it is saved under.
				ad.setTypeCode((String) params.get("type"));
				ad.setModuleAd(module.getString("ModuleAd"));
				ad.setModuleCode(module.getString("ModuleCode"));
				ad.setModTime(module.getLong("ModTime"));
				ad.setModuleIcon(module.getString("ModuleIcon"));
				ad.setTypeCodeHis(module.getString("TypeCode_His"));
				ad.setModule(module.getString("Module"));
				ad.setModuleGoto(module.getString("ModuleGoto"));
			}
			childInfo.setAdItem(ad);
			
			JSONObject mod = content.getJSONArray("mod").getJSONObject(0);
			// Same empty-string guard as SelectLDate: an empty modtime leaves the module time
			// unset.
			if(!"".equals(mod.getString("modtime"))){
				childInfo.setModuleModTime(mod.getLong("modtime"));
			}

		} catch (JSONException e) {
			// The partly filled ChildInfo is still returned, so onPostExecute sends and saves it
			// like a full one.
			e.printStackTrace();
		}
		return childInfo;
	}

	/**
	 * 请求文章内容
	 * 
	 * @param params
	 *            参数
	 * @return String json数据
	 */
	private static String requestChildInfo(HashMap params) {
		String result = null;
		try {
			String url = "http://service.example/hg/cl";
			System.out.println("Service15B----------------------[15B]" + url);
			// An ApiException leaves result null, which onPostExecute reports as a connection
			// failure.
			result = HttpUtil.httpGet(url, params);
			System.out.println("Service15B----------------------[15B]" + result);
		} catch (ApiException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 从'[]'中取出一个个小值，并返回
	 * 
	 * @param str
	 *            字符串
	 * @return List 存有'[]'中的一个个小值
	 */
	private static List extractBracketItems(String str) {

		List groupList = new ArrayList();

		// The lazy group stops at the first closing bracket, so "[a|b] x [c|d]" yields "a|b" and
		// "c|d"; "[]" yields an empty string, which splits to one field and is skipped by
		// attachStockItems.
		Matcher m = Pattern.compile("\\[(.*?)\\]").matcher(str);

		while (m.find()) {
			groupList.add((m.group(1)));
		}

		return groupList;
	}

	@Override
	protected Object doInBackground(Object... paramArgs) {
		// The argument array itself is cast to HashMap[], so the caller must pass a HashMap array;
		// only its first element is used.
		params = ((HashMap[]) paramArgs)[0];
		return requestChildInfo(params);
	}

	@Override
	protected void onPostExecute(final Object result) {
		String json = (String) result;
		super.onPostExecute(json);

		if (json == null) {
			BaseHandler.tag = context.getString(R.string.connect_failure);
			handler.sendEmptyMessage(-1);
		} else {
			// A reply that parses but carries a "code" key is reported with the return_null text
			// rather than being parsed.
			if (JsonUtil.hasKey(json, "code")) {
				BaseHandler.tag = context.getString(R.string.return_null);
				handler.sendEmptyMessage(-1);
			} else {
				ChildInfo child = parseChildInfo(json);
				Message msg = handler.obtainMessage();
				msg.getData().putSerializable("childinfo", child);
				msg.what = messageWhat;
				handler.sendMessage(msg);
				
				// The article is stored only after the handler message is queued, and only on this
				// success path.
				ChildDatabase.getInstance(context).saveChild(child);
			}
		}
	}
}
