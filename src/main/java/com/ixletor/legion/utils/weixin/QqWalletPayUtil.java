package com.ixletor.legion.utils.weixin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * QQ钱包接口所用的HTTP请求
 */
public class QqWalletPayUtil {

	private static final Logger LOGGER = LoggerFactory.getLogger(QqWalletPayUtil.class);

	/**
	 * GET请求，返回响应内容(UTF-8)；请求失败时为空串
	 */
	public static String sendGet(String url) {
		StringBuilder sb = new StringBuilder();
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
			try {
				String line;
				while ((line = br.readLine()) != null) {
					sb.append(line);
				}
			} finally {
				br.close();
			}
		} catch (IOException e) {
			LOGGER.error("GET " + url, e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return sb.toString();
	}
}
