package com.ixletor.framework.utils;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * MD5摘要
 */
public class MD5 {

	/**
	 * UTF-8字节的MD5，32位小写十六进制；null按空串计算
	 */
	public static String MD5(String str) {
		return DigestUtils.md5Hex(str == null ? "" : str);
	}
}
