/*
 * Declares paged lookups of book ids, either by a query filtered on sort, group, free and finished
 * flags, or from a list cached under a colon-separated key.
 */
package com.ixletor.legion.rank.service;

import com.ixletor.legion.enums.writing.EnumBookGroupType;
import com.ixletor.legion.enums.writing.EnumBookRankTop10Type;
import com.ixletor.legion.enums.writing.EnumBookSortType;

import java.util.List;

public interface IBookSortService {
	List<Integer> listBookBySort(EnumBookSortType sortType, EnumBookGroupType group, EnumBookRankTop10Type rankType,
			Boolean free, Boolean finish, int page, int pageSize);
    List<Integer> listBookFromCache(String key, int page, int pageSize);
}
