package com.ixletor.legion.attribute.service;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.attribute.entity.OTag;
import com.ixletor.legion.attribute.entity.ObjectTag;
import com.ixletor.legion.attribute.entity.SortTag;
import com.ixletor.legion.attribute.entity.SubOTag;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.writing.EnumBookSortType;
import com.ixletor.legion.writing.book.entity.Book;

import java.util.List;

/**
 * Object tag service. listBookbyTag takes tags as varargs, so zero or more tags may be passed, and
 * its Boolean flags accept null.
 */
public interface IObjectTagService {
	
	
	public void updateObjectTag(ObjectTag objectTag);
	
	/**
	 * The WHERE tags book search results based on
	 * @param isLogin Search if the login user to be limited, will be the current page state login
	 * @param pageIndex
	 * @param pageSize
	 * @param userId
	 * @param hasUpate
	 * @param isAsc
	 * @param sortType
	 * @param finishStatus
	 * @param tags
	 * @return
	 */
	public ResultFilter<Book> listBookbyTag(Boolean isLogin, int pageIndex, int pageSize, int userId,
			Boolean hasUpate, Boolean isAsc, int sortType, int finishStatus, String... tags);
	
	/**
	 * Object tag to create
	 * @param objectId
	 * @param objectType
	 * @param tagString The format is limit the number of labels
	 */
	void setTagString(int objectId, EnumObjectType objectType, String tagString);
	
	
	/**
	 * Reads by the same objectId and objectType pair that setTagString writes.
	 */
	public String getTagString(int objectId, EnumObjectType objectType);
	
	public ResultFilter<ObjectTag> listObjectTags(int pageIndex,
			EnumObjectType objectType);
	
	public ResultFilter<ObjectTag> listObjectTag(EnumObjectType iObjectType, int iObjectId);
	
	/**
	 * iTagType is an int here. listSubOTag takes an EnumObjectType under that name and a String
	 * iCatId.
	 */
	public ResultFilter<OTag> listOTag(EnumObjectType iObjectType, int iTagType) ;
	/**
	 *  Get the status menu
	 * @param iCatId Cat Id
	 * @param iTagType Label Type
	 * @param iPageIndex
	 * @return
	 */
	public ResultFilter<SubOTag> listSubOTag(String iCatId, EnumObjectType iTagType, int iPageIndex);
	
	/**
	 * Paged by iPageIndex only, with no page size argument.
	 */
	public ResultFilter<SortTag> listSortTag(EnumBookSortType sortType, int iPageIndex);
	
	public void batUpdateSortTag();
	
	public void refreshBookTags(int bookId);

	/**
	 * objectType is an int here, not EnumObjectType.
	 */
	public List<String> listTags(int bookId, int objectType);
}
