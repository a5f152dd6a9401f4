/*
 * Runs one background poll of the module list for PollingService. The request is skipped only when
 * the database has unlooked modules and the dotMyStock flag is already true; otherwise a
 * module_list request is sent with the newest stored modtime. A reply without a code key is parsed
 * by PollingService.parseModules and handed to the application as its stock groups. Each group is
 * then compared by version with its database row, and changed or unknown modules are written back.
 */
package cn.galvizo.v2.poll;

import cn.galvizo.v2.YSApplication;
import cn.galvizo.v2.database.ModuleDatabase;
import cn.galvizo.v2.model.ModuleInfo;
import cn.galvizo.v2.util.ApiException;
import cn.galvizo.v2.util.HttpUtil;
import cn.galvizo.v2.util.JsonUtil;
import cn.galvizo.v2.util.PrefsUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 	定时轮询栏目
 * 
 */
final class FoundThread extends Thread {
	final PollingService service;

	FoundThread(PollingService service) {
		super();
		this.service = service;
	}
	@Override
	public final void run()
	{
		// The poll is skipped only when both hold: the database reports unlooked modules and
		// dotMyStock is true. If either is false, the request is sent.
		if(!ModuleDatabase.getInstance(service.getApplicationContext()).hasUnlooked()
			|| !PrefsUtil.getBoolean2(service.getApplicationContext(), "dotMyStock")) {
		try {
			System.out.println("yc=poll FoundThread --- [发现16]发送轮询请求");
			HashMap<String,String> params = new HashMap<String,String>();
			params.put("type", "module_list");
			// Sends the newest modtime held in the database as decimal text, built by string
			// concatenation of the long.
			params.put("modtime", ModuleDatabase.getInstance(service.getApplicationContext()).getLatestModTime()+"");
			String s = HttpUtil.httpGet(
					"http://api.example/cl",
					params);
			System.out.println((new StringBuilder()).append(
					"yc=poll FoundThread --- [发现16]返回: ").append(s).toString());
			// A reply containing a code key is not parsed; control falls out of the try and run
			// ends.
			if (!JsonUtil.hasKey(s, "code")) {
				List<ModuleInfo> mis = service.parseModules(s);
				// parseModules returns null on any JSON error, and the run then stops before
				// touching the stock groups.
				if (mis == null)
					return;
				YSApplication.getInstance().setStockGroups(mis);
				YSApplication.getInstance().refreshGroupSelection();
				// notify makes dotMyStock be written at most once per run, at the first subscribed
				// module whose version is newer.
				boolean notify = true;
				boolean flag = false;
				// Iterates the groups as the application returns them after setStockGroups, not
				// the parsed list mis.
				Iterator<ModuleInfo> inm = YSApplication.getInstance().getStockGroups().iterator();
				while(inm.hasNext()) {
					ModuleInfo remoteMI = inm.next();
					ModuleInfo localMI = ModuleDatabase.getInstance(service.getApplicationContext()).getById(remoteMI.getModuleCode());
					// 比较版本号
					if(localMI != null) {
						// Example: local version 3 and remote 4 clear the stored row and save the
						// remote one. A remote version of 3 or lower skips the module, so an equal
						// version is never rewritten.
						if(remoteMI.getVersion() > localMI.getVersion()) {
							if(notify && remoteMI.isSubscribed()) {
								PrefsUtil.setBoolean(service.getApplicationContext(), "dotMyStock", true);
								notify = false;
								System.out.println("yc=poll FoundThread --- [发现16] 我的好股 有新数据了");
							}
							// The old row is removed first so that save below stores the remote
							// copy in its place.
							ModuleDatabase.getInstance(service.getApplicationContext()).clearById(remoteMI.getModuleCode());
						} else {
							continue;
						}
					}
					if(remoteMI.getLooked() == "N")
						flag = true;// 有新栏目的标志
					// Reached for modules with no database row and for those with a newer version.
					ModuleDatabase.getInstance(service.getApplicationContext()).save(remoteMI);
				}
				// Both branches return; flag only changes what is logged.
				if(flag)
				{
					// 发现 有新栏目
					System.out.println("yc=poll FoundThread --- [发现16] 有新栏目了");
					return;
				}
				return;
			}
		}
		catch (ApiException e) {
			System.out.println((new StringBuilder()).append(
					"yc=poll FoundThread --- [发现16] fail! err: ").append(e.toString()).toString());
		}
		catch (Exception e) {
			System.out.println((new StringBuilder()).append(
					"yc=poll FoundThread --- [发现16] fail! err: ").append(e.toString()).toString());
		}
		}else{
			System.out.println("yc=poll FoundThread --- 红点已亮，无需轮询");
		}
	}
}
