/*
 * Service contract for exposure records: lookup by id, one save-or-update entry point that returns
 * the stored record, and a paged list filtered by user, status, type and time range.
 */
package com.ixletor.legion.manage.service;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.manage.entity.Exposure;

import java.util.Date;

public interface IExposureService {
	
	/**
	 * 根据ID查询对象
	 * */
	public Exposure getObjectById(Integer exposureId);
	
	/**
	 * 写入爆料信息
	 * */
	public Exposure saveOrUpdate(Exposure exposure);
	
	/**
	 * 查询爆料信息列表
	 * */
	public ResultFilter<Exposure> getLists(Integer userId,Byte status,Byte type,Date startTime,Date endTime,int pageIndex,int pageSize);

}
