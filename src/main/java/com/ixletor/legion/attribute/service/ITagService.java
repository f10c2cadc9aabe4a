/*
 * Declares user tags on objects and queries over them. It sets and reads a user's tag string per
 * object, counts tags by user, object or name, and maintains tag categories. Tag searches return
 * paged Books, Articles or Follows. Follow tags can be listed per user with or without an
 * EnumFollowStatus, and they can be renamed or updated per follow record.
 */
package com.ixletor.legion.attribute.service;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.attribute.entity.Tag;
import com.ixletor.legion.attribute.entity.TagCategory;
import com.ixletor.legion.attribute.web.vo.TagCountVO;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.attribute.EnumTagOrderType;
import com.ixletor.legion.enums.writing.EnumFollowStatus;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.review.entity.Article;
import com.ixletor.legion.writing.review.entity.Follow;

import java.util.List;

public interface ITagService {
	public void setTagString(int objectId, int userId, EnumObjectType objectType, String tagString);

	public String getTagString(int objectId, int userId, EnumObjectType objectType);
	
	public List<TagCountVO> listTagUser(int objectType, EnumObjectType objectType2,
			int limit);

	public List<TagCountVO> listTagObject(int objectId, EnumObjectType objectType2,
			int limit);
	
	/**
	 * Returns a raw List, so callers get no element type from this signature.
	 */
	public List listTagNameOrderByNumber(EnumObjectType objectType, int pageIndex,
			int pageSize);
	
	public int getTagNameCount(EnumObjectType objectType, String tagName);
	
	public boolean addTagCategory(int categoryId, String name);
	
	public boolean delTagCategory(int categoryId, String name);
	
	public ResultFilter<TagCategory> listTagCategoryByCategory(int pageIndex, int pageSize, int categoryId);
	
	public TagCategory getTagCategory(int categoryId, String name );
	
	/**
	 * The Book and Article searches share one shape: a tag string, an EnumTagOrderType ordering,
	 * and page index and size.
	 */
	public ResultFilter<Book> searchBookByTag(String tagString, EnumTagOrderType iEnumTagOrderType,
			int pageIndex, int pageSize);


	public ResultFilter<Article> searchArticleByTag(String tagString, EnumTagOrderType iEnumTagOrderType,
			int pageIndex, int pageSize);
	
	public ResultFilter<Article> listArticleByUserTag(int userId, String iTagString,
			int pageIndex, int pageSize);
	
	public ResultFilter<Tag> listTag(int objectId, int userId, EnumObjectType objectType);
	
	/**
	 * There are three listMyFollowTag overloads: by object type and limit, or by follow status and
	 * limit, both returning TagCountVO, and by maxCount, returning plain tag strings.
	 */
	List<TagCountVO> listMyFollowTag(int userId, EnumObjectType objectType, int limit);
	
	List<String> listMyFollowTag(int userId, int maxCount);
	
	public ResultFilter<Follow> listFollowByUserTag(int userId, EnumFollowStatus status, String tag,
			EnumObjectType objectType, int pageIndex, int pageSize) ;
	
	public ResultFilter<Follow> listFollowByUserTag(int userId, String tag,
			EnumObjectType objectType, int pageIndex, int pageSize);
	
	/**
	 * Takes both the old and the new name, scoped to one user and object type.
	 */
	public void modifyFollowTagName(int userId, EnumObjectType objectType, String oldTagName, String newTagName);
	
	public void updateFollowTag(int followId, int userId, EnumObjectType objectType);


	public List<TagCountVO> listMyFollowTag(int userId, EnumFollowStatus status,
			int limit);

	public void updateTags();

}
