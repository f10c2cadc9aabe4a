/*
 * Maintains Event rows keyed by a combined object id (objectIt) with a combined host id,
 * soft-deletes them by setting status -1, and queues add or delete tasks in a Jedis-backed follow
 * service that serves the follow feed. Reads come from that follow service, from HQL joins with
 * Follow, or from criteria queries over status-0 events. batEventHosts pages through all status-0
 * events and copies them by plain JDBC into wings_contact_new_event.
 */
package com.ixletor.legion.manage.service.impl;

import com.ixletor.framework.hibernate.CompareType;
import com.ixletor.framework.hibernate.HibernateExpression;
import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.enums.EnumEventTaskType;
import com.ixletor.legion.enums.EnumEventType;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.writing.EnumFollowStatus;
import com.ixletor.legion.manage.service.IEventService;
import com.ixletor.legion.utils.WingsStrUtil;
import com.ixletor.legion.writing.book.service.IChapterService;
import com.ixletor.legion.writing.review.entity.Event;
import com.ixletor.legion.writing.review.service.IContactService;
import com.ixletor.legion.writing.review.service.IJedisFollowService;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.annotation.Resource;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.StatelessSession;
import org.hibernate.Transaction;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.stereotype.Service;

@Service
public class EventService extends BaseService implements IEventService {
	private static final Logger LOGGER = LoggerFactory.getLogger(EventService.class);
	@Resource
	protected IContactService contactService;
	@Resource
	protected IChapterService chapterService;
	@Resource
	protected IJedisFollowService jedisFollowService;
	
	/**
	 * A null publishTime is ignored. An existing event with status -1 is revived with the new host
	 * and time, but an existing event of any status returns without queuing a task.
	 */
	public void addEvent(int hostId, EnumObjectType hostType, int objectId, EnumObjectType objectType, Date publishTime) {
		if(publishTime==null) return ;
		long longId = WingsStrUtil.getObjectIt(objectId, objectType);
		Event ne = getObject(Event.class,longId);
		if(ne!=null){
			if(ne.getStatus()==-1){
				ne.setStatus((byte)0);
				ne.setHostIt(WingsStrUtil.getObjectIt(hostId, hostType));
				ne.setStatus((byte) 0);
				ne.setCreateTime(publishTime);
				updateObject(ne);
			}
			return;
		}
		ne = new Event();
		ne.setObjectIt(longId);
		ne.setHostIt(WingsStrUtil.getObjectIt(hostId, hostType));
		ne.setStatus((byte) 0);
		ne.setCreateTime(publishTime);
		addObject(ne);
		// Only a newly created event queues an ADD_EVENT task for the follow service.
		jedisFollowService.addTask(longId, 0,EnumEventTaskType.ADD_EVENT);
	}
	
	/**
	 * Sets status -1 whatever the current status and queues no task, unlike delEvent(objectId,
	 * objectType), which queues DEL_EVENT.
	 */
	public boolean delEvent(int eventId){
		Event e = getEvent(eventId);
		if(e!=null){
			e.setStatus((byte)-1);
			updateObject(e);
			return true;
		}
		return false;
	}

	/**
	 * A null time is replaced by now; the ResultFilter takes the returned list's size as both
	 * total and page size, as page 1.
	 */
	public ResultFilter<Event> listEventByFollow(int userId,EnumObjectType objectType,int count,Date time,boolean earlier, long currentEventId)
	{
		List<Event> list = null;
		if(time==null)
		{
			time = new Date();
		}
		list = jedisFollowService.listEventObjectIt(userId, time, earlier, count, currentEventId);
		ResultFilter<Event> RF = new ResultFilter<Event>(list.size(),list.size(),1);
		RF.setItems(list);
		return RF;
	}
	
	public int getNewEventCountByFollow(int userId, Date date, long currentEventId){
		return jedisFollowService.getNewEventCount(userId, date, currentEventId);
	}
	
	/**
	 * Joins events to the hosts the user follows, keeps status-0 events and follows at or above
	 * the NORMAL status value, newest first, and returns the first page of count rows.
	 */
	public List<Event> listEventByFollow(int userId, int count)
	{
		String hql = "select e from Event e, Follow f where f.id.followerId=? and f.id.hostIt=e.hostIt and e.status=? and f.status>=? order by e.createTime desc";
		return getHibernateGenericDao().findBy(hql, 1,count, userId, (byte)0, EnumFollowStatus.NORMAL.getValue());
	}
	
	public List<Long> listObjectItByHost(int hostId, EnumObjectType hostType, int count){
		String hql = "select objectIt from Event where status=? and hostIt=? order by createTime desc";
		// The host id and type are combined into hostIt the same way events store it.
		return getHibernateGenericDao().findBy(hql, 1, count, (byte)0,WingsStrUtil.getObjectIt(hostId, hostType));
	}

	/**
	 * Pages through a host's status-0 events ordered by createTime.
	 */
	public ResultFilter<Event> listEventByHost(int hostId, EnumObjectType hostType, int pageSize, int pageNo)
	{
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("hostIt", WingsStrUtil.getObjectIt(hostId, hostType));
		propertyMap.put("status", (byte)0);
		Collection<HibernateExpression> expressions = this.formExpressionsByProperty(propertyMap,
				CompareType.Equal);
		return getObjects(Event.class,expressions, pageSize, pageNo,false,"createTime");
	}

	public Event getEvent(int id) {
		return getObject(Event.class, id);
	}
	
	public Event getEvent(long objectIt){
		return getObject(Event.class,objectIt);
	}
	
	/**
	 * Null arguments add no filter; status 0 is always required.
	 */
	public ResultFilter<Event> listEventByType(EnumObjectType hostType,EnumObjectType objectType,EnumEventType type,int pageSize, int pageNo) {
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		if(hostType!=null) propertyMap.put("hostType", hostType.getValue());
		if(objectType!=null) propertyMap.put("objectType", objectType.getValue());
		if(type!=null) propertyMap.put("type", type.getValue());
		propertyMap.put("status", (byte)0);
		Collection<HibernateExpression> expressions = this.formExpressionsByProperty(propertyMap,
				CompareType.Equal);
		return this.getObjects(Event.class, expressions, pageSize, pageNo,false,"createTime");
	}
	
	/**
	 * Returns true whenever the event exists, even if it was already deleted; the DEL_EVENT task
	 * is queued only on the change from status 0.
	 */
	public boolean delEvent(int objectId,EnumObjectType objectType){
		Event e = getEvent(objectId,objectType);
		if(e!=null){
			if(e.getStatus()==0){
				e.setStatus((byte)-1);
				updateObject(e);
				jedisFollowService.addTask(e.getId(), 0,EnumEventTaskType.DEL_EVENT);
			}
			return true;
		}
		return false;
	}
	
	private Event getEvent(int objectId,EnumObjectType objectType){
		return getObject(Event.class,WingsStrUtil.getObjectIt(objectId, objectType));
	}
	
	
	/**
	 * Pages through status-0 events 10000 at a time ordered by id, advancing the start offset
	 * until an empty page is returned.
	 */
	public void batEventHosts(){
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("status", (byte)0);
		Collection<HibernateExpression> expressions = this.formExpressionsByProperty(propertyMap,
				CompareType.Equal);
		int rowSize = 10000;
		int startIndex = 0;
		while(true){
			List<Event> list = this.getObjectsWithStart(Event.class, expressions, startIndex, rowSize, true, "id");
			if(list==null||list.size()==0)break;
			List<Event> olist = new ArrayList<Event>();
			for(Event e:list){
				// Events whose object is a chapter and whose host is a person are skipped.
				if(e.getObjectType()==EnumObjectType.CHAPTER.getValue()&&e.getHostType()==EnumObjectType.PEOPLE.getValue()){
					// chapter events hosted by people are not copied
				}else{
					Event ne = new Event();
					// hostIt and objectIt are rebuilt from the separate id and type fields.
					ne.setHostIt(WingsStrUtil.getObjectIt(e.getHostId(), EnumObjectType.getEnum(e.getHostType())));
					ne.setObjectIt(WingsStrUtil.getObjectIt(e.getObjectId(), EnumObjectType.getEnum(e.getObjectType())));
					ne.setCreateTime(e.getCreateTime());
					ne.setStatus(e.getStatus());
					olist.add(ne);
				}
			}
			try {
				if(olist!=null&&olist.size()>0)
					this.batchInsertbySql(sql, olist);
			} catch (Exception e) {
				LOGGER.error("", e);
			}
			olist = new ArrayList<Event>();
			startIndex += rowSize;
			LOGGER.error("++++++++++exec to :"+startIndex);
		}
	}
	
	/**
	 * MySQL's insert ignore skips rows that clash with an existing unique key, so a rerun of
	 * batEventHosts does not fail on rows already copied.
	 */
	String sql = "insert ignore into wings_contact_new_event(object_it,host_it,create_time,status) values(?,?,?,?)";
	
	/**
	 * Runs every insert on the connection of one stateless session inside one transaction, one
	 * executeUpdate per event in the column order object_it, host_it, create_time, status. On
	 * SQLException an uncommitted transaction is rolled back and the statement and stateless
	 * session are closed.
	 */
	private void batchInsertbySql(final String sql,final List<Event> list){
		getHibernateGenericDao().getHibernateTemplate().execute(new HibernateCallback<Object>() {
			public Object doInHibernate(Session session) throws HibernateException {
				StatelessSession s = null;
				Transaction tx = null;
				PreparedStatement ps = null;
				try {
					s = session.getSessionFactory().openStatelessSession();
					tx = s.beginTransaction();
					Connection con = s.connection();
					ps = con.prepareStatement(sql);
					for(Event o : list) {
						ps.setLong(1,o.getObjectIt());
						ps.setLong(2,o.getHostIt());
						ps.setTimestamp(3, new Timestamp(o.getCreateTime().getTime()));
						ps.setByte(4, o.getStatus());
						ps.executeUpdate();
					}
					tx.commit();
					ps.close();
					s.close();
					s = null;
					session.flush();
				    con.close();
				    session.close();
				} catch (SQLException e) {
					LOGGER.error("", e);
					try {
						if(tx!=null && !tx.wasCommitted()) tx.rollback();
					} finally {
						if(ps!=null) try { ps.close(); } catch (SQLException ignore) {}
						if(s!=null) s.close();
					}
				}
				return null;
			}
		});
	}
}
