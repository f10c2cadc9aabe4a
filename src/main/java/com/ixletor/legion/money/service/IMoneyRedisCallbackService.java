package com.ixletor.legion.money.service;

import com.ixletor.legion.enums.money.EnumQueneType;

/**
 * Callback that the money queue dispatches to per EnumQueneType. The count is a long.
 */
public interface IMoneyRedisCallbackService {

	/**
	 * 批量未完成记录到缓存
	 */
	void batUnFinishedToRedis();
	
	/**
	 * 设置完成时间
	 * 
	 * @param actionId 当前ID
	 * @param count 数量
	 * @param queneType 类型
	 */
	void setFinishTime(int actionId, long count, EnumQueneType queneType);
	
}
