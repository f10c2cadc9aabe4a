package com.ixletor.framework.utils;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * JSON与Java对象互转(Jackson)；JSON格式不对时抛出 IllegalArgumentException
 */
public class JSONUtils {

	private static final ObjectMapper MAPPER = new ObjectMapper()
			.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

	/**
	 * 对象转JSON
	 */
	public static String object2Json(Object object) {
		try {
			return MAPPER.writeValueAsString(object);
		} catch (IOException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * 对象转JSON
	 */
	public static String toJSONString(Object object) {
		return object2Json(object);
	}

	/**
	 * JSON转为给定类的对象
	 */
	public static <T> T json2Object(String json, Class<T> clazz) {
		if (json == null) {
			return null;
		}
		try {
			return MAPPER.readValue(json, clazz);
		} catch (IOException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * JSON转为带类型参数的对象，如 json2Collections(json, ArrayList.class, Book.class) 得到 ArrayList&lt;Book&gt;
	 */
	@SuppressWarnings("unchecked")
	public static <T> T json2Collections(String json, Class<?> parametrized, Class<?>... parameterClasses) {
		if (json == null) {
			return null;
		}
		JavaType type = MAPPER.getTypeFactory().constructParametricType(parametrized, parameterClasses);
		try {
			return (T) MAPPER.readValue(json, type);
		} catch (IOException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * JSON对象转为 Map&lt;String, List&lt;elementClass&gt;&gt;
	 */
	public static Object json2Map(String json, Class<?> elementClass) {
		if (json == null) {
			return null;
		}
		JavaType listType = MAPPER.getTypeFactory().constructCollectionType(List.class, elementClass);
		JavaType type = MAPPER.getTypeFactory().constructMapType(Map.class,
				MAPPER.getTypeFactory().constructType(String.class), listType);
		try {
			return MAPPER.readValue(json, type);
		} catch (IOException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * 解析为Map、List、String、Number或Boolean
	 */
	public static Object parse(String json) {
		return json2Object(json, Object.class);
	}

	/**
	 * 取接口返回的对象：json为null时向url发送params(表单POST)取得JSON
	 */
	public static Object getApiObject(String url, Map<String, Object> params, String json, Class<?> clazz) {
		String body = json;
		if (body == null && url != null) {
			body = HttpUtil.postData(url, params);
		}
		return json2Object(body, clazz);
	}
}
