/*
 * Android service that, on each start, launches two background polling threads: FoundThread for
 * the module list and StockLabelThread for label stocks. It also holds the JSON parsers those
 * threads use. Both parsers expect root[0].data[0], take modtime from the first entry of its mod
 * array, and stamp every parsed record with that value. parseModules builds ModuleInfo objects and
 * reads each module's looked state from ModuleDatabase. parseLabelStocks is static and builds
 * LabelStock objects from label_stock.
 */
package cn.galvizo.v2.poll;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.galvizo.v2.database.ModuleDatabase;
import cn.galvizo.v2.model.LabelStock;
import cn.galvizo.v2.model.ModuleInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PollingService extends Service
{

	public PollingService()
	{
	}

	public IBinder onBind(Intent intent)
	{
		// Binding returns no interface, so the service does its work only through starts.
		return null;
	}


	public void onCreate()
	{
	}


	public void onDestroy()
	{
		super.onDestroy();
	}


	/**
	 * Every call starts two fresh threads; nothing here tracks or waits for threads from earlier
	 * starts.
	 */
	public void onStart(Intent intent, int startId)
	{
		System.out.println("yc=poll --- PollingService onStart ...");
		
		// 新的模块 轮询
		(new FoundThread(this)).start();
		
		// 标签股票组 轮询
		(new StockLabelThread(this)).start();
	}

	// 解析模块列表JSON
	final ArrayList parseModules(String json)
	{
		JSONObject curJson;
		JSONArray jsonArrayData;
		JSONObject jsonObjectData;
		JSONArray jsonArrayMod;
		JSONObject jsonObjectMod;
		long latestModtime;
		JSONArray jsonArrayModule;

		// mis gets one ModuleInfo per entry of the module array. An empty array gives an empty
		// list, not null.
		ArrayList mis = new ArrayList();
		try {
			// Only the first element of root, data and mod is read. A missing key or wrong type
			// throws JSONException, caught below, so the caller gets null.
			curJson = (new JSONObject(json)).getJSONArray("root").getJSONObject(0);
			jsonArrayData = curJson.getJSONArray("data");
			jsonObjectData = jsonArrayData.getJSONObject(0);
			jsonArrayMod = jsonObjectData.getJSONArray("mod");
			jsonObjectMod = jsonArrayMod.getJSONObject(0);
			// modtime stays 0 when the string is empty. A non-empty value that is not a number
			// throws, and the parse then ends with null.
			latestModtime = 0;
			if (!"".equals(jsonObjectMod.getString("modtime")))
				latestModtime = jsonObjectMod.getLong("modtime");
			jsonArrayModule = jsonObjectData.getJSONArray("module");
			// Every field read below is required. A missing key or wrong type throws, so one bad
			// entry discards the whole list.
			for(int i = 0; i < jsonArrayModule.length(); i++) {
				JSONObject jsonLabel = jsonArrayModule.getJSONObject(i);
				ModuleInfo mi = new ModuleInfo();

				mi.setModuleCode(jsonLabel.getString("ModuleCode"));// 栏目ID
				mi.setModuleName(jsonLabel.getString("Module"));
				mi.setModulePeriod(jsonLabel.getString("ModulePeriod"));
				mi.setModuleIcon(jsonLabel.getString("ModuleIcon"));
				mi.setModuleAd(jsonLabel.getString("ModuleAd"));
				mi.setModulePopu(jsonLabel.getInt("ModulePopu"));
				mi.setModuleGoto(jsonLabel.getString("ModuleGoto"));
				mi.setModuleNotes(jsonLabel.getString("ModuleNotes"));
				mi.setOldPrice(jsonLabel.getDouble("OldPrice"));// 原价
				mi.setPromotPrice(jsonLabel.getDouble("PromotPrice"));// 促销价
				mi.setPointExchange(jsonLabel.getInt("PointExchange"));// 需要积分
				mi.setPromotNotes(jsonLabel.getString("PromotNotes"));// 促销描述
				// Empty promotion dates leave the field unset; any other value must parse as a
				// long.
				if (!"".equals(jsonLabel.getString("PromotStartDate")))
					mi.setPromotStartDate(jsonLabel.getLong("PromotStartDate"));// 促销开始时间
				if (!"".equals(jsonLabel.getString("PromotEndDate")))
					mi.setPromotEndDate(jsonLabel.getLong("PromotEndDate"));// 促销结束时间
				mi.setBuyLiveTime(jsonLabel.getString("BuyLiveTime"));
				mi.setTypeCodeHis(jsonLabel.getString("TypeCode_His"));
				// Subscription is set false for every module; this parser never reads it from the
				// JSON.
				mi.setSubscribed(false);// 默认状态
				// The looked state comes from the local database by module code, not from the
				// response, so a module keeps whatever state was stored for it.
				mi.setLooked(ModuleDatabase.getInstance(getApplicationContext()).getLooked(mi.getModuleCode()));
				mi.setModTime(latestModtime);// 最新版本号模带过来
				mis.add(mi);
			}

		}
		catch (JSONException e) {
			// Parse errors are printed, and no partial list is returned.
			e.printStackTrace();
			return null;
		}
		
		return mis;
	}
	
	// 解析标签股票JSON
	static ArrayList parseLabelStocks(String json) {
		JSONObject curJson;
		JSONArray jsonArrayData;
		JSONObject jsonObjectData;
		JSONArray jsonArrayMod;
		JSONObject jsonObjectMod;
		long latestModtime;
		JSONArray jsonLabelStocks;

		// Unlike parseModules, a JSON error does not yield null. The stack trace is printed, and
		// the entries added before the error are returned, so the result is empty at worst.
		ArrayList localLabels = new ArrayList();
		try {
			curJson = (new JSONObject(json)).getJSONArray("root").getJSONObject(0);
			jsonArrayData = curJson.getJSONArray("data");
			jsonObjectData = jsonArrayData.getJSONObject(0);
			jsonArrayMod = jsonObjectData.getJSONArray("mod");
			jsonObjectMod = jsonArrayMod.getJSONObject(0);
			latestModtime = 0;
			if (!"".equals(jsonObjectMod.getString("modtime")))
				latestModtime = jsonObjectMod.getLong("modtime");
			// 获取标签-股票数据
			jsonLabelStocks = jsonObjectData.getJSONArray("label_stock");
			for(int i = 0; i < jsonLabelStocks.length(); i++) {
				JSONObject jsonLabel = jsonLabelStocks.getJSONObject(i);
				LabelStock ls = new LabelStock();

				ls.setSecuCode(jsonLabel.getString("SecuCode"));// 证券代码
				ls.setModuleCode(jsonLabel.getString("ModuleCode"));// 栏目ID
				// Flag is set only for a non-empty string; an empty one leaves the LabelStock
				// default.
				if (!"".equals(jsonLabel.getString("Flag")))
					ls.setFlag(jsonLabel.getInt("Flag"));
				// Every item carries the same modtime, which StockLabelThread later sends back as
				// its request key.
				ls.setModTime(latestModtime);// 最新版本号模带过来

				localLabels.add(ls);
			}

		}
		catch (JSONException e) {
			e.printStackTrace();
		}
		return localLabels;
	}

}
