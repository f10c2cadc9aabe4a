/*
 * Writes and queries Log rows used as vote records and as a per-user popup flag tied to a device
 * id. Vote logs fall back to the current thread's IP and user from ThreadLocalUtil, and a vote is
 * not stored when no IP can be found. Popup records use type 0, with summary1 as a status and
 * summary2 as the device id: existUserId looks for status 0, and updateAnZhuoPopLog turns 0 into
 * -1. Every query is an equality filter read as one page of size Integer.MAX_VALUE and reduced to
 * a yes or no.
 */
package com.ixletor.legion.manage.service.impl;

import com.ixletor.framework.hibernate.CompareType;
import com.ixletor.framework.hibernate.HibernateExpression;
import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.framework.utils.StringUtil;
import com.ixletor.framework.utils.ThreadLocalUtil;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.manage.EnumLogType;
import com.ixletor.legion.enums.writing.EnumBookVoteType;
import com.ixletor.legion.manage.entity.Log;
import com.ixletor.legion.manage.service.ILogService;
import com.ixletor.legion.utils.WingsStrUtil;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class LogService extends BaseService implements ILogService {

	private static final Logger LOGGER = LoggerFactory.getLogger(LogService.class);
	
	/**
	 * Saves the given instance and returns that same object.
	 */
	@Override
	public Log addLog(Log input) {
		addObject(input);
		return input;
	}
	
	/**
	 * 保存投票信息
	 */
	@Override
	public Log addVoteLog(EnumBookVoteType vote, Integer objectID) {
		return addVoteLog(null, null, vote, objectID);
	}
	
	/**
	 * 保存投票信息
	 * @param ip 为空时取当前线程的IP
	 * @param userId 当前投票用户，为空或0时取当前线程的用户
	 */
	@Override
	public Log addVoteLog(String ip, Integer userId, EnumBookVoteType vote, Integer objectID) {
		// A blank ip or a null or 0 userId falls back to the thread values. If the IP is still
		// blank, an error naming the thread id is logged and null is returned without saving.
		String logIP = ip;
		Integer logUserID = userId;
		if (ip == null || ip.trim().length() == 0) {
			logIP = ThreadLocalUtil.getIP();
		}
		if (userId == null || userId == 0) {
			logUserID = ThreadLocalUtil.getUserID();
		}
		if (logIP == null || logIP.trim().length() == 0) {
			LOGGER.error("empty ip [id=" + Thread.currentThread().getId() + "]");
			return null;
		}
		Log input = new Log();
		input.setCreateTime(new Date());
		// hostIt is built by WingsStrUtil from the object id and the VOTE type; the vote code is
		// stored in the byte type column.
		long hostIt = WingsStrUtil.getObjectIt(objectID, EnumObjectType.VOTE);
		input.setHostIt(hostIt);
		input.setIp(logIP);
		input.setType((byte) vote.getValue());
		input.setUserId(logUserID);
		return addLog(input);
	}
	
	/**
	 * True when the user has at least one log of type 0.
	 */
	@Override
	public boolean existLog(int userId){
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
	    propertyMap.put("type", (byte)0);
	    propertyMap.put("userId",userId);
	    Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
	    ResultFilter<Log> lRF = getObjects(Log.class, expressions, Integer.MAX_VALUE, 1);
	    if(lRF==null||lRF.getTotalCount()<=0){
	    	return false;
	    }
		return true;
	}

	/**
	 * Stores a popup record of type 0 with no IP or host; summary1 holds the status and summary2
	 * the device id. Always returns true.
	 */
	@Override
	public boolean addAnZhuoPopLog(Integer userId, int status, String deviceId) {
		Log aplog = new Log();
		aplog.setUserId(userId);
		aplog.setSummary1(status);
		aplog.setSummary2(deviceId);
		aplog.setType((byte)0);
		aplog.setIp(null);
		aplog.setHostIt(null);
		aplog.setCreateTime(new Date());
		addObject(aplog);
		return true;
	}

	/**
	 * Every log of the user with summary1 0, of any type, gets -1 and the device id. Returns true
	 * even when no row matched.
	 */
	@Override
	public boolean updateAnZhuoPopLog(Integer userId, String deviceId) {
		HashMap<String, Object> propertyMap = new HashMap<>();
		propertyMap.put("summary1", 0);
		propertyMap.put("userId",userId);
		Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
		ResultFilter<Log> lRF = getObjects(Log.class, expressions, Integer.MAX_VALUE, 1);
		if(lRF != null && lRF.getTotalCount() > 0){
			for(Log log : (lRF.getItems())){
				log.setSummary1(-1);
				log.setSummary2(deviceId);
				updateObject(log);
			}
		}
		return true;
	}

	/**
	 * True when the user has a log of any type whose summary1 is 0.
	 */
	@Override
	public boolean existUserId(int userId) {
		HashMap<String, Object> propertyMap = new HashMap<>();
		propertyMap.put("summary1", 0);
		propertyMap.put("userId", userId);
		Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
		ResultFilter<Log> lRF = getObjects(Log.class, expressions, Integer.MAX_VALUE, 1);
		if(lRF != null && lRF.getTotalCount() > 0){
			return true;
		}
		return false;
	}

	/**
	 * True when any log of any type has this device id in summary2.
	 */
	@Override
	public boolean existDeviceId(String deviceId) {
		HashMap<String, Object> propertyMap = new HashMap<>();
		propertyMap.put("summary2", deviceId);
		Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
		ResultFilter<Log> lRF = getObjects(Log.class, expressions, Integer.MAX_VALUE, 1);
		if(lRF != null && lRF.getTotalCount() > 0){
			return true;
		}
		return false;
	}

	/**
	 * A null type, a userId of 0, a summary1 of 0 or a summary2 rejected by StringUtil.strNotNull
	 * each drops that filter. With all four left out, any log counts.
	 */
	@Override
	public boolean existMotieTicketLog(int userId, EnumLogType type, Integer summary1, String summary2) {
		HashMap<String, Object> propertyMap = new HashMap<>();
		if(type!=null){ // 按日志类型筛选
			propertyMap.put("type", type.getValue());
		}
		
		if(userId!=0){
			propertyMap.put("userId",userId);
		}
		if(summary1!=0){
			propertyMap.put("summary1",summary1);
		}
		if(StringUtil.strNotNull(summary2)){
			propertyMap.put("summary2",summary2);
		}
		Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
		ResultFilter<Log> lRF = getObjects(Log.class, expressions, Integer.MAX_VALUE, 1);
		if(lRF != null && lRF.getTotalCount() > 0){
			return true;
		}
		return false;
	}
}
