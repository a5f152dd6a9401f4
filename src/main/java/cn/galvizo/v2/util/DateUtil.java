/*
 * Turns millisecond timestamps into display strings: Chinese month names through the Month enum,
 * relative "ago" labels, today/yesterday labels, and dates in a DateStyle pattern. Calendar fields
 * are read through getCalendarField, which uses the default time zone and locale. Pattern output
 * goes through formatDate and then formatWithPattern, and that path yields null for a null style,
 * a null date or a formatting failure.
 */
package cn.galvizo.v2.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class DateUtil {
	public static int getDayOfMonth(Date date) {
		return getCalendarField(date, Calendar.DATE);
	}

	/**
	 * Builds a fresh Calendar on each call, so no calendar state is shared between calls or
	 * threads.
	 */
	private static int getCalendarField(Date date, int calendarField) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return calendar.get(calendarField);
	}

	public static String getMonthName(long tradingTime) {
		int month = getCalendarField(toDate(tradingTime), Calendar.MONTH);
		String temp = null;
		Month month2 = null;
		// Calendar.MONTH is zero-based, as is each Month index, so January is 0 and maps to
		// Month.JANUARY; temp stays null only if no case matches.
		switch (month) {
		case Calendar.JANUARY:
			month2 = Month.JANUARY;
			temp = month2.chineseName;
			break;

		case Calendar.FEBRUARY:
			month2 = Month.FEBRUARY;
			temp = month2.chineseName;
			break;

		case Calendar.MARCH:
			month2 = Month.MARCH;
			temp = month2.chineseName;
			break;

		case Calendar.APRIL:
			month2 = Month.APRIL;
			temp = month2.chineseName;
			break;

		case Calendar.MAY:
			month2 = Month.MAY;
			temp = month2.chineseName;
			break;

		case Calendar.JUNE:
			month2 = Month.JUNE;
			temp = month2.chineseName;
			break;

		case Calendar.JULY:
			month2 = Month.JULY;
			temp = month2.chineseName;
			break;

		case Calendar.AUGUST:
			month2 = Month.AUGUST;
			temp = month2.chineseName;
			break;

		case Calendar.SEPTEMBER:
			month2 = Month.SEPTEMBER;
			temp = month2.chineseName;
			break;

		case Calendar.OCTOBER:
			month2 = Month.OCTOBER;
			temp = month2.chineseName;
			break;

		case Calendar.NOVEMBER:
			month2 = Month.NOVEMBER;
			temp = month2.chineseName;
			break;

		case Calendar.DECEMBER:
			month2 = Month.DECEMBER;
			temp = month2.chineseName;
			break;
		}
		return temp;
	}

	public static String getTimeAgo(long systemTime, long tradingTime) {
		String result = "";

		// The absolute value means a trading time in the future is labelled the same way as one in
		// the past.
		long temp = Math.abs(systemTime - tradingTime);

		// /用未整除数的整数部分表示之前多长时间：y年，m个月，d天
		// /<summary>每年按365天算</summary>
		long y = temp / (365l * 24 * 60 * 60 * 1000);
		// 几年之前
		if (y > 0)
			result = y + "年前";
		else {
			// /<summary>每月按30天算</summary>
			long m = temp / (30l * 24 * 60 * 60 * 1000);
			// 几个月之前
			if (m > 0)
				result = m + "个月前";
			else {
				// /<summary>每天按24小时算</summary>
				long d = temp / (24l * 60 * 60 * 1000);
				// 几天之前
				if (d > 0)
					result = d + "天前";
				else {
					// /<summary>每小时按60分算</summary>
					long h = temp / (60l * 60 * 1000);
					// 几小时之前
					if (h > 0)
						result = h + "小时前";
					else {
						// /<summary>每分按60算</summary>
						long e = temp / (60l * 1000);
						if (e > 0)
							result = e + "分钟前";
						else {
							// A difference under 1000 ms, including zero, leaves s at 0 and gives
							// "未知".
							long s = temp / 1000l;
							if (s > 0)
								result = s + "秒前";
							else
								result = "未知";
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * Returns null when no style is given; otherwise the date is formatted with that style's
	 * pattern.
	 */
	private static String formatDate(Date date, DateStyle formatStyle) {
		return formatStyle != null ? formatWithPattern(date, formatStyle.getPattern())
				: null;
	}

	private static String formatWithPattern(Date date, String pattern) {
		String str = null;

		if (date != null)
			try {
				// A new SimpleDateFormat is built on each call, and any exception is swallowed so
				// that str stays null.
				str = new SimpleDateFormat(pattern).format(date);
			} catch (Exception ex) {
			}

		return str;
	}

	public static String getDayLabel(long tradingTime) {
		long systemTime = System.currentTimeMillis();
		Date today = new Date(systemTime);
		// Despite its name, this is one day before now, so a match is labelled "昨天" (yesterday).
		Date tomorrow = new Date(systemTime - 1000l * 60 * 60 * 24);
		String todayStr = formatDate(today, DateStyle.YYYY_MM_DD_CN);
		String tomorrowStr = formatDate(tomorrow, DateStyle.YYYY_MM_DD_CN);
		String tradingTimeStr = formatDate(new Date(tradingTime),
				DateStyle.YYYY_MM_DD_CN);
		// Dates are compared as formatted day strings, so any time within the same calendar day
		// matches; other days keep the formatted date.
		if (todayStr.equals(tradingTimeStr))
			tradingTimeStr = "今天";
		else if (tomorrowStr.equals(tradingTimeStr))
			tradingTimeStr = "昨天";

		return tradingTimeStr;
	}

	public static String formatDateYmd(long tradingTime) {
		Date date = new Date(tradingTime);
		return formatDate(date, DateStyle.YYYY_MM_DD);
	}

	public static Date toDate(long tradingTime) {
		return new Date(tradingTime);
	}

	public static String formatTime(long time) {
		return formatDate(toDate(time), DateStyle.HH_MM_SS);
	}
}
