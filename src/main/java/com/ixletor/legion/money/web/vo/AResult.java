/*
 * Carries a response's result code, error number, error message and an optional map payload; the
 * paging constructor seeds that map with start, limit, count and total, and putData2Map adds the
 * main payload under the "data" key beside them.
 */
package com.ixletor.legion.money.web.vo;

import java.util.HashMap;
import java.util.Map;

public class AResult {
	public int result;
	public int error_no;
	public String error_msg;
	public Map<String, Object> data;

	public AResult(int result, int error_no, String error_msg){
		this.result = result;
		this.error_no = error_no;
		this.error_msg = error_msg;	
	}
	
	public AResult(int result, int error_no, String error_msg, int start, int limit, int count, int total){
		this.result = result;
		this.error_no = error_no;
		this.error_msg = error_msg;	
		this.data = new HashMap<String, Object>();
		this.data.put("start", start);
		this.data.put("limit", limit);
		this.data.put("count", count);
		this.data.put("total", total);
		
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public int getError_no() {
		return error_no;
	}

	public void setError_no(int error_no) {
		this.error_no = error_no;
	}

	public String getError_msg() {
		return error_msg;
	}

	public void setError_msg(String error_msg) {
		this.error_msg = error_msg;
	}

	public Map<String, Object> getData() {
		return data;
	}

	public void setData(Map<String, Object> data) {
		this.data = data;
	}
	
	/**
	 * 放入对象数组的对象包装
	 * 
	 * @param object
	 */
	public void putData2Map(Object object) {
		if (this.data == null) {
			this.data = new HashMap<String, Object>();
		}
		this.data.put("data", object);
	}
	
	/**
	 * Reads the user id from the characters after the first 20, so a 23-character input ending in
	 * "123" yields 123. Null, empty, 20 characters or fewer, or a non-numeric tail all yield 0,
	 * since every exception is caught.
	 */
	public static int getUserIdBySD(String sd) {
		int id = 0;
		try{
			if (sd != null && !"".equals(sd))
				id = Integer.parseInt(sd.substring(20, sd.length()));;
		} catch (Exception e) {
			id = 0;
		}
		return id;
	}
}
