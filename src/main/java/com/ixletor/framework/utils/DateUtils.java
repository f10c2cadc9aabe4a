package com.ixletor.framework.utils;

import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具(简写格式)：yyyy-MM-dd 为简单格式，yyyy-MM-dd HH:mm:ss 为完整格式
 */
public class DateUtils {

	private static final String SIMPLE = "yyyy-MM-dd";
	private static final String FULL = "yyyy-MM-dd HH:mm:ss";

	public static String format(Date date) {
		return DateUtil.format(date, FULL);
	}

	public static String format(Date date, String pattern) {
		return DateUtil.format(date, pattern);
	}

	/**
	 * yyyy-MM-dd HH:mm
	 */
	public static String formatYMDHM(Date date) {
		return DateUtil.format(date, "yyyy-MM-dd HH:mm");
	}

	/**
	 * yyyyMMdd
	 */
	public static String formatSimple2(Date date) {
		return DateUtil.format(date, "yyyyMMdd");
	}

	public static String getYYYY_MM_DD(Date date) {
		return DateUtil.format(date, SIMPLE);
	}

	/**
	 * 解析 yyyy-MM-dd HH:mm:ss 或 yyyy-MM-dd
	 */
	public static Date parse(String str) {
		return DateUtil.parse(str);
	}

	public static Date parse(String str, String pattern) {
		return DateUtil.parse(str, pattern);
	}

	/**
	 * 解析 yyyy-MM-dd HH:mm:ss 或 yyyy-MM-dd
	 */
	public static Date parseDate(String str) {
		return DateUtil.parse(str);
	}

	/**
	 * 解析 yyyy-MM-dd
	 */
	public static Date parseSimple(String str) {
		return DateUtil.parse(str, SIMPLE);
	}

	/**
	 * 去掉时分秒，只留日期
	 */
	public static Date parseDateSimple(Date date) {
		return DateUtil.getZeroDate(date);
	}

	/**
	 * 今天，yyyy-MM-dd
	 */
	public static String getToDay() {
		return getYYYY_MM_DD(new Date());
	}

	/**
	 * 昨天，yyyy-MM-dd
	 */
	public static String getLastDay() {
		return getNextDay(new Date(), -1);
	}

	/**
	 * date往后n天(n为负时往前)，yyyy-MM-dd
	 */
	public static String getNextDay(Date date, int n) {
		return getYYYY_MM_DD(plusDay(date, n));
	}

	/**
	 * 现在往后n天(n为负时往前)
	 */
	public static Date plusDay(int n) {
		return plusDay(new Date(), n);
	}

	/**
	 * date往后n天(n为负时往前)
	 */
	public static Date plusDay(Date date, int n) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.add(Calendar.DAY_OF_MONTH, n);
		return c.getTime();
	}

	/**
	 * date往前n天(n为负时往后)
	 */
	public static Date getPreDayByDate(Date date, int n) {
		return plusDay(date, -n);
	}

	public static Date getNextDayByDate(Date date) {
		return plusDay(date, 1);
	}

	/**
	 * 第二天零点
	 */
	public static Date getNextZeroDate(Date date) {
		return DateUtil.getZeroDate(plusDay(date, 1));
	}

	/**
	 * 相隔的天数(按日历日，end在begin之后为正)
	 */
	public static int daysBetween(Date begin, Date end) {
		return DateUtil.daysOfTwo(begin, end);
	}

	/**
	 * 相隔的秒数(end在begin之后为正)
	 */
	public static long secondBetween(Date begin, Date end) {
		return (end.getTime() - begin.getTime()) / 1000;
	}

	/**
	 * 当前时间，yyyy-MM-dd HH:mm:ss
	 */
	public static String currentDateTime() {
		return format(new Date());
	}

	/**
	 * 今天，yyyy-MM-dd
	 */
	public static String currentDateSimple() {
		return getToDay();
	}
}
