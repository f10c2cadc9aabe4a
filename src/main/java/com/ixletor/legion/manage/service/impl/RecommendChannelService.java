package com.ixletor.legion.manage.service.impl;

import com.ixletor.framework.hibernate.HibernateExpression;
import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.manage.service.IRecommendChannelService;
import com.ixletor.legion.weixin.entity.WeiXinSortSource;

import java.util.ArrayList;
import java.util.Date;

import org.springframework.stereotype.Service;

/**
 * 推荐渠道占比
 */
@Service
public class RecommendChannelService extends BaseService implements IRecommendChannelService {

	@Override
	public void add(WeiXinSortSource source) {
		addObject(source);
	}

	@Override
	public void update(WeiXinSortSource source) {
		source.setUpdateTime(new Date());
		updateObject(source);
	}

	@Override
	public void del(int commentId) {
		WeiXinSortSource source = getById(commentId);
		if (source != null) {
			deleteObject(source);
		}
	}

	@Override
	public WeiXinSortSource getById(int commentId) {
		return getObject(WeiXinSortSource.class, commentId);
	}

	/**
	 * 渠道标识为 type 的占比，没有该渠道时为null
	 */
	@Override
	public String getProportion(String type) {
		WeiXinSortSource source = getObjectByProperty(WeiXinSortSource.class, "channelKey", type);
		return source == null ? null : source.getProportion();
	}

	@Override
	public ResultFilter<WeiXinSortSource> getLists(int pageSize, int pageNo) {
		return getObjects(WeiXinSortSource.class, new ArrayList<HibernateExpression>(), pageSize, pageNo, false, "id");
	}
}
