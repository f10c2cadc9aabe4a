package com.ixletor.framework.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 金额计算：保留2位小数，四舍五入
 */
public class MathUtils {

	public static final BigDecimal DEFAULT_ZERO = BigDecimal.ZERO.setScale(2);

	public static BigDecimal scale(BigDecimal value) {
		if (value == null) {
			return DEFAULT_ZERO;
		}
		return value.setScale(2, RoundingMode.HALF_UP);
	}

	public static BigDecimal add(BigDecimal a, BigDecimal b) {
		return scale(scale(a).add(scale(b)));
	}

	public static BigDecimal subtract(BigDecimal a, BigDecimal b) {
		return scale(scale(a).subtract(scale(b)));
	}
}
