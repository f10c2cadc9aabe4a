package com.ixletor.framework.utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Jackson的简单封装
 */
public class Jaskson {

	private static final ObjectMapper MAPPER = new ObjectMapper();

	/**
	 * 对象转JSON；Map的键取toString
	 */
	public static String toJsonString(Object object) {
		try {
			return MAPPER.writeValueAsString(object);
		} catch (IOException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * 解析id数组的JSON，如 [1,2,3]；为空时得到空列表
	 */
	public static List<Integer> getIdsbyJson(String json) {
		if (StringUtil.isEmpty(json)) {
			return new ArrayList<Integer>();
		}
		try {
			return MAPPER.readValue(json, new TypeReference<ArrayList<Integer>>() {
			});
		} catch (IOException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
