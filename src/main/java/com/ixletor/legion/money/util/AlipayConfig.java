/*
 * Constants for the Alipay integration: partner and seller ids, an MD5 signing key, UTF-8 charset,
 * and the address prefixes for asynchronous notifications.
 */
package com.ixletor.legion.money.util;

public class AlipayConfig {

	// 合作身份者ID
	public final static String partner = "YOUR_PARTNER_ID";
	// 安全检验码
	public final static String key = "YOUR_ALIPAY_KEY";

	// 商户号，支付宝为商户分配的唯一商户ID。
	public final static String seller_id = "YOUR_SELLER_ID";

	// 签名方式
	public final static String sign_type = "MD5";

	// 字符编码格式
	public final static String input_charset = "utf-8";

	// 异步通知地址前缀
	public static final String notify_url_pre = "http://m.example";

	public static final String notify_testurl_pre = "http://203.0.113.10:8080/m";
}
