package com.ixletor.legion.weidulm.service;

import com.ixletor.framework.service.impl.BaseService;

import java.util.Calendar;
import java.util.Date;

import org.springframework.stereotype.Service;

/**
 * 经渠道订单新增的用户
 */
@Service
public class ExpandRegUserService extends BaseService {

	/**
	 * 渠道订单在date当天新增的用户数
	 */
	public int count(int orderId, Date date) {
		Date start = AccessRecordService.dayStart(date);
		Calendar c = Calendar.getInstance();
		c.setTime(start);
		c.add(Calendar.DAY_OF_MONTH, 1);
		return getHibernateGenericDao().getResultCount(
				"from ExpandRegUser where orderType = 0 and orderId = ? and createTime >= ? and createTime < ?", orderId, start,
				c.getTime()).intValue();
	}
}
