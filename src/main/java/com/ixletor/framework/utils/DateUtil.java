package com.ixletor.framework.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具：格式化、解析和按天/月推算
 */
public class DateUtil {

	public static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";
	public static final String DAY_PATTERN = "yyyy-MM-dd";

	/**
	 * 当前时间，yyyy-MM-dd HH:mm:ss
	 */
	public static String getDate() {
		return getDate(new Date());
	}

	/**
	 * yyyy-MM-dd HH:mm:ss
	 */
	public static String getDate(Date date) {
		return format(date, DEFAULT_PATTERN);
	}

	/**
	 * 今天，yyyy-MM-dd
	 */
	public static String getDateY_M_D() {
		return format(new Date(), DAY_PATTERN);
	}

	public static String getDateyyyy_MM_dd(Date date) {
		return format(date, DAY_PATTERN);
	}

	/**
	 * 今天，yyyyMMdd
	 */
	public static String getDateyyyyMMdd() {
		return getDateyyyyMMdd(new Date());
	}

	public static String getDateyyyyMMdd(Date date) {
		return format(date, "yyyyMMdd");
	}

	public static String format(Date date) {
		return format(date, DEFAULT_PATTERN);
	}

	public static String format(Date date, String pattern) {
		if (date == null) {
			return null;
		}
		return new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * 解析 yyyy-MM-dd HH:mm:ss，只有日期部分时按 yyyy-MM-dd 解析；无法解析时为null
	 */
	public static Date parse(String str) {
		if (str == null) {
			return null;
		}
		String s = str.trim();
		Date date = parse(s, DEFAULT_PATTERN);
		return date != null ? date : parse(s, DAY_PATTERN);
	}

	/**
	 * 按给定格式解析，无法解析时为null
	 */
	public static Date parse(String str, String pattern) {
		if (str == null) {
			return null;
		}
		try {
			return new SimpleDateFormat(pattern).parse(str.trim());
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * 解析 yyyy-MM-dd
	 */
	public static Date parseDate(String str) {
		return parse(str, DAY_PATTERN);
	}

	/**
	 * 解析 yyyyMMdd
	 */
	public static Date parseYYYYmmdd(String str) {
		return parse(str, "yyyyMMdd");
	}

	/**
	 * 给定日期(yyyy-MM-dd)的开始时刻：yyyy-MM-dd 00:00:00
	 */
	public static String startTime(String date) {
		return date.trim() + " 00:00:00";
	}

	/**
	 * 给定日期(yyyy-MM-dd)的结束时刻：yyyy-MM-dd 23:59:59
	 */
	public static String endTime(String date) {
		return date.trim() + " 23:59:59";
	}

	/**
	 * 日期字符串为空时取昨天零点，否则按 yyyy-MM-dd 解析
	 */
	public static Date getFormateYesterday(String date) {
		if (StringUtil.isEmpty(date)) {
			return getDayZeroClock(new Date(), 1);
		}
		return parseDate(date);
	}

	/**
	 * 日期字符串为空时取今天零点，否则按 yyyy-MM-dd 解析
	 */
	public static Date getFormateToday(String date) {
		if (StringUtil.isEmpty(date)) {
			return getZeroDate(new Date());
		}
		return parseDate(date);
	}

	/**
	 * date往前n天(n为负时往后)的同一时刻
	 */
	public static Date getPreDayByDate(Date date, int n) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.add(Calendar.DAY_OF_MONTH, -n);
		return c.getTime();
	}

	public static Date getNextDayByDate(Date date) {
		return getPreDayByDate(date, -1);
	}

	/**
	 * date往前n天(n为负时往后)那天的零点
	 */
	public static Date getDayZeroClock(Date date, int n) {
		return getZeroDate(getPreDayByDate(date, n));
	}

	/**
	 * 30天前那天的零点
	 */
	public static Date get30DayZeroClock(Date date) {
		return getDayZeroClock(date, 30);
	}

	/**
	 * 前一天的零点
	 */
	public static Date getPreDay000ByDate(Date date) {
		return getDayZeroClock(date, 1);
	}

	/**
	 * 当天零点
	 */
	public static Date getZeroDate(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTime();
	}

	/**
	 * 第二天零点
	 */
	public static Date getNextZeroDate(Date date) {
		return getDayZeroClock(date, -1);
	}

	/**
	 * 所在小时的开始时刻
	 */
	public static Date getHourZeroDate(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTime();
	}

	/**
	 * 现在往后n小时(n为负时往前)，yyyy-MM-dd HH:mm:ss
	 */
	public static String getNextHours(int n) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.HOUR_OF_DAY, n);
		return getDate(c.getTime());
	}

	/**
	 * 两个日期之间相隔的天数(按日历日，end在begin之后为正)
	 */
	public static int daysOfTwo(Date begin, Date end) {
		long b = getZeroDate(begin).getTime();
		long e = getZeroDate(end).getTime();
		return (int) Math.round((e - b) / (24d * 3600 * 1000));
	}

	/**
	 * 两个日期之间相隔的天数(按日历日)
	 */
	public static int getIntevelDays(Date begin, Date end) {
		return daysOfTwo(begin, end);
	}

	/**
	 * 一年中的第几天
	 */
	public static int dayForYear(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		return c.get(Calendar.DAY_OF_YEAR);
	}

	/**
	 * 一月中的第几天
	 */
	public static int dayForMonth(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		return c.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * 星期几：星期一为1，星期日为7
	 */
	public static int dayForWeek(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		int day = c.get(Calendar.DAY_OF_WEEK) - 1;
		return day == 0 ? 7 : day;
	}

	/**
	 * 某年某月(月份从1开始)第一天零点
	 */
	public static Date getFirstDayByMonth(int year, int month) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month - 1, 1);
		return c.getTime();
	}

	/**
	 * 某年某月(月份从1开始)的下个月第一天零点
	 */
	public static Date getFirstDayByNextMonth(int year, int month) {
		Calendar c = Calendar.getInstance();
		c.setTime(getFirstDayByMonth(year, month));
		c.add(Calendar.MONTH, 1);
		return c.getTime();
	}

	/**
	 * 某月的结算日：该月结束后(下个月第一天零点)才能结算
	 */
	public static Date getDealDayByMonth(int year, int month) {
		return getFirstDayByNextMonth(year, month);
	}

	/**
	 * 所在月第一天零点
	 */
	public static Date getMonthFirstDayByDate(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		return getFirstDayByMonth(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1);
	}

	/**
	 * 下个月第一天零点
	 */
	public static Date getNextMonthFirstDay(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		return getFirstDayByNextMonth(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1);
	}

	/**
	 * 上个月的同一时刻
	 */
	public static Date getLastMonthByDate(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.add(Calendar.MONTH, -1);
		return c.getTime();
	}

	/**
	 * 本月第一天，yyyy-MM-dd HH:mm:ss
	 */
	public static String getFirstDayOfCurrentMonth() {
		return getDate(getMonthFirstDayByDate(new Date()));
	}
}
