/*
 * Parses a home page reply: the code, which is -1 when absent, and the sy array turned into
 * BlockInfo entries. blocks is null when sy is missing or empty.
 */
package cn.galvizo.stock.model.response;

import cn.galvizo.stock.model.BaseModel;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class HomePageResponse extends BaseModel {
	public int code;
	public BlockInfo[] blocks;
	public String rawJson;

	public HomePageResponse(JSONObject response) {
		JSONArray jsonList;
		JSONObject jRes;
		try {
			code = response.has("code") ? response.getInt("code") : -1;
			// Each sy element must be a JSON object; otherwise getJSONObject throws, and the catch
			// sets code to -1 and blocks to null and leaves rawJson null.
			if (response.has("sy")) {
				jsonList = response.getJSONArray("sy");
				int length = jsonList.length();
				if (jsonList == null || length == 0) {
					this.blocks = null;
				} else {
					this.blocks = new BlockInfo[length];
					for (int i = 0; i < length; i++) {
						jRes = jsonList.getJSONObject(i);
						this.blocks[i] = new BlockInfo(jRes);
					}
				}
			} else {
				this.blocks = null;
			}
			rawJson = response.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			code = -1;
			blocks = null;
			System.out
					.println("------>[JSONException] WaringHomePageResponse:"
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
