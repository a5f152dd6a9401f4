/*
 * String helpers built on contains, indexOf and lastIndexOf; a null str throws.
 */
package cn.galvizo.v2.util;

public final class StringUtil {
	public static String subCode(String unstrict) {
		// Longer strings keep characters 1 to 6, e.g. "1000123" becomes "000123".
		return unstrict.length() > 6 ? unstrict.substring(1, 7) : unstrict;
	}
	public static String substringBefore(String str, String separator) {
		return str.contains(separator) ? str.substring(0, str
				.indexOf(separator)) : str;
	}

	public static String substringAfterLast(String str, String separator) {
		// Returns text after the last separator, e.g. "a.b.c" with "." gives "c", and "" when the
		// separator is absent.
		return str.contains(separator) ? str.substring(str
				.lastIndexOf(separator) + 1, str.length()) : "";
	}
}
