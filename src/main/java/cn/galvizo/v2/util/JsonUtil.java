/*
 * Reads single values from a JSON object text, parsing the string again on each call. Parse errors
 * and missing keys are printed and become null for strings, -1 for ints and false for hasKey, so a
 * stored -1 cannot be told apart from a failure.
 */
package cn.galvizo.v2.util;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtil {
	public static String getString2(String jsonString, String name) {
		String value = null;
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			value = jsonObject.getString(name);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return value;
	}

	public static int getInt2(String jsonString, String name) {
		int value = -1;
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			value = jsonObject.getInt(name);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return value;
	}

	// 判断JSON对象是否包含一个键(key)
	public static boolean hasKey(String jsonString, String name) {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(jsonString);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObject == null ? false : jsonObject.has(name);
	}
}
