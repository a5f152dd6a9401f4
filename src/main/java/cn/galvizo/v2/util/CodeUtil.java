/*
 * Turns a code string into an int, parsing it as-is when it starts with "6" or has seven or more
 * characters, and padding it to seven digits first otherwise; empty or null input yields -1.
 */
package cn.galvizo.v2.util;

import android.text.TextUtils;

public final class CodeUtil {
	public static int parseCode(String originCode) {
		String code;
		if (TextUtils.isEmpty(originCode))
			code = "-1";
		else if (originCode.startsWith("6"))
			code = originCode;
		else {
			StringBuffer sb = null;
			// The padding is a "1" followed by zeros, e.g. "123" needs four characters, gets
			// "1000" in front and becomes 1000123; non-digit input makes Integer.parseInt throw.
			if (originCode.length() < 7) {
				sb = new StringBuffer();
				for (int i = 0; i < 7 - originCode.length(); ++i) {
					if (i == 0)
						sb.append("1");
					else
						sb.append("0");
				}

				sb.append(originCode);
			}

			code = sb == null ? originCode : sb.toString();
		}

		return Integer.parseInt(code);
	}
}
