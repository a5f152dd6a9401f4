/*
 * Parses a JSON configuration string and keeps the result in an in-memory map. Each entry of the
 * "listType" array becomes a ListEntry built from its name and url. The list is stored under the
 * "listType" key, and a parse failure leaves the map as it was.
 */
package cn.galvizo.model;

/**
 * 解析含 listType 数组（每项有 name、url）的 JSON 配置；
 */
public final class ConfigParser {
	/**
	 * Sorted map of parsed results; the only key written here is "listType".
	 */
	private java.util.Map cache = new java.util.TreeMap();

	public final void parseList(String strS) {
		org.json.JSONTokener jt = new org.json.JSONTokener(strS);
		try {
			org.json.JSONObject json = new org.json.JSONObject(jt);

			java.util.Vector list = new java.util.Vector();
			// A missing "listType" key, or a missing name or url below, throws JSONException, so
			// nothing is stored.
			org.json.JSONArray listType = json.getJSONArray("listType");
			int len = listType.length();
			org.json.JSONObject item = null;
			for (int i = 0; i < len; i++) {
				item = listType.getJSONObject(i);
				if (item != null) {
					ListEntry e = new ListEntry(item.getString("name"), //
							item.getString("url"));
					list.add(e);
				}
			}
			// Replaces any list stored by an earlier call.
			cache.put("listType", list);
		} catch (org.json.JSONException e) {
			e.printStackTrace();
		}
	}

}
