/*
 * Static helpers for template parts: one shuffles a part list in place, one serialises a key/value
 * map into a JSON-style array of single-entry objects, and createPops builds a pop-up download
 * part from that serialisation.
 */
package com.ixletor.legion.templates.support;

import com.ixletor.legion.templates.web.vo.TemplatePart;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class StatisticsHandler {
	
	/**
	 * 将分段进行乱序
	 * @param partList
	 */
	public static void disorder(List<TemplatePart> partList){
		// Null and empty lists are left as they are; otherwise the caller's own list is reordered.
		if(partList != null && partList.size()>0){
			Collections.shuffle(partList);
		}
	}
	
	/**
	 * 返回统计需要参数list
	 * @param data
	 * @return
	 */
	public static String getStatisticsData(Map<String, Object> data){
		StringBuilder sb = new StringBuilder("[");
		if(null != data && data.size()>0){
			Iterator<Map.Entry<String, Object>> iter = data.entrySet().iterator();
			int count = 0;
			while (iter.hasNext()) {
				Map.Entry<String, Object> entry = iter.next();
				// A comma goes before every entry but the first, so {a=1, b=2} gives
				// [{"a":"1"},{"b":"2"}] in the map's iteration order, with each value written in
				// its string form inside quotes.
				if(count > 0){
					sb.append(",");
				}
				sb.append("{\"").append(entry.getKey())
					.append("\":\"").append(entry.getValue())
					.append("\"}");
				count++;
			}
		}
		// A null or empty map still yields "[]".
		sb.append("]");
		return sb.toString();
	}
	
	public static TemplatePart createPops(String value){
		Map<String,Object> data = new HashMap<String,Object>();
		data.put(StatisticsDataKey.DK_PAGE_TYPE, value);
		return new TemplatePart("WX-POPS-DOWNLOAD",getStatisticsData(data));
	}
}
