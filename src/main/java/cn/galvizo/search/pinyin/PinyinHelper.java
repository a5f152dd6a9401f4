package cn.galvizo.search.pinyin;

import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;
import java.util.LinkedHashSet;

/**
 * 拼音首字母：each Chinese character becomes the lowercase initial of its reading, and any other
 * character is kept (lowercased).
 */
public final class PinyinHelper {
	private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();
	static {
		FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
	}

	/** The initials of the first reading of each character, e.g. "浦发" gives "pf". */
	public static String toPinyin(String text) {
		String[] all = toPinyinArray(text);
		return all.length > 0 ? all[0] : "";
	}

	/**
	 * One string of initials for each combination of the characters' readings, so a name with a
	 * polyphone gives more than one, e.g. "银行" gives "yx" and "yh".
	 */
	public static String[] toPinyinArray(String text) {
		ArrayList results = new ArrayList();
		results.add("");
		if (text == null) {
			return new String[] { "" };
		}
		for (int i = 0; i < text.length(); i++) {
			LinkedHashSet initials = initialsOf(text.charAt(i));
			ArrayList next = new ArrayList();
			for (int j = 0; j < results.size(); j++) {
				for (Object initial : initials) {
					next.add((String) results.get(j) + initial);
				}
			}
			results = next;
		}
		return (String[]) results.toArray(new String[results.size()]);
	}

	private static LinkedHashSet initialsOf(char c) {
		LinkedHashSet initials = new LinkedHashSet();
		String[] readings = null;
		try {
			readings = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			e.printStackTrace();
		}
		if (readings != null) {
			for (int i = 0; i < readings.length; i++) {
				if (readings[i] != null && readings[i].length() > 0) {
					initials.add(String.valueOf(readings[i].charAt(0)));
				}
			}
		}
		if (initials.isEmpty()) {
			initials.add(String.valueOf(Character.toLowerCase(c)));
		}
		return initials;
	}
}
