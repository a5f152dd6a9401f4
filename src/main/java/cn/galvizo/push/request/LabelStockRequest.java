/*
 * Fetches label stock entries and stores them as the application's pending items. buildRequest
 * asks the host for type label_stock_listall and sends the modtime of the first stored pending
 * item. shouldNotify parses a reply into the labelStocks field, and onStringRequestSuccess
 * publishes that field. If shouldNotify has not parsed a reply, the success handler stores
 * nothing.
 */
package cn.galvizo.push.request;

import android.content.Context;

import cn.galvizo.AppConfig;
import cn.galvizo.request.TextRequest;
import cn.galvizo.request.http.RequestParams;
import cn.galvizo.v2.YSApplication;
import cn.galvizo.v2.model.LabelStock;
import cn.galvizo.v2.util.JsonUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class LabelStockRequest extends WarningRequest {
	/**
	 * Null until shouldNotify parses a reply without a code key; while it is null, the success
	 * handler leaves the pending items untouched.
	 */
	ArrayList labelStocks;

    public LabelStockRequest(Context context) {
        super(context);
        labelStocks = null;
    }

    @Override
    public final void buildRequest() {
        configure(context2, String.valueOf(String.valueOf(new StringBuilder(String.valueOf(AppConfig.getHostUrl())).append("/hg/cl"))));
        
        RequestParams requestparams = getExtras();
        requestparams.put("type", "label_stock_listall");

        // Only the first pending item's modtime is sent, which is enough because every item parsed
        // from one reply gets the same modtime; with no pending items, "0" is sent.
        if(YSApplication.getInstance().getPendingItems() != null && YSApplication.getInstance().getPendingItems().size() > 0) {
            long modTime = ((LabelStock)YSApplication.getInstance().getPendingItems().get(0)).getModTime();
            requestparams.put("modtime", String.valueOf(String.valueOf(new StringBuilder(String.valueOf(modTime)).toString())));
        } else {
            requestparams.put("modtime", "0");
        }
        System.out.println((new StringBuilder("yc=push-stklabel --- @"))
        		.append(toString()).append("  url: ")
        		.append(getUrl()).append(requestparams.toQueryString()).toString());
    }

    @Override
    public final void onStringRequestSuccess(TextRequest textrequest) {
        try {
            if(labelStocks != null) {
                YSApplication.getInstance().setPendingItems(labelStocks);
                System.out.println("yc=push-stklabel --- \u66F4\u65B0\u4E86  \u6807\u7B7E\u80A1\u7968");
            }
        } catch(Exception e) {
        	System.out.println((new StringBuilder("yc=push-stklabel --- [\u6807\u7B7E\u80A1\u796818] fail! err: ")).append(e.toString()).toString());
        }
    }

    @Override
    public final boolean shouldNotify() {
        String s = (String)getResult();
        System.out.println((new StringBuilder("yc=push-stklabel --- [\u6807\u7B7E\u80A1\u796818]\u8FD4\u56DE: ")).append(s).toString());
        if(s != null && s.length() != 0)
            try {
                // A reply with a code key returns false and leaves labelStocks as it was.
                boolean flag = JsonUtil.hasKey(s, "code");
                if(!flag) {
                    labelStocks = parseLabelStocks(s);
                    return true;
                }
            } catch(Exception e) {
            	System.out.println((new StringBuilder("yc=push-stklabel --- [\u6807\u7B7E\u80A1\u796818] fail! err: ")).append(e.toString()).toString());
            }
        return false;
    }
    
    /**
     * Walks root[0].data[0], reads mod[0].modtime once and stamps it on every entry of
     * label_stock. On any exception it prints the error and returns the entries collected so far,
     * so a failure midway yields a partial list, never null.
     */
    private static ArrayList parseLabelStocks(String s) {
		ArrayList labelstocks = new ArrayList();
		int i = 0;
		try {
			JSONObject json = new JSONObject(s);
			JSONArray rootAy = json.getJSONArray("root");
			JSONObject dataObj = (JSONObject)rootAy.getJSONObject(0);
			JSONArray data = dataObj.getJSONArray("data");
			JSONObject dataItem = data.getJSONObject(0);
			JSONArray mods = dataItem.getJSONArray("mod");
			JSONObject mod = mods.getJSONObject(0);
			long modTime = 0L;
			String modTimeStr = mod.getString("modtime");
			// An empty modtime string leaves modTime at 0 instead of letting getLong throw.
			if(!"".equals(modTimeStr))
				modTime = mod.getLong("modtime");
			
			JSONArray list = dataItem.getJSONArray("label_stock");
			for(; i < list.length(); i++) {
				JSONObject item = list.getJSONObject(i);
				LabelStock labelstock = new LabelStock();
				labelstock.setSecuCode(item.getString("SecuCode"));
				labelstock.setModuleCode(item.getString("ModuleCode"));
				// An empty Flag skips setFlag, so the entry keeps whatever flag LabelStock starts
				// with.
				if(!"".equals(item.getString("Flag")))
					labelstock.setFlag(item.getInt("Flag"));
				labelstock.setModTime(modTime);
				labelstocks.add(labelstock);
			}
		} catch(Exception e) {
			System.out.println((new StringBuilder("yc=push-stklabel --- [\u6807\u7B7E\u80A1\u796818] fail! err: ")).append(e.toString()).toString());
		}
		return labelstocks;
	}
    
}
