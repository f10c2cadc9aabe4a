/*
 * Declares paging open users by user name and CP id, create, update, lookup and delete by id,
 * deletion by info id, and a check for an existing account.
 */
package com.ixletor.legion.open.service;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.open.entity.OpenUser;

/**
 * open用户接口
 *
 */
public interface IOpenUserService {
	
	ResultFilter<OpenUser> getOpenUserPage(String userName ,Integer cpId ,int pageSize,int pageNo);
	
	void updateOpenUser(OpenUser user);
	
	OpenUser findById(int id);
	
	void delete(int id);
	
	void deleteByInfoId(int id);
	
	void save(OpenUser user);
	
	boolean isExistAccount(String account);
}
