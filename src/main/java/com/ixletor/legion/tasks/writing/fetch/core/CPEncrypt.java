package com.ixletor.legion.tasks.writing.fetch.core;

import com.ixletor.framework.utils.MD5;

/**
 * 合作方接口签名：参数按顺序用"#"连接后取MD5，如 partnerId#secretKey#bookId#chapterId
 */
public class CPEncrypt {

	/**
	 * params为null(不签名的合作方)时返回""
	 */
	public static String encrypt(Object[] params) {
		if (null == params) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < params.length; i++) {
			if (i > 0) {
				sb.append("#");
			}
			sb.append(params[i]);
		}
		return MD5.MD5(sb.toString());
	}
}
