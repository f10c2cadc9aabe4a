package com.ixletor.framework.utils;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * SHA-1摘要
 */
public class SHA1Util {

	/**
	 * UTF-8字节的SHA-1，小写十六进制
	 */
	public static String hex_sha1(String str) {
		return DigestUtils.sha1Hex(str == null ? "" : str);
	}
}
