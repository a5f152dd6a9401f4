/*
 * Stores and reads boolean flags in the shared preferences file "conf", which all three methods
 * open.
 */
package cn.galvizo.v2.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class PrefsUtil {

	public static void setBoolean(Context context, String name, boolean value) {
		SharedPreferences sp = context.getSharedPreferences("conf",
				Context.MODE_APPEND);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(name, value);
		// commit writes synchronously; its success flag is ignored.
		editor.commit();
	}

	/**
	 * An absent key reads as false, so hasKey is needed to tell "never set" from "set to false".
	 */
	public static boolean getBoolean2(Context context, String name) {
		SharedPreferences sp = context.getSharedPreferences("conf",
				Context.MODE_APPEND);

		return sp.getBoolean(name, false);
	}

	public static boolean hasKey(Context context, String name) {
		SharedPreferences sp = context.getSharedPreferences("conf",
				Context.MODE_APPEND);

		return sp.contains(name);
	}
}
