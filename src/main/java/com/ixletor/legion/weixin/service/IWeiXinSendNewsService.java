package com.ixletor.legion.weixin.service;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.enums.weixin.EnumWeixinPublicType;
import com.ixletor.legion.weixin.entity.WeiXinAutoSendNews;

import java.util.Date;
import java.util.List;

/**
 * 微信消息推送服务
 */
public interface IWeiXinSendNewsService {


	/**
	 * 添加消息
	 * @param sendTime
	 * @param title
	 * @param content
	 * @param weixinPublicType
	 * @return
	 */
	public WeiXinAutoSendNews addweixinAutoSendNews(Date sendTime,String title,String content,EnumWeixinPublicType weixinPublicType);
	
	/**
	 * 获取推送消息列表
	 * @param sendTime
	 * @param equipmentType
	 * @param sendType
	 * @param pageSize
	 * @return
	 */
	public List<WeiXinAutoSendNews> getAutoSendNews(int pageNum,int pageSize,byte status);
	
	/**
	 * 获取推送列表List
	 * @param sendType
	 * @param pageNo
	 * @param pageSize
	 * @return
	 */
	public ResultFilter<WeiXinAutoSendNews> getAutoSendNewsAll(int sendType,int pageNo,int pageSize);
	
	/**
	 * 更新推送消息
	 * @param news
	 */
	public void updateAutoSendNews(WeiXinAutoSendNews news);
	
	/**
	 * 更具ID 获取一个推送消息
	 * @param weixinId
	 * @return
	 */
	public WeiXinAutoSendNews getWeiXinAutoSendNews(String weixinId);
	
	/**
	 * Lookup by numeric primary id. getWeiXinAutoSendNews looks up by the string weixinId instead,
	 * so the two keys are of different types and cannot stand in for each other.
	 */
	public WeiXinAutoSendNews getWeiXinAutoSendNewsById(int id);
	
	/**
	 * 开始执行定时任务
	 */
	public void runTask();
}
