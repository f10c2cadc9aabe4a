/*
 * Keeps free-text tags on books and other object types, plus the counters built from them.
 * setTagString rewrites an object's ObjectTag rows in place and evicts the memcached entry that
 * listObjectTags fills. It then recomputes per-name totals (OTag), per-sort totals for books
 * (SortTag) and a count for each pair of names on the same object (SubOTag). The list methods read
 * those tables through BaseService's property-expression helpers, while refreshBookTags and
 * listTags run native SQL through getListbySql. tagsCacheKey is the one place the cache key is
 * built, so listObjectTags and setTagString always agree on it.
 */
package com.ixletor.legion.attribute.service.impl;

import com.ixletor.framework.commons.cache.service.ISpyMemcachedService;
import com.ixletor.framework.hibernate.CompareExpression;
import com.ixletor.framework.hibernate.CompareType;
import com.ixletor.framework.hibernate.HibernateExpression;
import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.DateUtil;
import com.ixletor.framework.utils.JSONUtils;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.attribute.entity.OTag;
import com.ixletor.legion.attribute.entity.ObjectTag;
import com.ixletor.legion.attribute.entity.SortTag;
import com.ixletor.legion.attribute.entity.SubOTag;
import com.ixletor.legion.attribute.service.IObjectTagService;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.EnumPeriodType;
import com.ixletor.legion.enums.writing.EnumBookSortType;
import com.ixletor.legion.rank.service.IRankBookService;
import com.ixletor.legion.utils.WingsStrUtil;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.service.IBookService;
import com.ixletor.legion.writing.book.service.impl.BookService;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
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

@Service
public class ObjectTagService extends BaseService implements
		IObjectTagService {

	private static final Logger LOGGER = LoggerFactory
			.getLogger(ObjectTagService.class);

	@Resource(type = BookService.class)
	protected IBookService bookService;

	@Resource
	protected ISpyMemcachedService spyMemcachedService;

	@Resource
	private IRankBookService rankBookService;

	@Override
	public void updateObjectTag(ObjectTag ot) {
		updateObject(ot);
	}

	@Override
	public String getTagString(int objectId, EnumObjectType objectType) {
		// Goes through the cache, so it covers only status 0 tags, at most ten of them; each name
		// is followed by a space, giving "a b " for two tags and an empty string for none.
		List<ObjectTag> list = listObjectTags(objectId, objectType).getItems();
		StringBuilder sb = new StringBuilder();
		for (ObjectTag t : list) {
			sb.append(t.getName());
			sb.append(" ");
		}
		return sb.toString();
	}

	@Override
	public ResultFilter<Book> listBookbyTag(Boolean publication,
			int beginWords, int endWords, int updateDay, Boolean free,
			Boolean finish, int pageSize, int pageNo, String... tags) {
		// Values are added to objs in the same order as their placeholders appear, so any new
		// condition must add its value right after appending its clause.
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT b FROM Book b WHERE b.open = ? AND b.status=?");
		List<Object> objs = new ArrayList<Object>();
		objs.add(true);
		objs.add((byte) 0);
		if (publication != null) {
			sb.append(" AND b.publication = ?");
			objs.add(publication);
		}
		// A beginWords of 0 still adds "words >= 0"; only a negative value drops the lower bound.
		if (beginWords >= 0) {
			sb.append(" AND b.words >= ? ");
			objs.add(beginWords);
		}
		// The upper bound applies only when it is above the lower one; for example, begin 1000 and
		// end 500 keeps only words >= 1000.
		if (endWords > 0 && beginWords < endWords) {
			sb.append(" AND b.words <= ?");
			objs.add(endWords);
		}
		// For example, updateDay 7 keeps books whose latest chapter is later than the current time
		// minus seven days.
		if (updateDay > 0) {
			Calendar c = Calendar.getInstance();
			c.add(Calendar.DAY_OF_MONTH, -updateDay);
			sb.append(" AND b.lastChapterTime > ?");
			objs.add(c.getTime());
		}
		if (free != null) {
			sb.append(" AND b.free = ?");
			objs.add(free);
		}
		// Finished means a finishTime after the epoch, and unfinished means null or exactly the
		// epoch, so both branches bind the same Date(0).
		if (finish != null) {
			if (finish) {
				sb.append(" AND b.finishTime > ?");
			} else {
				sb.append(" AND (b.finishTime IS NULL OR b.finishTime = ?)");
			}
			objs.add(new Date(0));
		}

		// Each tag adds its own IN subquery, so a book must carry both tags to match; only the
		// first two tags take part.
		if (tags != null && tags.length > 0) {
			sb.append(" AND b.id IN (SELECT t.objectId FROM ObjectTag t WHERE objectType = ? AND t.name= ? )");
			objs.add(EnumObjectType.BOOK.getValue());
			objs.add(tags[0]);
			if (tags.length > 1) {
				sb.append(" AND b.id IN (SELECT t.objectId FROM ObjectTag t WHERE objectType = ? AND t.name= ? )");
				objs.add(EnumObjectType.BOOK.getValue());
				objs.add(tags[1]);
			}
		}

		sb.append(" ORDER BY b.lastChapterTime DESC");
		List<Book> list = getHibernateGenericDao().findBy(sb.toString(),
				pageNo, pageSize, objs.toArray());
		// The count reuses the same HQL and parameters as the page query, so the total reflects
		// the same filters.
		Long count = getHibernateGenericDao().getResultCount(sb.toString(),
				objs.toArray());
		ResultFilter<Book> brf = new ResultFilter<Book>(count.intValue(),
				pageSize, pageNo);
		brf.setItems(list);
		return brf;
	}

	@Override
	public ResultFilter<ObjectTag> listObjectTags(int objectId,
			EnumObjectType objectType) {
		try {
			// A hit returns the stored ResultFilter as it is; a miss loads up to ten status 0 tags
			// from the database and stores them.
			Object obj = spyMemcachedService.get(tagsCacheKey(objectId, objectType));
			if (obj != null) {
				return (ResultFilter<ObjectTag>) obj;
			} else {
				HashMap<String, Object> propertyMap = new HashMap<String, Object>();
				propertyMap.put("objectId", objectId);
				propertyMap.put("objectType", objectType.getValue());
				propertyMap.put("status", (byte) 0);
				Collection<HibernateExpression> expressions = formExpressionsByProperty(
						propertyMap, CompareType.Equal);
				ResultFilter<ObjectTag> objects = getObjects(ObjectTag.class,
						expressions, 10, 1);// 最多10个标签
				spyMemcachedService.set(tagsCacheKey(objectId, objectType), 600, objects);// 缓存10分钟
				return objects;
			}

		} catch (Exception e) {
			// Any failure, including one from the cache, falls back to the same database load and
			// a second cache set; an exception thrown by that set is not caught here.
			LOGGER.error("", e);
			HashMap<String, Object> propertyMap = new HashMap<String, Object>();
			propertyMap.put("objectId", objectId);
			propertyMap.put("objectType", objectType.getValue());
			propertyMap.put("status", (byte) 0);
			Collection<HibernateExpression> expressions = formExpressionsByProperty(
					propertyMap, CompareType.Equal);
			ResultFilter<ObjectTag> objects = getObjects(ObjectTag.class,
					expressions, 10, 1);// 最多10个标签
			spyMemcachedService.set(tagsCacheKey(objectId, objectType), 600, objects);// 缓存10分钟
			return objects;

		}
	}

	/**
	 * Books use "BOOK_TAGS" plus the id, such as "BOOK_TAGS42"; other types insert their value and
	 * an underscore, such as "BOOK_TAGS3_42" for value 3, so keys of different types do not clash.
	 */
	private static String tagsCacheKey(int objectId, EnumObjectType objectType) {
		return objectType == EnumObjectType.BOOK ? "BOOK_TAGS" + objectId
				: "BOOK_TAGS" + objectType.getValue() + "_" + objectId;
	}

	/**
	 * Unlike listObjectTags, this ignores status and the cache, so it also returns rows marked
	 * non-normal, which setTagString can then reuse.
	 */
	private ResultFilter<ObjectTag> listAllObjectTags(int objectId,
			EnumObjectType objectType) {
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("objectId", objectId);
		propertyMap.put("objectType", objectType.getValue());
		Collection<HibernateExpression> expressions = formExpressionsByProperty(
				propertyMap, CompareType.Equal);
		return getObjects(ObjectTag.class, expressions, 200, 1);// 最多200个标签
	}

	@Override
	public void setTagString(int objectId, EnumObjectType objectType,
			String tagStr) {
		// Compares against the cached status 0 list; if the names already match, nothing is
		// written and no counters are touched.
		if (isTagEqual(tagStr, objectId, objectType))
			return;

		List<ObjectTag> filter = listAllObjectTags(objectId, objectType)
				.getItems();
		// Existing rows are reused by position: row i receives the i-th new tag, new rows are
		// added only past preSize, and leftover rows are marked non-normal rather than deleted.
		int preSize = filter.size();
		String[] tags = WingsStrUtil.splitTags(tagStr);
		int len = tags.length;
		// Collects every name whose counters must be recomputed: the names that reused rows
		// carried while normal, since those may lose a member, plus each new name.
		Map<String, String> map = new HashMap<String, String>();// 防止重复标签
		for (int i = 0; i < len; i++) {
			ObjectTag t;
			if (preSize > i) {
				t = filter.get(i);
				if (t.isNormal())
					map.put(t.getName(), t.getName());
				t.setNormal(true);
				// Names are cut to their first ten characters, so a twelve-character tag keeps
				// only the first ten.
				t.setName(tags[i].length() > 10 ? tags[i].substring(0, 10)
						: tags[i]);
				updateObject(t);
			} else {
				t = new ObjectTag();
				t.setName(tags[i].length() > 10 ? tags[i].substring(0, 10)
						: tags[i]);
				t.setObjectId(objectId);
				t.setObjectType(objectType.getValue());
				addObject(t);
			}
			map.put(t.getName(), t.getName());
		}
		// 减少的标签,标记为非正常
		if (preSize > len)
			for (int i = len; i < preSize; i++) {
				// The old names of rows being switched off go into the map, so their totals get
				// recounted downward.
				ObjectTag t = filter.get(i);
				if (t.isNormal())
					map.put(t.getName(), t.getName());
				t.setNormal(false);
				updateObject(t);
			}
		// The entry is evicted only after all rows are written, so the next listObjectTags reloads
		// the new set.
		spyMemcachedService.delete(tagsCacheKey(objectId, objectType));
		String[] slist = map.keySet().toArray(new String[0]);

		// With n distinct names this makes n OTag recounts and n(n-1)/2 pair recounts; for
		// example, 4 names give 6 calls to updateSubOTag, and each call covers both orders.
		for (int i = 0; i < slist.length; i++) {
			if (objectType == EnumObjectType.BOOK)
				updateSortTag(objectId, slist[i]);

			updateOTag(objectType, slist[i]);

			for (int j = i + 1; j < slist.length; j++) {
				updateSubOTag(slist[i], slist[j], objectType);
			}
		}
	}

	/**
	 * Counts the live rows with this name on open, status 0 books of this book's sort, and writes
	 * that count to the first SortTag for (name, sort), creating one if none exists.
	 */
	private void updateSortTag(int bookId, String tagName) {
		Book book = bookService.getBook(bookId);
		String hql = "SELECT ot FROM ObjectTag ot, Book b where ot.objectType=? and ot.objectId=b.id and b.sort=? and ot.name=? and b.open=? and b.status=? and ot.status=?";
		int count = getHibernateGenericDao()
				.getResultCount(hql, EnumObjectType.BOOK.getValue(),
						book.getSort(), tagName, true, (byte) 0, (byte) 0).intValue();

		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("name", tagName);
		propertyMap.put("sort", book.getSort());
		Collection<HibernateExpression> expressions = formExpressionsByProperty(
				propertyMap, CompareType.Equal);
		List<SortTag> items = getObjects(SortTag.class, expressions,
				Integer.MAX_VALUE, 1).getItems();
		if (items != null && items.size() > 0 && items.get(0) != null) {
			SortTag stc = items.get(0);
			stc.setCount(count);
			updateObject(stc);
		} else {
			SortTag stc = new SortTag();
			stc.setName(tagName);
			stc.setSort(book.getSort());
			stc.setCount(count);
			addObject(stc);
		}
	}

	/**
	 * Returns true when splitting the string gives as many names as the cached list holds and each
	 * split name is among the cached ones; a null string is treated as empty.
	 */
	private boolean isTagEqual(String tagStr, int objectId,
			EnumObjectType objectType) {
		if (tagStr == null)
			tagStr = "";

		String[] splits = WingsStrUtil.splitTags(tagStr);
		List<ObjectTag> tlist = listObjectTags(objectId, objectType).getItems();

		if (splits.length != tlist.size())
			return false;

		Map<String, String> map = new HashMap<String, String>();
		for (ObjectTag ot : tlist) {
			map.put(ot.getName(), ot.getName());
		}
		for (String tag : splits) {
			if (map.get(tag) == null)
				return false;
		}
		return true;
	}

	// TODO: 比较耗费资源的操作
	private void updateSubOTag(String tag1, String tag2,
			EnumObjectType objectType) {
		// Counts live rows named tag1 whose object also has a live row named tag2 of the same
		// type, which is the number of objects carrying both tags.
		String hql = "select count(ot.objectId)"
				+ " from ObjectTag ot where ot.objectType = ? and name=? and Exists( "
				+ "Select o.objectId from ObjectTag o where "
				+ "ot.objectId=o.objectId and o.objectType=ot.objectType and "
				+ "o.name=? and o.status = ?) and ot.status=?";
		int count = 0;
		List<Long> list = getHibernateGenericDao().findBy(hql,
				new Object[] { objectType.getValue(), tag1, tag2, (byte) 0,
						(byte) 0 });
		if (list != null && list.get(0) != null)
			count = list.get(0).intValue();

		// Each pair is stored in both directions so that listSubOTag finds it from either tag as
		// parentTag; both rows get the same count.
		SubOTag sub1 = getSubOTag(tag1, tag2, objectType);
		SubOTag sub2 = getSubOTag(tag2, tag1, objectType);

		if (sub1 != null && sub1.getCount() != count) {
			sub1.setCount(count);
			updateObject(sub1);
		}
		if (sub2 != null && sub2.getCount() != count) {
			sub2.setCount(count);
			updateObject(sub2);
		}
		// Missing rows are created only for a nonzero count, while existing rows are updated to
		// zero instead of being removed.
		if (sub1 == null && count != 0) {
			addBookSubTagCount(tag1, tag2, count, objectType);
		}
		if (sub2 == null && count != 0) {
			addBookSubTagCount(tag2, tag1, count, objectType);
		}
	}

	/**
	 * The count covers only live rows, but the OTag lookup leaves out status, so it finds the row
	 * for this name and type whatever its state.
	 */
	private OTag updateOTag(EnumObjectType objectType, String tagName) {
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("name", tagName);
		propertyMap.put("objectType", objectType.getValue());
		propertyMap.put("status", (byte) 0);
		int count = getObjectsCountByProperty(ObjectTag.class, propertyMap,
				CompareType.Equal);
		propertyMap.clear();

		propertyMap = new HashMap<String, Object>();
		propertyMap.put("name", tagName);
		propertyMap.put("objectType", objectType.getValue());
		Collection<HibernateExpression> expressions = formExpressionsByProperty(
				propertyMap, CompareType.Equal);
		List<OTag> items = getObjects(OTag.class, expressions,
				Integer.MAX_VALUE, 1).getItems();
		OTag btc;
		if (items != null && items.size() > 0 && items.get(0) != null) {
			btc = items.get(0);
			btc.setCount(count);
			updateObject(btc);
		} else {
			btc = new OTag();
			btc.setName(tagName);
			btc.setObjectType(objectType.getValue());
			btc.setCount(count);
			addObject(btc);
		}
		return btc;
	}

	/**
	 * Looks up only the directed row parentTag to name, and returns null when there is none.
	 */
	private SubOTag getSubOTag(String parentTag, String name,
			EnumObjectType objectType) {
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("parentTag", parentTag);
		propertyMap.put("name", name);
		propertyMap.put("objectType", objectType.getValue());
		Collection<HibernateExpression> expressions = formExpressionsByProperty(
				propertyMap, CompareType.Equal);
		List<SubOTag> items = getObjects(SubOTag.class, expressions, 1, 1)
				.getItems();
		if (items != null && items.size() > 0 && items.get(0) != null) {
			return items.get(0);
		}
		return null;
	}

	private void addBookSubTagCount(String parentTag, String name, int count,
			EnumObjectType objectType) {
		SubOTag st = new SubOTag();
		st.setParentTag(parentTag);
		st.setName(name);
		st.setCount(count);
		st.setObjectType(objectType.getValue());
		addObject(st);
	}

	@Override
	public ResultFilter<OTag> listOTag(EnumObjectType objectType, int size) {
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("objectType", objectType.getValue());
		Collection<HibernateExpression> expressions = formExpressionsByProperty(
				propertyMap, CompareType.Equal);
		// Returns the first page of size rows for the type, with getObjects ordering them on
		// count.
		return getObjects(OTag.class, expressions, size, 1, false, "count");
	}

	@Override
	public ResultFilter<ObjectTag> listObjectTag(EnumObjectType objectType,
			int size) {
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("objectType", objectType.getValue());
		propertyMap.put("status", (byte) 0);
		Collection<HibernateExpression> expressions = formExpressionsByProperty(
				propertyMap, CompareType.Equal);
		return getObjects(ObjectTag.class, expressions, size, 1, false,
				"objectId");
	}

	@Override
	public ResultFilter<SubOTag> listSubOTag(String tag,
			EnumObjectType objectType, int size) {
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("parentTag", tag);
		propertyMap.put("objectType", objectType.getValue());
		Collection<HibernateExpression> expressions = formExpressionsByProperty(
				propertyMap, CompareType.Equal);
		// Excludes the zero-count rows that updateSubOTag keeps.
		expressions.add(new CompareExpression("count", 0, CompareType.Gt));
		return getObjects(SubOTag.class, expressions, size, 1, false, "count");
	}

	@Override
	public ResultFilter<SortTag> listSortTag(EnumBookSortType sort, int size) {
		// A null sort returns an empty result with total 0, without querying.
		if (sort == null)
			return new ResultFilter<SortTag>(0, 0, 1);

		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("sort", sort.getValue());
		Collection<HibernateExpression> expressions = formExpressionsByProperty(
				propertyMap, CompareType.Equal);
		expressions.add(new CompareExpression("count", 0, CompareType.Gt));
		return getObjects(SortTag.class, expressions, size, 1, false, "count");
	}

	@Override
	public void batUpdateSortTag() {
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		for (EnumBookSortType t : EnumBookSortType.values()) {
			propertyMap.clear();
			propertyMap.put("status", (byte) 0);
			propertyMap.put("open", true);
			propertyMap.put("sort", t.getValue());
			Collection<HibernateExpression> expressions = formExpressionsByProperty(
					propertyMap, CompareType.Equal);
			ResultFilter<Book> brf = getObjects(Book.class, expressions,
					Integer.MAX_VALUE, 1);
			for (Book b : brf.getItems()) {
				ResultFilter<ObjectTag> trf = listObjectTags(b.getId(),
						EnumObjectType.BOOK);
				for (ObjectTag ot : trf.getItems()) {
					updateSortTag(b.getId(), ot.getName());
				}
			}
		}
	}

	@Override
	public void refreshBookTags(int limit) {
		// Takes the book ids of the day-period ranking, first page of 200, and counts how often
		// each tag name occurs across those books.
		List<Integer> integers = rankBookService.listRankPvBookId(null,
				EnumPeriodType.DAY, null, null, 1, 200);
		System.out.println("integers" + JSONUtils.object2Json(integers));
		if (null != integers && !integers.isEmpty()) {
			// The id list becomes SQL by writing it as JSON and stripping the brackets, so [3,5,8]
			// becomes 3,5,8; names are grouped, ordered by frequency and capped at limit.
			String hql = "SELECT NAME FROM wings_tag_object_tag where object_id in ("
					+ JSONUtils.object2Json(integers).replace("[", "")
							.replace("]", "")
					+ " ) and object_type=2 GROUP BY NAME ORDER BY COUNT(NAME) DESC limit "
					+ limit;
			List<String> listbySql = getListbySql(hql);
			System.out.println("listbySql" + JSONUtils.object2Json(listbySql));
			if (null != listbySql && listbySql.size() > 0) {
				// 缓存到次日零点
				spyMemcachedService
						.set("BOOK_SEARCH_RECOMMEND_TAG",
								(int) ((DateUtil.getNextZeroDate(new Date())
										.getTime() - new Date().getTime()) / 1000),
								listbySql);
			}
			System.out.println(JSONUtils.object2Json(spyMemcachedService
					.get("BOOK_SEARCH_RECOMMEND_TAG")));
		}
	}

	/**
	 * Runs a native SQL string on a JDBC connection from the session factory's data source and
	 * collects the "name" column of each row.
	 */
	private List<String> getListbySql(final String sql) {
		List<String> ListAll = new ArrayList<String>();
		ListAll = (List<String>) getHibernateGenericDao()
				.getHibernateTemplate().execute(
						new HibernateCallback<List<String>>() {
							public List<String> doInHibernate(Session session)
									throws HibernateException, SQLException {
								Connection con = SessionFactoryUtils
										.getDataSource(
												session.getSessionFactory())
										.getConnection();
								PreparedStatement ps = null;
								ResultSet rs = null;
								try {
									ps = con.prepareStatement(sql);
									rs = ps.executeQuery();
									List<String> all = new ArrayList<String>();
									while (rs.next()) {
										all.add(rs.getString("name"));
									}
									session.flush();
									return all;
								} finally {
									// The nested finally blocks close the connection and session
									// even when closing the ResultSet or the statement throws.
									try {
										if (rs != null)
											rs.close();
										if (ps != null)
											ps.close();
									} finally {
										con.close();
										session.close();
									}
								}
							}
						});
		return ListAll;
	}

	/**
	 * pageNo counts from 1, so pageNo 3 with pageSize 20 gives offset 40 and count 20; there is no
	 * WHERE clause, so names of every object type and status are counted.
	 */
	@Override
	public List<String> listTags(int pageNo, int pageSize) {
		// MySQL: LIMIT offset, count
		String hql = "SELECT NAME FROM wings_tag_object_tag GROUP BY NAME ORDER BY COUNT(NAME) DESC limit "
				+ (pageNo - 1) * pageSize
				+ ","
				+ pageSize;
		return getListbySql(hql);
	}

}
