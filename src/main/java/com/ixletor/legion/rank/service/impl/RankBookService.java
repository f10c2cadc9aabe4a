/*
 * Builds book ranking lists by running native SQL against the book, ranking and exclusion tables,
 * and caches the resulting ordered book ids as lists in the Jedis cache. The refresh methods
 * (reFreshRank, reFreshTagRank, reFreshPvRank) each call a query method, delete the target key and
 * push the ids back in query order. The ...FromCache methods read one page of such a key and turn
 * each id into a Book through the book service. Every query leaves out books that have a
 * wings_rank_crab row whose end_date lies after today. countHeat separately clears the stored heat
 * values through the rank service and recomputes one per book. Cache keys come from
 * getRankKey/getWordsKey or from inline strings, and a reader finds a list only if it builds the
 * same key string as the writer.
 */
package com.ixletor.legion.rank.service.impl;

import com.ixletor.framework.commons.cache.service.IJedisCacheService;
import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.DateUtil;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.attribute.service.IObjectTagService;
import com.ixletor.legion.bookpack.service.BookItemService;
import com.ixletor.legion.enums.EnumJedisPrefixType;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.EnumPeriodType;
import com.ixletor.legion.enums.writing.EnumBookGroupType;
import com.ixletor.legion.enums.writing.EnumBookSortType;
import com.ixletor.legion.rank.entity.ResultPV;
import com.ixletor.legion.rank.entity.ResultUV;
import com.ixletor.legion.rank.service.IRankBookService;
import com.ixletor.legion.rank.service.IRankService;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.service.IBookService;
import com.ixletor.legion.writing.book.service.IChapterService;
import com.ixletor.legion.writing.review.service.IReplyService;
import com.ixletor.legion.writing.review.service.IReviewService;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.SessionFactoryUtils;
import org.springframework.stereotype.Service;

/**
 * 书排行，跑heat，UV，PV 读取系列
 * 
 * 
 */
@Service
public class RankBookService extends BaseService implements IRankBookService {

	/**
	 * Holds every ranking list this class writes and reads, always under the RANKSERVICE prefix.
	 */
	@Resource
	private IJedisCacheService jedisCacheService;
	@Resource
	private IBookService bookService;
	@Resource
	private IUserService userService;
	@Resource
	private IChapterService chapterService;
	/**
	 * Supplies the per-book day PV and UV results and stores the heat values that countHeat
	 * computes.
	 */
	@Resource
	private IRankService rankService;
	@Resource
	private IReviewService reviewService;
	@Resource
	private IReplyService replyService;
	/**
	 * Supplies the book ids that countHeat iterates over.
	 */
	@Resource
	private BookItemService bookItemService;
	@Resource
	private IObjectTagService objectTagService;

	/**
	 * 排行榜缓存服务
	 * 
	 * @param type
	 * @param sort
	 * @param period
	 * @param free
	 * @param pageNo
	 * @param pageSize
	 * @return
	 */
	@Override
	public List<Book> listRankFromCache(EnumBookGroupType type, EnumBookSortType sort, EnumPeriodType period, Boolean free, int pageNo, int pageSize) {
		String rankKey = RankBookService.getRankKey(type, sort, period, free);
		// Page pageNo, counted from 1, covers list indexes pageSize*(pageNo-1) through
		// pageSize*pageNo-1 with an inclusive end, hence the -1; for example pageNo 2 with
		// pageSize 20 reads indexes 20 to 39.
		List<String> listStrBookId = jedisCacheService.lRange(EnumJedisPrefixType.RANKSERVICE, rankKey, pageSize * (pageNo - 1), pageSize * pageNo - 1);
		List<Book> listBook = new ArrayList<>();

		if (null != listStrBookId && !listStrBookId.isEmpty()) {
			for (String str : listStrBookId) {
				// Blank entries are skipped, while a non-numeric entry makes Integer.parseInt
				// throw NumberFormatException; ids whose book the book service no longer returns
				// are dropped, so a page can hold fewer than pageSize books.
				if (null != str && !"".equals(str)) {
					Book book = bookService.getBook(Integer.parseInt(str));
					if (null != book) {
						listBook.add(book);
					}
				}
			}
		}

		return listBook;
	}

	/**
	 * 返回查询结果的bookId
	 * 
	 * @param sort
	 * @param period
	 * @param group
	 * @param free
	 * @param pageNo
	 *            默认1
	 * @param pageSize
	 * @return
	 */
	@Override
	public List<Integer> listRankBookId(EnumBookSortType sort, EnumPeriodType period, EnumBookGroupType group, Boolean free, int pageNo, int pageSize) {
		StringBuffer sb = new StringBuffer();
		// Every filter sits in the ON clause of a RIGHT JOIN, so each wings_rank_cs row survives;
		// rows whose book fails a filter come back with a NULL b.id, which getListbySql reads as 0
		// through ResultSet.getInt, and callers therefore drop 0 ids.
		sb.append("SELECT distinct(b.id) FROM wings_writing_book b right join wings_rank_cs r on b.id=r.book_id AND b.open=true");
		sb.append(" AND b.status=0");
		// A sort value of 0 adds no sort condition and so matches books of every sort.
		if (null != sort && sort.getValue() != 0) {
			sb.append(" AND b.sort=" + sort.getValue());
		}
		if (group != null) {
			sb.append(" AND b._group=" + group.getValue());
		}
		if (free != null) {
			sb.append(" AND b.free=" + free);
		}
		sb.append(" AND NOT EXISTS (SELECT c.book_id from wings_rank_crab c where b.id = c.book_id AND c.end_date > CURDATE()) ORDER BY r.");
		// With no period the WEEK column orders the ranking; pageNo never enters the SQL, so the
		// result always starts at the top row and holds at most pageSize ids.
		sb.append(period == null ? EnumPeriodType.WEEK.getSqlColumn() : period.getSqlColumn());
		sb.append(" desc limit " + pageSize);

		return getListbySql(sb.toString());
	}

	/**
	 * 返回免费精品查询结果的bookId
	 * 
	 * @param free
	 * @param pageNo
	 *            默认1
	 * @param pageSize
	 * @param words
	 *            字数含多少
	 * @return
	 */
	@Override
	public List<Integer> listFreeRankBookId(EnumBookGroupType type, Boolean free, int pageNo, int pageSize, int words) {
		StringBuilder sb = new StringBuilder();
		// Here the filters are in a WHERE clause, so only matching books come back, ordered by
		// latest chapter time with the higher id first on a tie.
		sb.append("SELECT distinct(b.id) FROM wings_writing_book b WHERE b.open = true");
		sb.append(" AND b.status=0");
		if (free != null) {
			sb.append(" AND b.free = " + free);
		}
		if (type != null) {
			sb.append(" AND b._group = " + type.getValue());
		}
		// words is a minimum word count; reFreshRank passes 10000.
		sb.append(" AND b.words >= " + words);
		sb.append(" AND NOT EXISTS (SELECT c.book_id FROM wings_rank_crab c WHERE b.id = c.book_id AND c.end_date > CURDATE())");
		sb.append(" ORDER BY b.last_chapter_time DESC,b.id DESC");
		sb.append(" LIMIT " + pageSize);
		return getListbySql(sb.toString());

	}

	/**
	 * 获取免费精品排行分类书籍ID
	 *
	 * @param type
	 *            选择活动分类(为null时默认全部)
	 * @param pageNo
	 *            默认1
	 * @param pageSize
	 * @return
	 */
	@Override
	public List<Integer> listFreeRankGroupBookId(EnumBookGroupType type, int pageNo, int pageSize) {
		StringBuilder sb = new StringBuilder();
		sb.append("SELECT distinct(b.id) FROM wings_writing_book b WHERE b.open = true");
		sb.append(" AND b.status=0");
		// Free books only; the longest books by word count come first.
		sb.append(" AND b.free = true");
		if (type != null) {
			sb.append(" AND b._group = " + type.getValue());
		}
		sb.append(" AND NOT EXISTS (SELECT c.book_id FROM wings_rank_crab c WHERE b.id = c.book_id AND c.end_date > CURDATE())");
		sb.append(" ORDER BY b.words DESC,b.id DESC");
		sb.append(" LIMIT " + pageSize);
		return getListbySql(sb.toString());
	}

	/**
	 * 获取书籍包所有书籍ID
	 *
	 * @param pageNo
	 *            默认1
	 * @param pageSize
	 * @return
	 */
	@Override
	public List<Integer> listBookPackBookId(int pageNo, int pageSize) {
		StringBuilder sb = new StringBuilder();
		// Ids come from items of packs with status 1 and type 1, leaving out items with status 3;
		// the column is aliased id so that getListbySql can read it.
		sb.append("SELECT DISTINCT i.book_id AS id FROM legion_pack_item i LEFT JOIN legion_hot_degree h ");
		sb.append(" ON i.book_id = h.book_id ");
		sb.append(" WHERE i.sid IN (SELECT p.id FROM legion_pack_book p WHERE p.`status` = 1 AND p.type = 1)");
		sb.append(" AND i.`status` != 3");
		sb.append(" AND NOT EXISTS (SELECT c.book_id FROM wings_rank_crab c WHERE i.book_id = c.book_id AND c.end_date > CURDATE())");
		// The LEFT JOIN keeps items without a heat row; their heat is NULL, which MySQL sorts
		// after all real values in descending order.
		sb.append(" ORDER BY h.heat");
		sb.append(" DESC limit " + pageSize);
		System.out.println(sb.toString());
		return getListbySql(sb.toString());
	}

	/**
	 * Produces ranks:<group>:<sort>:<period>:<free>, writing 0 for a null group or sort and the
	 * literal null for a null period or free, so all four null gives ranks:0:0:null:null;
	 * reFreshRank writes and listRankFromCache reads through it, which keeps both on the same key.
	 */
	public static String getRankKey(EnumBookGroupType type, EnumBookSortType sort, EnumPeriodType period, Boolean free) {
		String key = "ranks:" //
				+ (type == null ? "0" : type.getValue()) + ":"//
				+ (sort == null ? "0" : sort.getValue()) + ":"//
				+ (period == null ? "null" : period.getValue()) + ":"//
				+ free;
		return key;
	}

	/**
	 * Same layout as getRankKey with the prefix words:, shared by reFreshRank and
	 * listWordsRankFromCache.
	 */
	public static String getWordsKey(EnumBookGroupType type, EnumBookSortType sort, EnumPeriodType period, Boolean free) {
		String key = "words:" //
				+ (type == null ? "0" : type.getValue()) + ":"//
				+ (sort == null ? "0" : sort.getValue()) + ":"//
				+ (period == null ? "null" : period.getValue()) + ":"//
				+ free;
		return key;
	}

	@Override
	public void reFreshRank() {
		// Group values 0 to 4 are looked up by byte and combined with each sort type; each pair
		// gets one ranks: list and one words: list, always for the DAY period with free set to
		// false and at most 200 ids each.
		for (int i = 0; i <= 4; i++) {
			EnumBookGroupType type = EnumBookGroupType.getEnum((byte) i);
			for (EnumBookSortType sort : EnumBookSortType.values()) {
				List<Integer> listBookId = listRankBookId(sort, EnumPeriodType.DAY, type, false, 1, 200);
				String rankKey = RankBookService.getRankKey(type, sort, EnumPeriodType.DAY, false);
				// The key is deleted before pushing so the list holds only this run's ids; rpush
				// appends in query order, so index 0 holds the top-ranked book.
				jedisCacheService.del(EnumJedisPrefixType.RANKSERVICE, rankKey);
				if (null != listBookId && !listBookId.isEmpty()) {
					for (Integer in : listBookId) {
						// 0 stands for a NULL id produced by the RIGHT JOIN and is skipped.
						if (null != in && 0 != in) {
							jedisCacheService.rpush(EnumJedisPrefixType.RANKSERVICE, rankKey, in + "");
						}
					}
				}
				// The words list ranks by the DAY column of wings_rank_words instead of
				// wings_rank_cs.
				List<Integer> books = listWordsBookId(type, sort, EnumPeriodType.DAY, false, 1, 200);
				String wordsKey = RankBookService.getWordsKey(type, sort, EnumPeriodType.DAY, false);
				jedisCacheService.del(EnumJedisPrefixType.RANKSERVICE, wordsKey);
				if (null != books && !books.isEmpty()) {
					for (Integer in : books) {
						jedisCacheService.rpush(EnumJedisPrefixType.RANKSERVICE, wordsKey, in + "");
					}
				}
			}

		}

		for (EnumBookSortType sortType : EnumBookSortType.values()) {
			// One list per sort type ranked by total word count, under words_<sort>_false, the key
			// listTotalWordsRankFromCache builds when free is false; listTotalWordsBookId appends
			// no LIMIT, so every matching id is pushed.
			List<Integer> listBookId = listTotalWordsBookId(sortType, false, 1, 200);
			String key = "words_" + (sortType == null ? 0 : sortType.getValue()) + "_" + false;
			jedisCacheService.del(EnumJedisPrefixType.RANKSERVICE, key);
			if (null != listBookId && !listBookId.isEmpty()) {
				for (Integer in : listBookId) {
					if (null != in && 0 != in) {
						jedisCacheService.rpush(EnumJedisPrefixType.RANKSERVICE, key, in + "");
					}
				}
			}
		}

		for (EnumBookGroupType group : EnumBookGroupType.values()) {
			// One free_<group>_true list per group value, holding free books ordered by word
			// count, at most 200 ids.
			List<Integer> listBookId = listFreeRankGroupBookId(group, 1, 200);
			String key = "free_" + (group == null ? 0 : group.getValue()) + "_" + true;
			jedisCacheService.del(EnumJedisPrefixType.RANKSERVICE, key);
			if (null != listBookId && !listBookId.isEmpty()) {
				for (Integer in : listBookId) {
					if (null != in && 1 != in) {
						jedisCacheService.rpush(EnumJedisPrefixType.RANKSERVICE, key, in + "");
					}
				}
			}
		}

		// The key free_0_true is written here with free books of any group that have at least
		// 10000 words, ordered by latest chapter time.
		List<Integer> listBookId = listFreeRankBookId(null, true, 1, 200, 10000);
		String key = "free_" + 0 + "_" + true;
		jedisCacheService.del(EnumJedisPrefixType.RANKSERVICE, key);
		if (null != listBookId && !listBookId.isEmpty()) {
			for (Integer in : listBookId) {
				if (null != in && 1 != in) {
					jedisCacheService.rpush(EnumJedisPrefixType.RANKSERVICE, key, in + "");
				}
			}
		}

		// Book-pack item ids, highest heat first, go to rank_book_pack_item.
		List<Integer> listPackBook = listBookPackBookId(1, 200);
		String packkey = "rank_book_pack_item";
		jedisCacheService.del(EnumJedisPrefixType.RANKSERVICE, packkey);
		if (null != listPackBook && !listPackBook.isEmpty()) {
			for (Integer in : listPackBook) {
				if (null != in && 1 != in) {
					jedisCacheService.rpush(EnumJedisPrefixType.RANKSERVICE, packkey, in + "");
				}
			}
		}
		// Same query as above, but the ids are shuffled before pushing, so this list's order
		// changes on every refresh and does not follow chapter time.
		List<Integer> listFreeClearReadBooks = listFreeRankBookId(null, true, 1, 200, 10000);
		String freeClearReadKey = "free_clear_read_item";
		jedisCacheService.del(EnumJedisPrefixType.RANKSERVICE, freeClearReadKey);
		if (listFreeClearReadBooks != null && !listFreeClearReadBooks.isEmpty()){
			Collections.shuffle(listFreeClearReadBooks);
			for (Integer in : listFreeClearReadBooks) {
				if (null != in && 1 != in) {
					jedisCacheService.rpush(EnumJedisPrefixType.RANKSERVICE, freeClearReadKey, in + "");
				}
			}
		}
	}

	@Override
	public List<Book> listWordsRankFromCache(EnumBookGroupType type, EnumBookSortType sort, EnumPeriodType period, Boolean free, int pageNo, int pageSize) {
		// reFreshRank fills words: keys only for the DAY period with free false, so other argument
		// combinations read keys that this class does not write.
		String key = RankBookService.getWordsKey(type, sort, period, free);
		List<String> listStrBookId = jedisCacheService.lRange(EnumJedisPrefixType.RANKSERVICE, key, pageSize * (pageNo - 1), pageSize * pageNo - 1);
		List<Book> listBook = new ArrayList<>();

		if (null != listStrBookId && !listStrBookId.isEmpty()) {
			for (String str : listStrBookId) {
				if (null != str && !"".equals(str)) {
					Book book = bookService.getBook(Integer.parseInt(str));
					if (null != book) {
						listBook.add(book);
					}
				}
			}
		}

		return listBook;
	}

	@Override
	public List<Integer> listWordsBookId(EnumBookGroupType type, EnumBookSortType sort, EnumPeriodType period, Boolean free, int pageNo, int pageSize) {
		StringBuffer sb = new StringBuffer();
		// Same RIGHT JOIN pattern as listRankBookId, so failing books also come back as id 0;
		// ranking uses the wings_rank_words period column.
		sb.append("SELECT distinct(b.id) FROM wings_writing_book b right join wings_rank_words r on b.id=r.book_id AND b.open=true");
		sb.append(" AND b.status=0");
		if (null != sort && sort.getValue() != 0) {
			sb.append(" AND b.sort=" + sort.getValue());
		}
		if (null != type) {
			sb.append(" AND b._group=" + type.getValue());
		}
		if (free != null) {
			sb.append(" AND b.free=" + free);
		}
		sb.append(" AND NOT EXISTS (SELECT c.book_id from wings_rank_crab c where b.id = c.book_id AND c.end_date > CURDATE()) ORDER BY r.");
		sb.append(period == null ? EnumPeriodType.WEEK.getSqlColumn() : period.getSqlColumn());
		sb.append(" desc limit " + pageSize);

		return getListbySql(sb.toString());
	}

	@Override
	public List<Book> listTotalWordsRankFromCache(EnumBookSortType sortType, Boolean free, int pageNo, int pageSize) {
		// Matches the words_<sort>_<free> key written by reFreshRank; a null sort maps to 0.
		String key = "words_" + (sortType == null ? 0 : sortType.getValue()) + "_" + free;
		List<String> listStrBookId = jedisCacheService.lRange(EnumJedisPrefixType.RANKSERVICE, key, pageSize * (pageNo - 1), pageSize * pageNo - 1);
		List<Book> listBook = new ArrayList<>();

		if (null != listStrBookId && !listStrBookId.isEmpty()) {
			for (String str : listStrBookId) {
				if (null != str && !"".equals(str)) {
					Book book = bookService.getBook(Integer.parseInt(str));
					if (null != book) {
						listBook.add(book);
					}
				}
			}
		}

		return listBook;
	}

	/**
	 * 返回查询结果的bookId
	 * 
	 * @param sort
	 * @param free
	 * @param pageNo
	 *            默认1
	 * @param pageSize
	 * @return
	 */
	@Override
	public List<Integer> listTotalWordsBookId(EnumBookSortType sort, Boolean free, int pageNo, int pageSize) {
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT distinct(b.id) FROM wings_writing_book b where b.open=true");
		sb.append(" AND b.status=0");
		if (null != sort && sort.getValue() != 0) {
			sb.append(" AND b.sort=" + sort.getValue());
		}
		if (free != null) {
			sb.append(" AND b.free=" + free);
		}
		// No LIMIT is appended, so pageNo and pageSize do not affect the result and every matching
		// id is returned, longest books first.
		sb.append(" AND NOT EXISTS (SELECT c.book_id from wings_rank_crab c where b.id = c.book_id AND c.end_date > CURDATE()) ORDER BY b.words");
		sb.append(" desc ");

		return getListbySql(sb.toString());
	}

	@SuppressWarnings("unchecked")
	private List<Integer> getListbySql(final String sql) {
		List<Integer> ListAll = new ArrayList<>();
		ListAll = getHibernateGenericDao().getHibernateTemplate().execute(new HibernateCallback<List<Integer>>() {
			@Override
			public List<Integer> doInHibernate(Session session) throws HibernateException, SQLException {
				Connection con = SessionFactoryUtils.getDataSource(session.getSessionFactory()).getConnection();
				try {
					PreparedStatement ps = con.prepareStatement(sql);
					ResultSet rs = ps.executeQuery();
					List<Integer> all = new ArrayList<Integer>();
					while (rs.next()) {
						all.add(rs.getInt("id"));
					}
					rs.close();
					ps.close();
					session.flush();
					session.close();
					return all;
				} finally {
					con.close();
				}
			}
		});
		return ListAll;
	}

	/**
	 * 转义拼入SQL字符串字面量的值
	 */
	private static String escapeSql(String value) {
		if (value == null) {
			return null;
		}
		return value.replace("\\", "\\\\").replace("'", "''");
	}

	@Override
	public List<Book> listFreeRankFromCache(EnumBookGroupType group, Boolean free, int pageNo, int pageSize) {
		// Matches the free_<group>_<free> keys that reFreshRank writes with free true; a null
		// group maps to 0.
		String key = "free_" + (group == null ? 0 : group.getValue()) + "_" + free;
		List<String> listStrBookId = jedisCacheService.lRange(EnumJedisPrefixType.RANKSERVICE, key, pageSize * (pageNo - 1), pageSize * pageNo - 1);
		List<Book> listBook = new ArrayList<>();

		if (null != listStrBookId && !listStrBookId.isEmpty()) {
			for (String str : listStrBookId) {
				if (null != str && !"".equals(str)) {
					Book book = bookService.getBook(Integer.parseInt(str));
					if (null != book) {
						listBook.add(book);
					}
				}
			}
		}

		return listBook;
	}

	/**
	 * 热度值算法
	 * 
	 * @param bookId
	 * @param date
	 *            以什么时间开始算 某个固定时间
	 * @param k
	 *            向前推多少天
	 * @param w1
	 * @param w2
	 * @param w3
	 * @param w4
	 * @return
	 */
	private int heat(int bookId, Date date, int k, int w1, int w2, int w3, int w4) {
		// Worked example with k 2 and weights 1, 2, 3, 4: a first window with 10 PV, 5 UV, 1
		// review and 2 replies gives 10+10+3+8 = 31, and a second window with 2 reviews gives 6,
		// so heat is 37.
		int heat = 0;
		// Sums the counts over k daily windows, the first ending at date and each later one a day
		// earlier. If k is 0 or less, the result is 0. The stored day PV and UV belong to the first
		// window only. Each count is weighted: w1 PV, w2 UV, w3 reviews, w4 replies.
		for (int i = 0; i < k; i++) {
			Date end = DateUtil.getPreDayByDate(date, i);
			// begin is derived from end through DateUtil.getDayZeroClock(end, 1), and reviews and
			// replies are counted between begin and end.
			Date begin = DateUtil.getDayZeroClock(end, 1);
			int pv = 0;
			int uv = 0;
			int cmt = reviewService.getReviewNum(bookId, EnumObjectType.BOOK, begin, end);
			int reply = replyService.getReplyNum(bookId, EnumObjectType.BOOK, begin, end);
			ResultPV p = rankService.getResultPV(bookId);
			if (p != null && i == 0) {
				pv = p.getDay();
			}
			ResultUV u = rankService.getResultUV(bookId);
			if (u != null && i == 0) {
				uv = u.getDay();
			}
			heat += (w1 * pv + w2 * uv + w3 * cmt + w4 * reply);
		}
		return heat;
	}

	/**
	 * 计算热度值
	 * 
	 * @param date
	 * @param k
	 */
	@Override
	public void countHeat(Date date, int k, int w1, int w2, int w3, int w4) {
		// Stored heat values are deleted first, so after the run only books handled below have
		// one; a book whose getBook returns null gets none.
		rankService.delHotDegree();
		List<Integer> bookIds = bookItemService.getAllBook();
		if (bookIds != null && bookIds.size() > 0) {
			for (Integer bookId : bookIds) {
				Book book = bookService.getBook(bookId);
				if (book != null) {
					// The windows start from the day before date, as
					// DateUtil.getPreDayByDate(date, 1) gives it.
					int heat = heat(bookId, DateUtil.getPreDayByDate(date, 1), k, w1, w2, w3, w4);
					rankService.addHotDegree(bookId, heat);
				}
			}
		}
	}

	/**
	 * 获取pv排行榜
	 * 
	 * @param sort
	 * @param period
	 * @param group
	 * @param free
	 * @param pageNo
	 * @param pageSize
	 * @return
	 */
	@Override
	public List<Integer> listRankPvBookId(EnumBookSortType sort, EnumPeriodType period, EnumBookGroupType group, Boolean free, int pageNo, int pageSize) {
		StringBuffer sb = new StringBuffer();
		// Same RIGHT JOIN pattern as listRankBookId, ranked by the period column of wings_rank_pv.
		sb.append("SELECT distinct(b.id) FROM wings_writing_book b right join wings_rank_pv r on b.id=r.book_id AND b.open=true");
		sb.append(" AND b.status=0");

		if (null != sort && sort.getValue() != 0) {
			sb.append(" AND b.sort=" + sort.getValue());
		}
		if (group != null) {
			sb.append(" AND b._group=" + group.getValue());
		}
		if (free != null) {
			sb.append(" AND b.free=" + free);
		}
		sb.append(" AND NOT EXISTS (SELECT c.book_id from wings_rank_crab c where b.id = c.book_id AND c.end_date > CURDATE()) ORDER BY r.");
		sb.append(period == null ? EnumPeriodType.WEEK.getSqlColumn() : period.getSqlColumn());
		sb.append(" desc limit " + pageSize);

		return getListbySql(sb.toString());
	}

	/**
	 * 查询对当前用户的推荐限定标签的书籍
	 * 
	 * @param period
	 * @param pageNo
	 * @param pageSize
	 * @param tags
	 * @return
	 */
	@Override
	public List<Integer> listRankBookIdByTag(EnumPeriodType period, int pageNo, int pageSize, String... tags) {
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT distinct(b.id) FROM wings_writing_book b right join wings_rank_cs r on b.id=r.book_id AND b.open=true");
		sb.append(" AND b.status=0");
		// Each tag adds its own IN subquery, so a book must carry every given tag; with no tags
		// only the period ranking of wings_rank_cs applies.
		if (tags != null && tags.length > 0) {
			for (String tag : tags) {
				sb.append(" AND b.id IN (SELECT t.object_id FROM wings_tag_object_tag t WHERE object_type =");
				sb.append(EnumObjectType.BOOK.getValue());
				sb.append("  AND t.name='");
				// The tag is escaped before it goes between the single quotes.
				sb.append(escapeSql(tag) + "' )");
			}
		}
		sb.append(" AND NOT EXISTS (SELECT c.book_id from wings_rank_crab c where b.id = c.book_id AND c.end_date > CURDATE()) ORDER BY r.");
		sb.append(period == null ? EnumPeriodType.WEEK.getSqlColumn() : period.getSqlColumn());
		sb.append(" desc limit " + pageSize);

		return getListbySql(sb.toString());
	}

	/**
	 * 刷新标签榜缓存
	 */
	@Override
	public void reFreshTagRank() {
		// Tags are read 500 per page, page numbers starting at 1, until listTags returns null or
		// an empty page.
		int pageNo = 1;
		int pageSize = 500;
		List<String> strings = objectTagService.listTags(pageNo, pageSize);
		while (null != strings && strings.size() > 0) {
			for (String tag : strings) {
				if (null != tag && !"".equals(tag)) {
					// Each tag is ranked on its own by the DAY column, at most 500 ids.
					List<Integer> integers = listRankBookIdByTag(EnumPeriodType.DAY, 1, 500, tag);
					// The delete runs only for a non-empty result, so a tag whose query finds
					// nothing keeps whatever tags_<tag> list it already had.
					if (null != integers && !integers.isEmpty()) {
						String key = "tags_" + tag;
						jedisCacheService.del(EnumJedisPrefixType.RANKSERVICE, key);
						if (null != integers && !integers.isEmpty()) {
							for (Integer in : integers) {
								if (null != in && 0 != in) {
									jedisCacheService.rpush(EnumJedisPrefixType.RANKSERVICE, key, in + "");
								}
							}
							jedisCacheService.lRange(EnumJedisPrefixType.RANKSERVICE, key, 1, 100);
						}
					}
				}
			}
			pageNo++;
			strings = objectTagService.listTags(pageNo, pageSize);
		}
	}

	/**
	 * 按周期查询排行书籍ID
	 * 
	 * @param period
	 * @param pageNo
	 * @param pageSize
	 * @return
	 */
	@Override
	public List<Integer> listRankPvBookId(EnumPeriodType period, int pageNo, int pageSize) {
		StringBuffer sb = new StringBuffer();
		// Same as listRankBookId without sort, group or free conditions: wings_rank_cs rows ranked
		// by the chosen period column, NULL ids read as 0.
		sb.append("SELECT distinct(b.id) FROM wings_writing_book b right join wings_rank_cs r on b.id=r.book_id AND b.open=true");
		sb.append(" AND b.status=0");
		sb.append(" AND NOT EXISTS (SELECT c.book_id from wings_rank_crab c where b.id = c.book_id AND c.end_date > CURDATE()) ORDER BY r.");
		sb.append(period == null ? EnumPeriodType.WEEK.getSqlColumn() : period.getSqlColumn());
		sb.append(" desc limit " + pageSize);
		return getListbySql(sb.toString());
	}

	@Override
	public void reFreshPvRank() {
		// Fills ranks:pv with at most 200 ids from the DAY column; an empty result leaves the
		// existing list as it was.
		List<Integer> integers = listRankPvBookId(EnumPeriodType.DAY, 1, 200);
		if (null != integers && integers.size() > 0) {
			String key = "ranks:pv";
			jedisCacheService.del(EnumJedisPrefixType.RANKSERVICE, key);
			if (null != integers && !integers.isEmpty()) {
				for (Integer in : integers) {
					if (null != in && 0 != in) {
						jedisCacheService.rpush(EnumJedisPrefixType.RANKSERVICE, key, in + "");
					}
				}
			}
		}
	}

}
