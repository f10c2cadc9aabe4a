package com.ixletor.legion.utils;

import java.util.regex.Pattern;

/**
 * 格式校验
 */
public class Validation {

	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * 中国大陆手机号：1开头的11位数字，第二位为3-9
	 */
	public static boolean mobileCheck(String mobile) {
		return mobile != null && MOBILE.matcher(mobile.trim()).matches();
	}
}
