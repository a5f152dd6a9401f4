/*
 * Parses a server and token reply: code (-1 if absent), token ("0" if absent) and the two server
 * entries srv1 and srv2.
 */
package cn.galvizo.stock.model.response;

import cn.galvizo.stock.model.BaseModel;
import org.json.JSONException;
import org.json.JSONObject;

public final class ServerTokenResponse extends BaseModel {
	public int code;
	public String[] servers;
	public String token;
	public String rawJson;

	public ServerTokenResponse(JSONObject response) {
		try {
			this.code = response.has("code") ? response.getInt("code") : -1;
			this.token = response.has("token") ? response.getString("token")
					: "0";
			// srv1 and srv2 are required: if either is missing, getString throws, and the catch
			// sets code to -1, token to an empty string and servers to null.
			this.servers = new String[] { response.getString("srv1"),
					response.getString("srv2") };
			this.rawJson = response.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			this.code = -1;
			this.token = "";
			this.servers = null;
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
