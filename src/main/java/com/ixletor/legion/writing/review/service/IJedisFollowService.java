/*
 * Declares follow relations and event feed access for users, sites and books: following and
 * cancelling, paged id listings and follower counts. It also covers event listing and new-event
 * counts. A task queue is driven by addTask, runTask, getEventTaskCount and getResultlist.
 */
package com.ixletor.legion.writing.review.service;

import com.ixletor.legion.attribute.web.vo.TaskResultVO;
import com.ixletor.legion.enums.EnumEventTaskType;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.writing.review.entity.Event;

import java.util.Date;
import java.util.List;
import java.util.Set;

public interface IJedisFollowService {

	public void addFollow(int userId, int followId, EnumObjectType objectType);

	public void cancleFollow(int userId, int followId, EnumObjectType objectType);

	public List<Integer> listMyFollowSiteId(int userId, int level, int year);

	public List<Integer> listMyFollowBookId(int userId, int level, int year);

	public List<Integer> listMyFollowUserId(int userId, int level, int year);

	/**
	 * Unlike the other listings here, followers come back as a Set of String rather than a List of
	 * Integer.
	 */
	public Set<String> listMyFollower(int userId, int level, int year);

	public int getMyFollowerCount(int userId);

	public int getMyNewFollowerCount(int userId);

	public int getMyFollowUserCount(int userId);

	public int getMyFollowBookCount(int userId);
	
	/**
	 * Takes a start date, a site flag, a count and a long id. getNewEventCount takes the same kind
	 * of date and long id.
	 */
	public List<Event> listEventObjectIt(int userId, Date startDate, boolean isSite, int count, long id);

	public int getNewEventCount(int userId, Date startEventDate, long id);
	
	public void addTask(long eventId, int followId, EnumEventTaskType type);
	
	public void runTask();

	public int getEventTaskCount();
	
	public List<TaskResultVO> getResultlist();
	
	public boolean isUserFollowBook(int userId, int bookId);
}
