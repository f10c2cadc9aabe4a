/*
 * Records which books are entered as BookGirlV1 entries and runs the queries that surround them.
 * Each entry is stored under its book id. addBookGirl and the two-argument delBookGirl first load
 * the Book through bookService and check who owns it. Reads and writes go through the BaseService
 * helpers and the generic Hibernate DAO. The listing and vote-count methods build HQL that filters
 * on creation year, type, competition flag and time windows over BookVote.
 */
package com.ixletor.legion.writing.review.service.impl;

import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.DateUtil;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.framework.utils.StringUtil;
import com.ixletor.legion.enums.writing.EnumBookGirlType;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.service.IBookService;
import com.ixletor.legion.writing.book.service.impl.BookService;
import com.ixletor.legion.writing.review.entity.BookGirlV1;
import com.ixletor.legion.writing.review.service.IBookGirlService;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class BookGirlService extends BaseService implements IBookGirlService {

	@Resource(type = BookService.class)
	private IBookService bookService;

	/**
	 * 添加女神书
	 */
	@Override
	public void addBookGirl(int userId, int bookId, EnumBookGirlType type) {
		Book book = bookService.getBook(bookId);
		// Nothing is stored unless the caller owns the book, the book is open and it is not
		// finished; a rejected call returns silently.
		if (book == null || book.getUserId() != userId || !book.isOpen() || book.isFinished()) {
			return;
		}
		BookGirlV1 girl = getBookGirl(bookId);
		// An existing entry is left untouched, so the type passed here is ignored for it;
		// editBookGirlV1Type is what changes the type afterwards.
		if (girl == null) {
			girl = new BookGirlV1();
			girl.setBookId(bookId);
			girl.setCreateTime(new Date());
			girl.setType(type.getValue());
			addObject(girl);
		}
	}

	/**
	 * 查找女神书作品信息
	 * @param bookId
	 */
	@Override
	public BookGirlV1 getBookGirl(int bookId) {
		// Looked up by primary key, so each book id maps to at most one entry.
		return getObject(BookGirlV1.class, bookId);
	}

	/**
	 * 按类型查找今年的女神书
	 * @param type
	 * @param pageSize
	 * @param pageNo
	 */
	@Override
	public ResultFilter<BookGirlV1> listBookGirl(EnumBookGirlType type, int pageSize, int pageNo) {
		StringBuffer hql = new StringBuffer();
		hql.append("FROM BookGirlV1 WHERE YEAR(createTime) = ");
		// The year matched against YEAR(createTime) is whatever DateUtil.dayForYear returns for
		// the current date.
		hql.append(DateUtil.dayForYear(new Date()));
		if (type != null) {
			hql.append(" AND type = ");
			hql.append(type.getValue());
		}
		hql.append(" ORDER BY createTime DESC");

		List<BookGirlV1> list = getHibernateGenericDao().findBy(hql.toString(), pageNo, pageSize);
		// The count reuses the same HQL, so the total always matches the filter applied to the
		// page.
		int count = getHibernateGenericDao().getResultCount(hql.toString()).intValue();
		ResultFilter<BookGirlV1> bgRF = new ResultFilter<BookGirlV1>(count, pageSize, pageNo);
		bgRF.setItems(list);
		return bgRF;
	}

	/**
	 * 删除个作品信息
	 * @param userId
	 * @param bookId
	 */
	@Override
	public void delBookGirl(int userId, int bookId) {
		Book book = bookService.getBook(bookId);
		if (book == null || book.getUserId() != userId) {
			return;
		}
		// Only ownership is checked here, unlike addBookGirl, which also requires the book to be
		// open and not finished.
		delBookGirl(bookId);
	}

	/**
	 * 删除个作品信息
	 * @param bookId
	 */
	@Override
	public void delBookGirl(int bookId) {
		BookGirlV1 girl = getBookGirl(bookId);
		if (girl != null) {
			deleteObject(girl);
		}
	}

	/**
	 * 切换女神书作品的参赛状态
	 * @param bookId
	 */
	@Override
	public void updateCompetition(int bookId) {
		BookGirlV1 girl = getBookGirl(bookId);
		if (girl != null) {
			// The flag is toggled, so calling this twice restores the original value.
			girl.setCompetition(!girl.isCompetition());
			updateObject(girl);
		}
	}

	/**
	 * 修改女神书作品类型
	 * @param bookId
	 */
	@Override
	public BookGirlV1 editBookGirlV1Type(int bookId, EnumBookGirlType type) {
		BookGirlV1 girl = getBookGirl(bookId);
		if (girl != null) {
			girl.setType(type.getValue());
			updateObject(girl);
			return girl;
		}
		// Null means no entry exists for this book id.
		return null;
	}

	/***
	 * 取消往年作品的参赛状态
	 */
	@Override
	public boolean delBefore() {
		StringBuffer hql = new StringBuffer();
		hql.append("FROM BookGirlV1 WHERE YEAR(createTime) != ");
		hql.append(DateUtil.dayForYear(new Date()));
		hql.append(" AND competition = 1");
		// Asking for page 1 with Integer.MAX_VALUE rows loads every match at once, and each row is
		// then saved separately; the method returns true whatever the result.
		List<BookGirlV1> list = getHibernateGenericDao().findBy(hql.toString(), 1, Integer.MAX_VALUE);
		for (BookGirlV1 bg : list) {
			bg.setCompetition(false);
			this.updateObject(bg);
		}
		return true;
	}

	/**
	 * 去bookVote投票记录里查询
	 * @param type
	 */
	@Override
	public List<Integer> listBookIdByBookVote(int type, String sTime, String eTime) {
		StringBuffer hql = new StringBuffer();
		hql.append("SELECT DISTINCT bookId FROM BookVote WHERE status = 0 AND type = ");
		hql.append(type);
		hql.append(" AND createTime >= ?");
		hql.append(" AND createTime < ?");
		// sTime and eTime are bound to the two placeholders, which gives the half-open window
		// [sTime, eTime); DISTINCT yields each book id once.
		List<Integer> list = getHibernateGenericDao().findBy(hql.toString(), 1, Integer.MAX_VALUE, sTime, eTime);
		return list;
	}

	/***********************************
	 * 统计参赛作品在投票时间段内的票数
	 */
	@Override
	public Map<Integer, Integer> resetVoteCount(Date cbeginTime, Date cendTime, Date vbeginTime, Date vendTime) {
		StringBuffer hql = new StringBuffer();
		// Counts votes per book, but only for competing entries created in [cbeginTime, cendTime)
		// and for votes cast in [vbeginTime, vendTime).
		hql.append("SELECT v.bookId,COUNT(v.bookId) FROM BookVote v, BookGirlV1 g WHERE v.bookId = g.bookId");
		hql.append(" AND g.createTime >= '");
		hql.append(DateUtil.getDate(cbeginTime));
		hql.append("'");
		hql.append(" AND g.createTime < '");
		hql.append(DateUtil.getDate(cendTime));
		hql.append("'");
		hql.append(" AND g.competition = 1");
		hql.append(" AND v.createTime >= '");
		hql.append(DateUtil.getDate(vbeginTime));
		hql.append("'");
		hql.append(" AND v.createTime < '");
		hql.append(DateUtil.getDate(vendTime));
		hql.append("'");
		hql.append(" AND v.type = 4");
		hql.append(" GROUP BY v.bookId");
		List<Object[]> list = getHibernateGenericDao().findBy(hql.toString(), 1, Integer.MAX_VALUE);
		Map<Integer, Integer> map = new HashMap<Integer, Integer>();
		for (Object[] obj : list) {
			// A book with no qualifying votes gets no key in the map, rather than a count of zero.
			map.put(StringUtil.str2Int(obj[0] + ""), StringUtil.str2Int(obj[1] + ""));
		}
		return map;
	}

	@Override
	public List<BookGirlV1> listBookGirlBybookUpdateTime(EnumBookGirlType type, int pageSize, int pageNo) {
		StringBuffer hql = new StringBuffer();
		hql.append("SELECT b from Book a , BookGirlV1 b where b.createTime >='2016-05-01 00:00:00' and  a.id = b.bookId");
		if (type != null) {
			hql.append(" and b.type = ?");
		}
		hql.append(" GROUP BY a.id  order by a.lastChapterTime DESC ");
		// The parameter array holds a value only when the " and b.type = ?" placeholder was
		// appended, so the arguments always match the query.
		return getHibernateGenericDao().findBy(hql.toString(), pageNo, pageSize, type == null ? new Object[0] : new Object[]{type.getValue()});
	}

}
