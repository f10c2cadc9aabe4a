/*
 * Keeps a history of which books appear on each shelf, stored as ShelfHistory rows through the
 * base service's Hibernate helpers. Status -1 marks a row as deleted: deletion sets that value
 * instead of removing the row, and the list and cleanup queries skip such rows. reloadShelfHistory
 * reads the shelf's JSON content and, for each book id, either inserts a row or refreshes the
 * matching row's createTime. clearRepeatHistory keeps only the newest live row per shelf and book.
 */
package com.ixletor.legion.shelf.service.impl;

import com.ixletor.framework.hibernate.CompareExpression;
import com.ixletor.framework.hibernate.CompareType;
import com.ixletor.framework.hibernate.HibernateExpression;
import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.framework.utils.StringUtil;
import com.ixletor.legion.shelf.entity.Shelf;
import com.ixletor.legion.shelf.entity.ShelfHistory;
import com.ixletor.legion.shelf.service.IShelfHistoryService;
import com.ixletor.legion.shelf.service.IShelfService;

import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

import weibo4j.org.json.JSONArray;
import weibo4j.org.json.JSONObject;

@Service
public class ShelfHistoryService extends BaseService implements IShelfHistoryService {
	private final static Logger LOGGER = LoggerFactory
			.getLogger(ShelfHistoryService.class);
	@Resource
	private IShelfService shelfService;

	@Override
	public void addShelfHistory(ShelfHistory history) {
		addObject(history);
	}

	@Override
	public void reloadShelfHistory(String shelfId) {
		try {
			Shelf shelf = shelfService.getShelf(shelfId);
			// The calendar is moved to a fixed date at midnight and then used as the lower bound
			// on createTime in the lookup below; milliseconds keep their current value.
			Calendar tonight = Calendar.getInstance();
			tonight.set(2000, Calendar.MAY, 20);
			tonight.set(Calendar.HOUR_OF_DAY, 0);
			tonight.set(Calendar.MINUTE, 0);
			tonight.set(Calendar.SECOND, 0);
			if (shelf != null) {
				// Content must be a JSON object whose datas array holds items with a string id;
				// any parse failure jumps to the catch, and rows already written stay.
				JSONObject json = new JSONObject(shelf.getContent());
				JSONArray datas = json.getJSONArray("datas");
				for (int i = 0; i < datas.length(); i++) {
					JSONObject data = datas.getJSONObject(i);
					int id = StringUtil.str2Int0(data.getString("id"));
					// Up to 100 live rows are fetched for this shelf and book, but only the first
					// is used.
					ResultFilter<ShelfHistory> shelfHistoryList = listShelf(
							shelfId, id, tonight.getTime(), 100, 1);
					if (shelfHistoryList == null
							|| shelfHistoryList.getItems().isEmpty()) {
						// A new row starts at status 0 and copies the shelf's type.
						ShelfHistory history = new ShelfHistory();
						history.setBookId(id);
						history.setShelfId(shelf.getId());
						history.setCreateTime(new Date());
						history.setStatus((byte) 0);
						history.setType(shelf.getType());
						addShelfHistory(history);
					} else {
						// The query adds no ordering, so which matching row gets its timestamp
						// refreshed is whatever the database returns first.
						ShelfHistory sh = shelfHistoryList.getItems().get(0);
						sh.setCreateTime(new Date());
						updateObject(sh);
					}
				}
			}
		} catch (Exception e) {
			LOGGER.error("", e);
		}

	}

	/**
	 * Combines equality on shelfId and bookId, status not equal to -1, and createTime at or after
	 * beginDate when one is given.
	 */
	@Override
	public ResultFilter<ShelfHistory> listShelf(String shelfId, int bookId,
			Date beginDate, int pageSize, int pageNo) {
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("shelfId", shelfId);
		propertyMap.put("bookId", bookId);
		Collection<HibernateExpression> expressions = formExpressionsByProperty(
				propertyMap, CompareType.Equal);
		expressions.add(new CompareExpression("status", (byte) -1,
				CompareType.NotEqual));
		if (beginDate != null) {
			expressions.add(new CompareExpression("createTime", beginDate,
					CompareType.Ge));
		}
		return getObjects(ShelfHistory.class, expressions, pageSize, pageNo);
	}

	@Override
	public ResultFilter<ShelfHistory> listShelf(String shelfId, int pageSize,
			int pageNo) {
		StringBuilder hql = new StringBuilder();
		hql.append("SELECT s FROM ShelfHistory s WHERE s.shelfId = ? AND s.status != ?");
		List<ShelfHistory> histories = getHibernateGenericDao().findBy(
				hql.toString(), pageNo, pageSize, shelfId, (byte) -1);
		// The total is counted with the same HQL and parameters, so the page and its total
		// describe the same set of rows.
		long count = getHibernateGenericDao().getResultCount(hql.toString(),
				shelfId, (byte) -1);
		ResultFilter<ShelfHistory> rFilter = new ResultFilter<ShelfHistory>(
				(int) count, pageSize, pageNo);
		rFilter.setItems(histories);
		return rFilter;
	}

	@Override
	public ShelfHistory deleteShelfHistory(int id) {
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("id", id);
		// Returns null when no row has this id; otherwise the returned object already carries
		// status -1.
		ShelfHistory shelfHistory = getObject(ShelfHistory.class, id);
		if (shelfHistory != null) {
			shelfHistory.setStatus((byte) -1);
			updateObject(shelfHistory);
		}
		return shelfHistory;
	}

	@Override
	public void clearRepeatHistory() {
		StringBuilder hql = new StringBuilder();
		// Collects each distinct shelf and book pair among the live rows; each pair then costs one
		// more query.
		hql.append("SELECT DISTINCT sh.shelfId,sh.bookId FROM ShelfHistory sh");
		hql.append(" WHERE ");
		hql.append("status != ?");
		StringBuilder hql1 = new StringBuilder();
		// Newest rows come first, and rows with a null type are left out, so those are never
		// marked.
		hql1.append("FROM ShelfHistory WHERE shelfId=? AND bookId=? AND status != ? AND type IS NOT NULL ORDER BY createTime DESC");
		List<Object[]> idList = getHibernateGenericDao().findBy(hql.toString(),
				new Object[] { (byte) -1 });
		for (Object[] ides : idList) {
			List<ShelfHistory> shList = getHibernateGenericDao().findBy(
					hql1.toString(), new Object[] { ides[0], ides[1], (byte) -1 });
			if (shList.size() > 1) {
				// Index 0, the newest row, is kept; with three rows, indexes 1 and 2 are set to
				// -1.
				for (int i = 1; i < shList.size(); i++) {
					ShelfHistory sh = shList.get(i);
					sh.setStatus((byte) -1);
					updateObject(sh);
				}
			}
		}
	}
}
