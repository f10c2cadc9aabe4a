package com.ixletor.legion.manage.service;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.enums.EnumEventType;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.writing.review.entity.Event;

import java.util.Date;
import java.util.List;

/**
 * 
 * 事件，用于写书动态，书里程碑事件
 * 
 */
public interface IEventService {

	/**
	 * 添加事件
	 * 
	 * @param hostId
	 * @param hostType
	 * @param objectId
	 * @param objectType
	 * @param publishTime
	 * @return
	 */
	public void addEvent(int hostId, EnumObjectType hostType, int objectId,
			EnumObjectType objectType, Date publishTime);

	/**
	 * 删除事件
	 * 
	 * @param eventId
	 * @return
	 */
	public boolean delEvent(int eventId);

	/**
	 * 根据objectId删除事件
	 * 
	 * @param objectId
	 * @param objectType
	 * @return
	 */
	public boolean delEvent(int objectId, EnumObjectType objectType);

	/**
	 * 查询我的页面的 返回:hostType,hostId,objectId,objectType 如果hostId,hostType都
	 * 为0表示自己添加的,publishTime;hostName;hostImage;objectName;
	 * 
	 * @param userId
	 * @param objectType
	 * @param pageSize
	 * @param publishTime
	 * @param pageUp
	 * @param eventId
	 * @return
	 */

	public ResultFilter<Event> listEventByFollow(int userId, EnumObjectType objectType,
			int pageSize, Date publishTime, boolean pageUp, long eventId);

	/**
	 * 
	 * 查询出某段时间的事件条数
	 * 
	 * @param userId
	 * @param publishTime
	 * @param eventId
	 * @return
	 */

	public int getNewEventCountByFollow(int userId, Date publishTime, long eventId);

	/**
	 * hostId,hostType查询出事件 publishTime;hostName;hostImage;objectName;
	 * 
	 * @param hostId
	 * @param hostType
	 * @param pageIndex
	 * @param pageSize
	 * @return
	 */
	public ResultFilter<Event> listEventByHost(int hostId, EnumObjectType hostType,
			int pageIndex, int pageSize);

	/**
	 * 
	 * 根据id查出Event
	 * 
	 * @param eventId
	 * @return
	 */
	public Event getEvent(int eventId);

	/**
	 * 
	 * 根据id查出Event
	 * 
	 * @param eventId
	 * @return
	 */
	public Event getEvent(long eventId);

	/**
	 * 按类型查询事件
	 * 
	 * @param hostType
	 * @param objectType
	 * @param eventType
	 * @param startPage
	 * @param pageSize
	 */
	public ResultFilter<Event> listEventByType(EnumObjectType hostType, EnumObjectType objectType,
			EnumEventType eventType, int startPage, int pageSize);

	/**
	 * 
	 * listMap中有 hostName
	 * 
	 */
	public List<Event> listEventByFollow(int followUserId, int pageSize);

	/**
	 * 根据hostType,hostId查出Event对象的objectId
	 * 
	 * @param hostId
	 * @param hostType
	 * @param topNum
	 *            若>0,则表示限制条数
	 * @return
	 */
	public List<Long> listObjectItByHost(int hostId, EnumObjectType hostType, int topNum);

	/**
	 * 批量处理Event的host
	 */
	public void batEventHosts();
}
