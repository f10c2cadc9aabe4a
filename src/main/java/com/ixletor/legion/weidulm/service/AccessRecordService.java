package com.ixletor.legion.weidulm.service;

import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.legion.weidulm.entity.AccessRecord;

import java.util.Calendar;
import java.util.Date;

import org.springframework.stereotype.Service;

/**
 * 渠道订单访问量(pv)
 */
@Service
public class AccessRecordService extends BaseService {

	/**
	 * 记录渠道订单的一次访问
	 */
	public void add(int orderId) {
		AccessRecord record = new AccessRecord();
		record.setOrderId(orderId);
		record.setCreateTime(new Date());
		addObject(record);
	}

	/**
	 * 渠道订单在date当天的访问量
	 */
	public int getCount(int orderId, Date date) {
		Date start = dayStart(date);
		Calendar c = Calendar.getInstance();
		c.setTime(start);
		c.add(Calendar.DAY_OF_MONTH, 1);
		return getHibernateGenericDao().getResultCount("from AccessRecord where orderId = ? and createTime >= ? and createTime < ?",
				orderId, start, c.getTime()).intValue();
	}

	static Date dayStart(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTime();
	}
}
