/*
 * Records and lifts per-user mutes, with one UserShutup row per user id. Each change is paired
 * with an operation log entry attributed to the editor, and creating or lifting a mute also sends
 * the user a system message. A mute is in force only while its status is 0 and its end date lies
 * in the future. So isShutup can return false for a row that listUserShutup still lists after its
 * end date passes, because the list filters on status alone.
 */
package com.ixletor.legion.accounts.service.impl;

import com.ixletor.framework.hibernate.CompareType;
import com.ixletor.framework.hibernate.HibernateExpression;
import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.DateUtil;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.accounts.entity.manage.UserShutup;
import com.ixletor.legion.accounts.service.IUserShutupService;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.EnumOperationType;
import com.ixletor.legion.manage.service.IOperateService;
import com.ixletor.legion.writing.review.service.IMessageService;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class UserShutupService extends BaseService implements IUserShutupService {

	@Resource
	private IOperateService operateService;

	@Resource
	private IMessageService messageService;

	@Override
	public UserShutup setUserShutup(int userId, Date endDate, int editorId) {
		UserShutup us = getUserShutup(userId);

		// The notice is sent only when a first mute is created. Extending or reviving an existing
		// row updates it without a message, but both paths log the operation.
		if (us == null) {
			us = new UserShutup();
			us.setUserId(userId);
			us.setEndDate(endDate);
			us.setStatus((byte) 0);
			addObject(us);

			messageService
					.sendSystemMessage(
							userId,
							null,
							"您好，由于您近期发布大量违规言辞，故对您的账号进行禁言，截止日期："
									+ DateUtil.format(endDate, "yyyy年MM月dd日")
									+ "。");
		} else {
			us.setEndDate(endDate);
			us.setStatus((byte) 0);
			super.updateObject(us);
		}

		operateService.addOperation(editorId, userId, EnumObjectType.PEOPLE,
				EnumOperationType.USER_SHUTUP, "");
		return us;
	}

	@Override
	public boolean delUserShutup(int userId, int editorId) {
		UserShutup us = getUserShutup(userId);
		if (us == null) {
			return false;
		}

		// Lifting a mute keeps the row with status -1, so a later setUserShutup revives it through
		// the update branch.
		us.setStatus((byte) -1);
		super.updateObject(us);

		messageService
				.sendSystemMessage(userId, null,
						"您好，您的评论回复微博权限已经解禁，特此通知，感谢您对示例书城的支持。");

		operateService.addOperation(editorId, userId, EnumObjectType.PEOPLE,
				EnumOperationType.USER_SHUTUP_DEL, "");
		return true;
	}

	@Override
	public boolean isShutup(int userId) {
		UserShutup us = getUserShutup(userId);
		// Example: a row with status 0 and yesterday's end date fails after(now) and yields false.
		// An end date equal to now also yields false because after is strict.
		if (us == null || us.getStatus() != 0
				|| !us.getEndDate().after(new Date()))
			return false;
		else
			return true;
	}

	@Override
	public UserShutup getUserShutup(int userId) {
		return getObject(UserShutup.class, userId);
	}

	@Override
	public ResultFilter<UserShutup> listUserShutup(int userId, int pageSize,
			int pageNO) {
		Map<String, Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("status", (byte) 0);

		// A userId of 0 or below means no user filter, which lists all status-0 mutes.
		if (userId > 0)
			propertyMap.put("userId", userId);

		Collection<HibernateExpression> expressions = formExpressionsByProperty(
				propertyMap, CompareType.Equal);
		return getObjects(UserShutup.class, expressions, pageSize, pageNO);
	}

}
