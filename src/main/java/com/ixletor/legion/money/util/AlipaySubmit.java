package com.ixletor.legion.money.util;

import com.ixletor.framework.utils.PropertiesUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.digest.DigestUtils;
import org.dom4j.Document;
import org.dom4j.Node;

/**
 * 支付宝接口(mapi 网关)的请求：参数签名(MD5 或 RSA)、生成跳转地址、后台提交并取回结果
 */
public class AlipaySubmit {

	/** 支付宝网关 */
	public static final String ALIPAY_GATEWAY_NEW = "https://mapi.alipay.com/gateway.do";

	private static final String CONFIG_FILE = "configure.properties";

	/**
	 * 除去空值和签名参数
	 */
	static Map<String, String> paraFilter(Map<String, String> sArray) {
		Map<String, String> result = new HashMap<String, String>();
		if (sArray == null) {
			return result;
		}
		for (Map.Entry<String, String> e : sArray.entrySet()) {
			String value = e.getValue();
			if (value == null || value.equals("") || e.getKey().equalsIgnoreCase("sign")
					|| e.getKey().equalsIgnoreCase("sign_type")) {
				continue;
			}
			result.put(e.getKey(), value);
		}
		return result;
	}

	/**
	 * 按参数名排序后拼成 "k1=v1&k2=v2"
	 */
	static String createLinkString(Map<String, String> params) {
		List<String> keys = new ArrayList<String>(params.keySet());
		Collections.sort(keys);
		StringBuilder sb = new StringBuilder();
		for (String key : keys) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(key).append('=').append(params.get(key));
		}
		return sb.toString();
	}

	/**
	 * 生成签名结果
	 * @param sPara 要签名的数组(已除去空值和签名参数)
	 */
	public static String buildRequestMysign(Map<String, String> sPara) {
		String prestr = createLinkString(sPara);
		if ("RSA".equals(AlipayConfig.sign_type)) {
			return rsaSign(prestr, setting("alipay.private_key"), AlipayConfig.input_charset);
		}
		return md5Sign(prestr, AlipayConfig.key, AlipayConfig.input_charset);
	}

	/**
	 * 生成要请求给支付宝的参数数组(带 sign 与 sign_type)
	 */
	private static Map<String, String> buildRequestPara(Map<String, String> sParaTemp) {
		Map<String, String> sPara = paraFilter(sParaTemp);
		sPara.put("sign", buildRequestMysign(sPara));
		sPara.put("sign_type", AlipayConfig.sign_type);
		return sPara;
	}

	/**
	 * 生成带签名参数的网关地址(GET)，由用户的浏览器或客户端打开
	 * @param sParaTemp 请求参数
	 * @return 网关地址
	 */
	public static String buildRequest(Map<String, String> sParaTemp) throws Exception {
		Map<String, String> sPara = buildRequestPara(sParaTemp);
		return ALIPAY_GATEWAY_NEW + "?" + encodeParams(sPara);
	}

	/**
	 * 后台以POST提交请求到支付宝网关，返回支付宝的处理结果(XML)
	 * @param strParaFileName 文件类型的参数名，无文件时为空
	 * @param strFilePath 文件路径，无文件时为空
	 * @param sParaTemp 请求参数
	 * @return 支付宝处理结果
	 */
	public static String buildRequest(String strParaFileName, String strFilePath, Map<String, String> sParaTemp)
			throws Exception {
		Map<String, String> sPara = buildRequestPara(sParaTemp);
		byte[] body = encodeParams(sPara).getBytes(AlipayConfig.input_charset);
		HttpURLConnection conn = (HttpURLConnection) new URL(ALIPAY_GATEWAY_NEW + "?_input_charset="
				+ AlipayConfig.input_charset).openConnection();
		try {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setConnectTimeout(8000);
			conn.setReadTimeout(30000);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset="
					+ AlipayConfig.input_charset);
			OutputStream out = conn.getOutputStream();
			try {
				out.write(body);
			} finally {
				out.close();
			}
			return readBody(conn);
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * 取XML中某个节点的文本，没有该节点时为null
	 */
	public static String selectNodeText(String xpath, Document doc) {
		if (doc == null) {
			return null;
		}
		Node node = doc.selectSingleNode(xpath);
		return node == null ? null : node.getText();
	}

	/**
	 * 支付宝网关把页面类请求转到收银台的短地址；网关不跳转时仍为原地址
	 */
	public static String getShortLink(String longlink) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(longlink).openConnection();
		try {
			conn.setInstanceFollowRedirects(false);
			conn.setConnectTimeout(8000);
			conn.setReadTimeout(30000);
			int code = conn.getResponseCode();
			String location = conn.getHeaderField("Location");
			if (code >= 300 && code < 400 && location != null && !location.equals("")) {
				return location;
			}
			return longlink;
		} finally {
			conn.disconnect();
		}
	}

	static String md5Sign(String text, String key, String charset) {
		try {
			return DigestUtils.md5Hex((text + key).getBytes(charset));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	static boolean md5Verify(String text, String sign, String key, String charset) {
		return sign != null && md5Sign(text, key, charset).equalsIgnoreCase(sign);
	}

	static String rsaSign(String content, String privateKey, String charset) {
		try {
			PrivateKey priKey = KeyFactory.getInstance("RSA").generatePrivate(
					new PKCS8EncodedKeySpec(Base64.decodeBase64(privateKey)));
			Signature signature = Signature.getInstance("SHA1WithRSA");
			signature.initSign(priKey);
			signature.update(content.getBytes(charset));
			return Base64.encodeBase64String(signature.sign());
		} catch (Exception e) {
			throw new IllegalStateException("RSA sign failed", e);
		}
	}

	static boolean rsaVerify(String content, String sign, String publicKey, String charset) {
		if (sign == null || publicKey == null) {
			return false;
		}
		try {
			PublicKey pubKey = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decodeBase64(publicKey)));
			Signature signature = Signature.getInstance("SHA1WithRSA");
			signature.initVerify(pubKey);
			signature.update(content.getBytes(charset));
			return signature.verify(Base64.decodeBase64(sign));
		} catch (Exception e) {
			return false;
		}
	}

	static String setting(String key) {
		return PropertiesUtil.getStringByKey(key, CONFIG_FILE);
	}

	static String readBody(HttpURLConnection conn) throws IOException {
		InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
		if (in == null) {
			return "";
		}
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				bos.write(buf, 0, n);
			}
			return new String(bos.toByteArray(), AlipayConfig.input_charset);
		} finally {
			in.close();
		}
	}

	private static String encodeParams(Map<String, String> sPara) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : sPara.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(e.getKey(), AlipayConfig.input_charset)).append('=')
					.append(URLEncoder.encode(e.getValue(), AlipayConfig.input_charset));
		}
		return sb.toString();
	}
}
