package com.ixletor.legion.money.service;

import com.ixletor.legion.enums.EnumObjectType;

/**
 * Reports an amount as an int per source object, so fractional amounts cannot pass through.
 */
public interface IMoneyCallBackService {
	
	/**
	 * 获取金额
	 * 
	 * @param objectId 来源ID
	 * @param objectType 来源类型
	 * @return 金额
	 */
	int getMoney(int objectId, EnumObjectType objectType);

}
