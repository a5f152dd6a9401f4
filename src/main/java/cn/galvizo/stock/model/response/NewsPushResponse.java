/*
 * Parses a pushed news reply: code (-1 if absent), the total, unread and refresh counts, a news
 * array of NewsItem, a sy array of BlockInfo and pushtime. Each array comes out null when its key
 * is absent or the array is empty.
 */
package cn.galvizo.stock.model.response;

import cn.galvizo.stock.model.BaseModel;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class NewsPushResponse extends BaseModel {
	public int code;
	public int total;
	public int unread;
	public int refresh;
	public NewsItem[] news;
	public BlockInfo[] sectors;
	public int pushTime;
	public String rawJson;

	public NewsPushResponse(JSONObject response) {
		JSONArray jsonList;
		JSONObject jRes;
		try {
			code = response.has("code") ? response.getInt("code") : -1;
			total = response.has("total") ? response.getInt("total") : 0;
			unread = response.has("unread") ? response.getInt("unread") : 0;
			refresh = response.has("refresh") ? response.getInt("refresh") : 0;
			if (response.has("news")) {
				jsonList = response.getJSONArray("news");
				int length = jsonList.length();
				if (jsonList == null || length == 0) {
					this.news = null;
				} else {
					this.news = new NewsItem[length];
					for (int i = 0; i < length; i++) {
						jRes = jsonList.getJSONObject(i);
						this.news[i] = new NewsItem(jRes);
					}
				}
			} else {
				this.news = null;

			}

			if (response.has("sy")) {
				jsonList = response.getJSONArray("sy");
				int length = jsonList.length();
				if (jsonList == null || length == 0) {
					this.sectors = null;
				} else {
					this.sectors = new BlockInfo[length];
					for (int i = 0; i < length; i++) {
						jRes = jsonList.getJSONObject(i);
						this.sectors[i] = new BlockInfo(jRes);
					}
				}
			} else {
				this.sectors = null;
			}
			// pushtime, if present, must be an int; otherwise getInt throws and the catch runs.
			pushTime = response.has("pushtime") ? response.getInt("pushtime")
					: 0;
			rawJson = response.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			code = -1;
			total = 0;
			unread = 0;
			news = null;
			refresh = 0;
			sectors = null;
			System.out.println("------>[JSONException] no 'total' :"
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
