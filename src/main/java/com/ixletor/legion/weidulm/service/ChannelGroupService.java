package com.ixletor.legion.weidulm.service;

import com.ixletor.framework.hibernate.CompareExpression;
import com.ixletor.framework.hibernate.CompareType;
import com.ixletor.framework.hibernate.HibernateExpression;
import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.weidulm.entity.Channel;
import com.ixletor.legion.weidulm.entity.ChannelGroup;

import java.util.ArrayList;
import java.util.Collection;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * 新媒体联盟渠道分组
 */
@Service
public class ChannelGroupService extends BaseService {

	@Resource
	private ChannelService channelService;

	public ChannelGroup getById(int id) {
		return getObject(ChannelGroup.class, id);
	}

	/**
	 * 新建(id为0)或修改分组，返回保存后的分组
	 */
	public ChannelGroup saveOrUpdate(ChannelGroup channelGroup) {
		if (channelGroup.getId() == 0) {
			addObject(channelGroup);
		} else {
			updateObject(channelGroup);
		}
		return channelGroup;
	}

	/**
	 * 分组列表(按所属用户，wId 为0时不限)，每个分组带上其下的渠道
	 */
	public ResultFilter<ChannelGroup> list(int pageNo, int pageSize, ChannelGroup query) {
		Collection<HibernateExpression> expressions = new ArrayList<HibernateExpression>();
		if (query != null && query.getwId() != 0) {
			expressions.add(new CompareExpression("wId", query.getwId(), CompareType.Equal));
		}
		ResultFilter<ChannelGroup> rf = getObjects(ChannelGroup.class, expressions, pageSize, pageNo, false, "id");
		for (ChannelGroup group : rf.getItems()) {
			Channel channel = new Channel();
			channel.setChannelGroupId(group.getId());
			group.setChannels(channelService.list(channel));
		}
		return rf;
	}
}
