/*
 * Declares cached book ranking lists and the refreshes that rebuild them. Each ranking read takes
 * sort, period, a complete-book flag and page index and size. The plain read returns Books, while
 * the category and virtual-category reads return an Object-keyed map.
 */
package com.ixletor.legion.attribute.service;

import com.ixletor.legion.enums.EnumPeriodType;
import com.ixletor.legion.enums.writing.EnumBookCategoryType;
import com.ixletor.legion.enums.writing.EnumBookGroupType;
import com.ixletor.legion.enums.writing.EnumBookSortType;
import com.ixletor.legion.enums.writing.EnumVirtualCategory;
import com.ixletor.legion.enums.writing.EnumVirtualSecondCategory;
import com.ixletor.legion.writing.book.entity.Book;

import java.util.List;
import java.util.Map;

public interface ICategoryCacheService {

	List<Book> listPvSortsFromCache(EnumBookGroupType iGroupType, EnumBookSortType iSortType,
			EnumPeriodType iPeriodType, Boolean isCompleteBook, int pageIndex, int pageSize);
	
	void refreshSortList();

	/**
	 * The serialize flag appears only in this variant; the virtual variant below takes sortType as
	 * a raw int instead of EnumBookSortType.
	 */
	Map<Object,Object> listCsSortsFromCache(EnumBookGroupType iGroupType, EnumBookCategoryType iCategoryType, EnumBookSortType iSortType, 
			EnumPeriodType iPeriodType,Boolean serialize, Boolean iIsCompleteBook, int pageIndex, int pageSize);	
	/**
	 * Refresh the list cache classification
	 */
	void refreshCsSortList();
	/**
	 * Constantly updated data, on time
	 */
	void refreshFreeSortList();

	Map<Object, Object> listCsSortsFromCacheVirtual(EnumVirtualSecondCategory iSecondType, EnumVirtualCategory iFirstType,
			EnumPeriodType iPeriodType, int sortType, Boolean isCompleteBook, int pageIndex, int pageSize);

}
