/*
 * Manages the tags that users attach to articles, books and other object types, and keeps a
 * per-category count of how often each tag name is used. Tag rows are never removed: status 0
 * marks a current tag and status -1 a removed one, and setTagString reuses a user's existing rows
 * before it inserts new ones. Each write that changes which names are current calls
 * updateTagCategory, so that TagCategory.number keeps matching the count of current Tag rows for
 * that name and object type. The read methods run HQL through the inherited DAO, grouping by name
 * for counts or joining Follow where hostIt equals objectId*10000+objectType. updateTags is a
 * batch pass that removes empty and repeated names.
 */
package com.ixletor.legion.attribute.service.impl;

import com.ixletor.framework.hibernate.CompareType;
import com.ixletor.framework.hibernate.HibernateExpression;
import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.attribute.entity.Category;
import com.ixletor.legion.attribute.entity.Tag;
import com.ixletor.legion.attribute.entity.TagCategory;
import com.ixletor.legion.attribute.service.ICategoryService;
import com.ixletor.legion.attribute.service.ITagService;
import com.ixletor.legion.attribute.web.vo.TagCountVO;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.attribute.EnumTagOrderType;
import com.ixletor.legion.enums.writing.EnumFollowStatus;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.review.entity.Article;
import com.ixletor.legion.writing.review.entity.Follow;
import com.ixletor.legion.writing.review.service.IContactService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class TagService extends BaseService implements ITagService {
	
	private static final Logger LOGGER = LoggerFactory.getLogger(TagService.class);
	
	@Resource private ICategoryService categoryService;
	@Resource private IContactService contactService;
	
	/**
	 * Segments of the cache keys built by the listing methods below.
	 */
	private String TAG_USER = "TAG_USER";
	private String TAG_OBJECT = "TAG_OBJECT";
	private String TAG_FOLLOW = "TAG_FOLLOW";
	@Override
	public void setTagString(int userId, int objectId,
			EnumObjectType objectType, String tagString) {
		
		if (tagString == null) 
			return;
		// Splits on ASCII comma, full-width comma, any whitespace and the ideographic space; for
		// example "a, b a" gives "a", "", "b", "a", which becomes the set {a, b} after the loop.
		String[] split = tagString.trim().split("[,，\\s　]");
		
		// 去掉空串和重复
		Set<String> wordSet = new HashSet<String>();
		for (String word: split) {
			if ("".equals(word)) 
				continue;
			wordSet.add(word);
		}
		// The set has no order, so tags[i] is matched to an existing row in whatever order the
		// HashSet gives.
		String[] tags = new String[wordSet.size()];
		wordSet.toArray(tags);
		
		// 是否相同
		if (isEqual(userId, objectId, objectType, wordSet)) 
			return;
		
		// Loads every row, including status -1, so that removed rows can be revived and the table
		// does not grow on each edit.
		ResultFilter<Tag> filter = listAllTags(userId, objectId, objectType);
		int preSize  = filter.getItems().size();
		int len = tags.length;
		for (int i = 0; i < len; i++) {
			
			Tag t;
			// With 3 existing rows and 2 new names, rows 0 and 1 are overwritten and set back to
			// status 0, and row 2 is removed below; with 4 names, one new Tag is added.
			if (preSize > i) {
				t = filter.getItems().get(i);
				String oldName = t.getName();
				t.setStatus((byte) 0);
				t.setName(tags[i]);
				updateObject(t);
				// Renaming a row lowers the usage count of its old name, so that name's counters
				// are recomputed as well as the new one.
				if (oldName != null && !oldName.equals(tags[i])) {
					// 修改旧标签分类归属情况
					updateTagCategory(objectType, oldName);
				}
			} else {
				t = new Tag();
				t.setUserId(userId);
				t.setObjectId(objectId);
				t.setObjectType(objectType.getValue());
				t.setName(tags[i]);
				addObject(t);
			}
			
			// 修改标签分类归属情况
			updateTagCategory(objectType, t.getName()); 
		}
		// Rows left over beyond the new tag count are set to -1 rather than deleted, and their
		// names are recounted.
		if (preSize > len) {
			// 需要设置标签为删除状态
			for (int i = len; i < preSize; i++) {
				Tag t = filter.getItems().get(i);
				t.setStatus((byte) -1);
				updateObject(t);
				// 修改标签分类归属情况
				updateTagCategory(objectType, t.getName()); 
			}
		}
		
		// 更新标签追读
		updateFollowTag(userId, objectId, objectType);
	}

	/**
	 * Compares as sets in both directions, so order and duplicates do not matter; it returns false
	 * when there are no current tags, even for an empty word set.
	 */
	private boolean isEqual(int userId, int objectId, EnumObjectType objectType,
			Set<String> wordSet) {
		ResultFilter<Tag> filter = listTag(userId, objectId, objectType);
		if (filter.getItems().size() == 0) 
			return false;
		Set<String> tagSet = new HashSet<String>();
		for (Tag tag: filter.getItems()) 
			tagSet.add(tag.getName());
		
		if (tagSet.containsAll(wordSet) && wordSet.containsAll(tagSet)) 		
			return true;
		return false;
	}
	
	/**
	 * fetch all the tag (including status == -1)
	 */
	private ResultFilter<Tag> listAllTags(int userId, int objectId,
			EnumObjectType objectType) {
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("userId", userId);
		propertyMap.put("objectId", objectId);
		propertyMap.put("objectType", objectType.getValue());
		Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
		// A page size of Integer.MAX_VALUE on page 1 returns all matching rows.
		return getObjects(Tag.class, expressions, Integer.MAX_VALUE, 1);
	}

	// 重新统计某个对象类型的某个标签数量
	private void updateTagCategory(EnumObjectType objectType, String tagName) {
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("objectType", objectType.getValue());
		propertyMap.put("tagName", tagName);
		propertyMap.put("status", (byte) 0);
		Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
		ResultFilter<TagCategory> filter = getObjects(TagCategory.class, expressions, Integer.MAX_VALUE, 1);
		
		if (filter.getTotalCount() == 0) 
			return;
		
		// The count is computed once and written to every matching category row, since it depends
		// only on the object type and name, not on the category.
		int number = getTagNameCount(objectType, tagName);
		for (TagCategory tc: filter.getItems()) {
			// Category rows with an empty name are set to -1 instead of getting a count.
			if (tc.getTagName() == null || "".equals(tc.getTagName())) {
				tc.setStatus((byte) -1);
				updateObject(tc);
			} else {
				tc.setNumber(number);
				updateObject(tc);
			}
		}
	}
	
	@Override
	public String getTagString(int userId, int objectId,
			EnumObjectType objectType) {
		ResultFilter<Tag> filter = listTag(userId, objectId, objectType);
		StringBuilder sb = new StringBuilder();
		// Joins names with a trailing space after each, for example "a b "; setTagString trims and
		// splits on whitespace, so the string can be passed back unchanged.
		for (Tag t: filter.getItems()) {
			sb.append(t.getName());
			sb.append(" ");
		}
		return sb.toString();
	}

	@Override
	public ResultFilter<Tag> listTag(int userId, int objectId,
			EnumObjectType objectType) {
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("userId", userId);
		propertyMap.put("objectId", objectId);
		propertyMap.put("objectType", objectType.getValue());
		propertyMap.put("status", (byte) 0);
		Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
		return getObjects(Tag.class, expressions, Integer.MAX_VALUE, 1);
	}

	@Override
	public List<TagCountVO> listTagUser(int userId, EnumObjectType objectType, int pageSize) {
		// 缓存
		String key = getClass().getName() + "/" + TAG_USER + "/" + objectType + "/" + userId;
		Object cache = null;
		if (cache != null)
			return (List<TagCountVO>) cache;
		
		// Groups the user's current tags by name, most used first; findBy takes page number then
		// page size, so this returns the top pageSize names.
		String hql = "SELECT t.name,count(t.name) FROM Tag t WHERE t.userId=? AND t.objectType=? AND t.status=? GROUP BY t.name ORDER BY count(t.name) desc";
		List tlist = getHibernateGenericDao().findBy(hql, 1, pageSize, userId, objectType.getValue(), (byte)0);
		List<TagCountVO> list = new ArrayList<TagCountVO>();
		for (Object obj : tlist) {
			TagCountVO vo = new TagCountVO();
			Object[] oa = (Object[]) obj;
			vo.setName((String) oa[0]);
			// The HQL count column is read as a Long and narrowed to int.
			vo.setCount(((Long) oa[1]).intValue());
			list.add(vo);
		}
		return list;
	}

	@Override
	public List<TagCountVO> listTagObject(int objectId, EnumObjectType objectType, int pageSize) {
		// 缓存
		String key = getClass().getName() + "/" + TAG_OBJECT + "/" + objectType + "/" + objectId;
		Object cache = null;
		if (cache != null)
			return (List<TagCountVO>) cache;
		
		// Same as listTagUser but counts over every user who tagged the object.
		String hql = "SELECT t.name,count(t.name) FROM Tag t WHERE t.objectId=? AND t.objectType=? AND t.status=? GROUP BY t.name ORDER BY count(t.name) desc";
		List tlist = getHibernateGenericDao().findBy(hql, 1, pageSize, objectId, objectType.getValue(), (byte)0);
		List<TagCountVO> list = new ArrayList<TagCountVO>();
		for (Object obj : tlist) {
			TagCountVO vo = new TagCountVO();
			Object[] oa = (Object[]) obj;
			vo.setName((String) oa[0]);
			vo.setCount(((Long) oa[1]).intValue());
			list.add(vo);
		}
		return list;
	}

	@Override
	public List listTagNameOrderByNumber(EnumObjectType objectType, int pageSize, int pageNo) {
		// Returns raw Object[] rows of name and Long count for the given page.
		return getHibernateGenericDao()
				.findBy(
						"SELECT t.name,count(t.name) FROM Tag t WHERE t.objectType=? AND t.status=? GROUP BY t.name ORDER BY count(t.name) DESC",
						pageNo, pageSize, objectType.getValue(), (byte) 0);
	}

	@Override
	public int getTagNameCount(EnumObjectType objectType, String tagName) {
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("objectType", objectType.getValue());
		propertyMap.put("name", tagName);
		propertyMap.put("status", (byte) 0);
		Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
		// Counts current Tag rows with this name across all users and objects of the type.
		return getObjectsCount(Tag.class, expressions);
	}

	@Override
	public boolean addTagCategory(int categoryId, String tagName) {
		
		// categoryId must name an existing category, because the new row takes its object type
		// from it.
		Category c = categoryService.getCategory(categoryId);
		
		// 已经存在
		if (getTagCategory(categoryId, tagName) != null) 
			return false;
		
		TagCategory tc = new TagCategory();
		tc.setCategoryId(categoryId);
		tc.setObjectType(c.getObjectType());
		tc.setTagName(tagName);
		// Seeds the counter with the present usage; later changes are kept up to date by
		// updateTagCategory.
		tc.setNumber(getTagNameCount(EnumObjectType.getEnum(c.getObjectType()), tagName));
		addObject(tc);
		return true;
	}

	@Override
	public boolean delTagCategory(int categoryId, String tagName) {
		TagCategory tc = getTagCategory(categoryId, tagName);
		if (tc == null)
			return false;
		// Removed by status only; getTagCategory then stops finding it, so addTagCategory can add
		// the pair again.
		tc.setStatus((byte) -1);
		updateObject(tc);
		return true;
	}

	@Override
	public TagCategory getTagCategory(int categoryId, String tagName) {
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("categoryId", categoryId);
		propertyMap.put("tagName", tagName);
		propertyMap.put("status", (byte) 0);
		Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
		// Page size 1 fetches at most one row; if the pair appears more than once, the first row
		// returned is used.
		ResultFilter<TagCategory> filter = getObjects(TagCategory.class, expressions, 1, 1);
		if (filter.getTotalCount() > 0) 
			return filter.getItems().get(0);
		return null;
	}

	@Override
	public ResultFilter<TagCategory> listTagCategoryByCategory(int categoryId, int pageSize, int pageNo) {
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("categoryId", categoryId);
		propertyMap.put("status", (byte) 0);
		Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
		// All current rows of the category, sorted by the number property.
		return getObjects(TagCategory.class, expressions, Integer.MAX_VALUE, 1, false, "number");
	}

	@Override
	public ResultFilter<Article> searchArticleByTag(String tagName, EnumTagOrderType orderType, int pageSize, int pageNo) {
		// a.status=to.status together with to.status=0 keeps only articles whose own status is
		// also 0.
		String hql = "SELECT distinct a FROM Article a,Tag to WHERE to.name=? AND to.objectType=? AND to.status=? " 
			    	+ "AND a.status=to.status AND a.id=to.objectId";
		// Any other order type leaves the results unordered.
		if (orderType == EnumTagOrderType.PUBLISH_TIME) {
			hql += " ORDER BY a.publishTime DESC";
		} 
		// Runs the same HQL once for the total and once for the page, so both see the same
		// filters.
		int total = getHibernateGenericDao().getResultCount(hql, tagName, EnumObjectType.ARTICLE.getValue(), (byte) 0).intValue();
		List list = getHibernateGenericDao().findBy(hql, pageNo, pageSize, tagName, EnumObjectType.ARTICLE.getValue(), (byte) 0);
		ResultFilter<Article> filter  = new ResultFilter<Article>(total, pageSize, pageNo);
		filter.setItems(list);
		return filter;
	}

	@Override
	public ResultFilter<Book> searchBookByTag(String tagName, EnumTagOrderType orderType, int pageSize, int pageNo) {
		String hql = "SELECT distinct b FROM Book b,Tag to WHERE to.name=? AND to.objectType=? AND to.status=? "
				+ "AND b.status=to.status AND b.id=to.objectId";
		if (orderType == EnumTagOrderType.PUBLISH_TIME) {
			hql += " ORDER BY b.lastChapterTime DESC";
		} else if (orderType == EnumTagOrderType.RATING){
			// For RATING the whole query is replaced by one that also joins Rating on object id
			// and type and sorts by score, highest first.
			hql = "SELECT distinct b FROM Book b,Tag to,Rating r WHERE to.name=? AND to.objectType=? AND to.status=? "
					+ "AND b.status=to.status AND b.id=to.objectId AND r.objectId=to.objectId AND r.objectType=to.objectType ORDER BY r.score DESC";
		}
		int total = getHibernateGenericDao().getResultCount(hql, tagName, EnumObjectType.BOOK.getValue(), (byte) 0).intValue();
		List list = getHibernateGenericDao().findBy(hql, pageNo, pageSize, tagName, EnumObjectType.BOOK.getValue(), (byte) 0);
		ResultFilter<Book> filter  = new ResultFilter<Book>(total, pageSize, pageNo);
		filter.setItems(list);
		return filter;
	}

	@Override
	public ResultFilter<Article> listArticleByUserTag(int userId, String tagName, int pageSize, int pageNo) {
		// Newest tag first, since t.id is used as the order.
		String hql = "SELECT a FROM Tag t,Article a WHERE t.userId=? AND t.objectType=? AND t.name=? AND t.status=? AND a.id=t.objectId ORDER BY t.id DESC";
		int total = getHibernateGenericDao().getResultCount(hql, userId, EnumObjectType.ARTICLE.getValue(), tagName, (byte)0).intValue();
		List list = getHibernateGenericDao().findBy(hql, pageNo, pageSize, userId, EnumObjectType.ARTICLE.getValue(), tagName, (byte)0);
		ResultFilter<Article> filter  = new ResultFilter<Article>(total, pageSize, pageNo);
		filter.setItems(list);
		return filter;
	}

	@Override
	public ResultFilter<Follow> listFollowByUserTag(int userId, EnumFollowStatus status, String tagName,
			EnumObjectType objectType, int pageSize, int pageNo) {
		// A tag is matched to its follow row when hostIt equals objectId*10000+objectType; for
		// example object 12 of type 2 gives 120002.
		String hql = "SELECT f FROM Tag t,Follow f WHERE t.userId=? AND t.objectType=? AND t.name=?  AND t.status=? AND f.id.followerId=t.userId AND f.id.hostIt=t.objectId*10000+t.objectType";
		List<Object> olist = new ArrayList<Object>();
		olist.add(userId);olist.add(objectType.getValue());
		olist.add(tagName);olist.add((byte)0);
		// A null status means any follow that is not DELETED.
		if (status != null) {
			hql += " AND f.status=?";
			olist.add(status.getValue());
		} else {
			hql += " AND f.status!=?";
			olist.add(EnumFollowStatus.DELETED.getValue());
		}
		List<Follow> list = getHibernateGenericDao().findBy(hql, pageNo, pageSize, olist.toArray());
		
		int total = 0;
		// The count query runs only when the page has rows; an empty page reports a total of 0.
		if (list != null && list.size() > 0) {
			total = getHibernateGenericDao().getResultCount(hql+" ORDER BY t.id DESC", olist.toArray()).intValue();
		}
		
		ResultFilter<Follow> filter  = new ResultFilter<Follow>(total, pageSize, pageNo);
		filter.setItems(list);
		return filter;
	}
	
	@Override
	public ResultFilter<Follow> listFollowByUserTag(int userId, String tagName, EnumObjectType objectType,
			int pageSize, int pageNo) {
		// Unlike the overload above, this keeps follows whose status is at or above NORMAL.
		String hql = "SELECT f FROM Tag t,Follow f WHERE t.userId=? AND t.objectType=? AND t.name=? AND t.status=? AND f.id.followerId=t.userId AND f.status>=? AND f.id.hostIt=t.objectId*10000+t.objectType ORDER BY t.id DESC";
		int total = getHibernateGenericDao().getResultCount(hql, userId, objectType.getValue(), tagName,(byte) 0, EnumFollowStatus.NORMAL.getValue()).intValue();
		List<Follow> list = getHibernateGenericDao().findBy(hql, pageNo, pageSize, userId, objectType.getValue(), tagName,(byte) 0, EnumFollowStatus.NORMAL.getValue());
		ResultFilter<Follow> filter  = new ResultFilter<Follow>(total, pageSize, pageNo);
		filter.setItems(list);
		return filter;
	}

	
	@Override
	public void updateFollowTag(int userId, int objectId, EnumObjectType objectType) {
		
		Follow follow = contactService.getFollow(objectId, objectType, userId);
	}

	@Override
	public List<TagCountVO> listMyFollowTag(int userId, EnumObjectType objectType, int pageSize) {
		// 缓存
		String key = getClass().getName() + "/" + TAG_FOLLOW + "/" + objectType + "/" + userId;
		Object cache = null;
		if (cache != null)
			return (List<TagCountVO>) cache;
		// Counts the user's current tag names over objects the user follows with status at or
		// above NORMAL, most used first.
		String hql = "SELECT t.name,count(t.name) FROM Tag t,Follow f WHERE t.userId=? AND t.objectType=? AND t.status=? AND f.id.followerId=t.userId AND f.id.hostIt=t.objectId*10000+t.objectType "
				   + "AND f.status>=? GROUP BY t.name ORDER BY count(t.name) desc";
		List tlist = getHibernateGenericDao().findBy(hql, 1, pageSize, userId, objectType.getValue(), (byte)0, EnumFollowStatus.NORMAL.getValue());
		List<TagCountVO> list = new ArrayList<TagCountVO>();
		for (Object obj : tlist) {
			TagCountVO vo = new TagCountVO();
			Object[] oa = (Object[]) obj;
			vo.setName((String) oa[0]);
			vo.setCount(((Long) oa[1]).intValue());
			list.add(vo);
		}
		return list;
	}
	
	@Override
	public List<String> listMyFollowTag(int userId, int pageSize) {
		// GROUP BY name gives each current name of the user once, across all object types, up to
		// pageSize names.
		String hql = "SELECT t.name FROM Tag t WHERE t.userId=? AND t.status=? GROUP BY t.name";
		List<String> list = getHibernateGenericDao().findBy(hql, 1, pageSize, userId, (byte)0);
		return list;
	}
	
	@Override
	public List<TagCountVO> listMyFollowTag(int userId, EnumFollowStatus status, int pageSize) {
		// 缓存
		String key = getClass().getName() + "/" + TAG_FOLLOW + "/" + status + "/" + userId;
		Object cache = null;
		if (cache != null)
			return (List<TagCountVO>) cache;
		List<Object> olist = new ArrayList<Object>();
		// Parameters are gathered in olist because the status clause adds either status's value or
		// the DELETED value.
		String hql = "SELECT t.name,count(t.name) FROM Tag t,Follow f WHERE t.userId=? AND t.status=? AND f.id.followerId=t.userId AND f.id.hostIt=t.objectId*10000+t.objectType ";
		olist.add(userId);olist.add((byte)0);
		if (status != null) {
			hql += "AND f.status=?";
			olist.add(status.getValue());
		} else {
			hql += "AND f.status!=?";
			olist.add(EnumFollowStatus.DELETED.getValue());
		}
		List<Object[]> tlist = getHibernateGenericDao().findBy(hql+" GROUP BY t.name ORDER BY count(t.name) desc", 1, pageSize, olist.toArray());
		List<TagCountVO> list = new ArrayList<TagCountVO>();
		for (Object obj[] : tlist) {
			TagCountVO vo = new TagCountVO();
			vo.setName((String) obj[0]);
			vo.setCount(((Long) obj[1]).intValue());
			list.add(vo);
		}
		return list;
	}

	@Override
	public void modifyFollowTagName(int userId, EnumObjectType objectType, String oldName, String newName) {
		
		// 更新每一个追读
		String hql = "SELECT t FROM Tag t,Follow f WHERE t.userId=? AND t.objectType=? AND t.name=? AND t.status=? AND f.id.followerId=t.userId AND f.id.hostIt=t.objectId*10000+t.objectType AND f.status>=?";
		List<Tag> list = getHibernateGenericDao().findBy(hql, 1, Integer.MAX_VALUE, userId, objectType.getValue(), oldName, (byte)0, EnumFollowStatus.NORMAL.getValue());
		for (Tag t: list) {
			
			// 判断以前的标签中是否有这个名字
			if (isTagExist(userId, t.getObjectId(), EnumObjectType.getEnum(t.getObjectType()), newName)) {
				t.setStatus((byte) -1);
			} else {
				t.setName(newName);
			}
			updateObject(t);
		}
		
		// 更新统计表
		updateTagCategory(objectType, oldName);
		updateTagCategory(objectType, newName);
	}

	private boolean isTagExist(int userId, int objectId, EnumObjectType objectType, String tagName) {
		
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("userId", userId);
		propertyMap.put("objectId", objectId);
		propertyMap.put("objectType", objectType.getValue());
		propertyMap.put("name", tagName);
		propertyMap.put("status", (byte) 0);
		Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
		ResultFilter<Tag> filter = getObjects(Tag.class, expressions, Integer.MAX_VALUE, 1);
		
		// True if the object already has at least one current tag of this name for the user.
		return filter.getItems() != null && filter.getItems().size() != 0;
	}

	@Override
	public void updateTags() {
		// Every failure is caught and logged, so a bad row stops the pass without throwing to the
		// caller.
		try {
			
			// First pass: for each user with current tags and each object they tagged, keeps the
			// first current row of each name and sets empty or repeated ones to -1.
			String usql = "SELECT a.userId FROM Tag a WHERE a.status=0 GROUP BY a.userId";
			List<Integer> userIdlist = getHibernateGenericDao().findBy(usql, 1, Integer.MAX_VALUE);
			for (int userId : userIdlist) {
			
				String osql = "SELECT t.objectId,t.objectType FROM Tag t WHERE t.userId=? and t.status=0  GROUP BY t.objectId,t.objectType";
				List objectlist = getHibernateGenericDao().findBy(osql, 1, Integer.MAX_VALUE, userId);
				for (Object obj : objectlist) {
					Object[] oa = (Object[]) obj;
					
					HashMap<String, Object> propertyMap = new HashMap<String, Object>();
					propertyMap.put("userId", userId);
					propertyMap.put("objectId", oa[0]);
					propertyMap.put("objectType", oa[1]);
					propertyMap.put("status", (byte) 0);
					Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
					ResultFilter<Tag> filter = getObjects(Tag.class, expressions, Integer.MAX_VALUE, 1);
					
					Map<String, String> tagMap = new HashMap<String, String>();
					for (Tag t: filter.getItems()) {
						// tagMap records names already seen for this object; a second row with the
						// same name is removed, so each name is left once.
						if (t.getName() == null || "".equals(t.getName()) || tagMap.get(t.getName()) != null) {
							t.setStatus((byte) -1);
							updateObject(t);
							LOGGER.error("deleted tag：id=" + t.getId());
						} else {
							tagMap.put(t.getName(), t.getName());
						}
						// The object type column is turned into a Byte through its string form
						// before the enum lookup; counters are recomputed for every tag seen, kept
						// or removed.
						updateTagCategory(EnumObjectType.getEnum(Byte.valueOf(""+oa[1])), t.getName()); 
					}
				}
			}
			
			// Second pass: for every user with any tag row, whatever its status, logs each tagged
			// object id and type.
			usql = "SELECT a.userId FROM Tag a GROUP BY a.userId";
			userIdlist = getHibernateGenericDao().findBy(usql, 1, Integer.MAX_VALUE);
			for (int userId : userIdlist) {
			
				String osql = "SELECT t.objectId,t.objectType FROM Tag t WHERE t.userId=? GROUP BY t.objectId,t.objectType";
				List objectlist = getHibernateGenericDao().findBy(osql, 1, Integer.MAX_VALUE, userId);
				for (Object obj : objectlist) {
					Object[] oa = (Object[]) obj;
					int objectId = Integer.valueOf("" + oa[0]);
					EnumObjectType objectType = EnumObjectType.getEnum(Byte.valueOf(""+oa[1]));
					LOGGER.error("objectId:" + objectId);
					LOGGER.error("           objectType:" + objectType);
				}
			}
		} catch (Exception e) {
			LOGGER.error("UPDATE TAGS ERROR : ", e);
		}
	}

	

}
