package com.ixletor.legion.manage.service;

import com.ixletor.legion.enums.EnumObjectType;

import java.util.Date;

/**
 * 检查回调接口
 * 
 */
public interface IInspectCallBackService {

	/**
	 * 检查回调
	 * 
	 * @param objectId
	 *            操作id
	 * @param objectType
	 *            操作类型
	 * @param passed
	 *            是否通过
	 * @param time
	 *            操作时间
	 * @return 是否合并
	 */
	public boolean inspectCalled(int objectId, EnumObjectType objectType,
			boolean passed, Date time);

	/**
	 * 强制检查回调，一般用于强制取消审核操作
	 * 
	 * @param objectId
	 *            操作id
	 * @param objectType
	 *            操作类型
	 * @param passed
	 *            是否通过
	 * @return 是否合并
	 */
	public boolean enforceInspect(int objectId, EnumObjectType objectType,
			boolean passed);
}
