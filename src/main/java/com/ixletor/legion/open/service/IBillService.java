/*
 * Declares bill lookup, filtered paging, status changes recorded with an operator id, and bill
 * creation. It also declares computation for one CP or one channel, recomputation by id or CP date
 * range, and a task entry point. reComputeBill passes reflection exceptions to its callers.
 */
package com.ixletor.legion.open.service;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.open.entity.Bill;

import java.lang.reflect.InvocationTargetException;

public interface IBillService {
	
	void updateBillStatus(int id , byte status, int operatorId);
	
	Bill findById(int id);
	
	void reComputeBill(int id) throws IllegalAccessException, InvocationTargetException;
	
	//单独计算一次cp账单
	void computeCpBill(int cpId);
	
	//单独计算一次渠道账单
	void computeChannelBill(int channelId);
	
	ResultFilter<Bill> getBillPage(Byte status,Byte type,Integer cpId,Integer channelId,String startDate,String endDate, int pageSize, int pageNo);
	
	void computeBillTask();
	
	//让cp重新计算一段时间内的账单
	void computeCpBillByDateRange(String start ,String end ,final int cpId) throws Exception;
	void createBill(Bill b);
}
