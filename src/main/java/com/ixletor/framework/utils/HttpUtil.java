package com.ixletor.framework.utils;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.multipart.MultipartFile;

/**
 * HTTP请求，响应体按UTF-8读为字符串；请求失败时记录日志并返回null
 */
public class HttpUtil {

	private static final Logger LOGGER = LoggerFactory.getLogger(HttpUtil.class);
	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final RequestConfig CONFIG = RequestConfig.custom().setConnectTimeout(10000).setSocketTimeout(30000).build();

	/**
	 * GET请求
	 */
	public static String sendGet(String url) {
		return execute(new HttpGet(url));
	}

	/**
	 * GET请求
	 */
	public static String getStr(String url) {
		return sendGet(url);
	}

	/**
	 * 表单(application/x-www-form-urlencoded)POST，值取toString
	 */
	@SuppressWarnings("rawtypes")
	public static String postData(String url, Map params) {
		HttpPost post = new HttpPost(url);
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		if (params != null) {
			for (Object o : params.entrySet()) {
				Map.Entry entry = (Map.Entry) o;
				pairs.add(new BasicNameValuePair(String.valueOf(entry.getKey()),
						entry.getValue() == null ? "" : String.valueOf(entry.getValue())));
			}
		}
		post.setEntity(new UrlEncodedFormEntity(pairs, UTF8));
		return execute(post);
	}

	/**
	 * multipart表单POST：普通字段加上名为 "file" 的文件
	 */
	public static String postFormData(String url, Map<String, Object> params, MultipartFile file) {
		HttpPost post = new HttpPost(url);
		MultipartEntityBuilder builder = MultipartEntityBuilder.create().setCharset(UTF8);
		if (params != null) {
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				builder.addTextBody(entry.getKey(), entry.getValue() == null ? "" : String.valueOf(entry.getValue()),
						ContentType.create("text/plain", UTF8));
			}
		}
		if (file != null) {
			try {
				String contentType = file.getContentType() == null ? "application/octet-stream" : file.getContentType();
				builder.addBinaryBody("file", file.getBytes(), ContentType.create(contentType), file.getOriginalFilename());
			} catch (IOException e) {
				LOGGER.error("read upload file failed", e);
				return null;
			}
		}
		post.setEntity(builder.build());
		return execute(post);
	}

	private static String execute(HttpUriRequest request) {
		if (request instanceof HttpGet) {
			((HttpGet) request).setConfig(CONFIG);
		} else if (request instanceof HttpPost) {
			((HttpPost) request).setConfig(CONFIG);
		}
		CloseableHttpClient client = HttpClients.createDefault();
		try {
			CloseableHttpResponse response = client.execute(request);
			try {
				HttpEntity entity = response.getEntity();
				return entity == null ? null : EntityUtils.toString(entity, UTF8);
			} finally {
				response.close();
			}
		} catch (IOException e) {
			LOGGER.error("http request failed: " + request.getURI(), e);
			return null;
		} finally {
			try {
				client.close();
			} catch (IOException e) {
				LOGGER.warn("close http client", e);
			}
		}
	}
}
