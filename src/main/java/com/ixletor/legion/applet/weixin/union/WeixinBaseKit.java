package com.ixletor.legion.applet.weixin.union;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 微信相关操作工具类的基类，各工具类只提供静态方法
 *
 */
public abstract class WeixinBaseKit {

	/**
	 * 微信接口地址
	 */
	protected static final String API_HOST = "https://api.weixin.qq.com";

	protected static final ObjectMapper OBJECT_MAPPER = new ObjectMapper();

	protected WeixinBaseKit() {
	}

	/**
	 * 解析微信接口返回的JSON
	 *
	 * @param json
	 * @return
	 * @throws IOException
	 */
	protected static JsonNode readJson(String json) throws IOException {
		return OBJECT_MAPPER.readTree(json);
	}

	/**
	 * 取JSON中的文本字段，不存在时返回null
	 *
	 * @param node
	 * @param name
	 * @return
	 */
	protected static String text(JsonNode node, String name) {
		JsonNode value = null == node ? null : node.get(name);
		return null == value || value.isNull() ? null : value.asText();
	}

	/**
	 * URL参数编码
	 *
	 * @param value
	 * @return
	 */
	protected static String encode(String value) {
		try {
			return URLEncoder.encode(null == value ? "" : value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
