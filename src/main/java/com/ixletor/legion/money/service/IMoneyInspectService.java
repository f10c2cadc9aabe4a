package com.ixletor.legion.money.service;

import com.ixletor.legion.enums.EnumBillStatus;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.money.EnumCashStatus;
import com.ixletor.legion.enums.money.EnumPayStatus;
import com.ixletor.legion.money.entity.MoneyInspectLog;

/**
 * The three addMoneyInspectLog overloads differ only in the status enum: EnumPayStatus,
 * EnumCashStatus or EnumBillStatus. The enum type therefore decides which kind of record the int
 * ID refers to. A wrong pairing still compiles. Only pay-status logs have a lookup method.
 */
public interface IMoneyInspectService {

	/**
	 * 添加审核日志
	 * 
	 * @param payLogId 日志ID
	 * @param objectType 日志类型
	 * @param userId 审核人
	 * @param oldStatus 原状态
	 * @param newStatus 新状态
	 * @param remark 备注
	 * @return 审核日志
	 */
	MoneyInspectLog addMoneyInspectLog(int payLogId, EnumObjectType objectType, int userId, EnumPayStatus oldStatus, EnumPayStatus newStatus, String remark);
	
	/**
	 * 添加现金审核日志
	 * 
	 * @param cashId 现金日志ID
	 * @param objectType 日志类型
	 * @param userId 审核人
	 * @param oldStatus 原状态
	 * @param newStatus 新状态
	 * @param remark 备注
	 * @return 审核日志
	 */
	MoneyInspectLog addMoneyInspectLog(int cashId, EnumObjectType objectType, int userId, EnumCashStatus oldStatus, EnumCashStatus newStatus, String remark);
	
	/**
	 * 添加账单日志
	 * 
	 * @param billId 账单ID
	 * @param objectType 日志类型
	 * @param userId 审核人
	 * @param oldStatus 原状态
	 * @param newStatus 新状态
	 * @param remark 备注
	 * @return 审核日志
	 */
	MoneyInspectLog addMoneyInspectLog(int billId, EnumObjectType objectType, int userId, EnumBillStatus oldStatus, EnumBillStatus newStatus, String remark);
	
	/**
	 * 获取打款审核日志
	 * 
	 * @param payAccountId 打款帐户ID
	 * @param objectType 日志类型
	 * @param status 状态
	 * @return 审核日志
	 */
	MoneyInspectLog getMoneyInspectLog(int payAccountId, EnumObjectType objectType, EnumPayStatus status);

}
