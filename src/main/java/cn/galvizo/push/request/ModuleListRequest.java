/*
 * Polls the host for the module list and saves changed modules to ModuleDatabase. It also raises
 * the dotMyStock flag when a subscribed module arrives with a newer version. createHttpClient
 * skips the poll while an unlooked module exists and the flag is already set. buildRequest sends
 * the latest stored modtime, and shouldNotify parses a reply without a code key into the modules
 * field. onStringRequestSuccess then installs those modules as the application's stock groups and
 * reconciles each one with the database.
 */
package cn.galvizo.push.request;

import android.content.Context;

import cn.galvizo.AppConfig;
import cn.galvizo.request.TextRequest;
import cn.galvizo.request.http.RequestParams;
import cn.galvizo.v2.YSApplication;
import cn.galvizo.v2.model.ModuleInfo;
import cn.galvizo.v2.database.ModuleDatabase;
import cn.galvizo.v2.util.JsonUtil;
import cn.galvizo.v2.util.PrefsUtil;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ModuleListRequest extends WarningRequest {
	/**
	 * Carries the parsed list from shouldNotify to onStringRequestSuccess; while it is null,
	 * including after a parse error, nothing is saved.
	 */
	ArrayList modules = null;

	public ModuleListRequest(Context context) {
		super(context);
	}

	@Override
	public final void buildRequest() {
		configure(context2, new StringBuilder(String.valueOf(AppConfig.getHostUrl())).append("/hg/cl").toString());
		RequestParams requestparams = getExtras();
		requestparams.put("type", "module_list");
		requestparams.put("modtime", String.valueOf(ModuleDatabase.getInstance(context2).getLatestModTime()));
		System.out.println((new StringBuilder("yc=push-found --- @")).append(toString()).append("  url: ").append(getUrl()).append(requestparams.toQueryString()).toString());
	}

	@Override
	public final boolean createHttpClient() {
		boolean flag = false;
		boolean flag1;
		if(ModuleDatabase.getInstance(context2).hasUnlooked() && PrefsUtil.getBoolean2(context2, "dotMyStock")) {
			System.out.println("yc=push-found --- \u7EA2\u70B9\u5DF2\u4EAE\uFF0C\u65E0\u9700\u8F6E\u8BE2");
			flag1 = flag;
		} else {
			System.out.println("yc=push-found --- \u9700\u8981\u8F6E\u8BE2");
			flag1 = true;
		}
		return flag1;
	}

	@Override
	public final void onStringRequestSuccess(TextRequest textrequest) {
		try {
			if(modules != null) {
				Iterator iterator;
				// The groups are replaced and the selection refreshed before the loop, which then
				// walks the stored groups, not the local list.
				YSApplication.getInstance().setStockGroups(modules);
				YSApplication.getInstance().refreshGroupSelection();
				iterator = YSApplication.getInstance().getStockGroups().iterator();
				
				boolean flag = true;
				boolean flag1 = false;
				while(iterator.hasNext()) {
					ModuleInfo moduleinfo = (ModuleInfo)iterator.next();
					ModuleInfo moduleinfo1 = ModuleDatabase.getInstance(context2).getById(moduleinfo.getCode());
					// A module already stored is skipped unless its version is higher, and a
					// higher version clears the old row first; modules not yet stored are always
					// saved. E.g. stored 3 and new 3 is skipped, while new 4 is cleared and saved.
					if(moduleinfo1 != null) {
						if(moduleinfo.getVersion() <= moduleinfo1.getVersion())
							continue;
						// flag makes dotMyStock be written at most once per reply, on the first
						// updated module that is subscribed.
						if(flag && moduleinfo.isSubscribed()) {
							PrefsUtil.setBoolean(context2, "dotMyStock", true);
							flag = false;
							System.out.println("yc=push-found --- [\u53D1\u73B016] \u6211\u7684\u597D\u80A1 \u6709\u65B0\u6570\u636E\u4E86");
						}
						ModuleDatabase.getInstance(context2).clearById(moduleinfo.getCode());
					}

					String newFlag = moduleinfo.getLooked();
					
					// flag1 only drives the log line; it turns true when any saved module's looked
					// value is "N".
					if("N".equals(newFlag))
						flag1 = true;
					ModuleDatabase.getInstance(context2).save(moduleinfo);
				}
				if(flag1)
					System.out.println("yc=push-found --- [\u53D1\u73B016] \u6709\u65B0\u680F\u76EE\u4E86");
			}
		} catch (Exception e) {
			System.out.println("yc=push-found --- [\u53D1\u73B016] fail! err: "+e.toString());
		}
	}
	
	/**
	 * Reads root[0].data[0] and stamps every module with mod[0].modtime. On a JSONException it
	 * returns null.
	 */
	private ArrayList parseModules(String s) {
		ArrayList modules = new ArrayList();
		try {
			JSONObject json = new JSONObject(s);
			JSONArray rootAy = json.getJSONArray("root");
			JSONObject dataObj = (JSONObject)rootAy.getJSONObject(0);
			JSONArray data = dataObj.getJSONArray("data");
			JSONObject dataItem = data.getJSONObject(0);
			
			JSONArray mods = dataItem.getJSONArray("mod");
			JSONObject mod = mods.getJSONObject(0);
			long modTimeLong = 0L;
			String modTime = mod.getString("modtime");
			if (!"".equals(modTime))
				modTimeLong = mod.getLong("modtime");

			JSONArray moduleArray = dataItem.getJSONArray("module");
			for(int j=0; j<moduleArray.length(); j++) {
				JSONObject module = moduleArray.getJSONObject(j);
				ModuleInfo moduleinfo = new ModuleInfo();
				moduleinfo.setModuleCode(module.getString("ModuleCode"));
				moduleinfo.setModuleName(module.getString("Module"));
				moduleinfo.setModulePeriod(module.getString("ModulePeriod"));
				moduleinfo.setModuleIcon(module.getString("ModuleIcon"));
				moduleinfo.setModuleAd(module.getString("ModuleAd"));
				moduleinfo.setModulePopu(module.getInt("ModulePopu"));
				moduleinfo.setModuleGoto(module.getString("ModuleGoto"));
				moduleinfo.setModuleNotes(module.getString("ModuleNotes"));
				moduleinfo.setOldPrice(module.getDouble("OldPrice"));
				moduleinfo.setPromotPrice(module.getDouble("PromotPrice"));
				moduleinfo.setPointExchange(module.getInt("PointExchange"));
				moduleinfo.setPromotNotes(module.getString("PromotNotes"));
				// Empty promotion dates are left unset instead of failing getLong; any other
				// missing or mistyped field aborts the whole parse with null.
				if (!"".equals(module.getString("PromotStartDate")))
					moduleinfo.setPromotStartDate(module.getLong("PromotStartDate"));
				if (!"".equals(module.getString("PromotEndDate")))
					moduleinfo.setPromotEndDate(module.getLong("PromotEndDate"));
				
				moduleinfo.setBuyLiveTime(module.getString("BuyLiveTime"));
				moduleinfo.setTypeCodeHis(module.getString("TypeCode_His"));
				// Every parsed module starts unsubscribed, and its looked state is copied from the
				// database by code, so a re-fetched module keeps its seen status.
				moduleinfo.setSubscribed(false);
				moduleinfo.setLooked(ModuleDatabase.getInstance(context2).getLooked(moduleinfo.getCode()));
				moduleinfo.setModTime(modTimeLong);
				modules.add(moduleinfo);
			}
		} catch (JSONException e) {
			System.out.println((new StringBuilder("yc=push-found --- [\u53D1\u73B016] fail! err: ")).append(e.toString()).toString());
			return null;
		}
		return modules;
	}

	@Override
	public final boolean shouldNotify() {
		boolean flag = false;
		String s = (String)getResult();
		System.out.println((new StringBuilder("yc=push-found --- [\u53D1\u73B016]\u8FD4\u56DE: ")).append(s).toString());
		if(s != null) {
			if(s.length() != 0)
				try {
					boolean flag1 = JsonUtil.hasKey(s, "code");
					// A code key returns false and leaves modules as it was; a JSON parse failure
					// still returns true, with modules set to null.
					if(flag1) {
						flag = false;
					} else {
						modules = parseModules(s);
						flag = true;
					}
				} catch (Exception e) {
					System.out.println((new StringBuilder("yc=push-found --- [\u53D1\u73B016] fail! err: ")).append(e.toString()).toString());
				}
		}
		return flag;
	}
}
