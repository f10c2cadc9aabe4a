/*
 * Builds book and user rankings from per-book statistic tables and turns ranked lists into shelf
 * protobufs that the shelf service stores in Redis. Most queries keep only open, live books and
 * drop any book whose RankCrab end date is still in the future. Queries return ids first; books or
 * users are then loaded one at a time through their services, which keeps the query's order.
 * Scheduled entry points (runShelfTask, runCompTask, refreshMazibisai, runShadowTask,
 * closureViolationUser) precompute lists and counters. loadBookTop10(String) rebuilds a single
 * list on demand by splitting the same colon-separated key that getRankKey writes, so the two must
 * change together.
 */
package com.ixletor.legion.rank.service.impl;

import com.ixletor.framework.commons.cache.service.IJedisCacheService;
import com.ixletor.framework.hibernate.CompareExpression;
import com.ixletor.framework.hibernate.CompareType;
import com.ixletor.framework.hibernate.HibernateExpression;
import com.ixletor.framework.service.IUtilityService;
import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.DateUtil;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.framework.utils.StringUtil;
import com.ixletor.legion.accounts.entity.user.User;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.enums.EnumJedisPrefixType;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.EnumOperationType;
import com.ixletor.legion.enums.EnumPeriodType;
import com.ixletor.legion.enums.accounts.EnumUserClosedReason;
import com.ixletor.legion.enums.accounts.EnumUserRankType;
import com.ixletor.legion.enums.accounts.EnumUserStatus;
import com.ixletor.legion.enums.manage.EnumConfigType;
import com.ixletor.legion.enums.writing.EnumBookGroupType;
import com.ixletor.legion.enums.writing.EnumBookOrderType;
import com.ixletor.legion.enums.writing.EnumBookRankTop10Type;
import com.ixletor.legion.enums.writing.EnumBookRankType;
import com.ixletor.legion.enums.writing.EnumBookSortType;
import com.ixletor.legion.enums.writing.EnumBookVoteType;
import com.ixletor.legion.manage.service.IConfigService;
import com.ixletor.legion.manage.service.IOperateService;
import com.ixletor.legion.rank.entity.HotDegree;
import com.ixletor.legion.rank.entity.RankBookGood;
import com.ixletor.legion.rank.entity.RankCrab;
import com.ixletor.legion.rank.entity.ResultCS;
import com.ixletor.legion.rank.entity.ResultPV;
import com.ixletor.legion.rank.entity.ResultPVShadow;
import com.ixletor.legion.rank.entity.ResultPiracyUser;
import com.ixletor.legion.rank.entity.ResultUV;
import com.ixletor.legion.rank.entity.ResultWords;
import com.ixletor.legion.rank.entity.ViewResultPV;
import com.ixletor.legion.rank.service.IRankService;
import com.ixletor.legion.shelf.service.IShelfService;
import com.ixletor.legion.utils.ShelfProtos;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.entity.Chapter;
import com.ixletor.legion.writing.book.service.IBookService;
import com.ixletor.legion.writing.book.service.IChapterService;
import com.ixletor.legion.writing.book.service.impl.BookService;
import com.ixletor.legion.writing.review.entity.BookCompetitionV1;
import com.ixletor.legion.writing.review.service.IBookCompetitionService;
import com.ixletor.legion.writing.review.service.IBookVoteService;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.hibernate.HibernateException;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.transform.Transformers;
import org.hibernate.type.StandardBasicTypes;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.SessionFactoryUtils;
import org.springframework.stereotype.Service;

/**
 * 排行榜服务
 */
@Service
public class RankService extends BaseService implements IRankService {

	private static final Logger LOGGER = LoggerFactory
			.getLogger(RankService.class);

	@Resource
	private IJedisCacheService jedisCacheService;
	/**
	 * The type attribute makes Spring inject the bean of type BookService rather than matching
	 * this field by its name.
	 */
	@Resource(type = BookService.class)
	protected IBookService bookService;
	@Resource
	private IOperateService operateService;
	@Resource
	private IUserService userService;
	@Resource
	private IShelfService shelfService;
	@Resource
	private IChapterService chapterService;
	@Resource
	private IBookVoteService bookVoteService;
	@Resource
	private IBookCompetitionService competitionService;
	@Resource
	private IUtilityService utilityService;
	@Resource
	protected IConfigService configService;

	/**
	 * Nothing to prepare: all state lives in the injected services, the database and Redis.
	 */
	@Override
	public void init() {

	}

	/**
	 * Queries the database directly through listBookId for the first page of 200 ids; nothing here
	 * reads a cache. The filter's total, page size and page number are fixed at 200, 200 and 1,
	 * whatever the query returns.
	 */
	private ResultFilter<Book> listRankFromCache(EnumBookRankType type,
			EnumBookSortType sort, EnumPeriodType period, EnumBookGroupType group,
			Boolean publication, Boolean free) {
		List<Integer> intlist = listBookId(type, sort, period, group,
				publication, free, 1, 200);
		List<Book> list = new ArrayList<Book>();
		// Books are fetched one by one in query order; a missing book adds a null, which
		// buildBookShelfProto later skips.
		for (int id : intlist) {
			list.add(bookService.getBook(id));
		}
		ResultFilter<Book> brf = new ResultFilter<Book>(200, 200, 1);
		brf.setItems(list);
		return brf;
	}

	/**
	 * Builds HQL that joins Book with the rank entity named by type.getClazz() (RESULT_PV when
	 * type is null) and selects distinct ids of open books with status 0. Optional sort, group,
	 * free and publication filters are added only when non-null. Rows are ordered by the period's
	 * column (MONTH when null) and then by last chapter time. The DAO pages the result with pageNo
	 * and pageSize.
	 */
	private List<Integer> listBookId(EnumBookRankType type,
			EnumBookSortType sort, EnumPeriodType period, EnumBookGroupType group,
			Boolean publication, Boolean free, int pageNo, int pageSize) {

		StringBuffer sb = new StringBuffer();
		sb.append("SELECT distinct(b.id) FROM Book b,");
		// The entity name is spliced into the FROM clause, and its alias r is what the ORDER BY
		// column refers to.
		sb.append(type == null ? EnumBookRankType.RESULT_PV.getClazz() : type
				.getClazz());
		sb.append(" r where b.id=r.bookId and b.open = true");
		sb.append(" AND b.status=0");

		if (sort != null) {
			sb.append(" AND b.sort=");
			sb.append(sort.getValue());
		}

		// The UV ranking admits only books published after the date that
		// DateUtil.getLastMonthByDate derives from now. Timestamp.toString renders that cutoff as
		// a quoted literal.
		if (type == EnumBookRankType.RESULT_UV) {
			sb.append(" AND b.publishTime > '");
			sb.append(new Timestamp(DateUtil.getLastMonthByDate(new Date())
					.getTime()));
			sb.append("'");
		}

		if (group != null) {
			sb.append(" AND b.group=");
			sb.append(group.getValue());
		}
		if (free != null) {
			sb.append(" AND b.free=");
			sb.append(free);
		}
		if (publication != null) {
			sb.append(" AND b.publication=");
			sb.append(publication);
		}

		// Excludes books that are still held back: a RankCrab whose end date is after today
		// removes the book. Once the end date equals today, the book ranks again.
		sb.append(" AND NOT EXISTS (SELECT c.bookId from RankCrab c where b.id = c.bookId AND c.endDate > CURDATE()) ORDER BY r.");
		sb.append(period == null ? EnumPeriodType.MONTH.getColumn() : period
				.getColumn());
		// Books with equal rank values are ordered by their latest chapter time.
		sb.append(" desc, b.lastChapterTime DESC ");
		return getHibernateGenericDao().findBy(sb.toString(), pageNo, pageSize);
	}

	/**
	 * Paged form of listRankFromCache. The filter's total is set to pageSize, so it reports one
	 * full page and not the real number of matching books.
	 */
	@Override
	public ResultFilter<Book> listRank(EnumBookRankType type,
			EnumBookSortType sort, EnumPeriodType period, EnumBookGroupType group,
			Boolean publication, Boolean free, int pageNo, int pageSize) {

		List<Integer> intlist = listBookId(type, sort, period, group,
				publication, free, pageNo, pageSize);
		List<Book> list = new ArrayList<Book>();
		for (int id : intlist) {
			list.add(bookService.getBook(id));
		}
		ResultFilter<Book> brf = new ResultFilter<Book>(pageSize, pageSize,
				pageNo);
		brf.setItems(list);

		return brf;
	}

	/**
	 * Maps a vote type to its id query: SUPPORT reads RankBookGood and AWAIT reads RankBookAwait.
	 * UNSUPPORT returns an empty zero-sized filter. Any other type leaves the id list empty, so it
	 * returns a filter with no books.
	 */
	private ResultFilter<Book> listBookVoteTotal(EnumBookVoteType type,
			EnumBookGroupType group, Boolean publication, int pageSize, int pageNO) {

		// 没有未月票排行
		if (type == EnumBookVoteType.UNSUPPORT) {
			return new ResultFilter<Book>(0, 0, 0);
		}

		List<Integer> intlist = new ArrayList<Integer>();
		// intlist starts empty, so a type matched by neither branch yields no books.
		if (type == EnumBookVoteType.SUPPORT) {
			intlist = listBookGoodId(group, publication, pageSize, pageNO);
		}
		if (type == EnumBookVoteType.AWAIT) {
			intlist = listBookAwaitId(group, publication, pageSize, pageNO);
		}

		List<Book> list = new ArrayList<Book>();
		for (int id : intlist) {
			list.add(bookService.getBook(id));
		}
		ResultFilter<Book> brf = new ResultFilter<Book>(200, 200, 1);
		brf.setItems(list);

		return brf;
	}

	/**
	 * Builds a fixed switch-over instant with Calendar. Milliseconds are cleared so the instant is
	 * exact to the second.
	 */
	private Date getNewVoteDate() {
		Calendar c = Calendar.getInstance();
		c.set(2013, 0, 2, 0, 0, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTime();
	}

	/**
	 * Selects ids of books with a RankBookGood row, optionally limited to a group, and excludes
	 * held-back books. The two trailing findBy arguments bind the placeholders in order: status 0,
	 * open true.
	 */
	private List<Integer> listBookGoodId(EnumBookGroupType group,
			Boolean publication, int pageSize, int pageNO) {
		String hql = "SELECT distinct(b.id) FROM Book b, RankBookGood r WHERE b.id=r.bookId AND b.status=? and b.open=? ";
		if (group != null) {
			hql += " AND b.group = " + group.getValue();
		}
		// The sort column depends on the time: after the switch-over instant books are ordered by
		// the month count, before it by the total count.
		hql += " AND NOT EXISTS (SELECT c.bookId from RankCrab c where b.id = c.bookId AND c.endDate > CURDATE()) ORDER BY r."
				+ (new Date().after(getNewVoteDate()) ? "month" : "total")
				+ " desc";
		return getHibernateGenericDao().findBy(hql, pageNO, pageSize,
				(byte) 0, true);
	}

	/**
	 * Same shape as listBookGoodId, but it reads RankBookAwait, can also filter on publication and
	 * always orders by the month count.
	 */
	private List<Integer> listBookAwaitId(EnumBookGroupType group,
			Boolean publication, int pageSize, int pageNO) {

		String hql = "SELECT distinct(b.id) FROM Book b, RankBookAwait r WHERE b.id=r.bookId AND b.status=? and b.open=? ";
		if (group != null) {
			hql += " AND b.group = " + group.getValue();
		}
		if (publication != null) {
			hql += " AND b.publication = " + publication;
		}

		hql += " AND NOT EXISTS (SELECT c.bookId from RankCrab c where b.id = c.bookId AND c.endDate > CURDATE()) ORDER BY r.month desc";
		return getHibernateGenericDao().findBy(hql, pageNO, pageSize,
				(byte) 0, true);
	}

	/**
	 * Raw SQL over table names. Free lists join the PV stats table and paid lists join the CS
	 * table. The left join keeps books that have no stats row; their _month is NULL. Paging is
	 * done with a MySQL-style LIMIT, and the filter's total is fixed at 10.
	 */
	private ResultFilter<Book> listFreeRank(EnumBookSortType sort, boolean free,
			int pageNo, int pageSize) {

		StringBuffer sb = new StringBuffer();
		sb.append("SELECT distinct(b.id) FROM wings_writing_book b left join ");
		sb.append(free ? EnumBookRankType.RESULT_PV.getTable()
				: EnumBookRankType.RESULT_CS.getTable());
		sb.append(" r on b.id=r.book_id where b.open = true");
		sb.append(" AND b.status=0");

		if (sort != null) {
			sb.append(" AND b.sort=");
			sb.append(sort.getValue());
		}

		sb.append(" AND b.free=");
		sb.append(free);

		sb.append(" AND NOT EXISTS(SELECT c.book_id FROM wings_rank_crab c WHERE b.id = c.book_id AND c.end_date > CURDATE()) ORDER BY _month desc, b.last_chapter_time DESC limit ");
		// The offset is pageSize * (pageNo - 1); for example pageNo 3 and pageSize 10 give "limit
		// 20,10".
		sb.append(pageSize * (pageNo - 1));
		sb.append(",");
		sb.append(pageSize);

		List<Integer> intlist = getListbySql(sb.toString());

		List<Book> list = new ArrayList<Book>();
		for (int id : intlist) {
			list.add(bookService.getBook(id));
		}
		ResultFilter<Book> brf = new ResultFilter<Book>(10, pageSize, pageNo);
		brf.setItems(list);
		return brf;
	}

	/**
	 * With no order, or an order by word count, the book table alone supplies the columns needed.
	 * Every other order needs its stats table joined.
	 */
	private boolean isOnlyBookTable(EnumBookOrderType order) {
		return order == null || order == EnumBookOrderType.WORDS;
	}

	// Escapes a value for use inside a single-quoted SQL literal
	private static String escapeSqlLiteral(String value) {
		if (value == null) {
			return null;
		}
		return value.replace("\\", "\\\\").replace("'", "''");
	}

	/**
	 * Builds one FROM/WHERE/ORDER fragment in sb and uses it twice: with a LIMIT to fetch the page
	 * of ids, and without one to count every match. The filter's total is therefore the real match
	 * count, unlike listRank.
	 */
	@Override
	public ResultFilter<Book> listBookbyTag(EnumBookSortType type,
			Boolean publication, int beginWords, int endWords, int updateDay,
			Boolean free, Boolean finish, EnumBookGroupType group,
			EnumBookOrderType order, int pageSize, int pageNo, String... tags) {
		StringBuffer sb = new StringBuffer();
		// For a join the fragment starts with the stats table name, because the select prefix
		// built below already ends in "wings_writing_book b left join ".
		if (isOnlyBookTable(order)) {
			sb.append("wings_writing_book b WHERE b.open = 1 AND b.status=0");
		} else {
			sb.append(order.getTable());
			sb.append(" r ON b.id=r.book_id WHERE b.open = 1 AND b.status=0");
		}

		if (type != null) {
			sb.append(" AND b.sort =");
			sb.append(type.getValue());
		}

		// A negative beginWords turns off the lower bound; refreshSortNum passes -1 for this.
		if (beginWords >= 0) {
			sb.append(" AND b.words >=");
			sb.append(beginWords);
		}

		// The upper bound is added only when it is positive and above the lower bound. For
		// example, begin 100000 and end 50000 drop it, and so do begin 0 and end 0.
		if (endWords > 0 && beginWords < endWords) {
			sb.append(" AND b.words <=");
			sb.append(endWords);
		}

		// Keeps books whose last chapter is newer than now minus updateDay days. The current time
		// of day is kept, so 1 means the last 24 hours.
		if (updateDay > 0) {
			Calendar c = Calendar.getInstance();
			c.add(Calendar.DATE, -updateDay);
			sb.append(" AND b.last_chapter_time >'");
			sb.append(new Timestamp(c.getTime().getTime()));
			sb.append("'");
		}

		if (free != null) {
			sb.append(" AND b.free =");
			sb.append(free);
		}

		if (group != null) {
			sb.append(" AND b._group =");
			sb.append(group.getValue());
		}

		// The epoch instant (new Date(0), rendered in the JVM's local zone) marks a book as
		// unfinished. true keeps books whose finish time is later than that instant; false keeps
		// books whose finish time is NULL or equal to it.
		if (finish != null) {
			if (finish) {
				sb.append(" AND b.finish_time >");
			} else {
				sb.append(" AND (b.finish_time IS NULL OR b.finish_time =");
			}

			sb.append("'" + new Timestamp(new Date(0).getTime()) + "'");
			if (!finish) {
				sb.append(")");
			}
		}

		// Each tag adds its own IN subquery joined with AND, so a book must carry every tag given.
		// Tag names are escaped before they are quoted.
		if (tags != null && tags.length > 0) {
			for (String tag : tags) {
				sb.append(" AND b.id IN (SELECT t.object_id FROM wings_tag_object_tag t WHERE object_type =");
				sb.append(EnumObjectType.BOOK.getValue());
				sb.append("  AND t.name='");
				sb.append(escapeSqlLiteral(tag) + "' )");
			}
		}

		sb.append(" AND open = 1");
		// Joined orders sort by the column that order.getColume() reports; book-only orders sort
		// by last chapter time.
		sb.append(" ORDER BY "
				+ (isOnlyBookTable(order) ? "b.last_chapter_time" : order
						.getColume()) + " DESC");
		// For example pageSize 20 and pageNo 2 give " limit 20,20".
		String lastsql = " limit " + pageSize * (pageNo - 1) + "," + pageSize;
		List<Integer> intlist = getListbySql((isOnlyBookTable(order) ? "SELECT b.id FROM "
				: "SELECT b.id FROM wings_writing_book b left join ")
				+ sb.toString() + lastsql);
		List<Book> list = new ArrayList<Book>();
		for (int id : intlist) {
			list.add(bookService.getBook(id));
		}

		// The count reuses the same fragment without the LIMIT, so it counts every match and not
		// just the current page.
		int count = getCountbySql((isOnlyBookTable(order) ? "SELECT count(b.id) FROM "
				: "SELECT count(b.id) FROM wings_writing_book b left join ")
				+ sb.toString());
		ResultFilter<Book> brf = new ResultFilter<Book>(count, pageSize, pageNo);
		brf.setItems(list);
		return brf;
	}

	/**
	 * The book id is appended so each book has its own Redis entry.
	 */
	private static String getBookTotalPVKey(int bookId) {
		return "book:rank:totalpv:" + bookId;
	}

	/**
	 * On a cache hit the stored string is parsed. On a miss the total is read from ViewResultPV
	 * and cached as text for 3600 seconds. A book with no row returns 0 and nothing is cached, so
	 * every call for it goes to the database.
	 */
	@Override
	public int getBookTotalPV(int bookId) {
		String pv = jedisCacheService.get(EnumJedisPrefixType.RANKSERVICE,
				getBookTotalPVKey(bookId));
		if (pv != null) {
			return StringUtil.str2Int(pv);
		} else {
			ViewResultPV resultPV = this.getObject(ViewResultPV.class, bookId);
			if (resultPV != null) {
				jedisCacheService.set(EnumJedisPrefixType.RANKSERVICE,
						getBookTotalPVKey(bookId), resultPV.getTotal() + "",
						3600);
				return resultPV.getTotal();
			}
			return 0;
		}
	}

	/**
	 * Overwrites the same cache key from ResultPV and not ViewResultPV. If the book has no row,
	 * the old entry stays until it expires.
	 */
	@Override
	public void reloadBookTotalPV(int bookId) {
		ResultPV resultPV = this.getObject(ResultPV.class, bookId);
		if (resultPV != null) {
			jedisCacheService.set(EnumJedisPrefixType.RANKSERVICE,
					getBookTotalPVKey(bookId), resultPV.getTotal() + "", 3600);
		}
	}

	private static String getBookTotalCSKey(int bookId) {
		return "book:rank:totalcs:" + bookId;
	}

	/**
	 * Same cache-aside pattern as getBookTotalPV, reading ResultCS under its own key prefix; the
	 * local variable keeps the name pv.
	 */
	@Override
	public int getBookTotalCS(int bookId) {
		String pv = jedisCacheService.get(EnumJedisPrefixType.RANKSERVICE,
				getBookTotalCSKey(bookId));
		if (pv != null) {
			return StringUtil.str2Int(pv);
		} else {
			ResultCS resultCS = this.getObject(ResultCS.class, bookId);
			if (resultCS != null) {
				jedisCacheService.set(EnumJedisPrefixType.RANKSERVICE,
						getBookTotalCSKey(bookId), resultCS.getTotal() + "",
						3600);
				return resultCS.getTotal();
			}
			return 0;
		}
	}

	private static String getBookMonthGoodKey(int bookId) {
		return "book:rank:good:" + bookId;
	}

	/**
	 * Cached month good-vote count for one book, read from RankBookGood on a miss and kept for an
	 * hour. buildBookShelfProto uses it for the recommendation list.
	 */
	private int getBookMonthGood(int bookId) {
		String pv = jedisCacheService.get(EnumJedisPrefixType.RANKSERVICE,
				getBookMonthGoodKey(bookId));
		if (pv != null) {
			return StringUtil.str2Int(pv);
		} else {
			RankBookGood rbg = this.getObject(RankBookGood.class, bookId);
			if (rbg != null) {
				jedisCacheService.set(EnumJedisPrefixType.RANKSERVICE,
						getBookMonthGoodKey(bookId), rbg.getMonth() + "", 3600);
				return rbg.getMonth();
			}
			return 0;
		}
	}

	/**
	 * Runs raw SQL on a connection taken straight from the session factory's DataSource and reads
	 * the int column labelled id from each row. On SQLException the error is logged and the ids
	 * collected before the failure are returned, so callers see a short or empty list and no
	 * exception.
	 */
	@SuppressWarnings("unchecked")
	private List<Integer> getListbySql(final String sql) {
		List<Integer> ListAll = new ArrayList<Integer>();
		ListAll = (List<Integer>) getHibernateGenericDao()
				.getHibernateTemplate().execute(
						new HibernateCallback<List<Integer>>() {
							@Override
							public List<Integer> doInHibernate(Session session)
									throws HibernateException {
								List<Integer> all = new ArrayList<Integer>();
								try {
									Connection con = SessionFactoryUtils
											.getDataSource(
													session.getSessionFactory())
											.getConnection();
									PreparedStatement ps = con
											.prepareStatement(sql);
									ResultSet rs = ps.executeQuery();
									while (rs.next()) {
										// The query must expose a column labelled id, or getInt
										// throws and the list stops at that row.
										all.add(rs.getInt("id"));
									}
									rs.close();
									ps.close();
									session.flush();
									con.close();
									session.close();
								} catch (SQLException e) {
									LOGGER.error("", e);
								}
								return all;
							}
						});

		return ListAll;
	}

	/**
	 * Reads column 1 of each row and keeps the last value; no rows or an SQLException give 0. JDBC
	 * getInt returns 0 for SQL NULL, so a SUM over no chapters also yields 0.
	 */
	private int getCountbySql(final String sql) {
		return (Integer) getHibernateGenericDao().getHibernateTemplate()
				.execute(new HibernateCallback<Integer>() {
					@Override
					public Integer doInHibernate(Session session)
							throws HibernateException {
						int count = 0;
						try {
							Connection con = SessionFactoryUtils.getDataSource(
									session.getSessionFactory())
									.getConnection();
							PreparedStatement ps = con.prepareStatement(sql);
							ResultSet rs = ps.executeQuery();
							while (rs.next()) {
								count = rs.getInt(1);
							}
							rs.close();
							ps.close();
							session.flush();
							con.close();
							session.close();
						} catch (SQLException e) {
							LOGGER.error("", e);
						}
						return count;
					}
				});
	}

	/**
	 * A RankCrab is keyed by book id, so each book has at most one.
	 */
	@Override
	public RankCrab getRankCrab(int bookId) {
		return this.getObject(RankCrab.class, bookId);
	}

	/**
	 * Deletes the book's RankCrab and logs a RANK_CRAB operation for the editor. If the book has
	 * none, nothing is deleted or logged.
	 */
	@Override
	public void delRankCrab(int bookId, int editorId) {
		RankCrab rc = getRankCrab(bookId);
		if (null != rc) {
			this.deleteObject(rc);
			operateService.addOperation(editorId, bookId,
					EnumObjectType.BOOK, EnumOperationType.RANK_CRAB, "");
		}
	}

	/**
	 * Creates or updates the book's RankCrab with the new end date, then logs a RANK_CRAB
	 * operation. A null end date returns before any change or log, so it cannot be used to clear
	 * an existing one.
	 */
	@Override
	public void setBookCrab(int bookId, Date endDate, int editorId) {
		if (endDate == null) {
			return;
		}
		RankCrab rc = getRankCrab(bookId);
		if (rc != null) {
			rc.setEndDate(endDate);
			this.updateObject(rc);
		} else {
			rc = new RankCrab();
			rc.setBookId(bookId);
			rc.setEndDate(endDate);
			this.addObject(rc);

		}
		operateService.addOperation(editorId, bookId,
				EnumObjectType.BOOK, EnumOperationType.RANK_CRAB, "");
	}

	/**
	 * Lists every RankCrab page by page, with no filter expressions.
	 */
	@Override
	public ResultFilter<RankCrab> listBookCrab(int pageSize, int pageNo) {
		return this.getObjects(RankCrab.class,
				new ArrayList<HibernateExpression>(), pageSize, pageNo);
	}

	/**
	 * Returns ResultWords rows (not books) for paid, open, status-0 books, ordered by the
	 * natureMonth word count. Unlike the book lists, it does not exclude held-back books.
	 */
	private List<ResultWords> listBookByUpdateWordsMonth(
			EnumBookGroupType group, int pageSize, int pageNo) {
		String hql = "SELECT rw FROM Book b, ResultWords rw WHERE b.id = rw.bookId AND b.free = false AND b.status =? AND b.open = true";
		if (group != null) {
			hql += " AND b.group=" + group.getValue();
		}
		hql += " ORDER BY rw.natureMonth DESC";
		return getHibernateGenericDao().findBy(hql, pageNo, pageSize,
				(byte) 0);
	}

	/**
	 * Orders paid, open, status-0 books by the day column of ResultWords and excludes held-back
	 * books. The count runs the same HQL, so the total matches the filters.
	 */
	private ResultFilter<Book> listBookByUpdateWords(EnumBookGroupType group,
			int pageSize, int pageNo) {
		String hql = "SELECT b FROM Book b, ResultWords rw WHERE b.id = rw.bookId AND b.free = false AND b.status =? AND b.open = true";
		if (group != null) {
			hql += " AND b.group=" + group.getValue();
		}
		hql += " AND NOT EXISTS (SELECT c.bookId from RankCrab c where b.id = c.bookId AND c.endDate > CURDATE())";
		hql += " ORDER BY rw.day DESC";
		List<Book> items = getHibernateGenericDao().findBy(hql, pageNo,
				pageSize, (byte) 0);
		int count = getHibernateGenericDao().getResultCount(hql,
				(byte) 0).intValue();
		ResultFilter<Book> bookRF = new ResultFilter<Book>(count, pageSize,
				pageNo);
		bookRF.setItems(items);
		return bookRF;
	}

	/**
	 * Dispatches on period to the matching new-book query. A null period, or one outside DAY,
	 * WEEK, MONTH and TOTAL, returns null.
	 */
	private ResultFilter<Book> listNewBookRank(EnumPeriodType period,
			EnumBookGroupType group, EnumBookSortType sort, int pageSize, int pageNo) {
		if (period != null) {
			switch (period) {
			case DAY:
				return listBookDayRank(group, sort, pageSize, pageNo);
			case WEEK:
				return listBookNatureWeek(group, pageSize, pageNo);
			case MONTH:
				return listBookNatureMonth(pageSize, pageNo);
			case TOTAL:
				return listBookNatureTotal(group, pageSize, pageNo);
			default:
				break;
			}
		}
		return null;
	}

	/**
	 * Keeps free books updated since the 2-day cutoff and published after the 60-day cutoff, both
	 * from DateUtil.getDayZeroClock. The GIRL group ranks by daily PV alone; other groups mix in
	 * daily words.
	 */
	private ResultFilter<Book> listBookDayRank(EnumBookGroupType group,
			EnumBookSortType sort, int pageSize, int pageNo) {
		Date before60Days = DateUtil.getDayZeroClock(new Date(), 60);
		Date before2Days = DateUtil.getDayZeroClock(new Date(), 2);
		String hql = new StringBuilder()
				.append("SELECT b FROM Book b, ResultWords rw, ResultPV pv WHERE b.id = rw.bookId AND pv.bookId = b.id AND b.free = true AND b.updateTime >'")
				.append(DateUtil.getDate(before2Days)).append("'")
				.append(" AND b.publishTime > '")
				.append(DateUtil.getDate(before60Days)).append("'").toString();

		if (group != null) {
			hql += " AND b.group=" + group.getValue();
		}
		if (sort != null) {
			hql += " AND b.sort = " + sort.getValue();
		}
		String order = null;
		if (group == EnumBookGroupType.GIRL) {
			order = "pv.day";
		} else {
			// The score is daily PV times 70 plus daily words capped at 10000, and *1.0 makes the
			// sum decimal. For example PV 100 and words 25000 give 7000 + 10000 = 17000, while
			// words 3000 give 10000.
			order = "pv.day * 70"
					+ " + ( case when rw.day >=10000 then 10000 else rw.day end)*1.0";
		}
		// The single placeholder is the status, bound to 0 by the trailing findBy and
		// getResultCount arguments.
		hql += " AND b.status =? AND NOT EXISTS (SELECT c.bookId from RankCrab c where b.id = c.bookId AND c.endDate > CURDATE()) ORDER BY "
				+ order + " DESC";
		List<Book> items = getHibernateGenericDao().findBy(hql, pageNo,
				pageSize, (byte) 0);
		int count = getHibernateGenericDao().getResultCount(hql,
				(byte) 0).intValue();
		ResultFilter<Book> bookRF = new ResultFilter<Book>(count, pageSize,
				pageNo);
		bookRF.setItems(items);
		return bookRF;
	}

	/**
	 * Like listBookDayRank but uses nature-week columns, has no publish-date limit and no cap on
	 * words. For example PV 50 and words 2000 give 50*70 + 2000 = 5500.
	 */
	private ResultFilter<Book> listBookNatureWeek(EnumBookGroupType group,
			int pageSize, int pageNo) {
		DateUtil.getDayZeroClock(new Date(), 60);
		Date before2Days = DateUtil.getDayZeroClock(new Date(), 2);
		String hql = "SELECT b FROM Book b, ResultWords rw, ResultPV pv WHERE b.id = rw.bookId AND pv.bookId = b.id AND b.free = true AND b.updateTime >'"
				+ DateUtil.getDate(before2Days) + "'";
		if (group != null) {
			hql += " AND b.group=" + group.getValue();
		}
		String order = null;
		if (group == EnumBookGroupType.GIRL) {
			order = "pv.natureWeek";
		} else {
			order = "pv.natureWeek * 70 + rw.natureWeek*1.0";
		}
		hql += " AND b.status =? AND NOT EXISTS (SELECT c.bookId from RankCrab c where b.id = c.bookId AND c.endDate > CURDATE()) ORDER BY "
				+ order + " DESC";
		List<Book> items = getHibernateGenericDao().findBy(hql, pageNo,
				pageSize, (byte) 0);
		int count = getHibernateGenericDao().getResultCount(hql,
				(byte) 0).intValue();
		ResultFilter<Book> bookRF = new ResultFilter<Book>(count, pageSize,
				pageNo);
		bookRF.setItems(items);
		return bookRF;
	}

	/**
	 * Uses nature-month columns with the 2-day update and 60-day publish cutoffs and has no group
	 * or sort filter. The appended numbers render as "pv.natureMonth*70 + rw.natureMonth*1.0".
	 */
	private ResultFilter<Book> listBookNatureMonth(int pageSize, int pageNo) {
		Date before60Days = DateUtil.getDayZeroClock(new Date(), 60);
		Date before2Days = DateUtil.getDayZeroClock(new Date(), 2);
		String hql = new StringBuilder()
				.append("SELECT b FROM Book b, ResultWords rw, ResultPV pv WHERE  pv.bookId = b.id AND b.id = rw.bookId AND b.free = true AND b.updateTime >'")
				.append(DateUtil.getDate(before2Days)).append("'")
				.append(" AND b.publishTime > '")
				.append(DateUtil.getDate(before60Days)).append("'")
				.append(" AND b.status =? AND NOT EXISTS (SELECT c.bookId from RankCrab c where b.id = c.bookId AND c.endDate > CURDATE()) ORDER BY pv.natureMonth*")
				.append(70).append(" + rw.natureMonth*").append(1.0f)
				.append(" DESC").toString();
		List<Book> items = getHibernateGenericDao().findBy(hql, pageNo,
				pageSize, false, (byte) 0);
		int count = getHibernateGenericDao().getResultCount(hql, false,
				(byte) 0).intValue();
		ResultFilter<Book> bookRF = new ResultFilter<Book>(count, pageSize,
				pageNo);
		bookRF.setItems(items);
		return bookRF;
	}

	/**
	 * Ranks open, status-0 books by RankScore, grouped by book id so each book appears once. The
	 * GIRL group ranks by total PV alone; other groups add total words to total PV times 70.
	 */
	@SuppressWarnings("unchecked")
	private ResultFilter<Book> listBookNatureTotal(EnumBookGroupType group,
			int pageSize, int pageNo) {
		String orderHql = "SELECT b FROM Book b, RankScore rs WHERE rs.bookId = b.id AND b.open = true AND b.status =? ";
		if (group != null) {
			orderHql += " AND b.group=" + group.getValue();
		}
		String order = null;
		if (group == EnumBookGroupType.GIRL) {
			order = "rs.totalPv";
		} else {
			order = "rs.words*1.0" + "+rs.totalPv*70";
		}
		orderHql += "AND NOT EXISTS (SELECT c.bookId from RankCrab c where b.id = c.bookId AND c.endDate > CURDATE())"
				+ " group by b.id ORDER BY " + order + " DESC";
		List<Book> items = getHibernateGenericDao().findBy(orderHql, pageNo,
				pageSize, false, (byte) 0);
		int count = getHibernateGenericDao().getResultCount(orderHql, false,
				(byte) 0).intValue();
		ResultFilter<Book> bookRF = new ResultFilter<Book>(count, pageSize,
				pageNo);
		bookRF.setItems(items);
		return bookRF;
	}

	/**
	 * Direct lookups of a book's PV and UV statistic rows by book id.
	 */
	@Override
	public ResultPV getResultPV(int bookId) {
		return getObject(ResultPV.class, bookId);
	}

	@Override
	public ResultUV getResultUV(int bookId) {
		return getObject(ResultUV.class, bookId);
	}

	/**
	 * Each call inserts a new HotDegree row keyed by the book id.
	 */
	@Override
	public void addHotDegree(int bookId, int heat) {
		HotDegree hot = new HotDegree();
		hot.setBookId(bookId);
		hot.setHeat(heat);
		this.addObject(hot);
	}

	/**
	 * Removes every HotDegree row in one bulk HQL statement; no entities are loaded.
	 */
	@Override
	public void delHotDegree() {
		String hql = "DELETE FROM HotDegree";
		this.getHibernateGenericDao().executeUpdate(hql, null);
	}

	@Override
	public HotDegree getHotDegree(int bookId) {
		return this.getObject(HotDegree.class, bookId);
	}

	/**
	 * User counterpart of listBookId: joins User with the rank entity (RESULT_USER_DONATE when
	 * type is null) and leaves out deleted and logged-off users. Rows are ordered by the period
	 * column, MONTH when period is null.
	 */
	private List<Integer> listUserId(EnumUserRankType type,
			EnumPeriodType period, int pageNo, int pageSize) {

		StringBuffer sb = new StringBuffer();
		sb.append("SELECT distinct(u.id) FROM User u,");
		sb.append(type == null ? EnumUserRankType.RESULT_USER_DONATE
				.getClazz() : type.getClazz());
		sb.append(" r where u.id=r.userId and u.status != "
				+ EnumUserStatus.DELETED.getValue());
		sb.append(" AND u.status !=" + EnumUserStatus.LOGOFF.getValue());
		sb.append(" ORDER BY r.");
		sb.append(period == null ? EnumPeriodType.MONTH.getColumn() : period
				.getColumn());
		sb.append(" desc");
		return getHibernateGenericDao().findBy(sb.toString(), pageNo, pageSize);
	}

	/**
	 * Loads users one by one in rank order. As in listRank, the filter's total is set to pageSize.
	 */
	@Override
	public ResultFilter<User> listUserRank(EnumUserRankType type, EnumPeriodType period,
			int pageNo, int pageSize) {

		List<Integer> intlist = listUserId(type, period, pageNo, pageSize);
		List<User> list = new ArrayList<User>();
		for (int id : intlist) {
			list.add(userService.getUser(id));
		}
		ResultFilter<User> urf = new ResultFilter<User>(pageSize, pageSize,
				pageNo);
		urf.setItems(list);

		return urf;
	}

	/**
	 * Public entry with no sort and no free filter.
	 */
	@Override
	public ResultFilter<Book> getBookTop10(EnumBookRankTop10Type et,
			EnumPeriodType period, EnumBookGroupType group, Boolean publication,
			int topN) {
		return getBookTop10(et, period, group, null, publication, null, topN);
	}

	/**
	 * Maps a top-list type to its query. Only the vote, new-book, update and monthly lists use
	 * topN; the click, subscription, donation and review lists always take 200 rows. A null type,
	 * or one not listed here such as CAISHEN, returns null.
	 */
	private ResultFilter<Book> getBookTop10(EnumBookRankTop10Type et,
			EnumPeriodType period, EnumBookGroupType group, EnumBookSortType sort,
			Boolean publication, Boolean free, int topN) {

		if (et == null) {
			return null;
		}
		ResultFilter<Book> bookRF = null;
		switch (et) {
		case DIANJI:// 点击榜
			bookRF = listRankFromCache(EnumBookRankType.RESULT_PV, sort, period,
					group, publication, free);
			break;
		case DINGYUE:// 定阅榜
			bookRF = listRankFromCache(EnumBookRankType.RESULT_CS, sort, period,
					group, publication, free);
			break;
		case TUIJIAN:// 推荐榜
			bookRF = listBookVoteTotal(EnumBookVoteType.SUPPORT, group, publication,
					topN, 1);
			break;
		case XINSHU:// 新书榜
			bookRF = listNewBookRank(period, group, sort, topN, 1);
			break;
		case PENGCHANG:// 捧场榜
			bookRF = listRankFromCache(EnumBookRankType.RESULT_BOOK_DONATE, sort,
					period, group, publication, free);
			break;
		case SHUPING:// 书评榜
			bookRF = listRankFromCache(EnumBookRankType.RESULT_BOOK_REVIEW, sort,
					period, group, publication, free);
			break;
		case GENGXIN:// 更新榜
			bookRF = listBookByUpdateWords(group, topN, 1);
			break;
		case QDGX:// QD更新榜
			bookRF = listBookVoteTotal(EnumBookVoteType.AWAIT, group, publication,
					topN, 1);
			break;
		case MONTHLY:
			// Arguments are in listMonthlyRank order: group, time (null means now), page 1, then
			// topN as the page size.
			bookRF = listMonthlyRank(group, null, 1, topN);
			break;
		default:
			break;
		}
		return bookRF;
	}

	/**
	 * Rebuilds every top-list type; for each type, loadBookTop10 writes all of its key
	 * combinations.
	 */
	@Override
	public void runShelfTask() {
		for (EnumBookRankTop10Type type : EnumBookRankTop10Type.values()) {
			loadBookTop10(type);
		}
	}

	/**
	 * Builds "ranks:type:group:period:sort:publication:free". A null type is written as 0, null
	 * enums as null, and the Booleans as null, true or false. loadBookTop10(String) reads the
	 * parts back by position 1 to 6, so their order must not change.
	 */
	public static String getRankKey(EnumBookRankTop10Type et,
			EnumPeriodType period, EnumBookGroupType group, EnumBookSortType sort,
			Boolean publication, Boolean free) {
		return "ranks:"
				+ (et == null ? "0" : et.getValue())
				+ ":"
				+ (group == null ? "null" : group.getValue())
				+ ":"
				+ (period == null ? "null" : period.getValue())
				+ ":"
				+ (sort == null ? "null" : sort.getValue())
				+ ":"
				+ publication + ":" + free;
	}

	/**
	 * Precomputes one list per key combination for the given type and stores each one through
	 * shelfService.addShelfProtoToRedis under its getRankKey key. The group list starts with null,
	 * meaning all groups, followed by each group. The method returns true in every case.
	 */
	public boolean loadBookTop10(EnumBookRankTop10Type et) {
		List<EnumBookGroupType> grouplist = new ArrayList<EnumBookGroupType>();
		List<EnumBookSortType> sortlist = new ArrayList<EnumBookSortType>();
		grouplist.add(null);
		for (EnumBookGroupType group : EnumBookGroupType.values()) {
			grouplist.add(group);
		}

		ResultFilter<Book> bookRF = null;
		String key = null;
		switch (et) {
		case DIANJI:// 点击榜
			for (EnumBookGroupType group : grouplist) {
				for (EnumPeriodType period : EnumPeriodType.getTop10Periods()) {
					bookRF = listRankFromCache(EnumBookRankType.RESULT_PV, null,
							period, group, null, null);
					key = getRankKey(et, period, group, null, null, null);
					shelfService.addShelfProtoToRedis(key,
							buildBookShelfProto(key, et, bookRF.getItems()));
				}
			}

			// Free monthly click lists, one per sort plus null for all sorts, across all groups.
			sortlist.add(null);
			for (EnumBookSortType sort : EnumBookSortType.values()) {
				sortlist.add(sort);
			}
			// 免费排行的
			for (EnumBookSortType sort : sortlist) {
				bookRF = listRankFromCache(EnumBookRankType.RESULT_PV, sort,
						EnumPeriodType.MONTH, null, null, true);
				key = getRankKey(et, EnumPeriodType.MONTH, null, sort, null,
						true);
				shelfService.addShelfProtoToRedis(key,
						buildBookShelfProto(key, et, bookRF.getItems()));
			}

			break;

		case DINGYUE:// 定阅榜
			for (EnumBookGroupType group : grouplist) {
				for (EnumPeriodType period : EnumPeriodType.getTop10Periods()) {
					bookRF = listRankFromCache(EnumBookRankType.RESULT_CS, null,
							period, group, null, null);
					key = getRankKey(et, period, group, null, null, null);
					shelfService.addShelfProtoToRedis(key,
							buildBookShelfProto(key, et, bookRF.getItems()));
				}
			}
			// Paid monthly subscription lists, one per sort plus null for all sorts.
			sortlist = new ArrayList<EnumBookSortType>();
			sortlist.add(null);
			for (EnumBookSortType sort : EnumBookSortType.values()) {
				sortlist.add(sort);
			}
			for (EnumBookSortType sort : sortlist) {
				bookRF = listRankFromCache(EnumBookRankType.RESULT_CS, sort,
						EnumPeriodType.MONTH, null, null, false);
				key = getRankKey(et, EnumPeriodType.MONTH, null, sort, null,
						false);
				shelfService.addShelfProtoToRedis(key,
						buildBookShelfProto(key, et, bookRF.getItems()));
			}

			//  美美月定阅
			Boolean[] bArry = { null, true, false };
			// Lists for the GIRL group over the sorts from getMmNewObjs plus null, times every
			// top-10 period, times publication null, true and false. For example 3 sorts and 3
			// periods give 4*3*3 = 36 lists.
			sortlist = new ArrayList<EnumBookSortType>();
			sortlist.add(null);
			for (EnumBookSortType sort : EnumBookSortType.getMmNewObjs()) {
				sortlist.add(sort);
			}
			for (EnumBookSortType sort : sortlist) {
				for (EnumPeriodType period : EnumPeriodType.getTop10Periods()) {
					for (Boolean publication : bArry) {
						bookRF = listRankFromCache(EnumBookRankType.RESULT_CS,
								sort, period, EnumBookGroupType.GIRL, publication,
								false);
						key = getRankKey(et, period, EnumBookGroupType.GIRL,
								sort, publication, false);
						shelfService.addShelfProtoToRedis(key, buildBookShelfProto(key, et,bookRF.getItems()));
					}
				}
			}

			break;
		// Vote lists take no period, so they are stored under the DAY key, which is where readers
		// such as homeKeys look for them.
		case TUIJIAN:// 推荐榜
			for (EnumBookGroupType group : grouplist) {
				bookRF = listBookVoteTotal(EnumBookVoteType.SUPPORT, group, null,
						200, 1);
				key = getRankKey(et, EnumPeriodType.DAY, group, null, null, null);
				shelfService.addShelfProtoToRedis(key,
						buildBookShelfProto(key, et, bookRF.getItems()));
			}
			break;
		case XINSHU:// 新书榜
			for (EnumBookGroupType group : grouplist) {
				for (EnumPeriodType period : EnumPeriodType.getTop10Periods()) {
					bookRF = listNewBookRank(period, group, null, 200, 1);
					key = getRankKey(et, period, group, null, null, null);
					shelfService.addShelfProtoToRedis(key,
							buildBookShelfProto(key, et, bookRF.getItems()));
				}
			}
			// 花开花落日月周榜
			for (EnumBookSortType sort : EnumBookSortType.getMmNewObjs()) {
				for (EnumPeriodType period : EnumPeriodType.getTop10Periods()) {
					bookRF = listNewBookRank(period, EnumBookGroupType.GIRL, sort, 200, 1);
					key = getRankKey(et, period, EnumBookGroupType.GIRL, sort, null, null);
					shelfService.addShelfProtoToRedis(key,
							buildBookShelfProto(key, et, bookRF.getItems()));
				}
			}
			break;
		case PENGCHANG:// 捧场榜
			for (EnumBookGroupType group : grouplist) {
				for (EnumPeriodType period : EnumPeriodType.getTop10Periods()) {
					bookRF = listRankFromCache(EnumBookRankType.RESULT_BOOK_DONATE,
							null, period, group, null, null);
					key = getRankKey(et, period, group, null, null, null);
					shelfService.addShelfProtoToRedis(key,
							buildBookShelfProto(key, et, bookRF.getItems()));
				}
			}
			break;
		case SHUPING:// 书评榜
			for (EnumBookGroupType group : grouplist) {
				for (EnumPeriodType period : EnumPeriodType.getTop10Periods()) {
					bookRF = listRankFromCache(EnumBookRankType.RESULT_BOOK_REVIEW,
							null, period, group, null, null);
					key = getRankKey(et, period, group, null, null, null);
					shelfService.addShelfProtoToRedis(key,
							buildBookShelfProto(key, et, bookRF.getItems()));
				}
			}
			break;
		// Update lists take no period and are stored under the DAY key.
		case GENGXIN:// 更新榜
			for (EnumBookGroupType group : grouplist) {
				bookRF = listBookByUpdateWords(group, 200, 1);
				key = getRankKey(et, EnumPeriodType.DAY, group, null, null, null);
				shelfService.addShelfProtoToRedis(key,
						buildBookShelfProto(key, et, bookRF.getItems()));
			}
			break;
		case QDGX:// QD更新榜
			for (EnumBookGroupType group : grouplist) {
				bookRF = listBookVoteTotal(EnumBookVoteType.AWAIT, group, null, 200, 1);
				key = getRankKey(et, EnumPeriodType.DAY, group, null, null, null);
				shelfService.addShelfProtoToRedis(key,
						buildBookShelfProto(key, et, bookRF.getItems()));
			}
			break;
		case MONTHLY:
			// The null all-groups entry is skipped because listMonthlyRank compares each book's
			// group with group.getValue().
			for (EnumBookGroupType group : grouplist) {
				if (group == null) {
					continue;
				}
				bookRF = listMonthlyRank(group, null, 1, 200);
				key = getRankKey(et, EnumPeriodType.MONTH, group, null, null, null);
				shelfService.addShelfProtoToRedis(key,
						buildBookShelfProto(key, et, bookRF.getItems()));
			}
			break;
		case CAISHEN: // 财神打赏榜
			// listUserRank takes no group, so the same user ranking is stored once per group key.
			ResultFilter<User> userRf = null;
			for (EnumBookGroupType group : grouplist) {
				for (EnumPeriodType period : EnumPeriodType.getTop10Periods()) {
					userRf = listUserRank(EnumUserRankType.RESULT_USER_DONATE,
							period, 1, 200);
					key = getRankKey(et, period, group, null, null, null);
					shelfService.addShelfProtoToRedis(key,
							buildUserShelfProto(key, userRf.getItems()));
				}
			}
			break;
		default:
			break;
		}

		return true;
	}

	public void runShelfTask1() {

	}

	/**
	 * Sets each entry's tickets to its YANQING vote count, sorts entries by tickets from high to
	 * low and keeps the first 60 that still have a book. Each kept entry's position is logged and
	 * the list is stored under key_competition. The logged position is i + 1 in the sorted list,
	 * so skipped entries leave gaps in it.
	 */
	@Override
	public void runCompTask() {
		ResultFilter<BookCompetitionV1> bcRF = competitionService.listBookCompetition(
				0, null, "2014Sep", Integer.MAX_VALUE, 1);
		List<BookCompetitionV1> list = new ArrayList<BookCompetitionV1>();
		for (BookCompetitionV1 bc : bcRF.getItems()) {
			bc.setTickets(bookVoteService.getBookVoteCountFromAttribute(
					bc.getBookId(), EnumBookVoteType.YANQING));
			list.add(bc);
		}
		Collections.sort(list, new Comparator<BookCompetitionV1>() {
			@Override
			public int compare(BookCompetitionV1 bc1, BookCompetitionV1 bc2) {
				// Subtraction in reverse order sorts from high to low: 30 and 50 give 50 - 30 = 20
				// > 0, so the 30-ticket entry comes after the 50-ticket one.
				return bc2.getTickets() - bc1.getTickets();
			}
		});
		List<Book> bookList = new ArrayList<Book>();
		for (int i = 0; i < list.size(); i++) {
			Book book = bookService.getBook(list.get(i).getBookId());
			if (book != null && bookList.size() < 60) {
				book.setCompCount(bookVoteService.getBookVoteCountFromAttribute(
						list.get(i).getBookId(), EnumBookVoteType.YANQING));
				bookList.add(book);
				competitionService.addBookCompLog(list.get(i).getBookId(),
						"2014Sep", new Date(), i + 1);
			}
		}
		shelfService.addShelfProtoToRedis("key_competition",
				buildBookShelfProto("key_competition",
						EnumBookRankTop10Type.COMPETITION, bookList));
	}

	/**
	 * Counts MemberMonthly rows per book within the calendar month of time (now when null) and
	 * skips book id 0 and held-back books. Books of the requested group are kept in count order.
	 * group must be non-null because each book is compared with group.getValue().
	 */
	@Override
	public ResultFilter<Book> listMonthlyRank(EnumBookGroupType group,
			Date time, int pageNo, int pageSize) {
		long l = System.currentTimeMillis();
		if (time == null) {
			time = new Date();
		}
		List<Book> books = new ArrayList<Book>();
		// The pageNo argument is ignored: paging always restarts at page 1. The filter returned at
		// the end carries the last page fetched.
		pageNo = 0;
		// Keeps fetching pages of pageSize rows until enough books of the group are found or a
		// page comes back empty. For example pageSize 10 with 4 matches on page 1 goes on to page
		// 2.
		while (books.size() < pageSize) {
			pageNo++;
			StringBuffer hql = new StringBuffer();
			hql.append("SELECT COUNT(m), m.bookId FROM MemberMonthly m WHERE m.bookId != 0")
			.append(" AND createTime >= '").append(DateUtil.getDate(DateUtil.getMonthFirstDayByDate(time)))
			.append("' AND createTime < '").append(DateUtil.getDate(DateUtil.getNextMonthFirstDay(time))).append("'")
			.append(" AND NOT EXISTS (SELECT c.bookId from RankCrab c where m.bookId = c.bookId AND c.endDate > CURDATE())")
			.append(" GROUP BY m.bookId ORDER BY COUNT(m) DESC");
			List<Object[]> list = getHibernateGenericDao().findBy(hql.toString(), pageNo, pageSize);
			if (list.size() == 0) {
				break;
			}
			for (Object[] obj : list) {
				if (books.size() >= pageSize) {
					break;
				}
				// Each row is [count, bookId]; the id is rebuilt from its string form.
				Book book = bookService.getBook(StringUtil.str2Int(obj[1] + ""));
				if (book != null && book.getGroup() == group.getValue()) {
					books.add(book);
				}
			}
		}
		ResultFilter<Book> bookRF = new ResultFilter<Book>(pageSize, pageSize, pageNo);
		bookRF.setItems(books);
		return bookRF;
	}

	/**
	 * Rank keys for the MAN, GIRL and BOTH home lists, built once at class load through
	 * getRankKey. getBytes uses the platform default charset.
	 */
	private static byte[][] homeKeys = {
			getRankKey(EnumBookRankTop10Type.XINSHU, EnumPeriodType.DAY,
					EnumBookGroupType.MAN, null, null, null).getBytes(),
			getRankKey(EnumBookRankTop10Type.XINSHU, EnumPeriodType.WEEK,
					EnumBookGroupType.MAN, null, null, null).getBytes(),
			getRankKey(EnumBookRankTop10Type.XINSHU, EnumPeriodType.TOTAL,
					EnumBookGroupType.MAN, null, null, null).getBytes(),
			getRankKey(EnumBookRankTop10Type.DIANJI, EnumPeriodType.DAY,
					EnumBookGroupType.MAN, null, null, null).getBytes(),
			getRankKey(EnumBookRankTop10Type.TUIJIAN, EnumPeriodType.DAY,
					EnumBookGroupType.MAN, null, null, null).getBytes(),
			getRankKey(EnumBookRankTop10Type.DINGYUE, EnumPeriodType.DAY,
					EnumBookGroupType.MAN, null, null, null).getBytes(),

			getRankKey(EnumBookRankTop10Type.XINSHU, EnumPeriodType.DAY,
					EnumBookGroupType.GIRL, null, null, null).getBytes(),
			getRankKey(EnumBookRankTop10Type.XINSHU, EnumPeriodType.WEEK,
					EnumBookGroupType.GIRL, null, null, null).getBytes(),
			getRankKey(EnumBookRankTop10Type.XINSHU, EnumPeriodType.TOTAL,
					EnumBookGroupType.GIRL, null, null, null).getBytes(),
			getRankKey(EnumBookRankTop10Type.DIANJI, EnumPeriodType.DAY,
					EnumBookGroupType.GIRL, null, null, null).getBytes(),
			getRankKey(EnumBookRankTop10Type.TUIJIAN, EnumPeriodType.DAY,
					EnumBookGroupType.GIRL, null, null, null).getBytes(),
			getRankKey(EnumBookRankTop10Type.DINGYUE, EnumPeriodType.DAY,
					EnumBookGroupType.GIRL, null, null, null).getBytes(),

			getRankKey(EnumBookRankTop10Type.DIANJI, EnumPeriodType.DAY,
					EnumBookGroupType.BOTH, null, null, null).getBytes(),
			getRankKey(EnumBookRankTop10Type.TUIJIAN, EnumPeriodType.DAY,
					EnumBookGroupType.BOTH, null, null, null).getBytes(),
			getRankKey(EnumBookRankTop10Type.DINGYUE, EnumPeriodType.DAY,
					EnumBookGroupType.BOTH, null, null, null).getBytes() };

	/**
	 * Builds one shelf entry per non-null book with the author's name and URL, sort name and URL,
	 * latest chapter title and URL, and update time. Missing values become empty strings because
	 * generated protobuf setters reject null.
	 */
	private ShelfProtos.ShelfProto.Shelf buildBookShelfProto(String id,
			EnumBookRankTop10Type et, List<Book> list) {
		ShelfProtos.ShelfProto.Shelf.Builder spb = ShelfProtos.ShelfProto.Shelf.newBuilder();
		spb.setId(id);
		for (Book b : list) {
			ShelfProtos.ShelfProto.ShelfObject.Builder ssb = ShelfProtos.ShelfProto.ShelfObject
					.newBuilder();
			if (b == null) {
				continue;
			}
			ssb.setId(b.getId());

			UserVOOld user = userService.getUserVOOld(b.getUserId());
			ssb.setUserName(user == null ? "" : user.getName());
			ssb.setUserUrl(user == null ? "" : user.getUrl());

			EnumBookSortType sortType = EnumBookSortType.getEnum(b.getSort());
			ssb.setSortName(sortType == null ? "" : sortType.getDesc());
			ssb.setSortUrl("/all?sort=" + b.getSort());

			Chapter chapter = chapterService.getChapter(b.getLastChapterId());
			if (chapter != null) {
				ssb.setSubName(chapter.getTitle() == null ? "" : chapter
						.getTitle());
				ssb.setSubUrl(chapter.getUrl() == null ? "" : chapter.getUrl());
			}

			ssb.setUpdateTime(DateUtil.getDate(b.getLastChapterTime()));
			// The userId field carries a vote count: the cached month good count for the
			// recommendation list, and the SUPPORT vote attribute count for every other list.
			if (et.getValue() == EnumBookRankTop10Type.TUIJIAN.getValue()) {
				ssb.setUserId(getBookMonthGood(b.getId()));
			} else {
				ssb.setUserId(bookVoteService.getBookVoteCountFromAttribute(
						b.getId(), EnumBookVoteType.SUPPORT));
			}
			spb.addShelfObject(ssb);
		}
		return spb.build();
	}

	/**
	 * Rebuilds one list from a key in the getRankKey format: part 1 is the type, 2 the group, 3
	 * the period, 4 the sort, and 5 and 6 the publication and free flags. The literal null means
	 * no filter, and Boolean.valueOf gives false for any other text except true. Types that are
	 * neither book ranks nor CAISHEN return null.
	 */
	@Override
	public ShelfProtos.ShelfProto.Shelf loadBookTop10(String id) {
		if (id == null) {
			return null;
		}
		String[] split = id.split(":");
		EnumBookRankTop10Type et = EnumBookRankTop10Type.getEnum(StringUtil
				.str2Int(split[1]));
		if (et == null) {
			return null;
		}
		if (EnumBookRankTop10Type.isBookRank(et.getValue())) {
			ResultFilter<Book> brf = getBookTop10(et,
					EnumPeriodType.getEnum(StringUtil.str2Int(split[3])),
					EnumBookGroupType.getEnum(StringUtil.str2Int(split[2])),
					EnumBookSortType.getEnum(StringUtil.str2Int(split[4])),
					"null".equals(split[5]) ? null : Boolean.valueOf(split[5]),
					"null".equals(split[6]) ? null : Boolean.valueOf(split[6]), 200);
			return buildBookShelfProto(id, et, brf.getItems());
		} else if (EnumBookRankTop10Type.CAISHEN == et) {
			// For CAISHEN the period is read from position 3 of the key.
			ResultFilter<User> urf = listUserRank(EnumUserRankType.RESULT_USER_DONATE,
					EnumPeriodType.getEnum(StringUtil.str2Int(split[3])), 1, 200);
			return buildUserShelfProto(id, urf.getItems());
		} else {
			return null;
		}
	}

	/**
	 * Each user entry gets the id, name, small icon and the same /people/<id> path for both url
	 * and murl.
	 */
	private ShelfProtos.ShelfProto.Shelf buildUserShelfProto(String id, List<User> list) {
		ShelfProtos.ShelfProto.Shelf.Builder spb = ShelfProtos.ShelfProto.Shelf.newBuilder();
		spb.setId(id);
		for (User b : list) {
			ShelfProtos.ShelfProto.ShelfObject.Builder ssb = ShelfProtos.ShelfProto.ShelfObject.newBuilder();
			ssb.setId(b.getId());
			ssb.setName(b.getName());
			ssb.setUrl("/people/" + b.getId());
			ssb.setMurl("/people/" + b.getId());
			ssb.setIconUrlSmall(b.getIconUrlSmall());
			spb.addShelfObject(ssb);
		}
		return spb.build();
	}

	/**
	 * Only the total count from listBookbyTag is used: it is filtered by sort alone, with -1
	 * turning off the word and update limits. The count is stored in a Redis hash field named
	 * after the sort value.
	 */
	@Override
	public void refreshSortNum(int[] sortArray) {
		for (int i = 0; i < sortArray.length; i++) {
			ResultFilter<Book> brf = listBookbyTag(
					EnumBookSortType.getEnum(sortArray[i]), null, -1, -1, -1,
					null, null, null, null, 100, 1, null);
			LOGGER.debug(EnumBookSortType.getEnum(sortArray[i]).getDesc() + " "
					+ brf.getTotalCount());
			jedisCacheService.hset(EnumJedisPrefixType.RANKSERVICE,
					"app:search:sort:num", sortArray[i] + "",
					brf.getTotalCount() + "");
			LOGGER.debug(sortArray[i] + " " + brf.getTotalCount());
		}
	}
	
	/**
	 * MA_ZI_BI_SAI names the Redis sorted set of book word totals, and MA_ZI_BI_SAI_81_88 names a
	 * hash of per-book word sums.
	 */
	public static String MA_ZI_BI_SAI = "3zhounian_mazibisai";

	public static String MA_ZI_BI_SAI_81_88 = "3zhounian_mazibisai_81_88:";
	

	/**
	 * Takes the top 200 ResultWords rows by nature-month words and writes each book to the sorted
	 * set, scored by its chapter words in a fixed window. zadd replaces the score of a book
	 * already in the set.
	 */
	@Override
	public void refreshMazibisai() {
		List<ResultWords> list = listBookByUpdateWordsMonth(null, 200, 1);
		for (ResultWords rw : list) {
			jedisCacheService.zadd(EnumJedisPrefixType.RANKSERVICE, MA_ZI_BI_SAI, get88ChapterWords(rw.getBookId()), rw.getBookId() + "");
		}
	}
	
	/**
	 * Sums the words of type-0, status-0 chapters published inside a fixed window. A book with
	 * none gives SQL NULL, which getCountbySql returns as 0.
	 */
	private int get88ChapterWords(int bookId) {
		String sql = "select sum(c.words) from wings_writing_chapter c where c.book_id = " + bookId + " and c.type=0 and c.status=0 and  c.publish_time> '2014-08-08 00:00:00' and c.publish_time<'2014-09-01 00:00:00' ";
		return getCountbySql(sql);
	}
	
	/**
	 * Hash-cached chapter word sum for a fixed window. A cached 0 is treated as missing, so a book
	 * with no words re-queries on every call. Hosts whose file separator is a backslash query a
	 * different window.
	 */
	private int get81_88ChapterWords(int bookId) {
		String str = jedisCacheService.hget(EnumJedisPrefixType.RANKSERVICE, MA_ZI_BI_SAI_81_88, bookId + "");
		int result = StringUtil.str2Int0(str);
		if (result == 0) {
			String sql = "select sum(c.words) from wings_writing_chapter c where c.book_id = " + bookId + " and c.publish_time> '2014-08-01 00:00:00' and c.publish_time<'2014-08-08 00:00:00' ";
			if (File.separatorChar == '\\')
				sql = "select sum(c.words) from wings_writing_chapter c where c.book_id = " + bookId + " and c.publish_time> '2014-03-01 00:00:00' and c.publish_time<'2014-03-08 00:00:00' ";
			result = getCountbySql(sql);	
			jedisCacheService.hset(EnumJedisPrefixType.RANKSERVICE, MA_ZI_BI_SAI_81_88, bookId + "", result + "");
		}
		return result;
	}

	/**
	 * Returns books in descending score order and overwrites each book's word count with its
	 * score, truncated to an int.
	 */
	@Override
	public List<Book> listMazibisai() {
		Set<String> set = jedisCacheService.zrevrange(EnumJedisPrefixType.RANKSERVICE, MA_ZI_BI_SAI, 0, -1);
		List<Book> list = new ArrayList<Book>();
		Iterator<String> it = set.iterator();
		while(it.hasNext()) {
			Book b = bookService.getBook(StringUtil.str2Int(it.next()));
			// The score is concatenated with "" before parsing, so a null score becomes the text
			// null.
			double l = StringUtil.str2Double(jedisCacheService.zscore(EnumJedisPrefixType.RANKSERVICE, MA_ZI_BI_SAI, b.getId() + "") + "");
			
			b.setWords((int)l);
			list.add(b);
		}
		return list;
	}

	/**
	 * A userId of 0 means all users. Otherwise the filter matches the userId part of the composite
	 * id, and createTime is limited to the half-open range [beginDate, endDate). All matches come
	 * back in one page, sorted on count.
	 */
	@Override
	public List<ResultPiracyUser> listResultPiracyuUser(Date beginDate,Date endDate, int userId) {
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		if(userId!=0)propertyMap.put("id.userId", userId);
		Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
		if (beginDate != null) {
			expressions.add(new CompareExpression("id.createTime", beginDate, CompareType.Ge));
		}
		if (endDate != null) {
			expressions.add(new CompareExpression("id.createTime", endDate, CompareType.Lt));
		}
		return getObjects(ResultPiracyUser.class,expressions,Integer.MAX_VALUE,1,false,"count").getItems();
	}

	/**
	 * Looks up the book's shadow row with native SQL. If it exists, the row is updated with the
	 * new day value and a total of the old total plus total; otherwise a row is inserted with
	 * total. For example, an old total of 500 plus 30 stores 530.
	 */
	@Override
	public void updateRankPVManage(final int bookId,final int eachDay,long total) {
		LOGGER.debug("updateRankPVManage   " + total);
		Map<String,Integer> exist = (Map<String, Integer>) getHibernateGenericDao().getHibernateTemplate().execute(new HibernateCallback<Map<String, Integer>>() {
			@Override
			public Map<String,Integer> doInHibernate(Session session) throws HibernateException {
				SQLQuery exist = session.createSQLQuery("select book_id,_total from wings_rank_pv_shadow where book_id=?");
				exist.addScalar("book_id", StandardBasicTypes.INTEGER);
				exist.addScalar("_total", StandardBasicTypes.INTEGER);
				exist.setResultTransformer(Transformers.ALIAS_TO_ENTITY_MAP);
				exist.setInteger(0, bookId);
				Map<String,Integer> obj = (Map<String, Integer>) exist.uniqueResult();
				return obj;
			}
		});
		
		
		String insertSql = "insert into wings_rank_pv_shadow (_day,_total,book_id) values (?,?,?)";
		String updateSql = "update wings_rank_pv_shadow set _day=?,_total=? where book_id=?";
		String sql = "";
		long temp = 0;
		if(exist!=null){
			sql = updateSql;
			temp = exist.get("_total")+total;
		}else{
			sql = insertSql;
			temp = total;
		}
		
		final long _total = temp;
		final String ss = sql;
		getHibernateGenericDao().getHibernateTemplate().execute(new HibernateCallback<Integer>() {
			@Override
			public Integer doInHibernate(Session session) throws HibernateException {
				// The write runs in its own explicit transaction so executeUpdate is committed
				// before the callback returns.
				session.getTransaction().begin();
				SQLQuery query = session.createSQLQuery(ss);
				query.setInteger(0, eachDay);
				query.setLong(1, _total);
				query.setInteger(2, bookId);
				int count = query.executeUpdate();
				session.getTransaction().commit();
				return count;
			}
		});
	}

	@Override
	public List<ResultPVShadow> getAllResultPVShadow() {
		String hql = " from ResultPVShadow rf";
		return findBy(hql);
	}

	@Override
	public ResultPVShadow getResultPVShadow(int bookId) {
		Object o = getObject(ResultPVShadow.class, bookId);
		if(o==null){
			return null;
		}
	    return (ResultPVShadow)o;
	}

	/**
	 * Unknown books are ignored. A new row seeds every counter with day. An existing row moves day
	 * into dayLast and adds the new day to total; for example day 40, total 1000 and a new day of
	 * 25 give dayLast 40, day 25 and total 1025.
	 */
	@Override
	public void updateResultPVShadow(int bookId, int day) {
		if(bookService.getBook(bookId) == null){
			return;
		}
		
		ResultPVShadow s = getResultPVShadow(bookId);
		if(s==null){
			s = new ResultPVShadow();
			s.setBookId(bookId);
			s.setDay(day);
			s.setWeek(day);
			s.setMonth(day);
			s.setNatureMonth(day);
			s.setNatureWeek(day);
			s.setTotal(day);
			s.setUpdateTime(new Date());
			addObject(s);
		}else{
			s.setDayLast(s.getDay());
			s.setDay(day);
			s.setTotal(s.getTotal() + s.getDay());
			s.setUpdateTime(new Date());
			updateObject(s);
		}
	}

	/**
	 * Adds each row's day value to its total at most once per 86400000 ms (24 hours), stamping
	 * executeTime each time. A row run 23 hours ago is skipped; one run 25 hours ago is updated.
	 */
	@Override
	public void runShadowTask() {
		List<ResultPVShadow> list = getAllResultPVShadow();
		for (ResultPVShadow s : list) {
			if(s.getExecuteTime() != null && System.currentTimeMillis()-s.getExecuteTime().getTime() <= 86400000){
				continue;
			}
			s.setTotal(s.getTotal() + s.getDay());
			s.setExecuteTime(new Date());
			updateObject(s);
		}
	}
	
	/**
	 * Reads ResultPiracyUser rows between the two DateUtil day boundaries. Users with a count
	 * above 10 who are not in the comma-separated whitelist config are closed for the PIRATE
	 * reason, and one summary mail lists them.
	 */
	@Override
	public void closureViolationUser() {
		Date beginDate = DateUtil.getPreDay000ByDate(new Date());
		Date endDate = DateUtil.getZeroDate(new Date());
		List<ResultPiracyUser> users = listResultPiracyuUser(beginDate, endDate, 0);
		List<Integer> userIdList = new LinkedList<Integer>();
		Set<Integer> white = new HashSet<Integer>();
		
		String[] split = configService.getConfig(EnumConfigType.SYSTEM_CONFIG, "closure_violation_user").getValue().split(",");
		// Whitelist entries that are not integers are logged and skipped, so one bad entry does
		// not stop the rest.
		for (String strId : split) {
			try {
				white.add(Integer.parseInt(strId));
			} catch (Exception e) {
				LOGGER.error("", e);
			}
		}
		for (ResultPiracyUser user : users) {
			if (user.getCount() > 10 && !white.contains(user.getId().getUserId())) {
				userService.updateUserClosed(user.getId().getUserId(), 3801387, 0,
						EnumUserClosedReason.PIRATE);
				userIdList.add(user.getId().getUserId());
			}
		}
		if (!userIdList.isEmpty()) {
			String title = "疑似盗版用户封禁";
			StringBuilder content = new StringBuilder();
			content.append("封禁用 用户id: ");
			for (Integer uid : userIdList) {
				content.append(uid).append(":");
				content.append(userService.getUser(uid).getName()).append(" ,").append("\r\n");
			}
			content.deleteCharAt(content.length() - 2);
			// All sends share one try block, so an exception from one send skips the sends after
			// it; the error is only logged.
			try {
				utilityService.sendMail("staff1@mail.example", title, content.toString());
				utilityService.sendMail("staff2@mail.example", title, content.toString());
				utilityService.sendMail("staff3@mail.example", title, content.toString());
				utilityService.sendMail("staff4@mail.example", title, content.toString());
				utilityService.sendMail("staff5@mail.example", title, content.toString());
				utilityService.sendMail("staff6@mail.example", title, content.toString());
				utilityService.sendMail("staff7@mail.example", title, content.toString());
				utilityService.sendMail("support@mail.example", title, content.toString());
			} catch (Exception ex) {
				LOGGER.error("",ex);
			}
		}
	}
	/**
	 * The order property cannot be bound as a query parameter, so it is checked to be a plain
	 * property path before it is spliced into the HQL. For example total and a.b pass, while
	 * "total desc" and a..b throw.
	 */
	@Override
	public List<ResultCS> listResultCS(int page,int pageSize,String orderStr){
		if (!isPropertyPath(orderStr)) {
			throw new IllegalArgumentException("Invalid order property: " + orderStr);
		}
		return getHibernateGenericDao().findBy("from ResultCS order by "+orderStr+" desc", page, pageSize);
	}

	// Checks that a value is a (possibly dotted) property name
	private static boolean isPropertyPath(String value) {
		if (value == null || value.isEmpty()) {
			return false;
		}
		// The -1 limit keeps trailing empty parts, so a. or a.. fail on the empty-part check. Each
		// part must start with a Java identifier character and contain only identifier characters
		// after that.
		for (String part : value.split("\\.", -1)) {
			if (part.isEmpty() || !Character.isJavaIdentifierStart(part.charAt(0))) {
				return false;
			}
			for (int i = 1; i < part.length(); i++) {
				if (!Character.isJavaIdentifierPart(part.charAt(i))) {
					return false;
				}
			}
		}
		return true;
	}
}
