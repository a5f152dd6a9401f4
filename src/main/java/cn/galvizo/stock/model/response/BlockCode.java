/*
 * Reads bkid, encode and enname from a JSON object; all three must be present, and once one is
 * missing the later fields keep their empty-string defaults.
 */
package cn.galvizo.stock.model.response;

import cn.galvizo.stock.model.BaseModel;
import org.json.JSONException;
import org.json.JSONObject;

public final class BlockCode extends BaseModel {
	public String blockId = "";
	public String encode = "";
	public String enName = "";

	public BlockCode(JSONObject response) {
		try {
			this.blockId = response.getString("bkid");
			this.encode = response.getString("encode");
			this.enName = response.getString("enname");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
