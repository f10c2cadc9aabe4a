/*
 * Service contract to add or update a user's UserExtend record and to look it up by user id.
 */
package com.ixletor.legion.accounts.service;

import com.ixletor.legion.accounts.entity.user.UserExtend;

public interface IUserExtendService {
	void add(UserExtend userExtend);

	void update(UserExtend userExtend);

	/**
	 * 获取UserExtend
	 * @param userId
	 * @return
	 */
	UserExtend getUserExtend(int userId);
}
