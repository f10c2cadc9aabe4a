package com.ixletor.legion.base.web.vo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * AJAX请求的结果：状态、跳转地址、数据和校验出错信息
 */
public class PageResult {

	/**
	 * 结果状态：成功、失败、需要跳转
	 */
	public enum STATUS {
		SUCCESS, FAILED, LINK
	}

	private STATUS status = STATUS.FAILED;
	private String url;
	private Map<String, Object> data = new HashMap<String, Object>();
	private List<Map<String, String>> valids = new ArrayList<Map<String, String>>();

	public STATUS getStatus() {
		return status;
	}

	public void setStatus(STATUS status) {
		this.status = status;
	}

	/**
	 * 客户端应跳转到的地址
	 */
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Map<String, Object> getData() {
		return data;
	}

	public void put(String key, Object value) {
		data.put(key, value);
	}

	public void putAll(Map<String, Object> map) {
		data.putAll(map);
	}

	/**
	 * 校验出错信息，每条含 field(出错的字段，可为空)和 msg
	 */
	public List<Map<String, String>> getValids() {
		return valids;
	}

	public void addValid(String field, String msg) {
		Map<String, String> valid = new LinkedHashMap<String, String>();
		valid.put("field", field);
		valid.put("msg", msg);
		valids.add(valid);
	}
}
