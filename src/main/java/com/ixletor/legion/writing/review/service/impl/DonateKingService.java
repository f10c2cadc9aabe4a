/*
 * Keeps donation records keyed by user and object. addDonateKing creates a record, or overwrites
 * and revives an existing one. getDonateKingByTime finds a live record for one day, optionally for
 * one book. resetDonateKing withdraws every record with a given create time (status -1) and then
 * re-adds the supplied one.
 */
package com.ixletor.legion.writing.review.service.impl;

import com.ixletor.framework.hibernate.CompareType;
import com.ixletor.framework.hibernate.HibernateExpression;
import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.DateUtil;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.money.entity.ConsumeID;
import com.ixletor.legion.writing.review.entity.DonateKing;
import com.ixletor.legion.writing.review.service.IDonateKingService;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * @Description: 打赏王
 */
@Service
public class DonateKingService extends BaseService implements IDonateKingService {
	
	private static final Logger LOGGER = LoggerFactory.getLogger(DonateKingService.class);

	@Override
	public DonateKing addDonateKing(int userId, long objectIt, int donateId, int bookId,
			int money, Date createTime) {
		// The key joins the two values with "#": for example, userId 7 and objectIt 42 give
		// "7#42". A repeat pair overwrites the stored fields and sets status back to 0.
		ConsumeID id = new ConsumeID(userId + "#" + objectIt);
		DonateKing donateKing = getDonateKing(id);
		if (donateKing == null) {
			donateKing = new DonateKing();
			donateKing.setId(id);
			donateKing.setDonateId(donateId);
			donateKing.setBookId(bookId);
			donateKing.setMoney(money);
			donateKing.setCreateTime(createTime);
			donateKing.setStatus((byte)0);

			addObject(donateKing);
		} else {
			donateKing.setDonateId(donateId);
			donateKing.setBookId(bookId);
			donateKing.setMoney(money);
			donateKing.setCreateTime(createTime);
			donateKing.setStatus((byte)0);
			updateObject(donateKing);
		}

		return donateKing;
	}
	
	@Override
	public DonateKing getDonateKingByTime(int bookId, Date time) {
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		if (bookId != 0) {
			propertyMap.put("bookId", bookId);
		}
		// createTime must equal the day's zeroed date exactly, so only records stamped at that
		// start of day match. A bookId of 0 means any book; the first item of the sorted result is
		// returned.
		propertyMap.put("createTime", DateUtil.getZeroDate(time));
		propertyMap.put("status", (byte)0);
		Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
		
		ResultFilter<DonateKing> dkRF = getObjects(DonateKing.class, expressions, Integer.MAX_VALUE, 1, false, "createTime");
		if (dkRF.getTotalCount() > 0) {
			return dkRF.getItems().get(0);
		}
		
		return null;
	}

	@Override
	public DonateKing getDonateKing(ConsumeID id) {
		return getObject(DonateKing.class, id);
	}

	@Override
	public DonateKing getDonateKing(String idStr) {
		ConsumeID id = new ConsumeID(idStr);
		return getObject(DonateKing.class, id);
	}
	
	@Override
	public boolean delTempDonateKing() {
		try {
			// Hard-deletes every record created before a fixed cutoff. Returns false after logging
			// any exception.
			String hql = "DELETE DonateKing WHERE createTime < '2015-07-22 00:00:00'";
			getHibernateGenericDao().executeUpdate(hql);
			return true;
		} catch (Exception e) {
			LOGGER.error("", e);
		}
		return false;
	}
	
	@Override
	public boolean resetDonateKing(int userId, long objectIt, int donateId, int bookId,
			int money, Date createTime) {
		try {
		
			// Withdraws the records of all users and books whose createTime equals this time. The
			// new record is added only when at least one row matched, yet the method returns true
			// either way.
			String hql = "UPDATE DonateKing SET status = -1 WHERE createTime = '" + DateUtil.getDate(createTime) + "'";
			int count = getHibernateGenericDao().executeUpdate(hql);
			if (count > 0) {
				addDonateKing(userId, objectIt, donateId, bookId, money, createTime);
			}
			return true;
		} catch (Exception e) {
			LOGGER.error("", e);
		}
		return false;
	}

}
