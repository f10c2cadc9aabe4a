/*
 * Saves and updates WeixinMsgPlan records, and looks plans up by openId or pages the ones that are
 * due. A plan is listed as due while its status is 0 and its planned send time lies between a
 * caller-given start and the moment of the call.
 */
package com.ixletor.legion.weixin.service.impl;

import com.ixletor.framework.hibernate.CompareExpression;
import com.ixletor.framework.hibernate.CompareType;
import com.ixletor.framework.hibernate.HibernateExpression;
import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.weixin.entity.WeixinMsgPlan;
import com.ixletor.legion.weixin.service.IWeixinMsgPlanService;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class WeixinMsgPlanService extends BaseService implements IWeixinMsgPlanService {

	@Override
	public void save(WeixinMsgPlan weixinMsgPlan) {
		this.addObject(weixinMsgPlan);
	}
	
	@Override
	public void update(WeixinMsgPlan weixinMsgPlan) {
		this.updateObject(weixinMsgPlan);
	}

	/**
	 * Combines status = 0 with start <= planSendTime <= now. Because now is taken on each call, a
	 * plan scheduled later is picked up by a later call once its time has passed.
	 */
	@Override
	public ResultFilter<WeixinMsgPlan> list(Date start, int pageNo, int pageSize) {
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("status", 0);		
        Collection<HibernateExpression> expressions = this.formExpressionsByProperty(propertyMap, CompareType.Equal);
        HibernateExpression s1 = new CompareExpression("planSendTime", start, CompareType.Ge);
        HibernateExpression s2 = new CompareExpression("planSendTime", new Date(), CompareType.Le);
        expressions.add(s1);
        expressions.add(s2);
		return this.getObjects(WeixinMsgPlan.class, expressions, pageSize, pageNo, true, "id");
	}

	/**
	 * Loads every plan for the openId without paging and returns the first one, or null when there
	 * are none.
	 */
	@Override
	public WeixinMsgPlan findByOpenId(String openId) {
		String hql = "from WeixinMsgPlan where openId = ?";
		List<WeixinMsgPlan> list = this.findBy(hql , new Object[] { openId });
		if(list!=null && list.size()>0){
			return list.get(0);
		}else {
			return null;
		}
	}

}
