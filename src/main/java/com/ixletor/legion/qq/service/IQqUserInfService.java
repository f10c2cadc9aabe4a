/*
 * Declares the storage operations for QQ user records keyed by open id: add once, look up, and
 * update.
 */
package com.ixletor.legion.qq.service;

import com.ixletor.legion.qq.entity.QqUserEntity;
import com.ixletor.legion.qq.entity.QqUserInf;

public interface IQqUserInfService
{
	// 添加Qq用户信息
	QqUserInf addQqUserInf(String openId, String spreadId, int userId, QqUserEntity qqUserEntity,String unionId);
	
	// 获取QQ用户信息
	public QqUserInf getQqInfByOpenId(String openId);
	
	// 更新QQ用户信息
	public void updateQqInfByOpenId(QqUserInf qqUserInf);
}
