/*
 * Requests the block list from the host and groups it for a listener. buildRequest points the
 * request at the host URL with type=bklist. On success, the JSON array reply is turned into
 * BlockCode entries. Entries with equal blockId are collected into lists keyed by that id, and the
 * map is handed to the listener if one is set.
 */
package cn.galvizo.push.request;

import android.content.Context;

import cn.galvizo.AppConfig;
import cn.galvizo.stock.model.response.BlockCode;
import cn.galvizo.request.TextRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GroupSubRequest extends WarningRequest {
	/**
	 * Null until setListener is called; while it is null, parsed groups are built and then
	 * dropped.
	 */
	private GroupSubListener listener;

    public GroupSubRequest(Context ctx) {
        super(ctx);
        listener = null;
    }

    public final void setListener(GroupSubListener groupsublistener) {
        listener = groupsublistener;
    }

    @Override
    public final void buildRequest() {
    	System.out.println("------>request groupsub");
        configure(context2, String.valueOf(String.valueOf(new StringBuilder(String.valueOf(AppConfig.getHostUrl())).append("/hg/cl?type=bklist"))));
    }

    @Override
    public final void onStringRequestSuccess(TextRequest textrequest) {
        if(textrequest != null) {
            String s = (String)textrequest.getResult();
            // A null or empty reply is ignored and the listener is not called.
            if(s != null && s.length() != 0) {
                try {
                	JSONArray jsonarray = new JSONArray(s);
                	HashMap hashmap = new HashMap();
                	for(int i = 0; i < jsonarray.length(); i++) {
                		JSONObject jsonobject = jsonarray.getJSONObject(i);
                		BlockCode blockcode = new BlockCode(jsonobject);
                		// group entries by block id
                		if(hashmap.containsKey(blockcode.blockId))
                			((List)hashmap.get(blockcode.blockId)).add(blockcode);
                		else {
                			// A new list is made only for the first entry with a given id, so
                			// lists keep array order; e.g. ids A, B, A give A with the first and
                			// third entries and B with the second.
                			ArrayList arraylist = new ArrayList();
                			arraylist.add(blockcode);
                			hashmap.put(blockcode.blockId, arraylist);
                		}
                	}
                	
                	if(listener != null)
                		listener.onGroupsLoaded(hashmap);
                	
                } catch (JSONException jsonexception) {
                    jsonexception.printStackTrace();
                }
            }
        }
    }

}
