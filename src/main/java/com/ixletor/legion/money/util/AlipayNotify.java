package com.ixletor.legion.money.util;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 支付宝通知的验证：签名正确，并且支付宝确认该通知(notify_id)是它发出的
 */
public class AlipayNotify {

	private static final Logger LOGGER = LoggerFactory.getLogger(AlipayNotify.class);

	/**
	 * 验证支付宝发来的通知
	 * @param params 通知中的全部参数
	 * @return 签名正确且支付宝确认该通知时为true
	 */
	public static boolean verify(Map<String, String> params) {
		if (params == null) {
			return false;
		}
		boolean isSign = getSignVeryfy(params, params.get("sign"));
		if (!isSign) {
			LOGGER.info("alipay notify sign mismatch: {}", params);
			return false;
		}
		String responseTxt = "false";
		String notifyId = params.get("notify_id");
		if (notifyId != null && !notifyId.equals("")) {
			responseTxt = verifyResponse(notifyId);
		}
		return "true".equals(responseTxt);
	}

	/**
	 * 按通知的签名方式(sign_type)验签
	 */
	private static boolean getSignVeryfy(Map<String, String> params, String sign) {
		String preSignStr = AlipaySubmit.createLinkString(AlipaySubmit.paraFilter(params));
		if ("RSA".equals(params.get("sign_type"))) {
			return AlipaySubmit.rsaVerify(preSignStr, sign, AlipaySubmit.setting("alipay.ali_public_key"),
					AlipayConfig.input_charset);
		}
		return AlipaySubmit.md5Verify(preSignStr, sign, AlipayConfig.key, AlipayConfig.input_charset);
	}

	/**
	 * 向支付宝确认通知：返回 "true" 表示该通知是支付宝发出的
	 */
	private static String verifyResponse(String notifyId) {
		try {
			String url = AlipaySubmit.ALIPAY_GATEWAY_NEW + "?service=notify_verify&partner="
					+ URLEncoder.encode(AlipayConfig.partner, AlipayConfig.input_charset) + "&notify_id="
					+ URLEncoder.encode(notifyId, AlipayConfig.input_charset);
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			try {
				conn.setConnectTimeout(8000);
				conn.setReadTimeout(30000);
				return AlipaySubmit.readBody(conn).trim();
			} finally {
				conn.disconnect();
			}
		} catch (Exception e) {
			LOGGER.error("", e);
			return "false";
		}
	}
}
