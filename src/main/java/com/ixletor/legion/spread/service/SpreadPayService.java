package com.ixletor.legion.spread.service;

import com.ixletor.framework.commons.web.PropertyConfigs;
import com.ixletor.framework.utils.MD5;
import com.ixletor.legion.money.util.AlipayConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * 推广站(/sp)的支付
 */
@Service
public class SpreadPayService {

	public static final String ALIPAY_GATEWAY = "https://mapi.alipay.com/gateway.do";

	public static final String ALIPAY_WAP_SERVICE = "alipay.wap.create.direct.pay.by.user";

	public static final String ALIPAY_NOTIFY_PATH = "/sp/accounts/alipay/notify";

	@Resource
	private PropertyConfigs propertyConfigs;

	/**
	 * 创建支付宝手机网站支付订单，返回带签名(MD5)的支付宝收银台地址；
	 * 支付完成后支付宝跳回 /sp/accounts/pay_ok 并异步通知 ALIPAY_NOTIFY_PATH
	 *
	 * @param topUpId 充值记录id(商户订单号)
	 * @param money   金额(元)
	 * @param backUrl 支付完成后回到的页面
	 * @param site    来源渠道
	 */
	public String createAlipayOrder(String topUpId, double money, String backUrl, String site) {
		Map<String, String> params = new TreeMap<String, String>();
		params.put("service", ALIPAY_WAP_SERVICE);
		params.put("partner", AlipayConfig.partner);
		params.put("seller_id", AlipayConfig.seller_id);
		params.put("_input_charset", AlipayConfig.input_charset);
		params.put("payment_type", "1");
		params.put("out_trade_no", topUpId);
		params.put("subject", "充值");
		params.put("total_fee", String.format("%.2f", money));
		params.put("notify_url", AlipayConfig.notify_url_pre + ALIPAY_NOTIFY_PATH);
		params.put("return_url", "http://" + propertyConfigs.getWebSite() + "/sp/accounts/pay_ok?sp_trade_no=" + encode(topUpId)
				+ "&r3_Amt=" + encode(String.format("%.2f", money)) + "&site=" + encode(site == null ? "" : site)
				+ "&backUrl=" + encode(backUrl == null ? "" : backUrl));
		params.put("show_url", "http://" + propertyConfigs.getWebSite() + "/sp/accounts/pay?site=" + encode(site == null ? "" : site));

		StringBuilder signStr = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (e.getValue() == null || "".equals(e.getValue())) {
				continue;
			}
			if (signStr.length() > 0) {
				signStr.append('&');
			}
			signStr.append(e.getKey()).append('=').append(e.getValue());
		}
		String sign = MD5.MD5(signStr.toString() + AlipayConfig.key);

		StringBuilder url = new StringBuilder(ALIPAY_GATEWAY).append('?');
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (e.getValue() == null || "".equals(e.getValue())) {
				continue;
			}
			url.append(e.getKey()).append('=').append(encode(e.getValue())).append('&');
		}
		url.append("sign=").append(sign).append("&sign_type=").append(AlipayConfig.sign_type);
		return url.toString();
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value, AlipayConfig.input_charset);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
