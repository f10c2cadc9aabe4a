/*
 * Keeps one collect flag per user, item and item type, stored as a UserCollect row keyed by
 * UserCollectID. collect toggles that flag and creates the row on first use, and isCollect reads
 * it. listUserCollect pages through the rows that match a given flag value, ordered by updateTime.
 */
package com.ixletor.legion.accounts.service.impl;

import com.ixletor.framework.hibernate.CompareType;
import com.ixletor.framework.hibernate.HibernateExpression;
import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.accounts.entity.UserCollect;
import com.ixletor.legion.accounts.entity.UserCollectID;
import com.ixletor.legion.enums.EnumObjectType;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;

import org.springframework.stereotype.Service;

@Service
public class UserCollectService extends BaseService {

	public UserCollect getUserCollect(int userId, int targetId, EnumObjectType itemType) {
		UserCollectID id = new UserCollectID(userId, targetId, itemType.getValue());
		return (UserCollect) this.getObject(UserCollect.class, id);
	}

	public UserCollect getUserCollect(UserCollectID id) {
		return (UserCollect) this.getObject(UserCollect.class, id);
	}

	public void addUserCollect(UserCollect uc) {
		this.addObject(uc);
	}

	public void updateUserCollect(UserCollect uc) {
		this.updateObject(uc);
	}

	/**
	 * A null itemType, or a userId of 0 or less, drops that condition, but collect is always
	 * matched. So listUserCollect(0, null, true, ...) pages through every collected row of every
	 * user.
	 */
	public ResultFilter<UserCollect> listUserCollect(int userId, EnumObjectType itemType, boolean collect, int page, int pageSize) {
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		if (null != itemType)
			propertyMap.put("id.itemType", itemType.getValue());
		if (userId > 0)
			propertyMap.put("id.userId", userId);
		propertyMap.put("collect", collect);
		Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
		ResultFilter<UserCollect> list = this.getObjects(UserCollect.class, expressions, pageSize, page, false, "updateTime");
		return list;
	}

	public boolean isCollect(int userId, int itemId, EnumObjectType itemType) {
		UserCollect uc = this.getUserCollect(userId, itemId, itemType);
		// A missing row counts as not collected, the same as a row whose flag is false.
		if (null != uc && uc.isCollect()) {
			return true;
		}
		return false;
	}

	public UserCollect collect(int userId, int itemId, EnumObjectType itemType) {
		UserCollect uc = this.getUserCollect(userId, itemId, itemType);
		// The first call creates the row already collected. Each later call inverts the flag, so
		// successive calls give true, false, true, and each one refreshes updateTime.
		if (null == uc) {
			uc = new UserCollect(new UserCollectID(userId, itemId, itemType.getValue()));
			uc.setCollect(true);
			uc.setCreateTime(new Date());
			uc.setUpdateTime(new Date());
			this.addUserCollect(uc);
		} else {
			uc.setCollect(!uc.isCollect());
			uc.setUpdateTime(new Date());
			this.updateUserCollect(uc);
		}
		return uc;
	}

}
