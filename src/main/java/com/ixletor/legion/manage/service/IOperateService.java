package com.ixletor.legion.manage.service;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.EnumOperationType;
import com.ixletor.legion.manage.entity.Operation;

import java.util.Date;

/**
 * 操作类接口，追溯对象发生过的具体操作，通过userId与objectType查询操作
 * 
 */
public interface IOperateService {

	/**
	 * 增加操作
	 * @param userId
	 * @param objectId
	 * @param objectType
	 * @param operationType
	 * @param remark
	 */
	void addOperation(int userId, int objectId, EnumObjectType objectType, EnumOperationType operationType, String remark);

	/**
	 * 查询用户操作列表
	 * 
	 * @param userId
	 *            操作人
	 * @param objectId
	 *            操作对象id
	 * @param objectType
	 *            操作对象类型
	 * @param operType
	 *            操作类型
	 * @param startTime
	 *            开始时间
	 * @param endTime
	 *            结束时间
	 * @param pageIndex
	 *            开始索引
	 * @param pageSize
	 *            大小
	 * @return
	 */
	ResultFilter<Operation> listOperation(int userId, int objectId,
			EnumObjectType objectType, EnumOperationType operType,
			Date startTime, Date endTime, int pageIndex, int pageSize);

	/**
	 * 获取操作数量
	 * 
	 * @param userId
	 *            操作人
	 * @param operType
	 *            操作类型
	 * @param startTime
	 *            开始时间
	 * @param endTime
	 *            结束时间
	 * @return
	 */
	int getOperationCount(int userId, EnumOperationType operType,
			Date startTime, Date endTime);

	/**
	 * 对象的操作列表
	 * 
	 * @param objectType
	 * @param objectId
	 * @param operationType
	 * @param startIndex
	 * @param pageSize
	 * @return
	 */
	ResultFilter<Operation> listOperation(EnumObjectType objectType,
			int objectId, EnumOperationType operationType, int startIndex,
			int pageSize);
}
