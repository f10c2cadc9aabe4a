/*
 * Declares reading, adding and bulk status updates of WeixinSpreadUserTopups records tied to users
 * and plans.
 */
package com.ixletor.legion.weixin.service;

import com.ixletor.legion.enums.weixin.EnumSpreadUserTopupType;
import com.ixletor.legion.weixin.entity.WeixinSpreadUserTopups;

import java.util.Date;

/**
 * In addSpreadUserTopups, vipType is typed as a Date and comes right before endTime, so the two
 * dates must not be swapped.
 */
public interface IWeixinSpreadUserService {

	/**
	 * 通过用户id获取推海记录
	 * @param userId
	 * @return
	 */
	WeixinSpreadUserTopups getSpreadUserTopups(int userId);

	/**
	 * 保存用户推海记录
	 * @param userId
	 * @param money
	 * @param vipType
	 * @param endTime
	 * @param payBy
	 * @param planId
	 */
	void addSpreadUserTopups(int userId, int money, Date vipType, Date endTime, int payBy, int planId);

	/**
	 * 修改推海充值列表
	 * @param date
	 * @param status
	 */
	void updateSpreadUserTopups(Date date, EnumSpreadUserTopupType status);


}
