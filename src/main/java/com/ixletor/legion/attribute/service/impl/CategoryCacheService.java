/*
 * Keeps ranking lists of book ids in a Jedis-backed cache and reads them back as pages of Book
 * objects. The refresh methods rebuild each list by deleting its key and then right-pushing ids,
 * so the order in the cache is the order the source returned. The ids come from the category
 * service or from a native SQL query. Readers build the same key with getPvRankKey, getCsRankKey
 * or getCsRankKeyForVirtual. They take an lRange slice for the requested page and resolve each id
 * through the book service. The key builders are the only link between writers and readers, so a
 * format change must hold for both sides.
 */
package com.ixletor.legion.attribute.service.impl;

import com.ixletor.framework.commons.cache.service.IJedisCacheService;
import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.StringUtil;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.attribute.service.ICategoryCacheService;
import com.ixletor.legion.attribute.service.ICategoryService;
import com.ixletor.legion.enums.EnumJedisPrefixType;
import com.ixletor.legion.enums.EnumPeriodType;
import com.ixletor.legion.enums.weixin.EnumLiveType;
import com.ixletor.legion.enums.weixin.EnumRecommendSiteType;
import com.ixletor.legion.enums.weixin.EnumWeiXinRecommendType;
import com.ixletor.legion.enums.writing.CategoryMapper;
import com.ixletor.legion.enums.writing.EnumBookCategoryType;
import com.ixletor.legion.enums.writing.EnumBookGroupType;
import com.ixletor.legion.enums.writing.EnumBookSortType;
import com.ixletor.legion.enums.writing.EnumVirtualCategory;
import com.ixletor.legion.enums.writing.EnumVirtualSecondCategory;
import com.ixletor.legion.live.support.service.RecommendInfoflowService;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.service.IBookService;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.SessionFactoryUtils;
import org.springframework.stereotype.Service;

/**
 * The class has no mutable fields of its own; refreshes and reads share state only through the
 * RANKSERVICE lists in the cache.
 */
@Service
public class CategoryCacheService extends BaseService implements ICategoryCacheService {

	private static final Logger LOGGER = LoggerFactory.getLogger(CategoryCacheService.class);

	@Resource
	private IJedisCacheService jedisCacheService;

	@Resource
	private IBookService bookService;

	@Resource
	private ICategoryService categoryService;

	@Resource
	private IUserService userService;

	@Resource
	private RecommendInfoflowService recommendInfoflowService;

	@Override
	public List<Book> listPvSortsFromCache(EnumBookGroupType type, EnumBookSortType sortType, EnumPeriodType period, Boolean free, int pageNo, int pageSize) {
		// Uses the same key format refreshSortList writes, but refreshSortList only fills keys
		// with period DAY and free false; any other combination reads whatever the key holds,
		// possibly nothing.
		String key = getPvRankKey(type, sortType, period, free);
		// pageNo is 1-based and lRange bounds are inclusive: pageNo 2 with pageSize 20 asks for
		// indexes 20 through 39.
		List<String> lRange = jedisCacheService.lRange(EnumJedisPrefixType.RANKSERVICE, key, pageSize * (pageNo - 1), pageSize * pageNo - 1);
		List<Book> bookList = new ArrayList<Book>();
		Book book = null;
		if (null != lRange && !lRange.isEmpty()) {
			for (String bookId : lRange) {
				// Blank entries are skipped; a non-numeric entry makes Integer.parseInt throw
				// NumberFormatException, which reaches the caller.
				if (null == bookId || "".equals(bookId)) {
					continue;
				}
				book = bookService.getBook(Integer.parseInt(bookId));
				// Ids that no longer resolve to a book are dropped, so a page can hold fewer than
				// pageSize books.
				if (null != book) {
					bookList.add(book);
				}
			}
		}
		return bookList;
	}

	public static String getPvRankKey(EnumBookGroupType group, EnumBookSortType sort, EnumPeriodType period, Boolean free) {
		// The Boolean free is concatenated as text, so null, true and false give "null", "true"
		// and "false". For example, null group and sort with period null and free false give
		// "pvranks:0:0:null:false".
		return "pvranks:" + ((group == null) ? "0" : group.getValue()) + ":" + ((sort == null) ? "0" : sort.getValue()) + ":" + ((period == null) ? "null" : period.getValue()) + ":" + free;
	}

	/**
	 * 分类排行缓存key
	 * free:0 不限，1 免费（true），2 收费（false），3 原值写入key
	 * finish:true 完结，false 连载，null 不限
	 */
	public String getCsRankKey(EnumBookGroupType group, EnumBookCategoryType cType, EnumBookSortType sort, EnumPeriodType period, int free, Boolean finish) {
		Boolean isFree = null;// 为用来判断free是否为3的值
		// Values 0, 1 and 2 become null, true and false through transBoolean. A 3 bypasses that
		// conversion so the digit itself reaches the key.
		if (free != 3) {
			isFree = transBoolean(free);
		}
		// For example, free 2 and finish null with all enums null give
		// "csranks:0:0:0:null:false:null", while free 3 gives "...:null:3:null".
		String key = "csranks:" + ((group == null) ? "0" : group.getValue()) + ":" + ((cType == null) ? "0" : cType.getValue()) + ":" + ((sort == null) ? "0" : sort.getValue()) + ":" + ((period == null) ? "null" : period.getValue()) + ":" + ((free == 3) ? free : isFree) + ":" + finish;
		return key;
	}

	// 虚拟分类生成key virSecond 虚拟分类的二级分类 virCate 虚拟分类的一级分类
	public String getCsRankKeyForVirtual(EnumVirtualSecondCategory virSecond, EnumVirtualCategory virCate, EnumPeriodType period, int free, Boolean finish) {
		Boolean isFree = null;
		if (free != 3) {
			isFree = transBoolean(free);
		}
		// The key holds the second category's father and value, then the first category's value,
		// using 0 for each null. The period is accepted but not part of the key, so reads with
		// different periods share one list.
		String key = "csranks:" + ((virSecond == null) ? 0 : virSecond.getFather()) + ":" + ((virSecond == null) ? 0 : virSecond.getValue()) + ":" + ((virCate == null) ? 0 : virCate.getValue()) + ":" + ((free == 3) ? free : isFree) + ":" + finish;
		return key;
	}

	@Override
	public void refreshSortList() {
		// Covers group values 0 through 4 and every sort type.
		for (int i = 0; i <= 4; i++) {
			EnumBookGroupType type = EnumBookGroupType.getEnum((byte) i);
			for (EnumBookSortType sort : EnumBookSortType.values()) {
				EnumBookSortType[] oldVersionSort = CategoryMapper.getOldVersionSort(sort);
				String pvKey = getPvRankKey(type, sort, EnumPeriodType.DAY, false);
				// The key is deleted before refilling because rpush appends. A sort with no
				// old-version mapping is left with an empty list.
				jedisCacheService.del(EnumJedisPrefixType.RANKSERVICE, pvKey);
				if (null != oldVersionSort && oldVersionSort.length > 0) {
					for (int s = 0; s < oldVersionSort.length; s++) {
						// Each old-version sort contributes up to 200 ids, appended one after
						// another under the same key, with no removal of ids that repeat across
						// them.
						List<Integer> pvBooks = categoryService.listPvSortsBookId(oldVersionSort[s], EnumPeriodType.DAY, type, null, 1, 200);
						if (null != pvBooks && !pvBooks.isEmpty()) {
							for (Integer in : pvBooks) {
								jedisCacheService.rpush(EnumJedisPrefixType.RANKSERVICE, pvKey, in + "");
							}
						}
					}
				}
			}
		}
	}

	@Override
	public Map<Object, Object> listCsSortsFromCache(EnumBookGroupType type, EnumBookCategoryType cType, EnumBookSortType sortType, EnumPeriodType period, Boolean free, Boolean finish, int pageNo, int pageSize) {
		Map<Object, Object> map = new HashMap<Object, Object>();
		// Maps the Boolean onto the 0, 1, 2 free codes the refresh loops use, so null, true and
		// false hit the keys written for m of 0, 1 and 2. Code 3 is never produced here.
		int isFree = 0;
		if (null != free && free) {
			isFree = 1;
		} else if (null != free && !free) {
			isFree = 2;
		}
		String key = getCsRankKey(type, cType, sortType, period, isFree, finish);
		List<String> lRange = jedisCacheService.lRange(EnumJedisPrefixType.RANKSERVICE, key, pageSize * (pageNo - 1), pageSize * pageNo - 1);
		// This is the total number of ids in the list, not a page count, even though it is stored
		// under "pageCount".
		int incr = jedisCacheService.llen(EnumJedisPrefixType.RANKSERVICE, key);
		List<Book> bookList = new ArrayList<Book>();
		Book book = null;
		UserVOOld personVO = null;
		if (null != lRange && !lRange.isEmpty()) {
			for (String bookId : lRange) {
				if (null == bookId || "".equals(bookId)) {
					continue;
				}
				book = bookService.getBook(Integer.parseInt(bookId));
				if (null != book) {
					// The author is attached and the introduction passed through replaceNBSP only
					// when the author lookup succeeds. The book is still listed without an author.
					personVO = userService.getUserVOOld(book.getUserId());
					if (null != personVO) {
						book.setUserVO(personVO);
						String introduce = book.getIntroduce();
						if (null != introduce && !"".equals(introduce)) {
							introduce = StringUtil.replaceNBSP(introduce);
						}
						book.setIntroduce(introduce);
					}
					bookList.add(book);
				}
			}
		}
		map.put("bookList", bookList);
		map.put("pageCount", incr);
		return map;
	}

	@Override
	public void refreshCsSortList() {
		// Any exception ends the whole refresh and is only logged. Keys finished before it stay
		// rebuilt, while the key in progress may be left deleted or partly filled.
		try {
			// First pass covers groups 1 to 3 with no sort or category. Four free codes times
			// three finish values (null, true, false) give 12 keys per group, each holding up to
			// 10000 ids.
			for (int i = 1; i <= 3; i++) {
				EnumBookGroupType type = EnumBookGroupType.getEnum((byte) i);
				Boolean free = null;
				for (int m = 0; m < 4; m++) {
					Boolean finish = null;
					for (int l = 0; l < 3; l++) {
						finish = transBoolean(l);
						String csKey = getCsRankKey(type, null, null, EnumPeriodType.DAY, m, finish);
						jedisCacheService.del(EnumJedisPrefixType.RANKSERVICE, csKey);
						List<Integer> pvBooks = categoryService.listCsSortsBookId(null, null, EnumPeriodType.DAY, type, m, finish, 1, 10000);
						if (null != pvBooks && !pvBooks.isEmpty()) {
							for (Integer in : pvBooks) {
								jedisCacheService.rpush(EnumJedisPrefixType.RANKSERVICE, csKey, in + "");
							}
						}
					}
				}
			}

			// Second pass repeats the 12 combinations for every sort returned by getSrot for the
			// group.
			for (int i = 1; i <= 3; i++) {
				EnumBookGroupType type = EnumBookGroupType.getEnum((byte) i);
				EnumBookSortType[] srot = EnumBookSortType.getSrot(i);
				Boolean free = null;
				for (int m = 0; m < 4; m++) {
					Boolean finish = null;
					for (int l = 0; l < 3; l++) {
						finish = transBoolean(l);
						for (EnumBookSortType s : srot) {
							String csKey = getCsRankKey(type, null, s, EnumPeriodType.DAY, m, finish);
							jedisCacheService.del(EnumJedisPrefixType.RANKSERVICE, csKey);
							List<Integer> pvBooks = categoryService.listCsSortsBookId(s, null, EnumPeriodType.DAY, type, m, finish, 1, 10000);

							if (null != pvBooks && !pvBooks.isEmpty()) {
								for (Integer in : pvBooks) {
									jedisCacheService.rpush(EnumJedisPrefixType.RANKSERVICE, csKey, in + "");
								}
							}
						}
					}
				}
			}

			// Third pass goes one level deeper and writes a list for each category of each sort,
			// still under the same 12 free and finish combinations.
			for (int i = 1; i <= 3; i++) {
				EnumBookGroupType type = EnumBookGroupType.getEnum((byte) i);
				EnumBookSortType[] srot = EnumBookSortType.getSrot(i);
				Boolean free = null;
				for (int m = 0; m < 4; m++) {
					Boolean finish = null;
					for (int l = 0; l < 3; l++) {
						finish = transBoolean(l);
						for (EnumBookSortType s : srot) {
							EnumBookCategoryType[] categorys = EnumBookCategoryType.getCategorys(s.getValue());
							EnumBookCategoryType enumBookCategoryType = null;
							// A sort with no categories yields no keys in this pass.
							for (int k = 0; k < (categorys == null ? 0 : categorys.length); k++) {
								enumBookCategoryType = (categorys == null ? null : categorys[k]);
								String csKey = getCsRankKey(type, enumBookCategoryType, s, EnumPeriodType.DAY, m, finish);
								jedisCacheService.del(EnumJedisPrefixType.RANKSERVICE, csKey);
								List<Integer> pvBooks = categoryService.listCsSortsBookId(s, enumBookCategoryType, EnumPeriodType.DAY, type, m, finish, 1, 10000);
								if (null != pvBooks && !pvBooks.isEmpty()) {
									for (Integer in : pvBooks) {
										jedisCacheService.rpush(EnumJedisPrefixType.RANKSERVICE, csKey, in + "");
									}
								}
							}
						}
					}
				}
			}
			// 虚拟分类的redis缓存，存储的是bookID
			EnumVirtualSecondCategory[] virtualSecondCategoryss = EnumVirtualSecondCategory.values();
			// For each virtual second category, writes 12 keys with no first category. Only ZHIBO
			// gets ids, from listLiveBooks; every other category's keys are deleted and stay
			// empty.
			for (int i = 0; i < virtualSecondCategoryss.length; i++) {
				for (int k = 0; k < 4; k++) { // free 0:不限，1:免费（true），2:收费（false），3:原值写入key
					Boolean finish = null;
					for (int m = 0; m < 3; m++) {// finish 0:无限制，1：是（true），2：否（false）
						finish = transBoolean(m);
						String key = getCsRankKeyForVirtual(virtualSecondCategoryss[i], null, EnumPeriodType.DAY, k, finish);
						jedisCacheService.del(EnumJedisPrefixType.RANKSERVICE, key);
						List<Integer> listBook = new ArrayList<Integer>();
						if (virtualSecondCategoryss[i] == EnumVirtualSecondCategory.ZHIBO) {
							listBook = listLiveBooks(k, finish);
						}
						if (listBook != null && listBook.size() > 0) {
							for (Integer in : listBook) {
								jedisCacheService.rpush(EnumJedisPrefixType.RANKSERVICE, key, in + "");
							}
						}
					}
				}
			}
			// 虚拟分类按一级分类的redis缓存
			EnumVirtualSecondCategory[] virtualSecondCategorys = EnumVirtualSecondCategory.values();
			for (int i = 0; i < virtualSecondCategorys.length; i++) {
				// The per-first-category keys for ZHIBO receive the same ids as the
				// second-category key, because listLiveBooks takes only the free and finish
				// filters.
				EnumVirtualCategory[] virtualCategories = EnumVirtualCategory.getsort(virtualSecondCategorys[i].getValue());// 得到二级分类下面的分组（一级分类）
				for (int j = 0; j < virtualCategories.length; j++) {
					for (int k = 0; k < 4; k++) { // free 0:不限，1:免费（true），2:收费（false），3:原值写入key
						Boolean finish = null;
						for (int m = 0; m < 3; m++) {// finish 0:无限制，1：是（true），2：否（false）
							finish = transBoolean(m);
							String key = getCsRankKeyForVirtual(virtualSecondCategorys[i], virtualCategories[j], EnumPeriodType.DAY, k, finish);
							jedisCacheService.del(EnumJedisPrefixType.RANKSERVICE, key);
							List<Integer> listBook = new ArrayList<Integer>();
							if (virtualSecondCategorys[i] == EnumVirtualSecondCategory.ZHIBO) {
								listBook = listLiveBooks(k, finish);
							}
							if (listBook != null && listBook.size() > 0) {
								for (Integer in : listBook) {
									jedisCacheService.rpush(EnumJedisPrefixType.RANKSERVICE, key, in + "");
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			LOGGER.error("", e);
		}

	}

	@Override
	public void refreshFreeSortList() {
		// A null group in the free group list means every sort type. The key ends in the loop
		// index i, which is also passed to listFreeCategory as its mode, so readers must use the
		// same 0 to 3 value.
		for (EnumBookGroupType group : EnumBookGroupType.getFreeCategoryGroup()) {
			List<EnumBookSortType> bookSortTypes = (group == null) ? EnumBookSortType.listAll() : EnumBookSortType.getSrots(group.getValue());
			for (EnumBookSortType sortType : bookSortTypes) {
				for (int i = 0; i < 4; i++) {
					String key = "app_sort_free_" + ((group == null) ? "0" : group.getValue()) + "_" + ((sortType == null) ? "0" : sortType.getValue()) + "_" + i;
					jedisCacheService.del(EnumJedisPrefixType.RANKSERVICE, key);
					List<Integer> listBook = categoryService.listFreeCategory(group, sortType, i);
					if (listBook != null && listBook.size() > 0) {
						for (Integer in : listBook) {
							jedisCacheService.rpush(EnumJedisPrefixType.RANKSERVICE, key, in + "");
						}
					}
				}

			}
		}

	}

	/**
	 * Collects every strongly recommended live book for the site that matches the filters, using
	 * page 1 with Integer.MAX_VALUE as the page size. It then drops null or 0 ids.
	 */
	public List<Integer> listLiveBooks(int free, Boolean finish) {
		List<Integer> listBook = new ArrayList<Integer>();
		/**
		 * 强推
		 */
		List<Integer> rfStrong = getBookListByType(EnumRecommendSiteType.IXLETOR, EnumLiveType.STRONG, null, 1, Integer.MAX_VALUE, free, finish);
		if (null != rfStrong && rfStrong.size() > 0) {
			for (Integer obj : rfStrong) {
				if (obj == null || 0 == obj) {
					continue;
				}
				listBook.add(obj);
			}
		}
		return listBook;
	}

	/**
	 * 1:true，2:false，其余为null
	 */
	public Boolean transBoolean(int value) {
		// Codes 1 and 2 give true and false; 0 and any other value give null, which means no
		// filter in the key and in the SQL.
		Boolean result = null;
		switch (value) {
		case 1:
			result = true;
			break;
		case 2:
			result = false;
			break;
		default:
			break;
		}
		return result;
	}

	// 虚拟分类的读缓存逻辑
	@Override
	public Map<Object, Object> listCsSortsFromCacheVirtual(EnumVirtualSecondCategory virSecond, EnumVirtualCategory virCate, EnumPeriodType period, int free, Boolean finish, int pageNo, int pageSize) {
		Map<Object, Object> map = new HashMap<Object, Object>();
		// free is the raw 0 to 3 code here, unlike listCsSortsFromCache, so code 3 lists can be
		// read through this method.
		String key = getCsRankKeyForVirtual(virSecond, virCate, period, free, finish);
		List<String> lRange = jedisCacheService.lRange(EnumJedisPrefixType.RANKSERVICE, key, pageSize * (pageNo - 1), pageSize * pageNo - 1);
		int llen = jedisCacheService.llen(EnumJedisPrefixType.RANKSERVICE, key);
		List<Book> bookList = new ArrayList<Book>();
		Book book = null;
		if (null != lRange && !lRange.isEmpty()) {
			for (String bookId : lRange) {
				if (null == bookId || "".equals(bookId)) {
					continue;
				}
				book = bookService.getBook(Integer.parseInt(bookId));
				if (null != book) {
					bookList.add(book);
				}
			}
		}
		map.put("bookList", bookList);
		// The total is stored under "count", while listCsSortsFromCache uses "pageCount" for the
		// same figure.
		map.put("count", llen);
		return map;
	}

	public List<Integer> getBookListByType(EnumRecommendSiteType siteType, EnumLiveType liveType, EnumWeiXinRecommendType type, int page, final int pageSize, int free, Boolean finsh) {
		StringBuilder hql = new StringBuilder();
		// Starts from books with status 0 and open 1. DISTINCT keeps a book once even if several
		// recommendations point to it.
		hql.append("select DISTINCT(id) from wings_writing_book where status=0 and open=1");
		if (null != finsh) {
			hql.append(" AND is_finished=" + finsh);
		}
		// Free code 0 adds no filter, 1 and 2 filter the free column to true or false, and 3 keeps
		// only books that appear in a pack item with status 1.
		if (0 != free) {
			if (3 != free) {
				hql.append(" AND free=" + (free == 1));
			} else {
				hql.append(" AND id in(SELECT b.book_id FROM legion_pack_item b where b.status=1)");
			}
		}
		// Limits the result to items recommended on the given site, optionally of one
		// recommendation type. Here the site and type values are written into the text.
		hql.append(" AND id in(SELECT r.item_id FROM legion_recommend_top t LEFT JOIN legion_recommend_resource r on t.res_id = r.id");
		hql.append(" WHERE t.status = 0 AND t.site = " + siteType.getValue());
		if (null != type) {
			hql.append(" AND r.type=" + type.getValue());
		}
		// IN ignores the order of its subquery, so the books are ordered outside it by their
		// highest weight among the same recommendations.
		hql.append(") ORDER BY (SELECT MAX(r.weight) FROM legion_recommend_top t LEFT JOIN legion_recommend_resource r on t.res_id = r.id");
		// The ordering subquery binds the site and optional type as positional parameters, so the
		// argument list passed below must follow that order.
		hql.append(" WHERE r.item_id = wings_writing_book.id AND t.status = 0 AND t.site = ?");
		if (null != type) {
			hql.append(" AND r.type = ?");
		}
		hql.append(") DESC");
		List<Integer> findBy = new ArrayList<Integer>();
		try {
			// Passes the site value first and the type value second, matching the two placeholders
			// when a type is present and the single one when it is not.
			findBy = null != type ? this.getBookList(hql.toString(), siteType.getValue(), type.getValue()) : this.getBookList(hql.toString(), siteType.getValue());
		} catch (Exception e) {
			e.printStackTrace();
			LOGGER.error("", e);
			LOGGER.error("sql={}", hql.toString());
		}
		return findBy;
	}

	/**
	 * Runs the SQL through a HibernateTemplate callback, but on a JDBC connection taken directly
	 * from the session factory's data source. Each row's "id" column is collected as an Integer.
	 */
	public List<Integer> getBookList(final String hql, final Object... params) {
		List<Integer> list = new ArrayList<Integer>();
		list = (List<Integer>) getHibernateGenericDao().getHibernateTemplate().execute(new HibernateCallback<List<Integer>>() {
			@Override
			public List<Integer> doInHibernate(Session session) throws HibernateException, SQLException {
				Connection con = null;
				con = SessionFactoryUtils.getDataSource(session.getSessionFactory()).getConnection();
				try {
					PreparedStatement ps = con.prepareStatement(hql);
					for (int i = 0; i < params.length; i++) {
						// JDBC parameter indexes start at 1, hence i + 1.
						ps.setObject(i + 1, params[i]);
					}
					ResultSet rs = ps.executeQuery();
					List<Integer> inist = new ArrayList<Integer>();
					while (rs.next()) {
						// ResultSet.getInt returns 0 for an SQL NULL, which is why listLiveBooks
						// filters out zero ids.
						inist.add(rs.getInt("id"));
					}
					rs.close();
					ps.close();
					session.flush();
					session.close();
					return inist;
				} finally {
					// The connection is closed in finally so it is released even when preparing or
					// executing the statement throws.
					con.close();
				}
			}
		});

		return list;
	}

}
