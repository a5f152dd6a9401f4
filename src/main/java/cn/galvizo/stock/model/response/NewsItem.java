/*
 * Parses one news entry from JSON. Text fields default to an empty string, top to 0 and modsec to
 * -1, and the bkorzslist array becomes Notice objects with numeric codes. Each list entry may use
 * either the _C/_N or the code/name key pair, and codes are normalized before being parsed to int.
 * A JSONException anywhere resets all fields to blanks and modSection to 0, and toString then
 * falls back because rawJson stays null.
 */
package cn.galvizo.stock.model.response;

import cn.galvizo.model.Notice;
import cn.galvizo.stock.model.BaseModel;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class NewsItem extends BaseModel {
	public String blockId;
	public String blockName;
	public String newsId;
	public String title;
	public Notice[] stocks;
	public String content;
	public String time;
	public int top;
	public String stockList;
	public int modSection;
	public String encoding;
	private String rawJson;

	public NewsItem(JSONObject response) {
		JSONArray jsonList;
		try {
			this.blockId = response.has("bkid") ? response.getString("bkid")
					: "";
			this.blockName = response.has("bkname") ? response
					.getString("bkname") : "";
			this.newsId = response.has("newsid") ? response.getString("newsid")
					: "";
			this.title = response.has("title") ? response.getString("title")
					: "";
			this.content = response.has("content") ? response
					.getString("content") : "";
			this.time = response.has("time") ? response.getString("time") : "";
			// A top equal to the empty string is read as 0 instead of letting getInt throw.
			this.top = response.has("top") && !response.get("top").equals("") ? response
					.getInt("top") : 0;
			if (response.has("bkorzslist")
					&& !response.get("bkorzslist").toString().equals("")) {
				jsonList = response.getJSONArray("bkorzslist");
				int length = jsonList.length();
				if (jsonList == null || length == 0) {
					this.stocks = null;
				} else {
					this.stocks = new Notice[length];
					JSONObject jRes;

					for (int i = 0; i < length; i++) {
						jRes = jsonList.getJSONObject(i);
						String strCode;
						String strName;
						// An empty _C or code value abandons the whole list: stocks becomes null
						// and the loop stops. An entry with neither key pair gets code 0 and an
						// empty name.
						if (jRes.has("_C") && jRes.has("_N")) {
							if (jRes.getString("_C").length() == 0) {
								this.stocks = null;
								break;
							}
							strCode = jRes.getString("_C");
							strName = jRes.getString("_N");
						} else if (jRes.has("code") && jRes.has("name")) {
							if (jRes.getString("code").length() == 0) {
								this.stocks = null;
								break;
							}
							strCode = jRes.getString("code");
							strName = jRes.getString("name");
						} else {
							strCode = "0";
							strName = "";
						}
						// 板块代码 "BKxxxx" 或四位代码统一转成 "200" 开头的数字代码
						if (strCode.contains("BK")) {
							strCode = strCode.replace("BK", "200");
						} else if (strCode.length() == 4) {
							strCode = "200" + strCode;
						}
						// A non-numeric code gets code 0 and keeps its name.
						int code;
						try {
							code = Integer.parseInt(strCode);
						} catch (NumberFormatException nfe) {
							code = 0;
						}
						this.stocks[i] = new Notice(code,
								strName);
					}
				}
			} else {
				this.stocks = null;
			}
			// These reads run after the list loop, including when it stopped early.
			this.stockList = response.has("stk_list") ? response
					.getString("stk_list") : "";
			this.modSection = response.has("modsec") ? response.getInt("modsec")
					: -1;
			this.encoding = response.has("encode") ? response
					.getString("encode") : "";
			this.rawJson = response.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			this.blockId = "";
			this.blockName = "";
			this.newsId = "";
			this.title = "";
			this.stocks = null;
			this.content = "";
			this.time = "";
			this.top = 0;
			this.stockList = "";
			this.modSection = 0;
			this.encoding = "";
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
