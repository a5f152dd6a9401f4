/*
 * Parses an info list reply: code (-1 if absent), four counters that default to 0, and the
 * infolist array converted into NewsItem objects. Any JSONException resets every field to these
 * defaults and leaves rawJson null, so toString then shows Object's default text.
 */
package cn.galvizo.stock.model.response;

import cn.galvizo.stock.model.BaseModel;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class InfoListResponse extends BaseModel {
	private String rawJson;
	public int code;
	public int total;
	public int totalAll;
	public int topCount;
	public int recordSum;
	public NewsItem[] infoList;

	public InfoListResponse(JSONObject response) {
		JSONArray jsonList;
		try {
			this.code = response.has("code") ? response.getInt("code") : -1;
			this.total = response.has("total") ? response.getInt("total") : 0;
			this.totalAll = response.has("tdall") ? response.getInt("tdall")
					: 0;
			this.topCount = response.has("tdtop") ? response.getInt("tdtop") : 0;
			this.recordSum = response.has("recsum") ? response.getInt("recsum")
					: 0;
			// An infolist holding an empty string counts as no list; a value that is not an array
			// throws and ends in the catch.
			if (response.has("infolist")
					&& !response.get("infolist").toString().equals("")) {
				jsonList = response.getJSONArray("infolist");
				int length = jsonList.length();
				if (jsonList == null || length == 0) {
					this.infoList = null;
				} else {
					this.infoList = new NewsItem[length];
					JSONObject jRes;
					for (int i = 0; i < length; i++) {
						// NewsItem catches its own parse errors, so one faulty entry still yields
						// an item with blank fields instead of failing the whole list.
						jRes = jsonList.getJSONObject(i);
						this.infoList[i] = new NewsItem(jRes);
					}
				}
			} else {
				this.infoList = null;
			}
			this.rawJson = response.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			this.code = -1;
			this.total = 0;
			this.totalAll = 0;
			this.topCount = 0;
			this.recordSum = 0;
			this.infoList = null;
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
