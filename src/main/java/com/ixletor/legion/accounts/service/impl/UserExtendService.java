/*
 * Thin persistence wrapper that saves, updates and loads a user's UserExtend record through
 * BaseService; getUserExtend looks the record up by the user id as its key.
 */
package com.ixletor.legion.accounts.service.impl;

import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.legion.accounts.entity.user.UserExtend;
import com.ixletor.legion.accounts.service.IUserExtendService;

import org.springframework.stereotype.Service;

@Service
public class UserExtendService extends BaseService implements IUserExtendService {
	@Override
	public void add(UserExtend ue) {
		this.addObject(ue);
	}

	@Override
	public void update(UserExtend ue) {
		this.updateObject(ue);
	}

	@Override
	public UserExtend getUserExtend(int userId) {
		return (UserExtend) getObject(UserExtend.class, userId);
	}
}
