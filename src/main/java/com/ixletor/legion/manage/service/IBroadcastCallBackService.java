package com.ixletor.legion.manage.service;

import com.ixletor.legion.enums.EnumObjectType;

/**
 * 广播回调接口
 * 
 */
public interface IBroadcastCallBackService {

	/**
	 * 判断该用户是否有权限添加该广播
	 * 
	 * @param userId
	 *            用户ID
	 * @param objectId
	 *            操作ID
	 * @param objectType
	 *            操作类型
	 * @return true为有权限，false没权限
	 */
	boolean hasPermissionAddBroadcast(int userId, int objectId,
			EnumObjectType objectType);

	/**
	 * 获取该操作的UserId
	 * 
	 * @param objectId
	 *            操作ID
	 * @param objectType
	 *            操作类型
	 * @return
	 */
	int getBroadcaseObjectUserId(int objectId, EnumObjectType objectType);
}
