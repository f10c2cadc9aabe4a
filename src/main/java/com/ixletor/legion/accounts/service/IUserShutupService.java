package com.ixletor.legion.accounts.service;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.accounts.entity.manage.UserShutup;

import java.util.Date;

/**
 * 禁言用户Service
 * @category 禁言用户，用等禁言和取消禁言
 */
public interface IUserShutupService {

	/**
	 * 设置用户禁言
	 * @param userId 用户编号id
	 * @param endTime 禁言结束时间
	 * @param lastOperation 最后一次操作人的用户编号id
	 * @return 禁言用户信息实体
	 */
	public UserShutup setUserShutup(int userId, Date endTime, int lastOperation);

	/**
	 * 删除指定用户的禁言
	 * @param userId 用户编号
	 * @param lastOperation 用于发现删除操作人
	 * @return
	 */
	public boolean delUserShutup(int userId, int lastOperation);

	/**
	 * 判断用户是否被禁言
	 * @param userId 用户编号id
	 * @return 用户是否被禁言
	 */
	public boolean isShutup(int userId);

	
	/**
	 * Returns the record itself, while isShutup answers only yes or no.
	 */
	public UserShutup getUserShutup(int userId);

	/**
	 * 分页查询指定用户的禁言记录
	 * @param userId 查询用户的编号id
	 * @param page 查询分页开始位置
	 * @param pageSize 分页查询页面大小，即每页显示数量
	 * @return 返回指定用户的禁言记录
	 */
	ResultFilter<UserShutup> listUserShutup(int userId, int page, int pageSize);
}
