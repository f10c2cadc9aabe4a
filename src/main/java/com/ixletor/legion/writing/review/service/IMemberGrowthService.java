/*
 * Declares member growth operations: reading and adding growth, levels and monthly totals, reruns
 * and reset over date ranges, toplimit checks, paged listing and deletion.
 */
package com.ixletor.legion.writing.review.service;

import com.ixletor.legion.writing.review.entity.MemberGrowth;

import java.util.Date;
import java.util.List;

public interface IMemberGrowthService {

	MemberGrowth getMemberGrowth(int userId);

	MemberGrowth updateMemberGrowth(int memberId,int growthAdd);

	void reRunGrowth(int memberId, Date args, Date args2);

	int toplimit(int level, int type, Date date);

	void reRunGrowthAll(int memberId, Date args, Date args2);

	void getByMonthMap(int memberId, Date args, Date args2);

	int getMemberGrowthLevel(int userId);

	int getTotalGrowthByMonth(int userId, Date preMonth);

	int resetGrowth();

	boolean isThisMonthToplimit(int level, Date startDate, Date endDate);

	int getMonthSumConsume(int level, Date date, Date date2);

	boolean delGrowth(int userId);

	List<MemberGrowth> listAllGrowth(int start, int pageSize);

	/**
	 * Takes a productId rather than a member id, unlike updateMemberGrowth, and returns a boolean.
	 */
	boolean addMemberGrowthByOther(int increment, int productId);
}
