/*
 * Manages a pool of numeric promotion keywords stored as WeixinSpreadKeywords rows. A keyword with
 * status -1 and plan 0 is free and appears in listSpreadKeywords and getListSpreadKeywords_2000.
 * updateSpreadKeywords binds it to a plan with status 0 and the current use time, and
 * setTimerStatus returns it to the free state once its use time is old enough.
 * beginWeixinSpreadKeywords seeds the pool with free rows.
 */
package com.ixletor.legion.manage.service.spread.impl;

import com.ixletor.framework.hibernate.CompareType;
import com.ixletor.framework.hibernate.HibernateExpression;
import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.DateUtil;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.manage.service.spread.IWeixinSpreadKeywordsService;
import com.ixletor.legion.weixin.entity.WeixinSpreadKeywords;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.springframework.stereotype.Service;

/**
 * 微信推广关键字
 */
@Service
public class WeixinSpreadKeywordsService extends BaseService implements
		IWeixinSpreadKeywordsService {

	@Override
	public void setTimerStatus(int keyWordsId) {
		WeixinSpreadKeywords keywords = getObject(WeixinSpreadKeywords.class, keyWordsId);
		if (keywords == null) {
			return;
		}
		// The cutoff comes from DateUtil.getPreDayByDate with the current date and 30; a keyword
		// used after that cutoff stays bound.
		Date date = DateUtil.getPreDayByDate(new Date(), 30);
		if (keywords.getUseTime().getTime() > date.getTime()) {
			return;
		}
		// Epoch time zero is the same use time the seeded free rows carry, so a released keyword
		// looks exactly like a fresh one.
		keywords.setUseTime(new Date(0l));
		keywords.setStatus((byte) -1);
		keywords.setPlanId(0);
		updateObject(keywords);
	}

	@Override
	public WeixinSpreadKeywords updateSpreadKeywords(int keywordsId, int planId) {
		WeixinSpreadKeywords keywords = getObject(WeixinSpreadKeywords.class, keywordsId);
		if (keywords != null) {
			keywords.setPlanId(planId);
			keywords.setStatus((byte) 0);
			keywords.setUseTime(new Date());
			updateObject(keywords);
		}
		return keywords;
	}

	@Override
	public String beginWeixinSpreadKeywords() {
		int count = 0;
		// Inserts ids 1000 through 9997, so the returned message reports 8998 rows.
		for (int i = 1000; i < 9998; i++) {
			WeixinSpreadKeywords keywords = new WeixinSpreadKeywords();
			keywords.setId(i);
			keywords.setStatus((byte) -1);
			keywords.setPlanId(0);
			keywords.setUseTime(new Date(0l));
			count ++;
			addObject(keywords);
		}
		return "总添加数据" + count;
	}

	@Override
	public ResultFilter<WeixinSpreadKeywords> listSpreadKeywords(int pageSize, int pageNo) {
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("status", (byte) -1);
		Collection<HibernateExpression> expressions = formExpressionsByProperty(
				propertyMap, CompareType.Equal);
		return getObjects(WeixinSpreadKeywords.class, expressions, pageSize, pageNo, true, "id");
	}

	@Override
	public List<WeixinSpreadKeywords> getListSpreadKeywords_2000() {
		String hql = " from WeixinSpreadKeywords where status = -1 ";
		return getHibernateGenericDao().findBy(hql);
	}

	@Override
	public WeixinSpreadKeywords getWeixinSpreadKeywordsByPlanId(int planId) {
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("planId", planId);
		Collection<HibernateExpression> expressions = formExpressionsByProperty(
				propertyMap, CompareType.Equal);
		// Only the first row of a one-row page ordered by useTime is returned, or null when no
		// keyword carries this plan id.
		ResultFilter<WeixinSpreadKeywords> objects = getObjects(WeixinSpreadKeywords.class, expressions, 1, 1, false,
                "useTime");
		if (objects.getTotalCount() > 0 && objects.getItems().size() > 0) {
			return objects.getItems().get(0);
		}
		return null;
	}
}
