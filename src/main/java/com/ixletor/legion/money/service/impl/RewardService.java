/*
 * Handles book donations: recording a donation, charging the donor, and the queries that count,
 * total and rank donors for a book. addDonate inserts an unpaid Donate and charges price times
 * count through the money service. On success it marks the row paid, stores the recalculated total
 * as the book's DONATE attribute, and bumps a cached donation counter. Totals and rankings come
 * from native SQL that weights each row by its type's price, and every count and sum considers
 * only rows with status 0 and pay status 1. getBookRewardTotal reads the stored attribute instead
 * of recomputing it.
 */
package com.ixletor.legion.money.service.impl;

import com.ixletor.framework.commons.cache.service.ISpyMemcachedService;
import com.ixletor.framework.exception.LegionException;
import com.ixletor.framework.hibernate.CompareExpression;
import com.ixletor.framework.hibernate.CompareType;
import com.ixletor.framework.hibernate.HibernateExpression;
import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.attribute.service.IAttributeService;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.EnumSiteType;
import com.ixletor.legion.enums.attribute.EnumAttributeType;
import com.ixletor.legion.enums.writing.EnumDonateType;
import com.ixletor.legion.manage.service.IEventService;
import com.ixletor.legion.money.entity.Donate;
import com.ixletor.legion.money.service.INewMoneyService;
import com.ixletor.legion.money.service.IRewardService;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.service.IBookService;
import com.ixletor.legion.writing.review.web.vo.RewardVO;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * 打赏服务
 *
 */
@Service
public class RewardService extends BaseService implements IRewardService {

	@Resource
	private IUserService userService;
	@Resource
	private IBookService bookService;
	@Resource
	private INewMoneyService newMoneyService;
	@Resource
	private IAttributeService attributeService;
	@Resource
	private IEventService eventService;
	@Resource
	private ISpyMemcachedService spyMemcachedService;

	/**
	 * Returns null rather than throwing for a null type, a non-positive user, book or count, or a
	 * book that is missing or has status -1. The count is capped at 10000, and the charge is the
	 * type's price times that count; for example, a type priced 100 with count 3 costs 300.
	 */
	@Override
	public Donate addDonate(int userId, int bookId, int chapterId, EnumDonateType type, int count, String content, boolean event, EnumSiteType site)
			throws LegionException {
		if (type == null || userId <= 0 || bookId <= 0 || count <= 0)
			return null;
		if(count > 10000){
			count = 10000;
		}
		Book book = bookService.getBook(bookId);
		if(book == null || book.getStatus()==-1){
			return null;
		}
		// Saved before charging so the donation id can label the consume record. On a failed
		// charge the row stays unpaid and is still returned.
		Donate donate = saveDonate(userId, bookId, chapterId, type, content, count);
		int money = type.getPrice() * count;
		boolean suc = newMoneyService.addConsume(userId, donate.getId(), EnumObjectType.DONATE, money, site);
		if (suc) {
			donate.setPayStatus(true);
			this.updateObject(donate);
			// Recomputed after the row is marked paid, so the new donation is included in the
			// stored total.
			attributeService.setAttribute(bookId, EnumObjectType.BOOK, EnumAttributeType.DONATE, getBookTotalReward(bookId), null);
			if (event) {
				eventService.addEvent(userId, EnumObjectType.PEOPLE, donate.getId(), EnumObjectType.DONATE, new Date());
			}
		}
		// Runs whether or not the charge succeeded.
		this.setBookRewardToCache(bookId);
		if(donate!=null){
			donate.setUserVO(userService.getUserVOOld(donate.getUserId()));
		}
		return donate;
	}

	/**
	 * Pages paid, status-0 donations for a book, newest createTime first. Both date bounds are
	 * optional. The end date is pushed one day forward and compared with less-than, so an end date
	 * of midnight on the 5th includes rows up to just before midnight on the 6th.
	 */
	@Override
	public ResultFilter<Donate> listBookReward(int bookId, Date beginDate, Date endDate, int pageSize, int pageNo) {
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("bookId", bookId);
		propertyMap.put("status", (byte) 0);
		propertyMap.put("payStatus", true);
		Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
		if (beginDate != null) {
			expressions.add(new CompareExpression("createTime", beginDate, CompareType.Ge));
		}
		if (endDate != null) {
			Calendar c = Calendar.getInstance();
			c.setTime(endDate);
			c.add(Calendar.DATE, 1);
			expressions.add(new CompareExpression("createTime", c.getTime(), CompareType.Lt));
		}
		ResultFilter<Donate> drf = getObjects(Donate.class, expressions, pageSize, pageNo, false, "createTime");
		return drf;
	}

	/**
	 * Counts distinct paying donors with native SQL. The cast expects COUNT to come back as
	 * BigInteger, and a null result gives 0.
	 */
	@Override
	public int getBookRewardUserCount(int bookId) {
		StringBuffer sb = new StringBuffer("SELECT COUNT(DISTINCT user_id) FROM wings_money_donate");
		sb.append(" WHERE book_id = ");
		sb.append(bookId);
		sb.append(" AND status = ");
		sb.append(0);
		sb.append(" AND pay_status = ");
		sb.append(1);
		String queryString = sb.toString();
		Object result = queryUniqueResultBySQL(queryString);
		if (result != null) {
			return ((BigInteger) result).intValue();
		}
		return 0;
	}

	/**
	 * Ranks donors for a book by their price-weighted total, highest first, and uses MySQL LIMIT
	 * to keep topSize rows. The CASE maps each donation type's value to its price times count and
	 * maps any other type to 0. Rows that do not have exactly two columns are skipped without
	 * using up a rank number, so ranks stay consecutive. Each kept row also loads the donor's user
	 * view.
	 */
	@Override
	public List<RewardVO> getBookRewardRank(int bookId, int topSize) {
		List<RewardVO> ranks = new ArrayList<RewardVO>();
		StringBuffer sb = new StringBuffer("SELECT user_id, SUM(CASE type");
		for (EnumDonateType type : EnumDonateType.values()) {
			sb.append(" WHEN ");
			sb.append(type.getValue());
			sb.append(" THEN ");
			sb.append(type.getPrice() + " * count");
		}
		sb.append(" ELSE 0 END) quota");
		sb.append(" FROM wings_money_donate WHERE book_id = ");
		sb.append(bookId);
		sb.append(" AND status = ");
		sb.append(0);
		sb.append(" AND pay_status = ");
		sb.append(1);
		sb.append(" GROUP BY user_id ORDER BY quota DESC LIMIT 0,");
		sb.append(topSize);
		String queryString = sb.toString();
		List<Object[]> result = queryListBySQL(queryString);
		if (result != null && !result.isEmpty()) {
			RewardVO reward = null;
			int ranking = 1;
			for (Object[] arr : result) {
				if (arr == null || arr.length != 2) {
					continue;
				}
				reward = new RewardVO();
				reward.setUserId((Integer) arr[0]);
				reward.setQuota(((BigDecimal) arr[1]).intValue());
				reward.setUser(userService.getUserVOOld(reward.getUserId()));
				reward.setRanking(ranking);
				ranks.add(reward);
				++ranking;
			}
		}
		return ranks;
	}

	/**
	 * Looks for the user among the top totalUser donors. Returns null if totalUser is not
	 * positive, the ranking is empty, or the user is not in it. First place gets ranking 1 with no
	 * quota. Otherwise quota is the gap to the donor just above: 500 above and 320 for the user
	 * gives 180.
	 */
	@Override
	public RewardVO getUserRewardPreUserDiff(int userId, int bookId, int totalUser) {
		RewardVO reward = null;
		if (totalUser <= 0) {
			return reward;
		}
		List<RewardVO> rewardRanks = getBookRewardRank(bookId, totalUser);
		if (rewardRanks == null || rewardRanks.isEmpty()) {
			return reward;
		}
		for (int i = 0; i < rewardRanks.size(); i++) {
			RewardVO vo = rewardRanks.get(i);
			if (userId == vo.getUserId()) {
				reward = new RewardVO();
				if (i == 0) {
					reward.setRanking(1);
					break;
				}
				RewardVO pre = rewardRanks.get(i - 1);
				reward.setRanking(vo.getRanking());
				reward.setQuota(pre.getQuota() - vo.getQuota());
				break;
			}
		}
		return reward;
	}

	/**
	 * Counts paid, status-0 donation rows, not distinct donors.
	 */
	@Override
	public int getBookRewardCount(int bookId) {
		String hql = "SELECT d.id FROM Donate d WHERE d.bookId=? AND d.status=? AND d.payStatus =?";
		return this.getHibernateGenericDao().getResultCount(hql, bookId, (byte) 0, true).intValue();
	}

	/**
	 * Reads the total that addDonate stores after each successful charge instead of querying the
	 * donation table.
	 */
	@Override
	public int getBookRewardTotal(int bookId) {
		return attributeService.getAttributeIntValue(bookId, EnumObjectType.BOOK, EnumAttributeType.DONATE);
	}

	/**
	 * Synchronized so concurrent donations on this instance do not lose increments. On a cache
	 * miss the counter is seeded from the paid donation count plus one and is also written as the
	 * DONATECOUNT attribute. On a hit the cached value is simply incremented. Expiry 0 stores the
	 * key with no time limit.
	 */
	@Override
	public synchronized int setBookRewardToCache(int bookId) {
		String donateCountKey = EnumAttributeType.DONATECOUNT.toString() + bookId;
		Integer count = (Integer) spyMemcachedService.get(donateCountKey);
		if(count == null){
			count = getBookRewardCount(bookId)+1;
			attributeService.setAttribute(bookId, EnumObjectType.BOOK, EnumAttributeType.DONATECOUNT, count,null);
		}else{
			count += 1;
		}
		spyMemcachedService.set(donateCountKey, 0, count);
		return count;
	}

	/**
	 * Builds and inserts a status-0, unpaid donation stamped with the current time.
	 */
	private Donate saveDonate(int userId, int bookId, int chapterId, EnumDonateType type, String content, int count) {
		Donate donate = new Donate();
		donate.setUserId(userId);
		donate.setBookId(bookId);
		donate.setChapterId(chapterId);
		donate.setType(type.getValue());
		donate.setCount(count);
		donate.setContent(content);
		donate.setStatus((byte) 0);
		donate.setPayStatus(false);
		donate.setCreateTime(new Date());
		this.addObject(donate);
		return donate;
	}

	/**
	 * Sums every paid, status-0 donation for the book using the same price-weighted CASE as the
	 * ranking. SUM comes back as BigDecimal, or as null when no row matches, which gives 0.
	 */
	private int getBookTotalReward(int bookId) {
		StringBuffer sb = new StringBuffer("SELECT SUM(CASE type");
		for (EnumDonateType type : EnumDonateType.values()) {
			sb.append(" WHEN ");
			sb.append(type.getValue());
			sb.append(" THEN ");
			sb.append(type.getPrice() + " * count");
		}
		sb.append(" ELSE 0 END) quota");
		sb.append(" FROM wings_money_donate WHERE book_id = ");
		sb.append(bookId);
		sb.append(" AND status = ");
		sb.append(0);
		sb.append(" AND pay_status = ");
		sb.append(1);
		String queryString = sb.toString();
		Object result = queryUniqueResultBySQL(queryString);
		if (result != null) {
			return ((BigDecimal) result).intValue();
		}
		return 0;
	}
}
