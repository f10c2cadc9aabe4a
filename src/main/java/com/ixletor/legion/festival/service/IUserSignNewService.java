package com.ixletor.legion.festival.service;

import com.ixletor.legion.festival.entity.UserSignLogNew;
import com.ixletor.legion.festival.entity.UserSignNew;

import java.util.Date;

/**
 * 用户签到
 *
 */
public interface IUserSignNewService {

	/**
	 * 用户某天的签到记录，未签到返回null
	 *
	 * @param userId
	 * @param date
	 * @return
	 */
	UserSignLogNew getUserSignLog(int userId, Date date);

	/**
	 * 用户签到信息，详情为date所在这一周的签到情况
	 *
	 * @param userId
	 * @param date
	 * @return
	 */
	UserSignNew getSingIn(int userId, Date date);

	/**
	 * 用户签到信息，不存在返回null
	 *
	 * @param userId
	 * @return
	 */
	UserSignNew getUserSignNew(int userId);

	/**
	 * 签到
	 *
	 * @param userId
	 * @param date
	 * @param site
	 * @return 签到后的签到信息
	 */
	UserSignNew signIn(int userId, Date date, byte site);
}
