/*
 * Declares operations for two record kinds, WeixinSpreadApply and WeiXinSpreadApplyLog, each with
 * lookup, add, update, delete and a paged ResultFilter listing, plus extra filtered listings and
 * lookups for applications. The object id is a long in getWeixinSpreadApplyByObjectIt but an int
 * in getWeixinSpreadApplyByObjectItAll, so ids beyond the int range can only go through the first.
 */
package com.ixletor.legion.weixin.service;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.weixin.entity.WeiXinSpreadApplyLog;
import com.ixletor.legion.weixin.entity.WeixinSpreadApply;

import java.util.List;

/**
 * 微信申请服务
 */
public interface IWeiXinSpreadApplyService {

	/**
	 * 根据objectId获取WeixinSpreadApply对象
	 * @param objectId
	 * @return
	 */
	WeixinSpreadApply getWeixinSpreadApplyByObjectIt(long objectId);

	
	/**
	 * 添加WeixinSpreadApply
	 * @param objectId
	 * @param applyStatus
	 * @param remark
	 * @return
	 */
	WeixinSpreadApply addWeixinSpreadApply(long objectId,int applyStatus, String remark);
	
	/**
	 * 修改WeixinSpreadApply
	 * @param weixinSpreadApply
	 */
	void updateWeixinSpreadApply(WeixinSpreadApply weixinSpreadApply);
	
	/**
	 * 删除WeixinSpreadApply
	 * @param id
	 */
	void delWeixinSpreadApply(int id);
	
	/**
	 * 显示列表
	 */
	public ResultFilter<WeixinSpreadApply> listSpreadWeixinSpreadApply(byte userType,int pageNo, int pageSize);
	
	
	
	/**
	 * 根据applyType获取WeiXinSpreadApplyLog对象
	 * @param applyType
	 * @return
	 */
	List<WeiXinSpreadApplyLog> getWeiXinSpreadApplyLogByObjectIt(long applyType);
	
	/**
	 * 添加WeiXinSpreadApplyLog
	 * @param weixinSpreadApply
	 */
	void addWeiXinSpreadApplyLog(WeiXinSpreadApplyLog weixinSpreadApply);
	
	/**
	 * 修改WeiXinSpreadApplyLog
	 * @param weixinSpreadApply
	 */
	void updateWeiXinSpreadApplyLog(WeiXinSpreadApplyLog weixinSpreadApply);
	
	/**
	 * 删除WeiXinSpreadApplyLog
	 * @param id
	 */
	void delWeiXinSpreadApplyLog(int id);
	
	/**
	 * 显示列表
	 */
	public ResultFilter<WeiXinSpreadApplyLog> listSpreadWeiXinSpreadApplyLog(int pageNo, int pageSize);
	
	public ResultFilter<WeixinSpreadApply> listSpreadWeixinSpreadApplySelect(String regName, String regPhone,byte userType,int pageNo, int pageSize);
	
	/**
	 * A call binds to this overload by argument count: six arguments here against eight in the
	 * overload below, which inserts int userId and partnerId after userType.
	 */
	public ResultFilter<WeixinSpreadApply> listSpreadWeixinSpreadApplyChange(byte userType,String regName, String regPhone,byte channelForm ,int pageNo, int pageSize);
	
	public ResultFilter<WeixinSpreadApply> listSpreadWeixinSpreadApplyChange(byte userType,int userId, int partnerId, String regName, String regPhone, byte channelForm ,int pageNo, int pageSize);
	
	public void deleApplyReal(int id);
	
	/**
	 * Returns a List rather than the single record of getWeixinSpreadApplyByObjectIt, and takes
	 * the object id as an int, not a long.
	 */
	List<WeixinSpreadApply> getWeixinSpreadApplyByObjectItAll(int objectId);
	
	/**
	 * Keyed by objectType rather than objectId.
	 */
	public List<WeixinSpreadApply> getWeixinSpreadApplyByObjectType(int objectType);

}
