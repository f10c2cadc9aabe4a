/*
 * Declares tasks that add the previous day's CP records, and a CP data query over a date range
 * that returns a map of named values.
 */
package com.ixletor.legion.open.service;

import java.util.Map;

/**
 * cp接口
 *
 */
public interface ICpRecordService {
	
	void addLastDayCpRecords();
	
	void addLastDayCpRecordsByDay();
	
	//获取一个月的cp详细数据新增充值金额，新增充值人数，总充值人数，新增注册人数等，用于前台展示
	public Map<String, Object> getCpDataByMonth(int cpId ,String startDate ,String endDate ,int type ,int channelId);
}
