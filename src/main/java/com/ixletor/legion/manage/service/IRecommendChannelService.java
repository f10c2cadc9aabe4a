package com.ixletor.legion.manage.service;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.weixin.entity.WeiXinSortSource;

/**
 * getById turns a commentId into a WeiXinSortSource, and del takes the same kind of id.
 * getProportion looks up by a channel type string instead of an id.
 */
public interface IRecommendChannelService {
	
	/**
	 * 添加推荐渠道占比
	 * @param source 
	 */
	public void add(WeiXinSortSource source);
	
	/**
	 * 更新按id渠道占比信息
	 * 
	 * @param source
	 */
	public void update(WeiXinSortSource source);
	
	/**
	 * 删除渠道信息
	 * 
	 * @param commentId
	 */
	public void del(int commentId);
	
	/**
	 * 获取按id渠道信息
	 * 
	 * @param commentId
	 * @return
	 */
	public WeiXinSortSource getById(int commentId);
	
	/**
	 * 获取所有推荐占比
	 * @param type 渠道
	 * @return
	 */
	public String getProportion(String type);
	/**
	 * 所有推荐渠道占比列表
	 * 
	 * @param pageSize
	 * @param pageNo
	 * @return
	 */
	public ResultFilter<WeiXinSortSource> getLists(int pageSize,int pageNo);

}
