/*
 * Records uses of member items and charges for them. addItemUseByItem reads the item through
 * IMemberItemService, stores a use record via addMemberItemUse, then books a consumption with
 * INewMoneyService that refers to that record's id. Use records start at status 0, and
 * delMemberItemUse sets them to -1, which listMemberItemUse filters out.
 */
package com.ixletor.legion.writing.review.service.impl;

import com.ixletor.framework.exception.LegionException;
import com.ixletor.framework.hibernate.CompareExpression;
import com.ixletor.framework.hibernate.CompareType;
import com.ixletor.framework.hibernate.HibernateExpression;
import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.EnumSiteType;
import com.ixletor.legion.money.service.INewMoneyService;
import com.ixletor.legion.writing.review.entity.MemberItem;
import com.ixletor.legion.writing.review.entity.MemberItemUse;
import com.ixletor.legion.writing.review.service.IMemberItemService;
import com.ixletor.legion.writing.review.service.IMemberItemUseService;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class MemberItemUseService extends BaseService implements IMemberItemUseService {

	@Resource
	IMemberItemService memberItemService;
	
	@Resource
	INewMoneyService newMoneyService;
	
	@Override
	public MemberItemUse addMemberItemUse(int userId, int hostId, int itemId, float value, Date useTime) {
		MemberItemUse miu = new MemberItemUse();
		miu.setUserId(userId);
		miu.setHostId(hostId);
		miu.setItemId(itemId);
		miu.setValue(value);
		miu.setCreateTime(new Date());
		miu.setUseTime(useTime);
		miu.setStatus((byte) 0);
		addObject(miu);
		return miu;
	}

	@Override
	public boolean delMemberItemUse(int itemUseId) {
		MemberItemUse miu = getObject(MemberItemUse.class, itemUseId);
		if (miu != null) {
			miu.setStatus((byte) -1);
			updateObject(miu);
			return true;
		}
		return false;
	}

	@Override
	public ResultFilter<MemberItemUse> listMemberItemUse(int userId, int hostId, int itemId, Date startTime,
			Date endTime, int pageSize, int pageNo) {
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		// A zero user, host or item id leaves that field unfiltered; the ids that are given become
		// equality conditions.
		if (userId != 0) {
			propertyMap.put("userId", userId);
		}
		if (hostId != 0) {
			propertyMap.put("hostId", hostId);
		}
		if (itemId != 0) {
			propertyMap.put("itemId", itemId);
		}

		Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
		// Requiring a status of at least 0 keeps live records and drops those set to -1 by
		// delMemberItemUse.
		expressions.add(new CompareExpression("status", (byte) 0, CompareType.Ge));

		// The time window is half-open: a record created exactly at startTime is included, and one
		// created exactly at endTime is not.
		expressions.add(new CompareExpression("createTime", startTime, CompareType.Ge));
		expressions.add(new CompareExpression("createTime", endTime, CompareType.Lt));

		return getObjects(MemberItemUse.class, expressions, pageSize, pageNo, false, "createTime");

	}

	@Override
	public MemberItemUse getMemberItemUse(int useId) {
		return getObject(MemberItemUse.class, useId);
	}

	@Override
	public boolean addItemUseByItem(int userId, int itemId) throws LegionException {
		// An unknown item id returns false and records neither a use nor a charge.
		MemberItem mi = memberItemService.getMemberItem(itemId);
		if (mi != null) {
			// The use is recorded with host id 0, the current time and the item's value.
			MemberItemUse miu = addMemberItemUse(userId, 0, itemId, mi.getValue(), new Date());
			if (miu != null) {
				// The charge is the item's float value cast to int, which drops the fraction, so a
				// value of 9.9 is charged as 9.
				newMoneyService.addConsumeByOther(userId, 0L, miu.getId(), EnumObjectType.ITEM_USE, (int) mi.getValue(),
						EnumSiteType.WEB);
				return true;
			}
		}
		return false;
	}

}
