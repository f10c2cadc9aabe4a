package com.ixletor.legion.applet.weixin.sign;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.binary.Hex;

/**
 * 签名、摘要与解密
 *
 */
public final class Crypto {

	private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

	private static final SecureRandom RANDOM = new SecureRandom();

	private Crypto() {
	}

	/**
	 * 32位随机字符串
	 *
	 * @return
	 */
	public static String getRandom() {
		StringBuilder sb = new StringBuilder(32);
		for (int i = 0; i < 32; i++) {
			sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
		}
		return sb.toString();
	}

	/**
	 * 微信支付签名：参数名ASCII升序，去掉签名参数和空值，拼接key后MD5并转大写
	 *
	 * @param params
	 * @param signName 签名参数名
	 * @param key 商户密钥
	 * @return
	 */
	public static String getWeixinSign(Map<String, Object> params, String signName, String key) {
		List<String> names = new ArrayList<String>(params.keySet());
		Collections.sort(names);
		StringBuilder sb = new StringBuilder();
		for (String name : names) {
			Object value = params.get(name);
			if (name.equals(signName) || null == value || "".equals(value.toString())) {
				continue;
			}
			sb.append(name).append("=").append(value).append("&");
		}
		sb.append("key=").append(key);
		return MD5(sb.toString());
	}

	/**
	 * MD5摘要（大写十六进制）
	 *
	 * @param str
	 * @return
	 */
	public static String MD5(String str) {
		return digest("MD5", str);
	}

	/**
	 * SHA1摘要（大写十六进制）
	 *
	 * @param str
	 * @return
	 */
	public static String SHA1(String str) {
		return digest("SHA-1", str);
	}

	/**
	 * 小程序加密数据解密（AES-128-CBC，PKCS#7填充，密钥、数据和iv均为Base64）
	 *
	 * @param encryptedData
	 * @param sessionKey
	 * @param iv
	 * @return
	 * @throws Exception
	 */
	public static String decryptAppletData(String encryptedData, String sessionKey, String iv) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Base64.decodeBase64(sessionKey), "AES"),
				new IvParameterSpec(Base64.decodeBase64(iv)));
		return new String(cipher.doFinal(Base64.decodeBase64(encryptedData)), StandardCharsets.UTF_8);
	}

	private static String digest(String algorithm, String str) {
		try {
			MessageDigest md = MessageDigest.getInstance(algorithm);
			return Hex.encodeHexString(md.digest(str.getBytes(StandardCharsets.UTF_8))).toUpperCase();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
