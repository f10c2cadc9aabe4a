/*
 * Declares a task method that adds channel records and a lookup returning ChannelData for a parent
 * id over a date range.
 */
package com.ixletor.legion.open.service;

import com.ixletor.legion.open.entity.ChannelData;

import java.util.List;

/**
 * 渠道数据记录
 *
 */
public interface IChannelRecordService {
	
	public void addChannelRecordByTask();
	
	List<ChannelData> getDataFromUrl(int parentId , String startDate, String endDate);

}
