/*
 * Reads, adds, updates and lists WeiXinRecommendOperate records. Single lookups match a site and
 * an exact active time. Listing builds equality expressions from a property map, then adds range
 * and LIKE expressions to the same collection and passes them all to a paged query ordered by
 * activeTime.
 */
package com.ixletor.legion.weixin.service.impl;

import com.ixletor.framework.hibernate.CompareExpression;
import com.ixletor.framework.hibernate.CompareType;
import com.ixletor.framework.hibernate.HibernateExpression;
import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.enums.weixin.EnumRecommendSiteType;
import com.ixletor.legion.weixin.entity.WeiXinRecommendOperate;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class WeiXinRecommendOperateService extends BaseService {

	public WeiXinRecommendOperate getRecommendOperate(int id) {

		return getObject(WeiXinRecommendOperate.class, id);
	}

	public void add(WeiXinRecommendOperate wxro) {

		addObject(wxro);
	}

	public void update(WeiXinRecommendOperate wxro) {

		updateObject(wxro);
	}

	public WeiXinRecommendOperate getRecommendOperate(
			EnumRecommendSiteType siteType, Date activeTime) {

		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		// Both arguments are required. If either is null, null is returned without a query.
		if (null != siteType && null != activeTime) {
			propertyMap.put("site", siteType.getValue());
			propertyMap.put("activeTime", activeTime);
			Collection<HibernateExpression> expressions = formExpressionsByProperty(
					propertyMap, CompareType.Equal);
			// Page 1 of size 1, so only the first matching row is returned.
			List<WeiXinRecommendOperate> list = getHibernateGenericDao()
					.findBy(WeiXinRecommendOperate.class, 1, 1, expressions);

			if (null != list && list.size() > 0) {
				return list.get(0);
			}
		}
		return null;
	}

	public ResultFilter<WeiXinRecommendOperate> listRecommendOperate(
			EnumRecommendSiteType siteType, byte status, Date startTime,
			Date endTime, int liveId, int page, int pageSize) {

		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		// The status filter is applied only for zero or negative values. Any positive status lists
		// rows of every status.
		if (status <= 0) {
			propertyMap.put("status", status);
		}
		if (null != siteType) {
			propertyMap.put("site", siteType.getValue());
		}
		Collection<HibernateExpression> expressions = formExpressionsByProperty(
				propertyMap, CompareType.Equal);
		// Both time bounds are inclusive (Ge and Le), and each is optional on its own.
		if (null != startTime) {
			expressions.add(new CompareExpression("activeTime", startTime,
					CompareType.Ge));
		}
		if (null != endTime) {
			expressions.add(new CompareExpression("activeTime", endTime,
					CompareType.Le));
		}

		if (liveId > 0) {
			// liveId 5 becomes the pattern "%5%", which matches any maleLives text containing 5.
			expressions.add(new CompareExpression("maleLives", "%" + liveId
					+ "%", CompareType.Like));
		}

		// getObjects receives pageSize before page, which is the reverse of this method's
		// parameter order.
		return getObjects(WeiXinRecommendOperate.class, expressions, pageSize,
				page, false, "activeTime");
	}
}
