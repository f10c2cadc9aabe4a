/*
 * Keeps per-book rating totals and turns them into star values for display and for back-office
 * listings. Each BookScoreGather row holds real totals (totalScore, totalUser) and managed totals
 * that are added on top of them. The true star uses only the real totals, while the shown star
 * uses real and managed totals summed. star and add hold the shared arithmetic: add rounds a sum
 * to two decimals, and star turns a total and a user count into a whole or half star. updateOrAdd
 * also refreshes a cached BookScoreVo, and the two listing methods page through native SQL, then
 * enrich each row with the book name and review counts.
 */
package com.ixletor.legion.manage.service.impl;

import com.ixletor.framework.commons.cache.service.ISpyMemcachedService;
import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.framework.utils.StringUtil;
import com.ixletor.legion.attribute.service.IAttributeService;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.manage.entity.BookScoreGather;
import com.ixletor.legion.manage.entity.vo.BookReviewVo;
import com.ixletor.legion.manage.entity.vo.BookScoreVO;
import com.ixletor.legion.manage.service.IBookScoreGatherService;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.entity.BookScoreVo;
import com.ixletor.legion.writing.book.service.IBookService;
import com.ixletor.legion.writing.review.service.IReplyService;
import com.ixletor.legion.writing.review.service.IReviewService;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class BookScoreGatherService extends BaseService implements IBookScoreGatherService {

	@Resource
	private IBookService bookService;
	@Resource
	private IReviewService reviewService;
	@Resource
	private IReplyService replyService;
	@Resource
	private ISpyMemcachedService memcachedService;
	@Resource
	private IAttributeService attributeService;

	/**
	 * @param obj
	 *            BookScoreGather
	 */
	@Override
	public void updateOrAdd(BookScoreGather obj) {
		// Null input touches neither the cache nor the database.
		if (obj == null) {
			return;
		}

		// The cached value carries the real and managed totals combined, while averageScore is
		// copied as stored.
		BookScoreVo scoreFromCache = new BookScoreVo();
		scoreFromCache.setAverageScore(obj.getAverageScore());
		scoreFromCache.setTotalScore(add(obj.getTotalScore(), obj.getTotalManegeScore()));
		scoreFromCache.setTotalUser(obj.getTotalUser() + obj.getTotalManageUser());

		// The cache is written before the database, so if the save or update below fails, the
		// cache already holds the new totals.
		memcachedService.set("BOOK_SCORE_COUNT_" + obj.getBookId(), 2592000, scoreFromCache);

		// Updates when a row for this bookId already exists, and saves otherwise. A null bookId
		// always goes to save.
		if (obj.getBookId() != null
				&& ((Number) findBy("select count(*) from BookScoreGather where bookId = ?", obj.getBookId()).get(0)).intValue() > 0) {
			this.getHibernateGenericDao().update(obj);
		} else {
			this.getHibernateGenericDao().save(obj);
		}

	}

	/**
	 * 新增
	 * 
	 * @param obj
	 *            BookScoreGather
	 */
	@Override
	public void addObj(BookScoreGather obj) {
		addObject(obj);
	}

	/**
	 * 修改书籍评分总表 ，因为主键为书籍id 所以不需要更新书籍id
	 * 
	 * @param obj
	 *            BookScoreGather
	 */
	@Override
	public void updateObj(BookScoreGather obj) {
		this.getHibernateGenericDao().update(obj);
	}

	/**
	 * Sums through BigDecimal and rounds half-up to two places, so 3.456 + 1.0 gives 4.46.
	 */
	private double add(double value1, double value2) {
		BigDecimal b1 = new BigDecimal(Double.valueOf(value1));
		BigDecimal b2 = new BigDecimal(Double.valueOf(value2));
		return b1.add(b2).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	/**
	 * Escapes a value for use inside a single-quoted SQL literal.
	 */
	private static String escapeSql(String value) {
		// Doubles both backslashes and single quotes, so a\b'c becomes a\\b''c. A null value
		// throws, which callers avoid by checking StringUtil.isEmpty first.
		return value.replace("\\", "\\\\").replace("'", "''");
	}

	/**
	 * 根据书籍ID得到该书籍的所有汇总评分信息 可能为null
	 * 
	 * @param bookId
	 *            int
	 */
	@Override
	public BookScoreGather getByBookId(int bookId) {
		// The lookup key is the book ID. The star fields are computed here rather than read from
		// storage. For example, with totalScore 17 over 4 users and managed 3 over 2 users,
		// trueStar is 4.5, showStar is star(20, 6) = 3.5, and showUserNum is 6.
		BookScoreGather obj = getObject(BookScoreGather.class, bookId);
		if (obj != null) {
			double trueStar = star(obj.getTotalScore(), obj.getTotalUser());
			double showStar = star(add(obj.getTotalScore(), obj.getTotalManegeScore()), obj.getTotalUser() + obj.getTotalManageUser());

			obj.setShowStar(showStar);
			obj.setTrueStar(trueStar);
			obj.setShowUserNum(obj.getTotalManageUser() + obj.getTotalUser());
		}

		return obj;
	}

	/**
	 * 分页展示后台查询的数据
	 * 
	 * @param bookId
	 *            int
	 * @param name
	 *            String
	 * @param pageNo
	 *            int
	 * @param pageSize
	 *            int
	 * @return
	 */
	@Override
	public ResultFilter<BookReviewVo> listByParams(int bookId, String name, int isShowStar, int isTrueStar, int isBook, int isChapter, int pageNo, int pageSize) {

		// pageNo counts from 1, so page 3 with size 20 gives LIMIT 40,20.
		int index = (pageNo - 1) * pageSize;

		StringBuffer countsql = new StringBuffer();
		StringBuffer sb = new StringBuffer();

		sb.append("SELECT * FROM legion_book_score_gather s WHERE 1 = 1 ");
		countsql.append("SELECT count(*) FROM legion_book_score_gather s WHERE 1 = 1 ");

		// With both an ID and a name, a row matches either one. bookId 0 and an empty name each
		// mean that filter is skipped.
		if (bookId != 0 && !StringUtil.isEmpty(name)) {
			sb.append(
					" AND (s.book_id = " + bookId + " OR s.book_id IN(SELECT b.id FROM wings_writing_book b WHERE b.`name` = " + "'" + escapeSql(name) + "'" + "))");
			countsql.append(
					" AND (s.book_id = " + bookId + " OR s.book_id IN(SELECT b.id FROM wings_writing_book b WHERE b.`name` = " + "'" + escapeSql(name) + "'" + "))");
		} else if (bookId != 0) {
			sb.append(" AND s.book_id = " + bookId);
			countsql.append(" AND s.book_id = " + bookId);
		} else if (!StringUtil.isEmpty(name)) {
			sb.append(" AND s.book_id IN (SELECT b.id FROM wings_writing_book b WHERE b.`name` = '" + escapeSql(name) + "')");
			countsql.append(" AND s.book_id IN (SELECT b.id FROM wings_writing_book b WHERE b.`name` = '" + escapeSql(name) + "')");
		}
		// isShowStar takes precedence. isTrueStar decides the order only when isShowStar is
		// neither 0 nor 1, and when both are outside 0 and 1 no ORDER BY is added.
		if (isShowStar == 1) {
			sb.append(" ORDER BY s.average_score DESC,s.book_id");
		} else if (isShowStar == 0) {
			sb.append(" ORDER BY s.average_score,s.book_id");
		} else if (isTrueStar == 1) {
			sb.append(" ORDER BY (s.total_score / s.total_user) DESC,s.book_id");
		} else if (isTrueStar == 0) {
			sb.append(" ORDER BY (s.total_score / s.total_user),s.book_id");
		}

		sb.append(" LIMIT " + index + "," + pageSize);

		List<BookScoreGather> list = this.queryListBySQL(sb.toString(), BookScoreGather.class);

		int totalCount = 0;

		// The count query runs only when the page has rows, so a page past the end reports a total
		// of 0.
		if (list != null && list.size() > 0) {
			List counts = this.queryListBySQL(countsql.toString());
			Object count = counts.get(0);
			totalCount = Integer.parseInt(count == null ? "0" : count.toString());
		}

		List<BookReviewVo> result = new ArrayList<BookReviewVo>();

		for (BookScoreGather obj : list) {
			BookReviewVo vo = new BookReviewVo();
			double trueStar = star(obj.getTotalScore(), obj.getTotalUser());

			// Requests page 1 with size Integer.MAX_VALUE only to read the total review count.
			int bookReviewNum = reviewService.listReviewByObjectFromJedis(obj.getBookId(), EnumObjectType.BOOK, Integer.MAX_VALUE, 1).getTotalCount();
			int chapterReviewNum = replyService.getReplyCountNew(obj.getBookId(), EnumObjectType.BOOK);
			double showStar = star(add(obj.getTotalScore(), obj.getTotalManegeScore()), obj.getTotalUser() + obj.getTotalManageUser());

			vo.setBookId(obj.getBookId());
			vo.setBookScoreGather(obj);
			Book book = bookService.getBook(obj.getBookId());
			vo.setBookName(book != null ? book.getName() : "");
			vo.setTrueStar(trueStar);
			vo.setBookReviewNum(bookReviewNum);
			vo.setChapterReviewNum(chapterReviewNum);
			vo.setShowStar(showStar);
			result.add(vo);
		}
		ResultFilter<BookReviewVo> rfList = new ResultFilter<BookReviewVo>(totalCount, pageSize, pageNo);
		rfList.setItems(result);
		return rfList;
	}

	@Override
	public ResultFilter<BookScoreVO> listForBackground(int bookId, String name, int isShowStar, int isTrueStar, int isBook, int isChapter, int pageNo,
			int pageSize) {
		int index = (pageNo - 1) * pageSize;
		StringBuffer countsql = new StringBuffer();
		StringBuffer sb = new StringBuffer();
		// Starting from the book table with a left join keeps books that have no score row. Their
		// score columns come back null.
		countsql.append(
				"SELECT COUNT(*) FROM wings_writing_book b LEFT JOIN legion_book_score_gather s ON b.id = s.book_id WHERE 1 = 1");
		sb.append(
				"SELECT b.id FROM wings_writing_book b LEFT JOIN legion_book_score_gather s ON b.id = s.book_id WHERE 1 = 1");


		// Name matching here is a substring LIKE on i_name, whereas listByParams requires an exact
		// match on name.
		if (bookId != 0 && !StringUtil.isEmpty(name)) {
			countsql.append(" AND (b.id = " + bookId + " OR b.i_name LIKE '%" + escapeSql(name) + "%')");
			sb.append(" AND (b.id = " + bookId + " OR b.i_name LIKE '%" + escapeSql(name) + "%')");
		} else if (bookId != 0) {
			countsql.append(" AND b.id = " + bookId);
			sb.append(" AND b.id = " + bookId);
		} else if (!StringUtil.isEmpty(name)) {
			countsql.append(" AND b.i_name LIKE '%" + escapeSql(name) + "%'");
			sb.append(" AND b.i_name LIKE '%" + escapeSql(name) + "%'");
		}
		if (isShowStar == 1) {
			sb.append(" ORDER BY s.average_score DESC,b.id");
		} else if (isShowStar == 0) {
			sb.append(" ORDER BY s.average_score,b.id");
		} else if (isTrueStar == 1) {
			sb.append(" ORDER BY (s.total_score / s.total_user) DESC,b.id");
		} else if (isTrueStar == 0) {
			sb.append(" ORDER BY (s.total_score / s.total_user),b.id");
		}
		sb.append(" LIMIT " + index + "," + pageSize);
		List<Integer> bookIdList = this.queryListBySQL(sb.toString());
		// The count is always queried here, whether or not this page has rows.
		List countList = this.queryListBySQL(countsql.toString());
		Object countObj = countList.get(0);
		int count = countObj == null ? 0 : Integer.parseInt(countObj.toString());
		List<BookScoreVO> list = getVOListByBookIdList(bookIdList);
		ResultFilter<BookScoreVO> rf = new ResultFilter<BookScoreVO>(count, pageSize, pageNo);
		rf.setItems(list);
		return rf;
	}

	/**
	 * Returns null, not an empty list, when no IDs are given. A missing book leaves the VO without
	 * an ID and name, and a missing score row leaves the star and review fields unset.
	 */
	private List<BookScoreVO> getVOListByBookIdList(List<Integer> bookIdList) {
		List<BookScoreVO> list = new ArrayList<BookScoreVO>();
		if (bookIdList == null || bookIdList.isEmpty()) {
			return null;
		} else {
			for (Integer bookId : bookIdList) {
				BookScoreVO vo = new BookScoreVO();
				Book book = bookService.getBook(bookId);
				BookScoreGather bookScore = getByBookId(bookId);
				if (book != null) {
					vo.setBookId(bookId);
					vo.setBookName(book.getiName());
				}
				if (bookScore != null) {
					double trueStar = star(bookScore.getTotalScore(), bookScore.getTotalUser());
					double showStar = star(add(bookScore.getTotalScore(), bookScore.getTotalManegeScore()),
							bookScore.getTotalUser() + bookScore.getTotalManageUser());
					int bookReviewNum = reviewService.listReviewByObjectFromJedis(bookId, EnumObjectType.BOOK, Integer.MAX_VALUE, 1).getTotalCount();
					int chapterReviewNum = replyService.getReplyCountNew(bookId, EnumObjectType.BOOK);
					vo.setTrueStar(trueStar);
					vo.setShowStar(showStar);
					vo.setBookReviewNum(bookReviewNum);
					vo.setChapterReviewNum(chapterReviewNum);
				}
				list.add(vo);
			}
			return list;
		}
	}

	/**
	 * (totalScore + manageStar * N) / (totalUser + N) = averageScore
	 * 
	 * @param bookId
	 *            {@link Integer}
	 * @param manageUserNum
	 *            N:需要虚报的人数 {@link Integer}
	 * @param manageStar
	 *            需要虚报的星级 {@link Double}
	 * @return
	 */
	@Override
	public Map<String, Object> updateByManage(int bookId, int manageUserNum, double manageStar) {
		BookScoreGather obj = getByBookId(bookId);
		double averageScore = (obj.getTotalScore() + manageStar * manageUserNum) / (obj.getTotalUser() + manageUserNum);
		return null;
	}

	/**
	 * @param bookId
	 * @param showUserNum
	 *            需要展示的人数 {@link Integer}
	 * @param showStar
	 *            需要展示的星级
	 * @return
	 */
	@Override
	public Map<String, Object> updateByShow(int bookId, int showUserNum, double showStar) {
		BookScoreGather score = getByBookId(bookId);

		int manageAvge = (int) ((showStar * showUserNum - score.getTotalUser())
				/ (showUserNum - score.getTotalUser()));

		return null;
	}

	/**
	 * Divides the truncated total by u in integer arithmetic and adds 0.5 for any remainder. So s
	 * 17, u 4 gives 4 + 0.5 = 4.5; s 16, u 4 gives 4.0; and u 0 gives 0.0.
	 */
	@Override
	public double star(double s, int u) {
		return u == 0 ? 0.0 : (int) s / u + (s % u == 0 ? 0.0 : 0.5);
	}
}
