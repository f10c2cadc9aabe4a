package com.ixletor.legion.tasks.writing.fetch.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 抓书用的HTTP客户端：GET取接口返回，HEAD/GET检查封面图片是否存在
 */
public class FetchHttpClient {
	private static final Logger LOGGER = LoggerFactory.getLogger(FetchHttpClient.class);

	private static final int CONNECT_TIMEOUT = 10000;
	private static final int READ_TIMEOUT = 30000;

	/**
	 * GET请求，返回UTF-8文本；请求失败或返回码不是200时返回null
	 */
	public static String callService(String url) {
		if (null == url || "".equals(url)) {
			return null;
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setRequestMethod("GET");
			conn.setRequestProperty("Accept-Charset", "UTF-8");
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				LOGGER.info("FetchHttpClient::{} 返回 {}", url, code);
				return null;
			}
			InputStream in = conn.getInputStream();
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
				return new String(out.toByteArray(), "UTF-8");
			} finally {
				in.close();
			}
		} catch (IOException e) {
			LOGGER.error("FetchHttpClient::" + url, e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 封面地址能取到图片(返回200且内容类型为image)时为true；地址为空或取不到时为false
	 */
	public static boolean checkCover(String url) {
		if (null == url || "".equals(url.trim())) {
			return false;
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url.trim()).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setRequestMethod("GET");
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				return false;
			}
			String type = conn.getContentType();
			return type != null && type.toLowerCase().startsWith("image");
		} catch (Exception e) {
			LOGGER.info("FetchHttpClient::封面检查失败 {} {}", url, e.getMessage());
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
