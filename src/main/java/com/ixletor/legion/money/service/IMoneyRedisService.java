package com.ixletor.legion.money.service;

import com.ixletor.framework.exception.LegionException;
import com.ixletor.legion.enums.money.EnumQueneType;

import java.util.Map;

/**
 * Queue per EnumQueneType. addFirst puts an item ahead of items already queued, and addLast puts
 * it behind them. getService picks the callback for a type. addUserMoney reports failure both
 * through its boolean result and through LegionException. batUnDealConsumeInRedis drains the items
 * left in the queue at startup.
 */
public interface IMoneyRedisService{

	/**
	 * 初始化数据
	 */
	void initData();
	
	/**
	 * 执行队列
	 */
	void runTask();
	
	/**
	 * 添加队列
	 * 
	 * @param value 缓存处理对象
	 * @param queneType 类型
	 */
	void addFirst(String value, EnumQueneType queneType);
	
	/**
	 * 添加队列
	 * 
	 * @param value 缓存处理对象
	 * @param queneType 类型
	 */
	void addLast(String value, EnumQueneType queneType);
	
	/**
	 * redis管道
	 * 
	 * @param items key 缓存处理对象, value 类型
	 */
	void pipeline(Map<String, EnumQueneType> items);
	
	/**
	 * 加余额
	 * 
	 * @param value 缓存处理对象
	 * @param queneType 类型
	 */
	boolean addUserMoney(String value, EnumQueneType queneType) throws LegionException;
	
	/**
	 * 获取缓存池中还有多少数据未处理
	 * @return
	 */
	long getRedisLength();
	
	/**
	 * 将缓存中未处理的消费都处理，适用程序启动时
	 * @return
	 */
	boolean batUnDealConsumeInRedis();
	
	/**
	 * 选择对应的service
	 * 
	 * @param queneType 类型
	 * @return 对象处理service
	 */
	IMoneyRedisCallbackService getService(EnumQueneType queneType);
	
}
