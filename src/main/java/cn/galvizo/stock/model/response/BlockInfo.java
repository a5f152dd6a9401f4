/*
 * Reads one block's id, name and its all, top and unread counts from JSON, using an empty string
 * or 0 for absent keys, and keeps the raw JSON text for toString.
 */
package cn.galvizo.stock.model.response;

import cn.galvizo.stock.model.BaseModel;
import org.json.JSONException;
import org.json.JSONObject;

public final class BlockInfo extends BaseModel {
	public String blockId;
	public String blockName;
	public int allCount;
	public int topCount;
	public int unreadCount;
	public String rawJson;

	public BlockInfo(JSONObject response) {
		try {
			this.blockId = response.has("bkid") ? response.getString("bkid")
					: "";
			this.blockName = response.has("bkname") ? response
					.getString("bkname") : "";
			this.allCount = response.has("all") ? response.getInt("all") : 0;
			this.topCount = response.has("top") ? response.getInt("top") : 0;
			this.unreadCount = response.has("unread") ? response
					.getInt("unread") : 0;
			this.rawJson = response.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			System.out.println("------>[JSONException] responseString:"
					+ response.toString());
		}
	}

	@Override
	public final String toString() {
		if (rawJson == null) {
			return super.toString();
		} else {
			return rawJson;
		}
	}
}
