/*
 * Declares editor-assigned tag strings on objects and paged lookups of tags and of books by tag.
 * EditorTag lists are paged by pageIndex alone and can be narrowed by a pid, while book lists take
 * both page index and size.
 */
package com.ixletor.legion.attribute.service;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.attribute.entity.EditorTag;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.writing.EnumBookGroupType;
import com.ixletor.legion.writing.book.entity.Book;

public interface IEditorTagService {

	public void setTagString(int objectId, int userId, EnumObjectType objectType, String tagString);

	/**
	 * Its first int, editortag, comes before objectId, unlike setTagString, which starts with
	 * objectId.
	 */
	public String getTagString(int editortag, int objectId, EnumObjectType objectType);
	
	public ResultFilter<EditorTag> listEditorTags(int pageIndex,
			EnumObjectType objectType);
	
	public ResultFilter<EditorTag> listEditorTags(int pageIndex,
			int pid, EnumObjectType objectType);
	
	public ResultFilter<Book> listBookByTag(int pid, String tagString,
			EnumBookGroupType groupType, int pageIndex, int pageSize);

	public ResultFilter<Book> listBookWithoutTag(int pageIndex, int pageSize,
			int pid);
	
	public EditorTag getEditorTag(int id) ;
}
