package com.ixletor.legion.money.service;

/**
 * operType is only 1 or 2 per the doc below. consumeMonitor takes no arguments and works from what
 * was registered.
 */
public interface ITopUpMonitorService {
	/**
	 * 登记充值监督
	 * @param topUpId
	 * @param operType 1表示商人充值，2表示用户充值
	 * @param reason 
	 * @param operator
	 * @param siteId
	 * @param createTime
	 */
	public void createMonitor(int topUpId,int operType,double money,int operator,String reason,int siteId,long createTime,String machine);
	
	
	/**
	 * 消化monitor，先意作为定时器处理
	 */
	public void consumeMonitor();
}
