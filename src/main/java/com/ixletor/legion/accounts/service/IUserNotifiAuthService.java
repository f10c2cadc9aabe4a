package com.ixletor.legion.accounts.service;

import com.ixletor.legion.accounts.entity.UserNotifiAuth;
import com.ixletor.legion.enums.accounts.EnumUserNotifiAuthClientType;
import com.ixletor.legion.writing.book.entity.Book;

import java.util.List;

/**
 * 微影响 - 接口 
 */
public interface IUserNotifiAuthService {
	
	/**
	 * 添加微影响用户授权
	 * @param userId
	 * @param openIdOrApiKey
	 * @param clientType
	 * @return
	 */
	UserNotifiAuth addUserNotifiAuth(int userId,int openIdOrApiKey,EnumUserNotifiAuthClientType clientType);
	
	/**
	 * 查询微影响用户授权
	 * @param userId
	 * @param openIdOrApiKey
	 * @param clientType
	 * @return UserNotifiAuth
	 */
	UserNotifiAuth getUserNotifiAuth(int userId,int openIdOrApiKey,EnumUserNotifiAuthClientType clientType);
	
	/**
	 * 查询有效的
	 * @param userId
	 * @param openIdOrApiKey
	 * @param clientType
	 * @return
	 */
	UserNotifiAuth getNormalUserNotifiAuth(int userId,int openIdOrApiKey,EnumUserNotifiAuthClientType clientType);
	
	/**
	 * 删除微影响用户授权
	 * @param userId
	 * @param openIdOrApiKey
	 * @param clientType
	 */
	void delete(int userId,int openIdOrApiKey,EnumUserNotifiAuthClientType clientType);
	
	/**
	 * 查找微影响用户
	 * @param appbookId
	 * @param clientType
	 * @return
	 */
	List<UserNotifiAuth> getUNAList(int appbookId,EnumUserNotifiAuthClientType clientType);
	
	/**
	 * Unlike the lookups above, this takes no openIdOrApiKey, only the user and client type.
	 */
	List<Book> getBookList(int userId,EnumUserNotifiAuthClientType clientType);
	
	/**
	 * Takes a bookId where the other methods take openIdOrApiKey. It returns a UserNotifiAuth.
	 */
	UserNotifiAuth updateAlerts(int userId,int bookId,EnumUserNotifiAuthClientType clientType);  
	
	/**
	 * Returns book ids as Integer values for one user and client type.
	 */
	List<Integer> getAlertBooks(int userId,EnumUserNotifiAuthClientType clientType);
	
}
