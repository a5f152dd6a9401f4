/*
 * Maps each style constant to its date pattern string, which getPattern hands back unchanged.
 */
package cn.galvizo.v2.util;

/**
 * Date formats used by DateUtil.
 */
public enum DateStyle {
	YYYY_MM_DD_CN("yyyy年MM月dd日"), YYYY_MM_DD("yyyy-MM-dd"), HH_MM_SS("HH:mm:ss");

	private final String pattern;

	DateStyle(String pattern) {
		this.pattern = pattern;
	}

	public String getPattern() {
		return pattern;
	}
}
