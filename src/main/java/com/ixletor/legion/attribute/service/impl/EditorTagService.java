/*
 * Keeps per-user editor tags on objects as EditorTag rows and lists books by those tags. Listings
 * return only status 0 rows, and tags dropped by setTagString are set to status -1. setTagString
 * reads the current tags through listEditorTags, keeps the names that match, adds new names
 * through addOneTag and marks the rest -1. The two book listings build HQL with positional
 * parameters and page through the generic DAO. They let the book service set buy types on the
 * page, and they query the total count only when the page is not empty.
 */
package com.ixletor.legion.attribute.service.impl;

import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.attribute.entity.EditorTag;
import com.ixletor.legion.attribute.service.IEditorTagService;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.writing.EnumBookGroupType;
import com.ixletor.legion.utils.WingsStrUtil;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.service.IBookService;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class EditorTagService extends BaseService implements IEditorTagService{
	
	@Resource
	private IBookService bookService;
	
	@Override
	public String getTagString(int userId, int objectId, EnumObjectType objectType)
	{
		List<EditorTag> list = this.listEditorTags(userId, objectId, objectType).getItems();
		StringBuilder sb = new StringBuilder();
		// Each name is followed by a space, so a non-empty result ends with a trailing space, and
		// an empty list gives "".
		for (EditorTag t : list)
		{
			sb.append(t.getName());
			sb.append(" ");
		}
		return sb.toString();
	}
	
	@Override
	public ResultFilter<EditorTag> listEditorTags(int userId, EnumObjectType objectType)
	{
		// Passing objectId 0 turns off the object filter, because the clause is only added when
		// objectId is greater than 0.
		return listEditorTags(userId, 0, objectType);
	}
	
	@Override
	public ResultFilter<EditorTag> listEditorTags(int userId, int objectId, EnumObjectType objectType)
	{
		String hql = "SELECT  e FROM EditorTag e WHERE e.userId =? AND e.status=? AND e.objectType =? ";
		if(objectId > 0){
			// The object id is concatenated into the HQL rather than bound. This lets the count
			// query below reuse the same three parameters.
			hql += " AND e.objectId = " +objectId;
		}
		// Grouping by name collapses rows that share a name into one row each.
		hql+=" GROUP BY e.name";
		List<EditorTag> list = this.getHibernateGenericDao().findBy(hql, 1, Integer.MAX_VALUE, userId, (byte)0,objectType.getValue());
		int count = 0;
		if (list.size() > 0)
		{
			count = this.getHibernateGenericDao().getResultCount(hql, userId, (byte)0,objectType.getValue()).intValue();
		}
		// The count is used as the page size with page 1, so the whole result forms a single page.
		ResultFilter<EditorTag> brf = new ResultFilter<EditorTag>(count, count, 1);
		brf.setItems(list);
		return brf;
	}
	
	@Override
	public void setTagString(int userId, int objectId, EnumObjectType objectType, String tagStr)
	{
		List<EditorTag> filter = this.listEditorTags(userId, objectId, objectType).getItems();
		String[] tags = WingsStrUtil.splitTags(tagStr);
		List<EditorTag> noChangeList = new ArrayList<EditorTag>();
		for (String tag : tags)
		{
			// A tag matches only when its name, object id and object type are all the same.
			EditorTag eTag = isTagNameInList(tag, objectId, objectType, filter);
			if (eTag != null)
			{
				noChangeList.add(eTag);
				if (eTag.getStatus() == -1)
				{
					eTag.setStatus((byte) 0);
					this.updateObject(eTag);
				}
				continue;
			}
			addOneTag(userId, objectId, objectType, tag);
		}
		// removeAll leaves the current tags that tagStr no longer names, and these are then set to
		// -1. For example, with existing tags "a" and "b" and input "b c": b is kept, c is added
		// and a is set to -1.
		filter.removeAll(noChangeList);
		for (EditorTag eTag : filter)
		{
			eTag.setStatus((byte) -1);
			this.updateObject(eTag);
		}
	}

	private void addOneTag(int userId, int objectId, EnumObjectType objectType, 
			String name)
	{
		EditorTag eTag = new EditorTag();
		eTag.setUserId(userId);
		eTag.setObjectId(objectId);
		eTag.setObjectType(objectType.getValue());
		eTag.setName(name);
		eTag.setStatus((byte) 0);
		this.addObject(eTag);
	}
	
	private EditorTag isTagNameInList(String tag, int objectId, EnumObjectType objectType, List<EditorTag> list)
	{
		for (EditorTag editorTag : list)
		{
			if (editorTag.getName().equals(tag) && editorTag.getObjectId() == objectId && objectType.getValue() == editorTag.getObjectType())
			{
				return editorTag;
			}
		}
		return null;
	}
	
	@Override
	public ResultFilter<Book> listBookByTag(int userId, String tagName, EnumBookGroupType group, int pageSize, int pageNO)
	{
		String hql = "SELECT b FROM Book b";
		List<Object> olist = new ArrayList<Object>();
		// The EditorTag join is added only for a non-empty tag name. Otherwise every status 0 book
		// is listed.
		if(tagName != null && !"".equals(tagName)){
			hql += " , EditorTag e";
		}
		hql += " WHERE b.status=? ";
		olist.add((byte)0);
		if(tagName != null && !"".equals(tagName)){
			// The implicit join ties tags to books through objectId. It keeps only this user's
			// status 0 book-type tags with exactly this name.
			hql += " AND e.objectId = b.id AND e.userId =? AND e.status =? AND e.objectType =? AND e.name=?";
			olist.add(userId);
			olist.add((byte)0);
			olist.add(EnumObjectType.BOOK.getValue());
			olist.add(tagName);
		}
		if(group != null){
			hql += " AND b.group=?";
			olist.add(group.getValue());
		}
		// The page number comes before the page size in this call.
		List<Book> list = this.getHibernateGenericDao().findBy(hql, pageNO, pageSize, olist.toArray());
		int count = 0;
		bookService.setBuyType(list);
		if (list.size() > 0)
		{
			count = this.getHibernateGenericDao().getResultCount(hql, olist.toArray()).intValue();
		}
		// The count stays 0 when the requested page is empty, even if earlier pages held rows.
		ResultFilter<Book> brf = new ResultFilter<Book>(count, pageSize, pageNO);
		brf.setItems(list);
		return brf;
	}

	
	@Override
	public EditorTag getEditorTag(int tagId)
	{
		return this.getObject(EditorTag.class, tagId);
	}
	
	@Override
	public ResultFilter<Book> listBookWithoutTag(int userId, int pageSize, int pageNO)
	{
		// Selects status 0 books with id above 8000 and more than 20000 words that have no status
		// 0 book tag from this user, newest id first.
		String hql = "SELECT b FROM Book b WHERE NOT EXISTS( SELECT objectId FROM EditorTag e WHERE e.objectId = b.id AND e.userId=? AND e.status =? AND e.objectType =? ) AND b.status=? AND b.id >8000 AND b.words > 20000 ORDER BY b.id DESC";
		// The parameter order follows the placeholders: user id, tag status 0, book object type,
		// then book status 0.
		List<Book> list = this.getHibernateGenericDao().findBy(hql, pageNO, pageSize, userId, (byte)0,EnumObjectType.BOOK.getValue(),(byte)0);
		int count = 0;
		bookService.setBuyType(list);
		if (list.size() > 0)
		{
			count = this.getHibernateGenericDao().getResultCount(hql, userId, (byte)0,EnumObjectType.BOOK.getValue(),(byte)0).intValue();
		}
		ResultFilter<Book> brf = new ResultFilter<Book>(count, pageSize, pageNO);
		brf.setItems(list);
		return brf;
	}
	
}
