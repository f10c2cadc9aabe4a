/*
 * Keeps each user's growth record, keyed by user id, holding a score and a level set from that
 * score, and derives growth from the user's Consume rows. Most queries sum price over rows with
 * status 0 whose objectIt modulo 10000 equals chosen object type values within a time window. The
 * rebuild path caps each calendar month at 50000 before adding them up. updateMemberGrowth applies
 * increments, and toplimit trims an increment to whatever is left of the month's 50000.
 * addMemberGrowthByOther records an item use and a consume row, which the ITEM_USE filter then
 * counts as growth.
 */
package com.ixletor.legion.writing.review.service.impl;

import com.ixletor.framework.exception.LegionException;
import com.ixletor.framework.hibernate.CompareType;
import com.ixletor.framework.hibernate.HibernateExpression;
import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.DateUtil;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.framework.utils.StringUtil;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.EnumSiteType;
import com.ixletor.legion.money.service.INewMoneyService;
import com.ixletor.legion.writing.review.entity.MemberGrowth;
import com.ixletor.legion.writing.review.entity.MemberItem;
import com.ixletor.legion.writing.review.entity.MemberItemUse;
import com.ixletor.legion.writing.review.service.IMemberGrowthService;
import com.ixletor.legion.writing.review.service.IMemberItemService;
import com.ixletor.legion.writing.review.service.IMemberItemUseService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class MemberGrowthService extends BaseService implements IMemberGrowthService{
	private static final Logger LOGGER = LoggerFactory.getLogger(MemberGrowthService.class);
	@Resource
	IMemberItemService itemService;
	@Resource
	IMemberItemUseService itemUseService;
	@Resource
	INewMoneyService newMoneyService;
	
	public MemberGrowth getMemberGrowth(int userId) {
		// The growth record's primary key is the user id.
		return getObject(MemberGrowth.class, userId);
	}

	/**
	 * 成长值加减
	 */
	public MemberGrowth updateMemberGrowth(int userId, int score) {
		MemberGrowth growth = getMemberGrowth(userId);
		if(growth != null) {
			// The score accumulates the signed change, and the level is recomputed from the new
			// score every time.
			growth.setScore(growth.getScore() + score);
			growth.setLevel(growth.getScore());
			updateObject(growth);
		}
		// No record is created for a zero or negative change, so in that case a user without a
		// record gets null back.
		if(growth == null && score > 0) {
			growth = new MemberGrowth();
			growth.setUserId(userId);
			growth.setScore(score);
			growth.setLevel(score);
			addObject(growth);
		}
		return growth;
	}

	public void reRunGrowth(int userId, Date sTime, Date eTime) {

	}

	/**
	 * value上限
	 */
	public int toplimit(int userId, int value, Date createTime) {
		// Example: 48000 already this month plus value 5000 exceeds 50000, so 2000 is returned; if
		// 51000 is already used, 50000 - 51000 is negative and 0 is returned.
		int growth = getTotalGrowthByMonth(userId, createTime);
		if(growth + value > 50000) {
			int rvalue = 50000 - growth;
			return rvalue >=0 ? rvalue : 0;
		}
		return value;
	}

	@SuppressWarnings("unchecked")
	public int getTotalGrowthByMonth(int userId, Date createTime) {
		StringBuffer hql = new StringBuffer();
		// The user id is written into the query text, and only CHAPTER and ITEM_USE rows count
		// here.
		hql.append("SELECT SUM(price) FROM Consume WHERE status = 0 AND id.userId = ");
		hql.append(userId);
		hql.append(" AND (MOD(id.objectIt, 10000) = ");
		hql.append(EnumObjectType.CHAPTER.getValue());
		hql.append(" OR MOD(id.objectIt, 10000) = ");
		hql.append(EnumObjectType.ITEM_USE.getValue());
		hql.append(")");
		// The window runs from the first day of createTime's month up to, but not including, the
		// date DateUtil.getDate gives for createTime.
		hql.append(" AND createTime >= '");
		hql.append(DateUtil.getDate(DateUtil.getMonthFirstDayByDate(createTime)));
		hql.append("' AND createTime < '");
		hql.append(DateUtil.getDate(createTime));
		hql.append("'");
		List<Integer> list = getHibernateGenericDao().findBy(hql.toString());
		// No rows or a null SUM mean 0; parsing the string form accepts whatever numeric type the
		// sum comes back as.
		if(list == null || list.size() <= 0 || list.get(0) == null) return 0;
		return Integer.parseInt(list.get(0) + "");
	}

	@SuppressWarnings("unchecked")
	public void reRunGrowthAll(int userId, Date sTime, Date eTime) {
		long start = System.currentTimeMillis();
		
		StringBuffer hql = new StringBuffer();
		// The user id stays a positional parameter so that one query string can be run for each
		// user in reRunGrowthByUserId.
		hql.append("SELECT SUM(price) FROM Consume WHERE status = 0 AND id.userId = ?");
		hql.append(" AND (MOD(id.objectIt, 10000) = ");
		hql.append(EnumObjectType.CHAPTER.getValue());
		hql.append(" OR MOD(id.objectIt, 10000) = ");
		hql.append(EnumObjectType.OBJECT_REFUND.getValue());
		hql.append(" OR MOD(id.objectIt, 10000) = ");
		hql.append(EnumObjectType.ITEM_USE.getValue());
		hql.append(" OR MOD(id.objectIt, 10000) = ");
		hql.append(EnumObjectType.BEILV.getValue());
		hql.append(")");
		
		// The time window is added only when both bounds are given; otherwise the whole history is
		// summed.
		if(sTime != null && eTime != null) {
			hql.append(" AND createTime >= '");
			hql.append(DateUtil.getDate(sTime));
			hql.append("' AND createTime < '");
			hql.append(DateUtil.getDate(eTime));
			hql.append("'");
		}
		
		// Grouping yields one summed row per calendar month, which is what the per-month cap in
		// reRunGrowthByUserId works on.
		hql.append(" GROUP BY YEAR(createTime), MONTH(createTime)");

		// userId 0 means every user who already has a growth record; a user without one is not
		// covered by this branch.
		if(userId == 0) {
			String hql1 = "SELECT userId FROM MemberGrowth";
			List<Integer> userIdlist = getHibernateGenericDao().findBy(hql1.toString());
			
			System.out.println(userIdlist.size());
			for(Integer u_id : userIdlist) {
				reRunGrowthByUserId(u_id, hql.toString());
			}
		} else {
			reRunGrowthByUserId(userId, hql.toString());
		}
		System.out.println("time: " + (System.currentTimeMillis() - start));
	}
	
	/**
	 * 重计算成长值
	 * @param userId
	 * @param hql
	 */
	@SuppressWarnings("unchecked")
	private void reRunGrowthByUserId(int userId, String hql) {
		List<Integer>  scorelist = getHibernateGenericDao().findBy(hql, new Object[]{userId});
		
		int score = 0;
		// Each month's sum is capped before it is added: monthly sums of 60000 and 20000 give
		// 50000 + 20000 = 70000.
		for(int i = 0; i < scorelist.size(); i++) {
			int tempScore = Integer.parseInt(scorelist.get(i) + "");
			score += ((tempScore > 50000) ? 50000 : tempScore);
		}
		
		MemberGrowth growth = getMemberGrowth(userId);
		// The recomputed score replaces the stored score instead of being added to it.
		if(growth != null) {
			growth.setScore(score);
			growth.setLevel(score);
			updateObject(growth);
		}
		if(growth == null && score > 0) {
			growth = new MemberGrowth();
			growth.setUserId(userId);
			growth.setScore(score);
			growth.setLevel(score);
			addObject(growth);
		}
	}
	
	@SuppressWarnings("unchecked")
	public void getByMonthMap(int userId, Date sTime, Date eTime) {
		long start = System.currentTimeMillis();
		
		StringBuffer hql = new StringBuffer();
		hql.append("SELECT YEAR(createTime), MONTH(createTime), SUM(price) FROM Consume WHERE status = 0 AND id.userId = ?");
		hql.append(" AND (MOD(id.objectIt, 10000) = ");
		hql.append(EnumObjectType.CHAPTER.getValue());
		hql.append(" OR MOD(id.objectIt, 10000) = ");
		hql.append(EnumObjectType.OBJECT_REFUND.getValue());
		hql.append(")");
		
		if(sTime != null && eTime != null) {
			hql.append(" AND createTime >= '");
			hql.append(DateUtil.getDate(sTime));
			hql.append("' AND createTime < '");
			hql.append(DateUtil.getDate(eTime));
			hql.append("'");
		}
		hql.append(" GROUP BY YEAR(createTime), MONTH(createTime)");
		
		List<Object [] > list = getHibernateGenericDao().findBy(hql.toString(), new Object[]{userId});
		
		// Each key joins the year and month with no separator, which is why the loop below takes
		// the first four characters as the year.
		Map<String, Integer> map = new HashMap<>(list.size());
		for(Object [] objects : list) {
			int score = StringUtil.str2Int(objects[2] + "");
			score = ((score > 50000) ? 50000 : score);
			map.put( objects[0] + "" + objects[1], score);
		}
		
		StringBuffer hql1 = new StringBuffer();
		// Collects the months that have MemberBuff rows for this user or for userId 0.
		hql1.append("SELECT YEAR(startTime), MONTH(startTime) FROM MemberBuff WHERE userId IN (?, 0) GROUP BY YEAR(startTime), MONTH(startTime)");
		List<Object [] > blist = getHibernateGenericDao().findBy(hql1.toString(), new Object[]{userId});
		List<String> slist = new ArrayList<String>(blist.size());
		for(Object [] objects : blist) {
			slist.add( objects[0] + "" + objects[1] );
		}
		
		String tempTime;
		for(String s : slist) {
			for(String n : map.keySet()) {
				if(s.equals(n)) {
					tempTime = n.substring(0, 4) + "-" + n.substring(4, n.length());
				}
			}
		}
		
		System.out.println("time: " + (System.currentTimeMillis() - start));
	}

	public int getMemberGrowthLevel(int userId) {
		MemberGrowth memberGrowth = getMemberGrowth(userId);
		// -1 tells callers that the user has no growth record.
		return memberGrowth != null ? memberGrowth.getLevel() : -1;
	}

	public int resetGrowth() {
		long start = System.currentTimeMillis();
		HashMap<String, Object> propertyMap1 = new HashMap<>();
		// Builds expressions from an empty property map, then loads the records as one page of
		// size Integer.MAX_VALUE, sorted by userId.
		Collection<HibernateExpression> expressions1 = formExpressionsByProperty(propertyMap1, CompareType.Equal);
		ResultFilter<MemberGrowth> mRF1 = getObjects(MemberGrowth.class, expressions1, Integer.MAX_VALUE, 1, true, "userId");
		System.out.println(mRF1.getTotalCount());
		for(MemberGrowth growth : mRF1.getItems()) {
			growth.setUserId(growth.getUserId());
			growth.setScore(growth.getScore());
			// The level is recomputed from the stored score; the score itself is written back
			// unchanged.
			growth.setLevel(growth.getScore());
			updateObject(growth);
		}
		System.out.println(System.currentTimeMillis() - start);
		return mRF1.getTotalCount();
	}

	@SuppressWarnings("unchecked")
	public boolean isThisMonthToplimit(int userId, Date startTime, Date endTime) {
		StringBuffer hql = new StringBuffer();
		hql.append("SELECT SUM(price) FROM Consume WHERE status = 0 AND id.userId = ?");
		hql.append(" AND (MOD(id.objectIt, 10000) = ");
		hql.append(EnumObjectType.CHAPTER.getValue());
		hql.append(" OR MOD(id.objectIt, 10000) = ");
		hql.append(EnumObjectType.OBJECT_REFUND.getValue());
		hql.append(")");
		hql.append(" AND createTime >= '");
		hql.append(DateUtil.getDate(startTime));
		// Unlike the other windows, this one includes endTime's date (<=).
		hql.append("' AND createTime <= '");
		hql.append(DateUtil.getDate(endTime));
		hql.append("'");
		
		List<Integer> list = getHibernateGenericDao().findBy(hql.toString(), new Object[]{userId});
		
		MemberGrowth growth = getMemberGrowth(userId);
		
		// Returns false when the user has no growth record or has no matching consumption.
		if(growth == null || list.size() <= 0 || list.get(0) == null) return false;
		
		// True once the window's sum reaches the record's monthly threshold.
		if(Integer.parseInt(list.get(0) + "") >= growth.getMonthlyMTB()) return true;
		else return false;
	}

	@SuppressWarnings("unchecked")
	public int getMonthSumConsume(int userId, Date startTime, Date endTime) {
		StringBuffer hql = new StringBuffer();
		hql.append("SELECT SUM(price) FROM Consume WHERE status = 0 AND id.userId = ?");
		hql.append(" AND (MOD(id.objectIt, 10000) = ");
		hql.append(EnumObjectType.CHAPTER.getValue());
		hql.append(" OR MOD(id.objectIt, 10000) = ");
		hql.append(EnumObjectType.OBJECT_REFUND.getValue());
		hql.append(")");
		hql.append(" AND createTime >= '");
		hql.append(DateUtil.getDate(startTime));
		hql.append("' AND createTime < '");
		// The upper bound is the first day of the month after the current date, not endTime.
		hql.append(DateUtil.getNextMonthFirstDay(new Date()));
		hql.append("'");
		
		List<Integer> list = getHibernateGenericDao().findBy(hql.toString(), new Object[]{userId});
		
		if(list.size() <= 0 || list.get(0) == null) 
			return 0;
		
		return Integer.parseInt(list.get(0) + "");
	}

	public boolean delGrowth(int userId) {
		MemberGrowth growth = getMemberGrowth(userId);
		if(growth != null) {
			deleteObject(growth);
			return true;
		}
		return false;
	}

	@SuppressWarnings("unchecked")
	public List<MemberGrowth> listAllGrowth(int minId, int maxId) {
		StringBuffer hql = new StringBuffer();
		hql.append("FROM MemberGrowth");
		
		// The id range applies only when both bounds are non-zero and is half-open: minId is
		// included and maxId is not.
		if(minId != 0 && maxId != 0) {
			hql.append(" WHERE id >= ");
			hql.append(minId);
			hql.append(" AND id < ");
			hql.append(maxId);
		}
		
		List<MemberGrowth> list = getHibernateGenericDao().findBy(hql.toString());
		return list;
	}

	@Override
	public boolean addMemberGrowthByOther(int itemId, int userId) {
		 try {
			MemberItem item = itemService.getMemberItem(itemId);
			if(item == null) {
				return false;
			}
			
			// The item use is recorded first, so its id can key the consume row created next.
			MemberItemUse itemUse = itemUseService.addMemberItemUse(userId, 0, item.getId(), item.getValue(), new Date());
			if(itemUse == null) return false;
			// The item value is cast to int; a consume row of type ITEM_USE is counted by
			// getTotalGrowthByMonth and reRunGrowthAll.
			return newMoneyService.addConsumeByOther(userId, 0L, itemUse.getId(), EnumObjectType.ITEM_USE, (int)item.getValue(), EnumSiteType.WEB);
		} catch (LegionException e) {
			// A LegionException from any of the three calls is logged and reported as false.
			LOGGER.error("", e);
			return false;
		}
	}

}
