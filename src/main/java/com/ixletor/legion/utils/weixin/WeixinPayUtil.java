package com.ixletor.legion.utils.weixin;

import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.codec.digest.DigestUtils;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

/**
 * 微信支付：MD5签名，解析微信支付返回与通知的XML
 */
public class WeixinPayUtil {

	private static final Logger LOGGER = LoggerFactory.getLogger(WeixinPayUtil.class);

	/**
	 * 微信支付的MD5签名：参数按名排序，去掉空值与sign，拼成 k=v&...&key=密钥，MD5后转大写
	 * @param params 参数
	 * @param key 商户密钥
	 */
	public static String getSign(Map<String, Object> params, String key) {
		List<String> keys = new ArrayList<String>(params.keySet());
		Collections.sort(keys);
		StringBuilder sb = new StringBuilder();
		for (String k : keys) {
			Object value = params.get(k);
			if (value == null || "".equals(value.toString()) || "sign".equals(k)) {
				continue;
			}
			sb.append(k).append('=').append(value).append('&');
		}
		sb.append("key=").append(key);
		try {
			return DigestUtils.md5Hex(sb.toString().getBytes("UTF-8")).toUpperCase();
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 校验微信支付通知(XML)的签名：用通知的全部字段按 getSign 以商户密钥重算，与通知中的 sign 相同时为 true
	 * @param xmlStr 通知内容
	 * @param key 商户密钥
	 */
	public static boolean isSignValid(String xmlStr, String key) {
		Map<String, Object> m = new HashMap<String, Object>();
		try {
			SAXReader reader = new SAXReader();
			reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			for (Object o : reader.read(new StringReader(xmlStr)).getRootElement().elements()) {
				Element e = (Element) o;
				m.put(e.getName(), e.getText());
			}
		} catch (DocumentException | SAXException e) {
			LOGGER.error("", e);
			return false;
		}
		return m.get("sign") != null && getSign(m, key).equals(m.get("sign"));
	}

	/**
	 * 解析微信支付的返回或通知(XML)，内容为空或不是XML时为null
	 */
	public static WeiXinNotifyOrderEntity getNotifyOrderEntity(String xmlStr) {
		if (xmlStr == null || xmlStr.trim().equals("")) {
			return null;
		}
		Map<String, String> m = new HashMap<String, String>();
		try {
			SAXReader reader = new SAXReader();
			try {
				reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (SAXException e) {
				LOGGER.error("", e);
			}
			Document doc = reader.read(new StringReader(xmlStr));
			for (Object o : doc.getRootElement().elements()) {
				Element e = (Element) o;
				m.put(e.getName(), e.getTextTrim());
			}
		} catch (DocumentException e) {
			LOGGER.error("", e);
			return null;
		}
		WeiXinNotifyOrderEntity entity = new WeiXinNotifyOrderEntity();
		entity.setReturnCode(m.get("return_code"));
		entity.setReturnMsg(m.get("return_msg"));
		entity.setResultCode(m.get("result_code"));
		entity.setErrCode(m.get("err_code"));
		entity.setErrCodeDes(m.get("err_code_des"));
		entity.setAppid(m.containsKey("appid") ? m.get("appid") : m.get("mch_appid"));
		entity.setMchId(m.containsKey("mch_id") ? m.get("mch_id") : m.get("mchid"));
		entity.setNonceStr(m.get("nonce_str"));
		entity.setSign(m.get("sign"));
		entity.setOpenid(m.get("openid"));
		entity.setIsSubscribe(m.get("is_subscribe"));
		entity.setTradeType(m.get("trade_type"));
		entity.setBankType(m.get("bank_type"));
		entity.setTotalFee(m.get("total_fee"));
		entity.setCashFee(m.get("cash_fee"));
		entity.setFeeType(m.get("fee_type"));
		entity.setTransactionId(m.get("transaction_id"));
		entity.setOutTradeNo(m.get("out_trade_no"));
		entity.setAttach(m.get("attach"));
		entity.setPartnerTradeNo(m.get("partner_trade_no"));
		entity.setPaymentNo(m.get("payment_no"));
		entity.setPaymentTime(m.get("payment_time"));
		String timeEnd = m.get("time_end");
		if (timeEnd != null && !timeEnd.equals("")) {
			try {
				entity.setTimeEnd(new SimpleDateFormat("yyyyMMddHHmmss").parse(timeEnd));
			} catch (ParseException e) {
				LOGGER.error("", e);
			}
		}
		return entity;
	}
}
