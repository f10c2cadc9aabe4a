/*
 * Declares adding, reading, deleting and filtered listing of MemberItemUse records. Only
 * addItemUseByItem declares LegionException, and it returns a boolean.
 */
package com.ixletor.legion.writing.review.service;

import com.ixletor.framework.exception.LegionException;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.writing.review.entity.MemberItemUse;

import java.util.Date;

public interface IMemberItemUseService {

	MemberItemUse addMemberItemUse(int userId, int itemId, int vipType, float nextMonth, Date firstUseDate);

	MemberItemUse getMemberItemUse(int id);

	boolean delMemberItemUse(int id);

	/**
	 * Filters by user, item, an int status and a startDate to endDate range, followed by the level
	 * and year ints.
	 */
	ResultFilter<MemberItemUse> listMemberItemUse(int userId, int itemId, int status, Date startDate, Date endDate, int level, int year);

	boolean addItemUseByItem(int userId, int itemId) throws LegionException;

}
