/*
 * Turns text made only of ASCII digits into an Integer. Blank text, signs, spaces and any other
 * characters give null.
 */
package com.ixletor.legion.open.utils;

import org.apache.commons.lang3.StringUtils;

public class NumberFormat {

	public static Integer parseInt(String src) {
		if (StringUtils.isBlank(src))
			return null;

		// Digit strings above Integer.MAX_VALUE, for example 2147483648, pass this check and make
		// Integer.parseInt throw NumberFormatException.
		boolean pass = src.matches("^[0-9]+$");
		if (pass)
			return Integer.parseInt(src);

		return null;
	}
}
