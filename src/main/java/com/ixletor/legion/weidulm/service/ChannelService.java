package com.ixletor.legion.weidulm.service;

import com.ixletor.framework.hibernate.CompareExpression;
import com.ixletor.framework.hibernate.CompareType;
import com.ixletor.framework.hibernate.HibernateExpression;
import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.weidulm.entity.Channel;
import com.ixletor.legion.weidulm.entity.ChannelOrder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.springframework.stereotype.Service;

/**
 * 新媒体联盟渠道及渠道订单
 */
@Service
public class ChannelService extends BaseService {

	public Channel getById(int id) {
		return getObject(Channel.class, id);
	}

	/**
	 * 新建(id为0)或修改渠道的名称
	 */
	public void saveUpdate(Channel channel) {
		Date now = new Date();
		if (channel.getId() == 0) {
			if (channel.getCreateTime() == null) {
				channel.setCreateTime(now);
			}
			channel.setUpdateTime(now);
			addObject(channel);
		} else {
			Channel old = getById(channel.getId());
			old.setName(channel.getName());
			old.setWeiduUserId(channel.getWeiduUserId());
			old.setFallInto(channel.getFallInto());
			old.setUpdateTime(now);
			updateObject(old);
		}
	}

	public void updateChannel(Channel channel) {
		channel.setUpdateTime(new Date());
		updateObject(channel);
	}

	/**
	 * 按条件查渠道：所属用户(0 不限)、分组(-1 未分组，0 不限)、名称
	 */
	public List<Channel> list(Channel channel) {
		return getObjectsWithStart(Channel.class, expressions(channel.getWeiduUserId(), channel.getChannelGroupId(),
				channel.getName()), 0, Integer.MAX_VALUE, true, "id");
	}

	/**
	 * 用户的渠道：channelGroupId 为-1时只取未分组的，name 非空时按名称模糊查询
	 */
	public ResultFilter<Channel> getByUserId(int userId, int channelGroupId, String name) {
		Collection<HibernateExpression> expressions = expressions(userId, channelGroupId, null);
		if (name != null && !"".equals(name.trim())) {
			expressions.add(new CompareExpression("name", "%" + name.trim() + "%", CompareType.Like));
		}
		return getObjects(Channel.class, expressions, Integer.MAX_VALUE, 1, false, "id");
	}

	/**
	 * 用户的渠道数量
	 */
	public int countChannel(int userId) {
		Collection<HibernateExpression> expressions = new ArrayList<HibernateExpression>();
		expressions.add(new CompareExpression("weiduUserId", userId, CompareType.Equal));
		return getObjectsCount(Channel.class, expressions);
	}

	public void addChannelOrder(ChannelOrder channelOrder) {
		if (channelOrder.getCreateTime() == null) {
			channelOrder.setCreateTime(new Date());
		}
		addObject(channelOrder);
	}

	public ChannelOrder getChannelOrderById(int id) {
		return getObject(ChannelOrder.class, id);
	}

	/**
	 * 渠道下的订单(按id先后)；channelId 为0时取所有正常(status 0)渠道的订单
	 */
	@SuppressWarnings("unchecked")
	public List<ChannelOrder> channelOrderList(int channelId) {
		if (channelId == 0) {
			return findBy("select o from ChannelOrder o, Channel c where o.channelId = c.id and c.status = 0 order by o.id");
		}
		return findBy("from ChannelOrder where channelId = ? order by id", channelId);
	}

	private Collection<HibernateExpression> expressions(int userId, int channelGroupId, String name) {
		Collection<HibernateExpression> expressions = new ArrayList<HibernateExpression>();
		if (userId != 0) {
			expressions.add(new CompareExpression("weiduUserId", userId, CompareType.Equal));
		}
		if (channelGroupId == -1) {
			expressions.add(new CompareExpression("channelGroupId", 0, CompareType.Equal));
		} else if (channelGroupId != 0) {
			expressions.add(new CompareExpression("channelGroupId", channelGroupId, CompareType.Equal));
		}
		if (name != null && !"".equals(name)) {
			expressions.add(new CompareExpression("name", name, CompareType.Equal));
		}
		return expressions;
	}
}
