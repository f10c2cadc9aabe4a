package com.ixletor.framework.utils;

import weibo4j.org.json.JSONException;
import weibo4j.org.json.JSONObject;

/**
 * 把JSON文本解析为 JSONObject
 */
public class JSONUtil {

	public static JSONObject getJSONObject(String json) throws JSONException {
		return new JSONObject(json);
	}
}
