package com.ixletor.legion.manage.service;

import com.ixletor.framework.exception.LegionException;
import com.ixletor.legion.enums.EnumInviteType;
import com.ixletor.legion.enums.EnumObjectType;

/**
 * 邀请回调函数
 * 
 * 
 */
public interface IInviteCallBackService {
	/**
	 * 邀请回调函数<br>
	 * 注意，发起邀请，邀请目标，邀请类型为主键<br>
	 * 
	 * @param userId
	 *            用户ID
	 * @param objectId
	 *            目标ID
	 * @param objectType
	 *            目标类型
	 * @param relatedId
	 *            邀请目标ID
	 * @param relatedType
	 *            邀请目标类型
	 * @param type
	 *            邀请类型
	 * @param agree
	 *            true同意<br>
	 *            false不同意
	 * @return 是否返回成功
	 */
	public boolean inviteCalled(int userId, int objectId,
			EnumObjectType objectType, int relatedId,
			EnumObjectType relatedType, EnumInviteType type, boolean agree)
			throws LegionException;
}
