/*
 * Stores member items through the BaseService persistence helpers: editMemberItem updates an item
 * found by id or creates one, listMemberItem pages through items with status 0, and delMemberItem
 * sets an item's status to -1 so the listing no longer returns it. Every lookup by id goes through
 * getMemberItem.
 */
package com.ixletor.legion.writing.review.service.impl;

import com.ixletor.framework.hibernate.CompareType;
import com.ixletor.framework.hibernate.HibernateExpression;
import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.writing.review.entity.MemberItem;
import com.ixletor.legion.writing.review.service.IMemberItemService;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;

import org.springframework.stereotype.Service;

@Service
public class MemberItemService extends BaseService implements IMemberItemService {

	@Override
	public MemberItem editMemberItem(int miId, String name, String description, int duration, byte type, float value,
			float price, boolean isSystem, byte status) {
		// An existing item gets only its name, status, system flag and description replaced. Its
		// value, type and duration stay as stored, because those three are set only when a new
		// item is created.
		MemberItem mi = getMemberItem(miId);
		if (mi != null) {
			mi.setName(name);
			mi.setStatus(status);
			mi.setSystem(isSystem);
			mi.setDescription(description);
			updateObject(mi);
		} else {
			mi = new MemberItem();
			mi.setName(name);
			mi.setDescription(description);
			mi.setValue(value);
			mi.setType(type);
			mi.setDuration(duration);
			mi.setStatus(status);
			mi.setCreateTime(new Date());
			mi.setSystem(isSystem);
			addObject(mi);
		}
		return mi;
	}

	@Override
	public ResultFilter<MemberItem> listMemberItem(byte itemType, int pageSize, int pageNo) {
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();

		// An itemType of -1 skips the type filter, so items of every type are listed.
		if (itemType != -1) {
			propertyMap.put("type", itemType);
		}
		propertyMap.put("status", (byte) 0);

		Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
		return getObjects(MemberItem.class, expressions, pageSize, pageNo, true, "createTime");
	}

	@Override
	public boolean delMemberItem(int miid) {
		MemberItem mi = getMemberItem(miid);
		if (mi != null) {
			mi.setStatus((byte) -1);
			updateObject(mi);
			return true;
		}
		return false;
	}

	@Override
	public MemberItem getMemberItem(int miid) {
		return getObject(MemberItem.class, miid);
	}
}
