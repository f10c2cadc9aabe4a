package com.ixletor.legion.utils;

import java.security.SecureRandom;
import java.util.Random;

/**
 * 随机数和随机码
 */
public class RandomUtil {

	/**
	 * 最近一次统计的分卷数(见 VolumeService.getVolumesCount)
	 */
	public static int count;

	private static final Random RANDOM = new SecureRandom();
	private static final String DIGITS = "0123456789";
	private static final String LETTERS_DIGITS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

	/**
	 * [min, max) 之间的随机整数
	 */
	public static int getNextInt(int min, int max) {
		return min + RANDOM.nextInt(max - min);
	}

	/**
	 * 指定长度的随机码；letters为true时由大写字母和数字组成(去掉易混的 I、O、0、1)，否则只有数字
	 */
	public static String getRandomCode(int length, boolean letters) {
		String chars = letters ? LETTERS_DIGITS : DIGITS;
		StringBuilder sb = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
		}
		return sb.toString();
	}

	/**
	 * 32位十六进制随机串
	 */
	public static String get32Random() {
		StringBuilder sb = new StringBuilder(32);
		for (int i = 0; i < 32; i++) {
			sb.append(Integer.toHexString(RANDOM.nextInt(16)));
		}
		return sb.toString();
	}
}
