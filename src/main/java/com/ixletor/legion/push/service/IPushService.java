package com.ixletor.legion.push.service;

import com.ixletor.legion.push.service.eneity.PushType;

import java.util.List;

public interface IPushService {

	/**
	 * 将 app 的红点信息推送给用户列表
	 * 
	 * @param userIdList
	 * @param type
	 */
	public void pushRedPoint2AppUserGroupList(List<Integer> userIdList, int type);

	/**
	 * 将 app 的红点信息推送给单个用户
	 * 
	 * @param userId
	 * @param type
	 */
	public void pushRedPoint2App(int userId, int type);

	/**
	 * 将 app 的红点信息推送给全部用户
	 * 
	 * @param type
	 */
	public void pushRedPoint2AppAllUser(int type);
	
	/**
	 * 将 app 的红点信息推送给全部用户（异步任务）
	 * 
	 * @param type
	 */
	public void asycnPushRedPoint2AppAllUserTask(int type);

	/**
	 * Of the push types, only 用户书架 leads to a send in PushService, and its bookId must be set
	 * because it is unboxed there.
	 */
	@Deprecated
	public void push(PushType pushType);
}
