/*
 * Declares category management by name and object type, plus ranking queries that return book ids
 * as Integer lists rather than Book objects.
 */
package com.ixletor.legion.attribute.service;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.attribute.entity.Category;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.EnumPeriodType;
import com.ixletor.legion.enums.writing.EnumBookCategoryType;
import com.ixletor.legion.enums.writing.EnumBookGroupType;
import com.ixletor.legion.enums.writing.EnumBookSortType;

import java.util.List;

public interface ICategoryService {
	
	public Category addCategory(String name, EnumObjectType objectType);

	public Category getCategory(int categoryId);
	
	public boolean delCategory(int categoryId);
	
	public void ModifyCategory(int categoryId, String name);
	
	public ResultFilter<Category> listCategoryByType(EnumObjectType bookType);
	
	public List<Integer> listPvSortsBookId(EnumBookSortType sortType, EnumPeriodType periodType,
			EnumBookGroupType iGroupType, Boolean isCompleteBook, int pageIndex, int pageSize);
	
	/**
	 * Adds a userId argument that the pv variant lacks; both take the complete-book flag as a
	 * Boolean wrapper, which may be null, just before the paging arguments.
	 */
	List<Integer> listCsSortsBookId(EnumBookSortType sortType,EnumBookCategoryType categoryType,
			EnumPeriodType periodType,EnumBookGroupType groupType,int userId, Boolean iIsCompleteBook, int pageIndex, int pageSize);
	
	public List<Integer> listFreeCategory(EnumBookGroupType iGroupType, EnumBookSortType sort, int id);
}
