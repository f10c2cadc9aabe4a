/*
 * Declares storage for WeixinMsgPlan records: save, update, a paged list filtered by date, and
 * lookup by openId.
 */
package com.ixletor.legion.weixin.service;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.weixin.entity.WeixinMsgPlan;

import java.util.Date;

public interface IWeixinMsgPlanService {
	public void save(WeixinMsgPlan msgPlan);
	
	public void update(WeixinMsgPlan msgPlan);
	
	public ResultFilter<WeixinMsgPlan> list(Date date,int page,int pageSize);
	
	public WeixinMsgPlan findByOpenId(String openId);
}
