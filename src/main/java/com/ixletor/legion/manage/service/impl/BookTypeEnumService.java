/*
 * Groups the EnumBookSortType and EnumBookCategoryType constants by their fatherId once at
 * startup, so callers can fetch the child types under a given parent. The maps are static and are
 * filled only by init, which the container runs after construction. The getters return null for a
 * fatherId that has no children.
 */
package com.ixletor.legion.manage.service.impl;

import com.ixletor.legion.enums.writing.EnumBookCategoryType;
import com.ixletor.legion.enums.writing.EnumBookSortType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Service;

@Service
public class BookTypeEnumService {

	private static Map<Integer, List<EnumBookSortType>> bookSortTypeMap = new HashMap<>();
	private static Map<Integer, List<EnumBookCategoryType>> bookCategoryTypeMap = new HashMap<>();

	public List<EnumBookSortType> getBookSortType(int fatherId) {
		return bookSortTypeMap.get(fatherId);
	}

	public List<EnumBookCategoryType> getBookCategoryType(int fatherId) {
		return bookCategoryTypeMap.get(fatherId);
	}

	/**
	 * Each list keeps the enum's declaration order, because values() returns the constants in that
	 * order.
	 */
	@PostConstruct
	private void init() {

		for (EnumBookSortType sortType : EnumBookSortType.values()) {

			List<EnumBookSortType> sortTypes = bookSortTypeMap.get(sortType.getFatherId());
			if (null == sortTypes) {
				sortTypes = new ArrayList<>();
				sortTypes.add(sortType);
				bookSortTypeMap.put(sortType.getFatherId(), sortTypes);
			} else {
				sortTypes.add(sortType);
			}
		}

		for (EnumBookCategoryType categoryType : EnumBookCategoryType.values()) {

			List<EnumBookCategoryType> categoryTypes = bookCategoryTypeMap.get(categoryType.getFatherId());
			if (null == categoryTypes) {
				categoryTypes = new ArrayList<>();
				categoryTypes.add(categoryType);
				bookCategoryTypeMap.put(categoryType.getFatherId(), categoryTypes);
			} else {
				categoryTypes.add(categoryType);
			}
		}

	}
}
