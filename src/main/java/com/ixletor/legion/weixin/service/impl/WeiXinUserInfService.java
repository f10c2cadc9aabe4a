/*
 * Stores and looks up WeChat follower records (WeiXinUserInf), QR code records and subscribe-log
 * rows using the inherited BaseService DAO helpers. Follower inserts and updates run inside one
 * Hibernate callback that first sends "set names utf8mb4" on that session, so the charset
 * statement, the existing-row check and the write share a connection. Single-row lookups ask for
 * page 1 with size 1 and return the first hit or null. The batch-send helpers build native SQL,
 * append a caller-supplied predicate after AND, and page with LIMIT offset,size, so callers pair a
 * count method with repeated batch calls.
 */
package com.ixletor.legion.weixin.service.impl;

import com.ixletor.framework.hibernate.CompareType;
import com.ixletor.framework.hibernate.HibernateExpression;
import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.DateUtil;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.framework.utils.StringUtil;
import com.ixletor.legion.accounts.entity.user.User;
import com.ixletor.legion.enums.weixin.EnumWeixinPublicType;
import com.ixletor.legion.manage.entity.Log;
import com.ixletor.legion.weixin.entity.WeiXinQrcode;
import com.ixletor.legion.weixin.entity.WeiXinUserInf;
import com.ixletor.legion.weixin.entity.WeiXinUserSubscribeLog;
import com.ixletor.legion.weixin.service.IWeiXinUserInfService;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import mp.weixin.WXpublic.WeiXinUserEntity;
import mp.weixin.WXpublic.qrcode.QrcodeEntity;
import mp.weixin.WXpublic.qrcode.QrcodeParameter;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.SessionFactoryUtils;
import org.springframework.stereotype.Service;

/**
 * 功能描述：微信注册用户管理实现类
 *
 */
@Service
public class WeiXinUserInfService extends BaseService implements IWeiXinUserInfService {

	/**
	 * Receives the errors that addWeiXinQrcode logs and then ignores when the charset switch
	 * fails.
	 */
	private static final Logger LOGGER = LoggerFactory
			.getLogger(WeiXinUserInfService.class);

	/** 功能描述：增加微信注册用户信息
	 * @param spreadId 推广ID
	 * @param userId 用户ID
	 * @param weixinType 公众号ID
	 * @param entity 微信注册用户信息实体值
	 * @return 微信用户信息
	 */
	@Override
	public WeiXinUserInf addWeiXinUserInf(final String spreadId,final int userId, final EnumWeixinPublicType weixinType,final WeiXinUserEntity entity) {
		// Runs as a single callback so the charset statement, the lookup and the save all use the
		// same Hibernate session.
		WeiXinUserInf us=this.getHibernateGenericDao().getHibernateTemplate().execute(new HibernateCallback<WeiXinUserInf>() { 
			public WeiXinUserInf doInHibernate(Session session) throws HibernateException, SQLException {
				session.createSQLQuery("set names utf8mb4").executeUpdate();
				// The existing-row check uses openId plus public account type, the same key as
				// getWeiXinUserInfByOpenID(openId, type). When a row exists it is returned
				// unchanged, and the passed spreadId, userId and fresh profile are ignored.
				WeiXinUserInf us = getWeiXinUserInfByOpenID(entity.getOpenid(),weixinType);
				if (us == null) {
					us = new WeiXinUserInf();
					us.setSpreadId(spreadId);
					us.setUserId(userId);
					// Stores the enum's value, which the type-filtered queries below compare
					// against.
					us.setThirdpartTypeV1(weixinType.getValue());
					us.setCity(entity.getCity());
					us.setCountry(entity.getCountry());
					// createTime is set only on insert and drives the newest-first ordering in
					// getUserSpeeads.
					us.setCreateTime(new Date());
					us.setGroupid(entity.getGroupid());
					us.setHeadimgurl(entity.getHeadimgurl());
					us.setLanguage(entity.getLanguage());
					us.setNickName(entity.getNickname());
					us.setSubscribeStatus(entity.getSubscribe());
					us.setOpenId(entity.getOpenid());
					us.setUnionId(entity.getUnionid());
					us.setProvince(entity.getProvince());
					us.setSubscribeTime(entity.getSubscribeTime());
					us.setSex(entity.getSex());
					session.save(us);
				}
				return us;
			}
		});
		return us;
		
	}

	/** 功能描述：增加微信二维码记录
	 * @param spreadId 推广ID
	 * @param userId 用户ID
	 * @param seconds 二维码有效期
	 * @param ticket 二维码ticket
	 * @param url 二维码URL
	 * @param thirdPartTypev1 公众号ID
	 * @param actionName 二维码类型
	 * @return 二维码信息实体
	 */
	@Override
	public WeiXinQrcode addWeiXinQrcode(String spreadId,int userId,int seconds,String ticket,String url,EnumWeixinPublicType thirdPartTypev1,QrcodeParameter.ActionName actionName) {
		// Each call inserts a new row. Nothing checks for an existing record with the same
		// spreadId, so getWeiXinQrcode may later find any one of several rows.
		final WeiXinQrcode sq = new WeiXinQrcode();
		sq.setCreateTime(new Date());
		sq.setExpireSeconds(seconds);
		sq.setSpreadId(spreadId);
		sq.setStatus((byte)0);
		sq.setTicket(ticket);
		sq.setUrl(url);
		sq.setThirdpartTypeV1(thirdPartTypev1.getValue());
		sq.setActionName(actionName.getValue()) ; 
		// A failure of the charset switch is only logged, and the record is still persisted below.
		try {
			doInHibernate();
		} catch (HibernateException e) {
			LOGGER.error("",e);
		} catch (SQLException e) {
			LOGGER.error("",e);
		}
		addObject(sq);
		return sq;
	}
	
	// 功能说明：将数据库连接编码设置为utf8mb4
	public void doInHibernate() throws HibernateException, SQLException {
		// Takes a connection directly from the session factory's DataSource, runs the charset
		// statement on it, closes it, and then flushes and closes the callback's session.
		getHibernateGenericDao().getHibernateTemplate().execute(
				new HibernateCallback<List<Integer>>() {
					public List<Integer> doInHibernate(Session session)
							throws HibernateException, SQLException {
						Connection con = null;
						// 使用原生JDBC修改数据库
						con = SessionFactoryUtils.getDataSource(
								session.getSessionFactory()).getConnection();
						// 设置数据库的编码
						PreparedStatement ps = con
								.prepareStatement("set names utf8mb4");
						ps.execute();
						ps.close();
						con.close();
						// Flushes pending session changes before the session is closed on the next
						// line.
						session.flush();
						session.close();
						return null;
					}
				});
	}
	


	/**
	 * 根据微信用户标识openId 获取微信用户信息
	 * @param openId 微信用户OpenId
	 * @return 返回微信用户信息类WeiXinUserInf
	 */
	@Override
	public WeiXinUserInf getWeiXinUserInfByOpenID(String openId) {
		// Matches on openId across all public account types. With no ORDER BY, which row comes
		// back is not fixed when one openId exists under several types.
		StringBuilder hql = new StringBuilder();
		hql.append(" FROM WeiXinUserInf WHERE ");
		hql.append("openId=?");
		// Arguments after the HQL are page number and page size, followed by the positional
		// parameters.
		List<WeiXinUserInf> list = this.getHibernateGenericDao().findBy(
				hql.toString(), 1, 1, openId);
		if (list != null && list.size() > 0) {
			return list.get(0);
		}
		return null;
	}

	/**
	 * Refreshes a stored follower, found by primary key, from a WeChat profile. SUBSCRIBE copies
	 * the whole profile plus status. UNSUBSCRIBE records only the status and update time and keeps
	 * the last known profile. Returns false if the id is unknown or the status is neither value.
	 */
	@Override
	public boolean updateSubscribe(final WeiXinUserEntity entity,final int userInfId) {
		boolean ret=this.getHibernateGenericDao().getHibernateTemplate().execute(new HibernateCallback<Boolean>() { 
			public Boolean doInHibernate(Session session) throws HibernateException, SQLException {
				// Same charset statement as in addWeiXinUserInf, issued on this callback's session
				// before the read and update.
				session.createSQLQuery("set names utf8mb4").executeUpdate();
				WeiXinUserInf us = getWeiXinUserInfByID(userInfId);
				if (us != null&&entity.getSubscribe()==WeiXinUserEntity.Subscribe.SUBSCRIBE.getValue()) {
					us.setCity(entity.getCity());
					us.setCountry(entity.getCountry());
					us.setGroupid(entity.getGroupid());
					us.setHeadimgurl(entity.getHeadimgurl());
					us.setLanguage(entity.getLanguage());
					us.setNickName(entity.getNickname());
					us.setSubscribeStatus(entity.getSubscribe());
					us.setOpenId(entity.getOpenid());
					us.setUnionId(entity.getUnionid());
					us.setProvince(entity.getProvince());
					us.setSubscribeTime(entity.getSubscribeTime());
					us.setSex(entity.getSex());
					us.setUpdateTime(new Date());
					session.update(us);
					return true;
				} else if(us != null&&entity.getSubscribe()==WeiXinUserEntity.Subscribe.UNSUBSCRIBE.getValue()){
					us.setSubscribeStatus(entity.getSubscribe());
					us.setUpdateTime(new Date());
					session.update(us);
					return true;
				}
					// Covers both an unknown userInfId and a subscribe value other than SUBSCRIBE
					// or UNSUBSCRIBE. Nothing is written in either case.
					return false;
			}
		});
		return ret;
	}
	/**
	 * Pages followers newest first with optional filters. Each filter adds one clause to sb and
	 * one parameter to olist in the same order, so placeholders and values stay aligned.
	 */
	@Override
	
	public ResultFilter<WeiXinUserInf>  getUserSpeeads(Integer userId,String openId,String unionId,String nickName,int subscribeStatus,int pageNum, int pageSize,
			EnumWeixinPublicType type ){
		  StringBuilder sb = new StringBuilder();
		  List<Object> olist = new ArrayList<Object>();
		  // "1=?" bound to 1 makes a base condition that is always true, so every optional clause
		  // can be appended beginning with AND.
		  String hql = " FROM WeiXinUserInf us where 1=?";
		  olist.add(1);//方便拼接条件
		  // A subscribeStatus of -1 means "any status", and no clause is added.
		  if(subscribeStatus!=-1){ 
			  sb.append("AND us.subscribeStatus = ?");
			  olist.add(subscribeStatus);
		  }
	      // A null userId and a userId of 0 are both treated as "no user filter".
	      if (null != userId&&userId!=0) {
	         sb.append(" AND us.userId = ?");
	         olist.add(userId);
	     }
	     // Null and empty strings both skip a filter. A value of only whitespace is still applied.
	     if (openId != null && !"".equals(openId)) {
	         sb.append(" AND us.openId = ?");
	         olist.add(openId);
	     }
	     if (unionId != null && !"".equals(unionId)) {
	         sb.append(" AND us.unionId = ?");
	         olist.add(unionId);
	     }
	     if (nickName != null && !"".equals(nickName)) {
	         sb.append(" AND us.nickName = ?");
	         olist.add(nickName);
	     }
	     if(null!=type){
	    	 sb.append(" AND us.thirdpartTypeV1 = ?");
	    	 olist.add(type.getValue());
	     }
	     hql+=sb.toString() + " ORDER BY createTime desc";
	     List<WeiXinUserInf> list = this.getHibernateGenericDao()
					.findBy(hql,pageNum ,pageSize,olist.toArray());
	     int count = 0;
	     // The count query runs only when the page has rows. A page past the end therefore reports
	     // a total of 0, even if earlier pages hold data.
	     if(list.size() > 0) {
	          count = this.getHibernateGenericDao().getResultCount(hql,olist.toArray()).intValue();
	     }
	     // Built as (total, pageSize, pageNum), with the fetched page attached as its items.
	     ResultFilter<WeiXinUserInf> usRF = new ResultFilter<WeiXinUserInf>(count,pageSize,pageNum) ;
	     usRF.setItems(list);
	     return usRF;
	}
	
	/**
	 * Writes at most one log row per follower through this overload. If any log already exists for
	 * wxui's id, that row is returned and the follower's current status is not recorded.
	 */
	@Override
	public WeiXinUserSubscribeLog addWeiXinUserSubscribeLog(WeiXinUserInf wxui) {
		
		WeiXinUserSubscribeLog wxu = getWeiXinUserSubscribeLog(wxui.getId());
		
		if(wxu == null){
			wxu = new WeiXinUserSubscribeLog();
			wxu.setCreateTime(new Date());
			wxu.setUserInfId(wxui.getId());
			wxu.setSpreadId(wxui.getSpreadId());
			wxu.setSubscribeStatus(wxui.getSubscribeStatus());
			this.addObject(wxu);
		}
		return wxu;
	}

	/**
	 * Always inserts a new row, so repeated calls for one follower build up history.
	 * getWeiXinUserSubscribeLog then returns just one of those rows.
	 */
	@Override
	public WeiXinUserSubscribeLog addWeiXinUserSubscribeLog(int userInfId,
			WeiXinUserEntity.Subscribe sub,String spreadId) {
		WeiXinUserSubscribeLog wxu = new WeiXinUserSubscribeLog();
		wxu.setCreateTime(new Date());
		wxu.setUserInfId(userInfId);
		wxu.setSpreadId(spreadId);
		wxu.setSubscribeStatus(sub.getValue());
		this.addObject(wxu);
		return wxu;
	}

	/**
	 * Returns the first log row found for the follower id, or null when there is none.
	 */
	@Override
	public WeiXinUserSubscribeLog getWeiXinUserSubscribeLog(int userInfId) {
		StringBuilder hql = new StringBuilder();
		hql.append(" FROM WeiXinUserSubscribeLog WHERE ");
		hql.append(" userInfId=?");
		
		List<WeiXinUserSubscribeLog> list = getHibernateGenericDao().findBy(
				hql.toString(), 1, 1,userInfId);
		if (list != null && list.size() > 0) {
			return list.get(0);
		}
		return null;
	}

	/**
	 * Takes expiry, URL and ticket from the QrcodeEntity. Unlike the other overload, it inserts
	 * without running the charset switch.
	 */
	@Override
	public WeiXinQrcode addWeiXinQrcode(String spreadId,
			EnumWeixinPublicType weixinType, QrcodeParameter.ActionName actionName,
			QrcodeEntity entity) {
		WeiXinQrcode wxq = new WeiXinQrcode();
		wxq.setActionName(actionName.getValue());
		wxq.setCreateTime(new Date());
		wxq.setExpireSeconds(entity.getExpireSeconds());
		wxq.setSpreadId(spreadId);
		wxq.setThirdpartTypeV1(weixinType.getValue());
		wxq.setStatus((byte) 0);
		wxq.setUrl(entity.getUrl());
		wxq.setTicket(entity.getTicket());
		this.addObject(wxq);
		return wxq;
	}

	/**
	 * Returns the first QR code row with this spreadId, or null.
	 */
	@Override
	public WeiXinQrcode getWeiXinQrcode(String spreadId) {
		StringBuilder hql = new StringBuilder();
		hql.append(" FROM WeiXinQrcode WHERE ");
		hql.append("spreadId=?");
		List<WeiXinQrcode> list = this.getHibernateGenericDao().findBy(
				hql.toString(), 1, 1, spreadId);
		if (list != null && list.size() > 0) {
			return list.get(0);
		}
		return null;
	}
	

	/**
	 * Loads by primary key. updateSubscribe uses it to find the row it refreshes.
	 */
	@Override
	public WeiXinUserInf getWeiXinUserInfByID(int id) {
		return this.getObject(WeiXinUserInf.class, id);
	}

	/**
	 * Nicknames are not used as a key anywhere here, so only the first matching follower is
	 * returned.
	 */
	@Override
	public WeiXinUserInf getWeiXinUserInfByNickName(String nickName) {
		StringBuilder hql = new StringBuilder();
		hql.append(" FROM WeiXinUserInf WHERE ");
		hql.append("nickName=?");
		List<WeiXinUserInf> list = this.getHibernateGenericDao().findBy(
				hql.toString(), 1, 1, nickName);
		if (list != null && list.size() > 0) {
			return list.get(0);
		}
		return null;
	}

	/**
	 * Uses the same openId plus type key that addWeiXinUserInf uses for its existing-row check.
	 */
	@Override
	public WeiXinUserInf getWeiXinUserInfByOpenID(String openId,
			EnumWeixinPublicType weixinId) {
		StringBuilder hql = new StringBuilder();
		hql.append(" FROM WeiXinUserInf WHERE ");
		hql.append("openId=?");
		hql.append(" AND ");
		hql.append("thirdpartTypeV1 = ?");
		List<WeiXinUserInf> list = this.getHibernateGenericDao().findBy(
				hql.toString(), 1, 1, openId, weixinId.getValue());
		if (list != null && list.size() > 0) {
			return list.get(0);
		}
		return null;
	}

	/**
	 * Returns the first follower bound to this user id under the given public account type, or
	 * null.
	 */
	@Override
	public WeiXinUserInf getWeiXinUserInfByUser(int userId,
			EnumWeixinPublicType weixinId) {
		StringBuilder hql = new StringBuilder();
		hql.append(" FROM WeiXinUserInf WHERE ");
		hql.append("userId=?");
		hql.append(" AND ");
		hql.append("thirdpartTypeV1 = ?");
		List<WeiXinUserInf> list = this.getHibernateGenericDao().findBy(
				hql.toString(), 1, 1, userId, weixinId.getValue());
		if (list != null && list.size() > 0) {
			return list.get(0);
		}
		return null;
	}

	/**
	 * Same query as the int overload, using user.getId(). The user argument must not be null.
	 */
	@Override
	public WeiXinUserInf getWeiXinUserInfByUser(User user,
			EnumWeixinPublicType weixinId) {
		StringBuilder hql = new StringBuilder();
		hql.append(" FROM WeiXinUserInf WHERE ");
		hql.append("userId=?");
		hql.append(" AND ");
		hql.append("thirdpartTypeV1 = ?");
		List<WeiXinUserInf> list = this.getHibernateGenericDao().findBy(
				hql.toString(), 1, 1, user.getId(), weixinId.getValue());
		if (list != null && list.size() > 0) {
			return list.get(0);
		}
		return null;
	}

	/**
	 * Filters on userId alone across all account types and returns the first match.
	 */
	@Override
	public WeiXinUserInf getWeiXinUserInfByUserId(int userId) {
		StringBuilder hql = new StringBuilder();
		hql.append(" FROM WeiXinUserInf WHERE ");
		hql.append("userId=?");
		List<WeiXinUserInf> list = this.getHibernateGenericDao().findBy(
				hql.toString(), 1, 1, userId);
		if (list != null && list.size() > 0) {
			return list.get(0);
		}
		return null;
	}

	/**
	 * Integer.MAX_VALUE as the page size returns every follower that shares the unionId in one
	 * list.
	 */
	@Override
	public List<WeiXinUserInf> getWeiXinUserInfByunionId(String unionId) {
		StringBuilder hql = new StringBuilder();
		hql.append(" FROM WeiXinUserInf WHERE ");
		hql.append("unionId=?");
		List<WeiXinUserInf> list = this.getHibernateGenericDao().findBy(
				hql.toString(), 1, Integer.MAX_VALUE, unionId);
		return list;
	}
	
	/**
	 * Delegates to BaseService.updateObject with no field changes or charset statement.
	 */
	@Override
	public  void updateUserInf(WeiXinUserInf userInf){
		 this.updateObject(userInf);
	}
	
	/**
	 * Counts subscribed followers of account type value 1 with native SQL. The condition is
	 * appended verbatim after AND, so it must be a valid predicate on wings_weixin_user columns,
	 * and null or empty adds nothing.
	 */
	@Override
	public int getSendCount(String condition){
		StringBuilder sql = new StringBuilder();
		sql.append(" select count(1) from wings_weixin_user where thirdpart_id_type_v1 = 1 AND subscribe_status = 1");
		if(!StringUtil.isEmpty(condition)){
			sql.append(" and "+condition);
		}
		Object o = this.queryUniqueResultBySQL(sql.toString());
		if(o != null){
			// The count comes back as a driver-chosen numeric type, so it is parsed from its
			// string form. A null result gives 0.
			return Integer.valueOf(o.toString());
		}
		return 0;
	}

	/**
	 * 分批取已关注用户
	 */
	@Override
	public List<WeiXinUserInf> getAttentionsUsers(int begin,int batch,String condition) {
		// Uses the same filter as getSendCount, ordered by id so that successive windows neither
		// overlap nor skip rows while the table is unchanged. For example, begin=0,batch=500 and
		// then begin=500 returns rows 1–500 and then rows 501–1000.
		StringBuilder sql = new StringBuilder();
		sql.append("select user_id,open_id,id,nick_name from wings_weixin_user where thirdpart_id_type_v1 = 1 AND subscribe_status = 1 ");
		if (!StringUtil.isEmpty(condition)) {
			sql.append(" and " + condition);
		}
		sql.append(" order by id");
		sql.append(" limit " + begin + "," + batch);

		// Writes the calling thread id and the full SQL to standard output on every batch.
		System.out.println("ThreadId = " + Thread.currentThread().getId()
				+ "-----sql----" + sql.toString());
		
		List<Object[]> list = this.queryListBySQL(sql.toString());
		List<WeiXinUserInf> lists = new ArrayList<WeiXinUserInf>();
		if (list != null && list.size() > 0) {
			WeiXinUserInf wei = null;
			for (Object[] o : list) {
				wei = new WeiXinUserInf();
				// A null user_id becomes -1, so callers can tell followers with no bound user.
				wei.setUserId(o[0] == null ? -1 : ((Integer) o[0]));
				// open_id must be non-null here, or toString fails. user_id, id and nick_name are
				// the only other columns read.
				wei.setOpenId(o[1].toString());
				wei.setId((Integer) o[2]);
				wei.setNickName(o[3] == null ? null : o[3].toString());
				lists.add(wei);
			}
		}
		return lists;
	}
	
	/**
	 * A blank openId returns false without a query. Otherwise it counts rows whose openId,
	 * thirdpartTypeV1 (1) and subscribeStatus (1) all match exactly.
	 */
	@Override
	public boolean isWeiXinUser(String openId) {
		if(StringUtils.isBlank(openId)) {
			return false;
		}
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("openId", openId);
		propertyMap.put("thirdpartTypeV1", 1);
		propertyMap.put("subscribeStatus", 1);
        Collection<HibernateExpression> expressions = this.formExpressionsByProperty(propertyMap, CompareType.Equal);
		int count = getObjectsCount(WeiXinUserInf.class, expressions);
		if(count > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Applies the same three equality criteria as isWeiXinUser but returns the first matching
	 * entity, or null when openId is blank or nothing matches.
	 */
	public WeiXinUserInf getIxletorYueDuWeiXinUser(String openId) {
		if(StringUtils.isBlank(openId)) {
			return null;
		}
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("openId", openId);
		propertyMap.put("thirdpartTypeV1", 1);
		propertyMap.put("subscribeStatus", 1);
        Collection<HibernateExpression> expressions = this.formExpressionsByProperty(propertyMap, CompareType.Equal);
        ResultFilter<WeiXinUserInf> resultFilter = getObjects(WeiXinUserInf.class, expressions, 1, 1);
		if(resultFilter != null && !resultFilter.getItems().isEmpty()) {
			return resultFilter.getItems().get(0);
		} else {
			return null;
		}
	}

	/**
	 * "1=1" lets the optional condition be appended with a leading "and". The result is parsed
	 * like in getSendCount, and null gives 0.
	 */
	@Override
	public int getUserCountFromTmpDB(String condition) {
		StringBuilder sql = new StringBuilder();
		sql.append(" select count(1) from legion_pre_send_user where 1=1 ");
		if (!StringUtil.isEmpty(condition)) {
			sql.append(" and " + condition);
		}
		Object o = this.queryUniqueResultBySQL(sql.toString());
		if (o != null) {
			return Integer.valueOf(o.toString());
		}
		return 0;
	}
	

	/**
	 * 从临时表分批取待发送用户
	 */
	@Override
	public List<WeiXinUserInf> getAttUsersFromTmpDB(int begin, int batch,
			String condition) {
		// Reads only user_id and open_id. A null user_id maps to -1 and a null open_id maps to an
		// empty string, so every row yields an entity.
		StringBuilder sql = new StringBuilder();
		sql.append("select user_id,open_id from legion_pre_send_user where 1=1 ");
		if (!StringUtil.isEmpty(condition)) {
			sql.append(" and " + condition);
		}
		sql.append(" limit " + begin + "," + batch);
		List<Object[]> list = this.queryListBySQL(sql.toString());
		List<WeiXinUserInf> lists = new ArrayList<WeiXinUserInf>();
		if (list != null && list.size() > 0) {
			WeiXinUserInf wei = null;
			for (Object[] o : list) {
				wei = new WeiXinUserInf();
				wei.setUserId(o[0] == null ? -1 : ((Integer) o[0]));
				wei.setOpenId( o[1] == null ? "" : o[1].toString());
				lists.add(wei);
			}
		}
		return lists;
	}
	
	/* 统计（其它用户）和（注册用户）总条数
	 */
	@Override
	public int countSendUser(byte type) {
		// Counts Log rows whose type equals the given byte. It is the total that listSendUser
		// pages through.
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("type", type);
        Collection<HibernateExpression> expressions = this.formExpressionsByProperty(propertyMap, CompareType.Equal);
		return getObjectsCount(Log.class, expressions);
	}
	
	/* 分批查询其它用户微信记录
	 */
	@Override
	public List<Log> listSendUser(int begin, int batchSize, byte type) {
		// Native SQL over wings_manage_log ordered by id with LIMIT begin, batchSize, so
		// consecutive calls walk the same rows that countSendUser counts.
		StringBuilder sql = new StringBuilder();
		sql.append("select * from wings_manage_log ");
		sql.append(" where type = ").append(type);
		sql.append(" order by id ");
		sql.append(" limit ").append(begin).append(", ").append(batchSize);
		
		// Prints the current time and the SQL to standard output for each batch.
		System.out.println("时间=====" + DateUtil.getDate() + "， sql=====" + sql.toString() );
		
		List<Log> resultList = this.queryListBySQL(sql.toString(), Log.class);
		
		return resultList;
	}
	
}
