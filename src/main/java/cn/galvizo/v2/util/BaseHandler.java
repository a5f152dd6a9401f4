/*
 * Android Handler subclass with two static strings, tag and text, that every instance shares.
 */
package cn.galvizo.v2.util;

import android.os.Handler;

public class BaseHandler extends Handler {
	public static String tag = "";
	public static String text = "";
}
