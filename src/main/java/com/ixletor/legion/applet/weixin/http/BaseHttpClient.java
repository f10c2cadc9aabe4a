package com.ixletor.legion.applet.weixin.http;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.io.IOUtils;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 微信接口的HTTP请求
 *
 */
public final class BaseHttpClient {

	private static final Logger LOGGER = LoggerFactory.getLogger(BaseHttpClient.class);

	private BaseHttpClient() {
	}

	/**
	 * GET请求，返回响应内容
	 *
	 * @param url
	 * @return
	 * @throws IOException
	 */
	public static String get(String url) throws IOException {
		return execute(new HttpGet(url));
	}

	/**
	 * POST JSON，返回响应内容
	 *
	 * @param url
	 * @param json
	 * @return
	 * @throws IOException
	 */
	public static String postJson(String url, String json) throws IOException {
		HttpPost post = new HttpPost(url);
		post.setEntity(new StringEntity(json, ContentType.APPLICATION_JSON));
		return execute(post);
	}

	/**
	 * POST XML，返回响应内容；请求失败时返回null
	 *
	 * @param url
	 * @param xml
	 * @return
	 */
	public static String getPost4Xml(String url, String xml) {
		HttpPost post = new HttpPost(url);
		post.setEntity(new StringEntity(xml, ContentType.create("text/xml", StandardCharsets.UTF_8)));
		try {
			return execute(post);
		} catch (IOException e) {
			LOGGER.error("POST XML失败：" + url, e);
			return null;
		}
	}

	/**
	 * 读取请求体
	 *
	 * @param request
	 * @return
	 */
	public static String getRequestBody(HttpServletRequest request) {
		InputStream in = null;
		try {
			in = request.getInputStream();
			String encoding = request.getCharacterEncoding();
			return IOUtils.toString(in, null == encoding ? "UTF-8" : encoding);
		} catch (IOException e) {
			LOGGER.error("读取请求体失败：", e);
			return null;
		} finally {
			IOUtils.closeQuietly(in);
		}
	}

	private static String execute(HttpUriRequest request) throws IOException {
		CloseableHttpClient client = HttpClients.createDefault();
		try {
			CloseableHttpResponse response = client.execute(request);
			try {
				return EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8);
			} finally {
				response.close();
			}
		} finally {
			client.close();
		}
	}
}
