/*
 * Serves two JSON endpoints for book search on the mobile site. The first records the query in a
 * search log and then asks the book service for one page of ten results. The second returns
 * suggestion strings for books, with a caller-given count. The user resolved from the request
 * supplies both the logged user id and the id string passed to the search, with 0 standing for no
 * user.
 */
package com.ixletor.legion.newwx.search.web.controller.ajax;

import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.base.WingsBaseController;
import com.ixletor.legion.base.service.impl.MobileBaseService;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.EnumSiteType;
import com.ixletor.legion.manage.service.ISearchLogService;
import com.ixletor.legion.manage.service.ISearchService;
import com.ixletor.legion.writing.book.service.IBookService;

import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.json.simple.JSONArray;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller(value = "nSearchController")
public class SearchController extends WingsBaseController {

	private static final Logger LOGGER = LoggerFactory.getLogger(SearchController.class);
	@Resource
	IBookService bookService;
	@Resource
	ISearchService searchService;
	@Resource
	private MobileBaseService mobileBaseService;
	@Resource
	private ISearchLogService searchLogService;

	/**
	 * 搜索栏
	 */
	@RequestMapping(value = "/wx/search_book")
	@ResponseBody
	public Object searchForWap(@RequestParam(required = false, defaultValue = "1") int pageNum, String queryStr, HttpServletRequest request) {
		UserVOOld userVO = mobileBaseService.getUserVO(request);
		// A missing user becomes the string "0", matching the 0 written to the search log below.
		String userId = userVO == null ? "0" : Integer.toString(userVO.getId());
		// Any exception from logging is caught and logged, so a failing search log does not stop
		// the search from running.
		try {
			searchLogService.addSearchLog(getClientIP(request), queryStr, (userVO == null ? 0 : userVO.getId()));
		} catch (Exception e) {
			LOGGER.error("", e);
		}

		// Page size is fixed at 10, and pageNum falls back to 1 when the parameter is absent.
		JSONArray searchBook = bookService.searchBookFormOpenSearch(pageNum, 10, queryStr, userId, EnumSiteType.WAP);
		return searchBook;
	}

	/**
	 * 搜索提示
	 */
	@RequestMapping(value = "/wx/suggest_book")
	@ResponseBody
	public Object bookSearchSuggest(int pageSize, String queryStr) {
		// pageSize has no default value and goes straight to the service as the suggestion count,
		// together with the book type and the WAP site type.
		List<String> bookSearchSuggest = bookService.bookSearchSuggest(queryStr, EnumObjectType.BOOK, EnumSiteType.WAP, pageSize);
		return bookSearchSuggest;
	}
}
