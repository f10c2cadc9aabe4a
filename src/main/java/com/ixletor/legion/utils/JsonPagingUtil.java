/*
 * Wraps four paging figures in a JSON object under the single key "paging"; the dateCount argument
 * is stored as "dataCount".
 */
package com.ixletor.legion.utils;

import org.json.simple.JSONObject;

public class JsonPagingUtil {
	public static JSONObject getPagingJson(int pageNum,int pageLength,int pagingLength,int dateCount){
		 JSONObject pagingValue =new JSONObject();
		 pagingValue.put("dataCount", dateCount);
		 pagingValue.put("pageLength",pageLength);
		 pagingValue.put("pageNumber", pageNum);
		 pagingValue.put("pagingLength", pagingLength);
		 JSONObject jsono = new JSONObject();
		 jsono.put("paging", pagingValue);
		 return jsono;
	}
}
