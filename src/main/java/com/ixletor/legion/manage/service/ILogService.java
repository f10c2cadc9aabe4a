package com.ixletor.legion.manage.service;

import com.ixletor.legion.enums.manage.EnumLogType;
import com.ixletor.legion.enums.writing.EnumBookVoteType;
import com.ixletor.legion.manage.entity.Log;

/**
 * 日志
 * 
 */
public interface ILogService {

	/**
	 * 添加日志log
	 * 
	 * @param log
	 * @return
	 */
	Log addLog(Log log);

	/**
	 * 添加投票日志
	 * 
	 * @param voteType
	 * @param userId
	 * @return
	 */
	Log addVoteLog(EnumBookVoteType voteType, Integer userId);

	/**
	 * 保存投票log
	 * 
	 * @param deviceId
	 * @param userId
	 * @param voteType
	 * @param bookId
	 * @return
	 */
	Log addVoteLog(String deviceId, Integer userId, EnumBookVoteType voteType,
			Integer bookId);

	/**
	 * 查询日志是否存在
	 * 
	 * @param logId
	 * @return
	 */
	boolean existLog(int logId);

	/**
	 * 是否存在登陆用户id
	 * 
	 * @param userId
	 * @return
	 */
	boolean existUserId(int userId);

	/**
	 * 是否存在设备号
	 * 
	 * @param deviceId
	 * @return
	 */
	boolean existDeviceId(String deviceId);

	/**
	 * 增加安卓弹窗记录
	 * 
	 * @param userId
	 * @param popId
	 * @param imei
	 * @return
	 */
	boolean addAnZhuoPopLog(Integer userId, int popId, String imei);

	/**
	 * 更新安卓弹窗记录
	 * 
	 * @param userId
	 * @param imei
	 * @return
	 */
	boolean updateAnZhuoPopLog(Integer userId, String imei);

	/**
	 * 查询磨铁激活码日志是否被用户激活
	 * 
	 * @param userId
	 * @param logType
	 * @param bookId
	 * @param capCode
	 * @return
	 */
	boolean existMotieTicketLog(int userId, EnumLogType logType, Integer bookId,
			String capCode);
}
