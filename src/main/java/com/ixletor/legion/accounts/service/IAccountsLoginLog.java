/*
 * Service contract for writing login-log entries: one method for users who are not logged in,
 * which records device info, and one for logged-in users, which records client type and user id.
 */
package com.ixletor.legion.accounts.service;

import com.ixletor.legion.accounts.entity.address.LoginLog;

public interface IAccountsLoginLog {

	/**
	 * 记录未登录信息
	 * @return
	 */
	LoginLog addNotloginLog(String username, byte empty, String clientIp, String deviceInfo);

	/**
	 * 记录登录用户信息
	 * @return
	 */
	LoginLog addLoginLog(String username, byte empty, byte clientType, String clientIp, int userId);
}
