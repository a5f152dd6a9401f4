/*
 * Package-private enum for the twelve months, each holding Chinese, English and short names plus a
 * zero-based index that matches the Calendar.MONTH constants; DateUtil.getMonthName reads
 * chineseName.
 */
package cn.galvizo.v2.util;

enum Month {
	JANUARY("一月", "January", "Jan", 0), FEBRUARY("二月", "February", "Feb", 1), MARCH(
			"三月", "March", "Mar", 2), APRIL("四月", "April", "Apr", 3), MAY("五月",
			"May", "May", 4), JUNE("六月", "June", "Jun", 5), JULY("七月", "July",
			"Jul", 6), AUGUST("八月", "August", "Aug", 7), SEPTEMBER("九月",
			"September", "Sep", 8), OCTOBER("十月", "October", "Oct", 9), NOVEMBER(
			"十一月", "November", "Nov", 10), DECEMBER("十二月", "December", "Dec", 11);

	String chineseName;
	String englishName;
	String shortName;
	int index;

	Month(String chineseName, String englishName, String shortName, int index) {
		this.chineseName = chineseName;
		this.englishName = englishName;
		this.shortName = shortName;
		this.index = index;
	}
}
