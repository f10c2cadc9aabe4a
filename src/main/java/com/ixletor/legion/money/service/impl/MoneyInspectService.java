/*
 * Records each status change of a money-related object as a MoneyInspectLog row, and reads one
 * such row back. The three addMoneyInspectLog overloads differ only in which status enum they take
 * (pay, cash or bill). Each one keys the row by WingsStrUtil.getObjectIt(objectId, objectType),
 * stores the numeric enum values, stamps the current time and persists the row through the
 * inherited addObject. getMoneyInspectLog filters on that same derived key, so a lookup only finds
 * rows written with the same id and type pair.
 */
package com.ixletor.legion.money.service.impl;

import com.ixletor.framework.hibernate.CompareType;
import com.ixletor.framework.hibernate.HibernateExpression;
import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.enums.EnumBillStatus;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.money.EnumCashStatus;
import com.ixletor.legion.enums.money.EnumPayStatus;
import com.ixletor.legion.money.entity.MoneyInspectLog;
import com.ixletor.legion.money.service.IMoneyInspectService;
import com.ixletor.legion.utils.WingsStrUtil;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;

import org.springframework.stereotype.Service;

/**
 * 钱币条目状态变更操作类
 */
@Service
public class MoneyInspectService extends BaseService implements IMoneyInspectService {

	@Override
	public MoneyInspectLog addMoneyInspectLog(int objectId,EnumObjectType objectType,int operatorId,EnumPayStatus oldStatus,EnumPayStatus newStatus,String remark){
		MoneyInspectLog moneyInspectLog = new MoneyInspectLog();
		// getMoneyInspectLog rebuilds this key with the same call, so both sides must pass
		// identical id and type arguments for a match.
		moneyInspectLog.setObjectIt(WingsStrUtil.getObjectIt(objectId,objectType));
		moneyInspectLog.setOperatorId(operatorId);
		// getValue is called on both statuses, so a null oldStatus or newStatus throws
		// NullPointerException before anything is saved.
		moneyInspectLog.setOldStatus(oldStatus.getValue());
		moneyInspectLog.setNewStatus(newStatus.getValue());
		// The timestamp is taken at call time, and getMoneyInspectLog orders its result on this
		// field.
		moneyInspectLog.setCreateTime(new Date());
		moneyInspectLog.setRemark(remark);
		addObject(moneyInspectLog);
		return moneyInspectLog;
	}
	
	@Override
	public MoneyInspectLog addMoneyInspectLog(int objectId,EnumObjectType objectType,int operatorId,EnumCashStatus oldStatus,EnumCashStatus newStatus,String remark){
		MoneyInspectLog moneyInspectLog = new MoneyInspectLog();
		moneyInspectLog.setObjectIt(WingsStrUtil.getObjectIt(objectId,objectType));
		moneyInspectLog.setOperatorId(operatorId);
		moneyInspectLog.setOldStatus(oldStatus.getValue());
		moneyInspectLog.setNewStatus(newStatus.getValue());
		moneyInspectLog.setCreateTime(new Date());
		moneyInspectLog.setRemark(remark);
		addObject(moneyInspectLog);
		return moneyInspectLog;
	}
	
	@Override
	public MoneyInspectLog addMoneyInspectLog(int objectId,EnumObjectType objectType,int operatorId,EnumBillStatus oldStatus,EnumBillStatus newStatus,String remark){
		MoneyInspectLog moneyInspectLog = new MoneyInspectLog();
		moneyInspectLog.setObjectIt(WingsStrUtil.getObjectIt(objectId,objectType));
		moneyInspectLog.setOperatorId(operatorId);
		moneyInspectLog.setOldStatus(oldStatus.getValue());
		moneyInspectLog.setNewStatus(newStatus.getValue());
		moneyInspectLog.setCreateTime(new Date());
		moneyInspectLog.setRemark(remark);
		addObject(moneyInspectLog);
		return moneyInspectLog;
	}
	
	/**
	 * Both properties are compared with CompareType.Equal. Returns the first log of the
	 * result ordered on createTime, or null when no log passes the filter.
	 */
	@Override
	public MoneyInspectLog getMoneyInspectLog(int objectId, EnumObjectType objectType, EnumPayStatus newStatus) {
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("objectIt", WingsStrUtil.getObjectIt(objectId,
				objectType));
		// Only newStatus is matched and oldStatus is ignored, so any transition into this status
		// qualifies.
		propertyMap.put("newStatus", newStatus.getValue());

		Collection<HibernateExpression> expressions = formExpressionsByProperty(
				propertyMap, CompareType.Equal);

		// Only the item at index 0 of the returned page is used.
		ResultFilter<MoneyInspectLog> prf = getObjects(MoneyInspectLog.class, expressions, 1, 1, false,
				"createTime");
		if (prf.getItems().size() > 0)
		    return prf.getItems().get(0);
		return null;
	}
}
