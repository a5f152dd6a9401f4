package cn.galvizo.crypto;

/**
 * The wire encoding of the account strings sent to the quote server: each char is XORed with
 * the key char at the same position (the key repeats). Applying it twice gives the text back.
 */
public final class StringCipher {

	public static String encode(String text, String key) {
		if (text == null || key == null || key.length() == 0) {
			return text;
		}
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ key.charAt(i % key.length()));
		}
		return new String(chars);
	}
}
