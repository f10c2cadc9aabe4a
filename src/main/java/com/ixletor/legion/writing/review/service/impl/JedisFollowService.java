/*
 * Keeps a Redis cache of follow relations and of per-user event timelines, backed by the contact,
 * event and attribute services, and updates the timelines through queued tasks. Database 0 holds,
 * per user, a sorted set of followed object ids and, for people, a sorted set of followers, each
 * scored by follow time in milliseconds. Database 1 holds a per-user timeline of event ids scored
 * by event creation time, plus one set of active users scored by last access. Follow changes write
 * the follow sets at once and persist an EventTask; runTask later drains those tasks and fans
 * events into timelines. Each read rebuilds a missing key from the services first, because key
 * existence is taken to mean the cache is loaded.
 */
package com.ixletor.legion.writing.review.service.impl;

import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.DateUtil;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.accounts.service.impl.UserService;
import com.ixletor.legion.attribute.service.IAttributeService;
import com.ixletor.legion.attribute.web.vo.TaskResultVO;
import com.ixletor.legion.enums.EnumEventTaskType;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.attribute.EnumAttributeType;
import com.ixletor.legion.manage.service.IEventService;
import com.ixletor.legion.utils.WingsStrUtil;
import com.ixletor.legion.writing.review.entity.Event;
import com.ixletor.legion.writing.review.entity.EventTask;
import com.ixletor.legion.writing.review.entity.Follow;
import com.ixletor.legion.writing.review.service.IContactService;
import com.ixletor.legion.writing.review.service.IJedisFollowService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.Pipeline;
import redis.clients.jedis.Response;

@Service
public class JedisFollowService extends BaseService implements IJedisFollowService {
	/**
	 * Logs each Redis or service failure; the public methods then fall back to an empty list,
	 * zero, false or null instead of throwing.
	 */
	private static final Logger LOGGER = LoggerFactory.getLogger(JedisFollowService.class);
	/**
	 * Shared by the follow and event clients, which differ only by the database index each selects
	 * after borrowing a connection.
	 */
	@Resource
	private JedisPool jedisPool2;
	@Resource
	private IContactService contactService;
	@Resource
	private IAttributeService attributeService;
	@Resource
	private IEventService eventService;
	private final String OBJECTFOLLOWKEY = "key_follow";
	private final String OBJECTFOLLOWERKEY = "key_follower";
	private final String OBJECTNAMEKEY = "key_name";
	/**
	 * Cap on the cached follower set: setUserFollower loads at most this many rows, and addFollow
	 * trims the oldest entries when the set grows past it.
	 */
	private static int MAX_FOLLOWER = 2000;
	public static final int DB_FOLLOW = 0;
	
	/**
	 * Redis database holding the per-user timelines and the active-user set, apart from the follow
	 * data in DB_FOLLOW.
	 */
	private final int DB_EVENT = 1;
	/**
	 * Sorted set of user ids scored by the time their timeline was last built or read; fan-out
	 * only reaches these users, and delExpireEventSets drops stale ones.
	 */
	private final String ALLEVENTKEY = "key_all";
	private final String USEREVENTKEY = "key_event";
	/**
	 * Number of events loaded when a timeline is rebuilt; also the limit on event ids removed
	 * after an unfollow.
	 */
	private static final int INIT_EVENT = 1000;
	/**
	 * A timeline smaller than this is rebuilt from the event service on the next read, and one
	 * larger than MAX_EVENT is trimmed from its oldest entries.
	 */
	private static final int MIN_EVENT = 500;
	private static final int MAX_EVENT = 1500;
	
	/**
	 * Number of the host's recent events merged into a follower's timeline when a follow task
	 * runs.
	 */
	private final int OBJECT_MAX_EVENT = 250;
	@Override
	public void addFollow(int userId, int hostId, EnumObjectType hostType) {
		// Ids of zero or below and a null type return at once, with no cache write and no task.
		if (userId <= 0 || hostId <= 0 || hostType==null) return;
		Jedis jedis = null;
		try {
			long userIt = WingsStrUtil.getObjectIt(userId, EnumObjectType.PEOPLE);
			long hostIt = WingsStrUtil.getObjectIt(hostId, hostType);
			jedis = getFollowClient();
			// A missing set is rebuilt in full from the contact service instead of being started
			// with one member; a one-member set would later pass the existence check as if it were
			// the whole list.
			if(!jedis.exists(OBJECTFOLLOWKEY+userIt)) {
				//补偿数据
				setUserFollow(userId);
			}else{
				jedis.zadd(OBJECTFOLLOWKEY+userIt,System.currentTimeMillis(),""+hostIt);
			}
			// Only people get a follower set; following a book or site changes only the user's own
			// follow set.
			if (hostType == EnumObjectType.PEOPLE) {
				if (!jedis.exists(OBJECTFOLLOWERKEY+hostIt)) {
					setUserFollower(hostId);
				}else{
					jedis.zadd(OBJECTFOLLOWERKEY+hostIt,System.currentTimeMillis(),""+userIt);
					Long zcard = jedis.zcard(OBJECTFOLLOWERKEY+hostIt);
					// Follower ranks run oldest first by score, so trimming from rank 0 drops the
					// earliest follows and keeps the set near MAX_FOLLOWER.
					if (zcard > MAX_FOLLOWER) {
						jedis.zremrangeByRank(OBJECTFOLLOWERKEY+hostIt, 0, (int)(zcard - MAX_FOLLOWER));
					}
				}
			}
			// The timeline side is left to runTask; the task carries the host's combined id so
			// runAddFollowTask can load that host's events.
			addTask(hostIt, userId, EnumEventTaskType.ADD_FOLLOW);
		} catch (Exception e) {
			LOGGER.error("userId="+userId+"hostId="+hostId+"hostType="+hostType, e);
			// Closes the connection before the finally block hands it back to the pool.
			if (jedis != null) jedis.disconnect();
		}finally {
			returnResource(jedis);
		}
	}

	@Override
	public void cancleFollow(int userId, int hostId, EnumObjectType hostType) {
		Jedis jedis = null;
		try {
			long userIt = WingsStrUtil.getObjectIt(userId, EnumObjectType.PEOPLE);
			long hostIt = WingsStrUtil.getObjectIt(hostId, hostType);
			jedis = getFollowClient();
			// ZREM on an absent key or member changes nothing, so cancelling an uncached or
			// unknown follow only queues the DEL_FOLLOW task.
			jedis.zrem(OBJECTFOLLOWKEY+userIt, ""+hostIt);
			if (hostType == EnumObjectType.PEOPLE) {
				jedis.zrem(OBJECTFOLLOWERKEY+hostIt, ""+userIt);
			}
			addTask(hostIt, userId, EnumEventTaskType.DEL_FOLLOW);
		} catch (Exception e) {
			LOGGER.error("userId="+userId+"hostId="+hostId+"hostType="+hostType, e);
			if (jedis != null) jedis.disconnect();
		}finally {
			returnResource(jedis);
		}
	}

	/**
	 * Loads every followed object from the contact service into the follow set, scored by follow
	 * creation time; an empty result writes nothing, so the key stays absent and the next read
	 * rebuilds again.
	 */
	public void setUserFollow(int userId){
		List<Follow> flist = contactService.listMyFollowObjectIt(userId);
		long userIt = WingsStrUtil.getObjectIt(userId, EnumObjectType.PEOPLE);
		Jedis jedis = null;
		try {
			jedis = getFollowClient();
			// The pipeline sends all ZADDs in one round trip; none is applied for sure until sync
			// returns.
			Pipeline pipeline = jedis.pipelined();
			for(Follow f : flist) {
				pipeline.zadd(OBJECTFOLLOWKEY+userIt, f.getCreateTime().getTime(), ""+f.getId().getHostIt());
			}
			pipeline.sync();
		} catch (Exception e) {
			LOGGER.error("userId="+userId, e);
			if (jedis != null) jedis.disconnect();
		}finally {
			returnResource(jedis);
		}
	}
	public void setUserFollower(int userId){
		// Only the first page of MAX_FOLLOWER followers is cached, so follower counts taken from
		// Redis stop at that size.
		ResultFilter<Follow> frf = contactService.listMyFollower(userId, MAX_FOLLOWER, 1);
		long userIt = WingsStrUtil.getObjectIt(userId, EnumObjectType.PEOPLE);
		Jedis jedis = null;
		try {
			jedis = getFollowClient();
			Pipeline pipeline = jedis.pipelined();
			for(Follow f : frf.getItems()) {
				// Followers are stored as combined people ids, the same form addFollow writes.
				pipeline.zadd(OBJECTFOLLOWERKEY+userIt, f.getCreateTime().getTime(), ""+WingsStrUtil.getObjectIt(f.getFollowerId(), EnumObjectType.PEOPLE));
			}
			pipeline.sync();
		} catch (Exception e) {
			LOGGER.error("userId="+userId, e);
			if (jedis != null) jedis.disconnect();
		}finally {
			returnResource(jedis);
		}
	}
	
	/**
	 * Tries every suffix of the name, so the input may match starting at any character; an empty
	 * name yields false.
	 */
	private boolean isNameVerfiy(String name,String input) {
		for (int i = 0; i < name.length(); i++) {
			if(isTheNameVerfiy(name.substring(i),input)){
				return true;
			}
		}
		return false;
	}
	/**
	 * Matches the input against the spellings of the first character from UserService.getPinYin,
	 * plus the character itself. A spelling may be used in part: after a matching prefix of i+1
	 * letters, the rest of the input is matched from the next character. For example, if the first
	 * character gives "zhang" and the next "san", input "zs" matches 'z', recurses with "s" on the
	 * second character, and returns true when 's' is the input's last letter.
	 */
	private boolean isTheNameVerfiy(String right,String input) {
		String word = right.substring(0, 1);
		List<String> pylist = UserService.getPinYin(word);
		String[] pyArray;
		if (pylist != null) {
			// The array is one slot longer than the list so the raw character can be tried as a
			// spelling too.
			pyArray = pylist.toArray(new String[pylist.size()+1]);
			pyArray[pylist.size()] = word;
		}else{
			pyArray = new String[]{word};
		}
		for (String py : pyArray) {
			for (int i = 0; i < py.length() && i < input.length(); i++) {
				if(py.charAt(i) != input.charAt(i)) break;
				// The whole input is used up inside this spelling, which counts as a match even if
				// the name has more characters.
				if(i == input.length()-1) return true;
				if (right.length() > 1) {
					if(isTheNameVerfiy(right.substring(1),input.substring(i+1))) return true;
				}
			}
		}
		return false;
	}
	@Override
	public List<Integer> listMyFollowUserId(int userId, int pageSize, int pageNO) {
		Jedis jedis = null;
		long userIt = WingsStrUtil.getObjectIt(userId, EnumObjectType.PEOPLE);
		try {
			jedis = getFollowClient();
			if(!jedis.exists(OBJECTFOLLOWKEY+userIt)){
				setUserFollow(userId);
			}
			// Reads the whole set newest first, since people, books and sites share one set and
			// the page must be counted after filtering by type.
			Set<String> set = jedis.zrevrange(OBJECTFOLLOWKEY+userIt, 0, -1);
			// Page bounds after filtering: pageSize 10 and pageNO 2 give max 20 and min 10, so the
			// first 20 people are collected and entries 10 through 19 are returned.
			int max = pageNO*pageSize;
			List<Integer> list = new ArrayList<>(max);
			long hostit = 0;
			for(String hostIt : set) {
				hostit = Long.parseLong(hostIt);
				if(WingsStrUtil.getObjectType(hostit) == EnumObjectType.PEOPLE) list.add(WingsStrUtil.getObjectId(hostit));
				if(list.size() >= max) break;
			}
			int min = (pageNO-1)*pageSize;
			// Fewer matches than the page start, such as 8 people for page 2 of 10, give an empty
			// list.
			if(list.size() <= min) return new ArrayList<>();
			return list.subList(min, list.size()>max?max:list.size());
		} catch (Exception e) {
			LOGGER.error("userId="+userId, e);
			if (jedis != null) jedis.disconnect();
		}finally {
			returnResource(jedis);	
		}
		return new ArrayList<>();
	}

	@Override
	public boolean isUserFollowBook(int userId, int bookId) {
		Jedis jedis = null;
		long userIt = WingsStrUtil.getObjectIt(userId, EnumObjectType.PEOPLE);
		try {
			jedis = getFollowClient();
			if(!jedis.exists(OBJECTFOLLOWKEY+userIt)){
				setUserFollow(userId);
			}
			return jedis.zscore(OBJECTFOLLOWKEY+userIt, ""+WingsStrUtil.getObjectIt(bookId, EnumObjectType.BOOK)) != null;
		} catch (Exception e) {
			LOGGER.error("userId="+userId, e);
			if (jedis != null) jedis.disconnect();
		}finally {
			returnResource(jedis);
		}
		return false;
	}
	@Override
	public List<Integer> listMyFollowBookId(int userId, int pageSize, int pageNO) {
		Jedis jedis = null;
		long userIt = WingsStrUtil.getObjectIt(userId, EnumObjectType.PEOPLE);
		try {
			jedis = getFollowClient();
			if(!jedis.exists(OBJECTFOLLOWKEY+userIt)){
				setUserFollow(userId);
			}
			Set<String> set = jedis.zrevrange(OBJECTFOLLOWKEY+userIt, 0, -1);
			// Same paging as listMyFollowUserId, with book ids kept instead of people.
			int max = pageNO*pageSize;
			List<Integer> list = new ArrayList<>(max);
			long hostit = 0;
			for(String hostIt : set) {
				hostit = Long.parseLong(hostIt);
				if (WingsStrUtil.getObjectType(hostit) == EnumObjectType.BOOK) {	
					list.add(WingsStrUtil.getObjectId(hostit));
				}
				if(list.size() >= max) break;
			}
			return list.subList((pageNO-1)*pageSize, list.size()>max?max:list.size());
		} catch (Exception e) {
			LOGGER.error("userId="+userId, e);
			if (jedis != null) jedis.disconnect();
		}finally {
			returnResource(jedis);	
		}
		return new ArrayList<>();
	}

	@Override
	public List<Integer> listMyFollowSiteId(int userId, int pageSize, int pageNO) {
		Jedis jedis = null;
		long userIt = WingsStrUtil.getObjectIt(userId, EnumObjectType.PEOPLE);
		try {
			jedis = getFollowClient();
			if(!jedis.exists(OBJECTFOLLOWKEY+userIt)){
				setUserFollow(userId);
			}
			Set<String> set = jedis.zrevrange(OBJECTFOLLOWKEY+userIt, 0, -1);
			// Same paging as listMyFollowUserId, with site ids kept instead of people.
			int max = pageNO*pageSize;
			List<Integer> list = new ArrayList<>(max);
			long hostit = 0;
			for(String hostIt : set) {
				hostit = Long.parseLong(hostIt);
				if (WingsStrUtil.getObjectType(hostit) == EnumObjectType.SITE) {	
					list.add(WingsStrUtil.getObjectId(hostit));
				}
				if(list.size() >= max) break;
			}
			return list.subList((pageNO-1)*pageSize, list.size()>max?max:list.size());
		} catch (Exception e) {
			LOGGER.error("userId="+userId, e);
			if (jedis != null) jedis.disconnect();
		}finally {
			returnResource(jedis);	
		}
		return new ArrayList<>();
	}
	@Override
	public Set<String> listMyFollower(int userId, int pageSize, int pageNO) {
		Jedis jedis = null;
		long userIt = WingsStrUtil.getObjectIt(userId, EnumObjectType.PEOPLE);
		try {
			jedis = getFollowClient();
			if(!jedis.exists(OBJECTFOLLOWERKEY+userIt)){
				setUserFollower(userId);
			}
			// Ranks are zero-based and inclusive, newest follow first: pageSize 10 and pageNO 2
			// read ranks 10 to 19.
			return jedis.zrevrange(OBJECTFOLLOWERKEY+userIt, (pageNO-1)*pageSize, pageNO*pageSize-1);
		} catch (Exception e) {
			LOGGER.error("userId="+userId, e);
			if (jedis != null) jedis.disconnect();
		}finally {
			returnResource(jedis);	
		}
		// Unlike the list methods, a failure here returns null instead of an empty set.
		return null;
	}
	@Override
	public int getMyFollowerCount(int userId) {
		Jedis jedis = null;
		long userIt = WingsStrUtil.getObjectIt(userId, EnumObjectType.PEOPLE);
		try {
			jedis = getFollowClient();
			if(!jedis.exists(OBJECTFOLLOWERKEY+userIt)){
				setUserFollower(userId);
			}
			// Counts the cached set, so a user with more than MAX_FOLLOWER followers gets the
			// capped size.
			return jedis.zcard(OBJECTFOLLOWERKEY+userIt).intValue();
		} catch (Exception e) {
			LOGGER.error("userId="+userId, e);
			if (jedis != null) jedis.disconnect();
		}finally {
			returnResource(jedis);	
		}
		return 0;
	}
	@Override
	public int getMyFollowUserCount(int userId) {
		Jedis jedis = null;
		long userIt = WingsStrUtil.getObjectIt(userId, EnumObjectType.PEOPLE);
		try {
			jedis = getFollowClient();
			if(!jedis.exists(OBJECTFOLLOWKEY+userIt)){
				setUserFollow(userId);
			}
			// Type counts need the members, so the whole set is read and decoded rather than taken
			// from ZCARD.
			Set<String> set = jedis.zrange(OBJECTFOLLOWKEY+userIt, 0, -1);
			long hostit = 0;
			int count = 0;
			for(String hostIt : set) {
				hostit = Long.parseLong(hostIt);
				if (WingsStrUtil.getObjectType(hostit) == EnumObjectType.PEOPLE) count++;
			}
			return count;
		} catch (Exception e) {
			LOGGER.error("userId="+userId, e);
			if (jedis != null) jedis.disconnect();
		}finally {
			returnResource(jedis);	
		}
		return 0;
	}
	@Override
	public int getMyFollowBookCount(int userId) {
		Jedis jedis = null;
		long userIt = WingsStrUtil.getObjectIt(userId, EnumObjectType.PEOPLE);
		try {
			jedis = getFollowClient();
			if(!jedis.exists(OBJECTFOLLOWKEY+userIt)){
				setUserFollow(userId);
			}
			Set<String> set = jedis.zrange(OBJECTFOLLOWKEY+userIt, 0, -1);
			long hostit = 0;
			int count = 0;
			for(String hostIt : set) {
				hostit = Long.parseLong(hostIt);
				if (WingsStrUtil.getObjectType(hostit) == EnumObjectType.BOOK) count++;
			}
			return count;
		} catch (Exception e) {
			LOGGER.error("userId="+userId, e);
			if (jedis != null) jedis.disconnect();
		}finally {
			returnResource(jedis);	
		}
		return 0;
	}
	
	@Override
	public int getMyNewFollowerCount(int userId) {
		Jedis jedis = null;
		long userIt = WingsStrUtil.getObjectIt(userId, EnumObjectType.PEOPLE);
		try {
			String attr = attributeService.getAttributeStringValue(userId, 
					EnumObjectType.PEOPLE, EnumAttributeType.NEW_FOLLOWER);
			// The attribute holds the time the new-follower count was last reset, stored as
			// "yyyy-MM-dd HH:mm:ss"; with no attribute the count starts from score 0 and covers
			// every cached follower.
			Date  lastDate = attr == null? null : DateUtil.parse(attr,"yyyy-MM-dd HH:mm:ss");
			jedis = getFollowClient();
			if(!jedis.exists(OBJECTFOLLOWERKEY+userIt)){
				setUserFollower(userId);
			}
			return jedis.zcount(OBJECTFOLLOWERKEY+userIt, lastDate ==null ? 0 : lastDate.getTime(), System.currentTimeMillis()).intValue();
		} catch (Exception e) {
			LOGGER.error("userId="+userId, e);
			if (jedis != null) jedis.disconnect();
		}finally {
			returnResource(jedis);	
		}
		return 0;
	}
	
	/**
	 * Each borrowed connection must select its database, since the same pool serves DB_FOLLOW and
	 * DB_EVENT. On failure the connection is closed, returned and the error rethrown; the caller's
	 * variable is never set, so its finally block does not return it twice.
	 */
	private Jedis getFollowClient() {
		Jedis jedis = jedisPool2.getResource();
		try {
			if (!jedis.isConnected()) jedis.connect();
			jedis.select(DB_FOLLOW);
		} catch (RuntimeException e) {
			jedis.disconnect();
			returnResource(jedis);
			throw e;
		}
		return jedis;
	}
	
	private Jedis getEventClient() {
		Jedis jedis = jedisPool2.getResource();
		try {
			if (!jedis.isConnected()) jedis.connect();
			jedis.select(DB_EVENT);
		} catch (RuntimeException e) {
			jedis.disconnect();
			returnResource(jedis);
			throw e;
		}
		return jedis;
	}
	
	@Override
	public List<Event> listEventObjectIt(int userId,Date time,boolean earlier, int pageSize,long currentEventId) {
		Jedis eventJedis = null;
		Jedis followJedis = null;
		long userIt = WingsStrUtil.getObjectIt(userId, EnumObjectType.PEOPLE);
		try {
			followJedis = getFollowClient();
			if(!followJedis.exists(OBJECTFOLLOWKEY+userIt)){
				setUserFollow(userId);
			}
			eventJedis = getEventClient();
			if(!eventJedis.exists(USEREVENTKEY+userIt)){
				initUserEvent(userId);
			}else{
				Long zcard = eventJedis.zcard(USEREVENTKEY+userIt);
				if (zcard > MAX_EVENT) {
					// An oversized timeline is cut back from its oldest events; one that is too
					// small is reloaded from the event service.
					eventJedis.zremrangeByRank(USEREVENTKEY+userIt, 0, (int)(zcard - INIT_EVENT));
				}
				if (zcard < MIN_EVENT) {
					initUserEvent(userId);
				}
				// Refreshes the user's last-access score so delExpireEventSets keeps this
				// timeline; a new timeline gets the score in initUserEvent.
				eventJedis.zadd(ALLEVENTKEY,System.currentTimeMillis(),""+userIt);
			}
			double max = System.currentTimeMillis();
			double min = 0;
			if (earlier) {
				max = time.getTime();	
			}else{
				min = time.getTime();
			}
			// Offset 0 and count pageSize; the event equal to currentEventId is skipped below, so
			// a page can hold pageSize minus one events.
			Set<String> set = eventJedis.zrevrangeByScore(USEREVENTKEY+userIt, max, min, 0, pageSize);
			List<Event> list = new ArrayList<>(pageSize);
			long eventId;
			for(String objectIt : set) {
				eventId = Long.parseLong(objectIt);
				if (eventId == currentEventId) continue;
				list.add(eventService.getEvent(eventId));
			}
			return list;
		} catch (Exception e) {
			LOGGER.error("userId="+userId, e);
			if (followJedis != null) followJedis.disconnect();
			if (eventJedis != null) eventJedis.disconnect();
		}finally {
			returnResource(followJedis);
			returnResource(eventJedis);	
		}
		return new ArrayList<>();
	}

	/**
	 * Loads up to INIT_EVENT events and registers the user as active in the same pipeline, so new
	 * events fan out to this timeline from then on.
	 */
	private void initUserEvent(int userId){
		Jedis jedis = null;
		long userIt = WingsStrUtil.getObjectIt(userId, EnumObjectType.PEOPLE);
		List<Event> list = eventService.listEventByFollow(userId,INIT_EVENT);
		try {
			jedis = getEventClient();
			Pipeline pipeline = jedis.pipelined();
			pipeline.zadd(ALLEVENTKEY, System.currentTimeMillis(), ""+userIt);
			for(Event e : list) {
				pipeline.zadd(USEREVENTKEY+userIt, e.getCreateTime().getTime(), e.getObjectIt()+"");
			}
			pipeline.sync();
		} catch (Exception e) {
			LOGGER.error("userId="+userId, e);
			if (jedis != null) jedis.disconnect();
		}finally {
			returnResource(jedis);
		}
	}
	
	/**
	 * Counts timeline events created between the given time and now, leaving out currentEventId; a
	 * user with no timeline gets 0, since this method does not build one.
	 */
	@Override
	public int getNewEventCount(int userId,Date time,long currentEventId) {
		Jedis jedis = null;
		long userIt = WingsStrUtil.getObjectIt(userId, EnumObjectType.PEOPLE);
		try {
			double max = System.currentTimeMillis();
			double min = time.getTime();
			jedis = getEventClient();
			Set<String> set = jedis.zrevrangeByScore(USEREVENTKEY+userIt, max, min, 0, -1);
			int count = 0;
			for(String objectIt : set) {
				if (Long.parseLong(objectIt) != currentEventId) {
					count++;
				}
			}
			return count;
		} catch (Exception e) {
			LOGGER.error("userId="+userId, e);
			if (jedis != null) jedis.disconnect();
		}finally {
			returnResource(jedis);
		}
		return 0;
	}
	@Override
	public void addTask(long objectIt, int userId, EnumEventTaskType type) {
		EventTask et = new EventTask();
		et.setObjectIt(objectIt);
		et.setUserId(userId);
		et.setType(type.getValue());
		addObject(et);
	}
	
	private void delExpireEventSets() {
		Jedis eventjedis = getEventClient();
		try {
			// users inactive for two days
			double max = System.currentTimeMillis()-172800000L;
			Set<String> set = eventjedis.zrangeByScore(ALLEVENTKEY, 0, max);
			if(set != null && set.size() > 0) {
				Pipeline pipeline = eventjedis.pipelined();
				int i=0;
				String[] eventKeys = new String[set.size()];
				for(String key : set) {
					pipeline.zrem(ALLEVENTKEY, key);
					eventKeys[i]=USEREVENTKEY+key;
					i++;
				}
				pipeline.sync();
				// The timelines are deleted after the removal from the active set has synced, so
				// fan-out no longer targets these users.
				eventjedis.del(eventKeys);
			}
		} catch (Exception e) {
			LOGGER.error("", e);
			if (eventjedis != null) eventjedis.disconnect();
		}finally {
			returnResource(eventjedis);	
		}
		
	}
	
	@Override
	public int getEventTaskCount() {
		return getObjectsCount(EventTask.class, new ArrayList<>());
	}

	@Override
	public void runTask() {
		try {
			TaskResultVO vo = new TaskResultVO();
			vo.setBeginDate(new Date());
			ResultFilter<EventTask> etrf = getObjects(EventTask.class, new ArrayList<>(), Integer.MAX_VALUE, 1);
			List<EventTask> list = etrf.getItems();
			vo.setCount(list.size());
			runTimes++;
			delExpireEventSets();
			EnumEventTaskType type ;
			String exception = "";
			for (EventTask et : list) {
				totalTasks ++;
				type = et.getEnumEventTaskType();
				// Tasks whose stored type maps to no enum value are skipped and stay stored.
				if(type == null) continue;
				switch (type) {
					case ADD_EVENT:
						exception = exception+ ","+runAddEventTask(et);
						break;
					case DEL_EVENT:
						exception = exception+ ","+runDelEventTask(et);
						break;
					case ADD_FOLLOW:
						exception = exception+ ","+runAddFollowTask(et);
						break;
					case DEL_FOLLOW:
						exception = exception+ ","+runDelFollowTask(et);
						break;
					default:
						break;
				}
			}
			vo.setEndDate(new Date());
			vo.setException(exception);
			this.addTaskResultVO(vo);
		} catch (Exception e) {
			LOGGER.error("runTask JedisFollowService", e);
		}
	}
	
	/**
	 * Keeps results newest first by inserting at index 0.
	 */
	private void addTaskResultVO(TaskResultVO vo) {
		if (vo == null) return;
		resultlist.add(0, vo);
		if (resultlist.size()>MAX_RESULT) {
			for (int i = MAX_RESULT; i < resultlist.size(); i++) {
				resultlist.remove(i);
			}
		}
	}
	
	/**
	 * Adds one event to the timeline of every active user who follows the event's host, and to the
	 * host's own timeline. Events that are missing or have status -1 drop the task without
	 * changes.
	 */
	private String runAddEventTask(EventTask et) {
		if (et == null) return null;
		Jedis eventjedis = null;
		Jedis followjedis = null;
		try {
			Event event = eventService.getEvent(et.getObjectIt());
			if(event == null || event.getStatus() == -1) {
				deleteObject(et);
				return null;
			}
			eventjedis = getEventClient();
			followjedis = getFollowClient();
			Set<String> eventKeySet = eventjedis.zrange(ALLEVENTKEY, 0, -1);
			Pipeline followpipeline ,eventpipeline;
			followpipeline = followjedis.pipelined();
			List<Response<Double>> rlist = new ArrayList<>();
			for(String userIt : eventKeySet) {
				Response<Double> response = followpipeline.zscore(OBJECTFOLLOWKEY+userIt, ""+event.getHostIt());
				rlist.add(response);
			}
			// Responses hold no value until sync, so all follow lookups finish before any of them
			// is read.
			followpipeline.sync();
			eventpipeline = eventjedis.pipelined();
			int i=0;
			// Walks the same set instance again, so the index i lines up with the response queued
			// for the same user above.
			for(String userIt : eventKeySet) {
				Double rank = rlist.get(i).get();
				// A null score means the user does not follow the host or has no cached follow
				// set, so that timeline is left alone.
				if (rank != null && rank>=0) {
					eventpipeline.zadd(USEREVENTKEY+userIt, event.getCreateTime().getTime(), event.getObjectIt()+"");
				}
				i++;
			}
			//自己也要有这个event
			eventpipeline.zadd(USEREVENTKEY+event.getHostIt(), event.getCreateTime().getTime(), event.getObjectIt()+"");
			eventpipeline.sync();
			deleteObject(et);
		} catch (Exception e) {
			LOGGER.error("et.getObjectIt()="+et.getObjectIt(), e);
			if (eventjedis != null) eventjedis.disconnect();
			if (followjedis != null) followjedis.disconnect();
			return e.getMessage();
		}finally {
			returnResource(followjedis);
			returnResource(eventjedis);
		}
		return null;
	}

	/**
	 * Removes one event from every active follower's timeline and from the host's own timeline,
	 * with the same follow lookup as runAddEventTask; a missing event or status 0 drops the task.
	 */
	private String runDelEventTask(EventTask et) {
		if (et == null) return null;
		Jedis eventjedis = null;
		Jedis followjedis = null;
		try {
			Event event = eventService.getEvent(et.getObjectIt());
			if(event == null || event.getStatus() == 0) {
				deleteObject(et);
				return null;
			}
			eventjedis = getEventClient();
			followjedis = getFollowClient();
			Set<String> eventKeySet = eventjedis.zrange(ALLEVENTKEY, 0, -1);
			Pipeline followpipeline ,eventpipeline;
			followpipeline = followjedis.pipelined();
			List<Response<Double>> rlist = new ArrayList<>();
			for(String userIt : eventKeySet) {
				Response<Double> response = followpipeline.zscore(OBJECTFOLLOWKEY+userIt, ""+event.getHostIt());
				rlist.add(response);
			}
			followpipeline.sync();
			eventpipeline = eventjedis.pipelined();
			int i=0;
			for(String userIt : eventKeySet) {
				Double rank = rlist.get(i).get();
				if (rank != null && rank>=0) {
					eventpipeline.zrem(USEREVENTKEY+userIt, event.getObjectIt()+"");
				}
				i++;
			}
			eventpipeline.zrem(USEREVENTKEY+event.getHostIt(), event.getObjectIt()+"");
			eventpipeline.sync();
			deleteObject(et);
		} catch (Exception e) {
			LOGGER.error("et.getObjectIt()="+et.getObjectIt(), e);
			if (eventjedis != null) eventjedis.disconnect();
			if (followjedis != null) followjedis.disconnect();
			return e.getMessage();
		}finally {
			returnResource(followjedis);
			returnResource(eventjedis);	
		}
		return null;
	}
	
	/**
	 * The task's object id is the followed host, as addTask received it from addFollow. A follower
	 * with no timeline is skipped, since initUserEvent will load the host's events on that user's
	 * next read.
	 */
	private String runAddFollowTask(EventTask et) {
		if (et == null) return null;
		Jedis eventjedis = null;
		long userIt = WingsStrUtil.getObjectIt(et.getUserId(), EnumObjectType.PEOPLE);
		try {
			eventjedis = getEventClient();
			if(!eventjedis.exists(USEREVENTKEY+userIt)){
				deleteObject(et);
				return null;
			}
			ResultFilter<Event> erf = eventService.listEventByHost(WingsStrUtil.getObjectId(et.getObjectIt()), 
					WingsStrUtil.getObjectType(et.getObjectIt()), OBJECT_MAX_EVENT, 1);
			if (erf != null && erf.getItems().size()>0) {
				Pipeline pipeline = eventjedis.pipelined();
				for(Event e : erf.getItems()) {
					// Events without a creation time have no score and are left out.
					if (e.getCreateTime() == null) continue;
					pipeline.zadd(USEREVENTKEY+userIt, e.getCreateTime().getTime(), e.getObjectIt()+"");
				}
				pipeline.sync();
			}
			deleteObject(et); 
		} catch (Exception e) {
			LOGGER.error("et.getObjectIt()="+et.getObjectIt()+"userId="+et.getUserId(), e);
			if (eventjedis != null) eventjedis.disconnect();
			return e.getMessage();
		}finally {
			returnResource(eventjedis);
		}
		return null;
	}
	
	/**
	 * Removes up to INIT_EVENT of the host's event ids from the former follower's timeline; ids
	 * that are not there change nothing.
	 */
	private String runDelFollowTask(EventTask et) {
		if (et == null) return null;
		Jedis eventjedis = null;
		long userIt = WingsStrUtil.getObjectIt(et.getUserId(), EnumObjectType.PEOPLE);
		try {
			eventjedis = getEventClient();
			if(!eventjedis.exists(USEREVENTKEY+userIt)){
				deleteObject(et);
				return null;
			}
			List<Long> olist = eventService.listObjectItByHost(WingsStrUtil.getObjectId(et.getObjectIt()), 
					WingsStrUtil.getObjectType(et.getObjectIt()), INIT_EVENT);
			Pipeline pipeline = eventjedis.pipelined();
			for(Long objectIt : olist) {
				pipeline.zrem(USEREVENTKEY+userIt, objectIt+"");
			}
			pipeline.sync();
			deleteObject(et);
		} catch (Exception e) {
			LOGGER.error("et.getObjectIt()="+et.getObjectIt()+"userId="+et.getUserId(), e);
			if (eventjedis != null) eventjedis.disconnect();
			return e.getMessage();
		}finally {
			returnResource(eventjedis);
		}
		return null;
	}
	
	/**
	 * Counts across all instances, updated by runTask for each run and each loaded task, including
	 * tasks later skipped.
	 */
	private static int runTimes = 0;
	private static int totalTasks = 0;
	
	public static int getRunTimes() {
		return runTimes;
	}
	public static int getTotalTasks() {
		return totalTasks;
	}

	/**
	 * Run summaries shown through getResultlist, which hands out this list itself.
	 */
	private List<TaskResultVO> resultlist =  new ArrayList<>(20);
	
	private final int MAX_RESULT = 100;

	@Override
	public List<TaskResultVO> getResultlist() {
		return resultlist;
	}
	
	/**
	 * Null-safe so finally blocks can call it when borrowing never happened.
	 */
	private void returnResource(Jedis jedis) {
		if(jedis != null) jedisPool2.returnResource(jedis);
	}
	
	public static boolean isChinese(char c) {
		if ((int)c >= 0x4E00 &&(int)c <= 0x29FA5) return true;
		return false;
	}
	/**
	 * 判断字符是不是英文
	 */
	public static boolean isEnglish(char c) {
		// True only for ASCII letters: 'A' to 'Z' (65 to 90) and 'a' to 'z' (97 to 122).
		if (((int) c <= 90 && (int) c >= 65) || ((int) c <= 122 && (int) c >= 97)) return true;
		return false;
	}
}
