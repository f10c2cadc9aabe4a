/*
 * Exposes mobile search endpoints backed by IBookService. searchForWap records the query in the
 * search log and then runs a paged book search, suggest_book returns suggestions for a query, and
 * /runtask queues search-index tasks for books and then runs them. The current user comes from
 * MobileBaseService and is optional; anonymous callers search as user "0" and are logged with id
 * 0.
 */
package com.ixletor.legion.search.web.controller.ajax;

import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.base.WingsBaseController;
import com.ixletor.legion.base.service.impl.MobileBaseService;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.EnumSiteType;
import com.ixletor.legion.manage.service.ISearchLogService;
import com.ixletor.legion.manage.service.ISearchService;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.service.IBookService;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.json.simple.JSONArray;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 搜索页相关地址
 * 
 */
@Controller
public class SearchController extends WingsBaseController {

	private static final Logger LOGGER = LoggerFactory
			.getLogger(SearchController.class);

	@Resource
	IBookService bookService;

	@Resource
	ISearchService searchService;

	@Resource
	private MobileBaseService mobileBaseService;

	@Resource
	private ISearchLogService searchLogService;

	@RequestMapping(value = { "/search_book", "/m/search_book" })
	@ResponseBody
	public Object searchForWap(int pageNum, String queryStr, HttpServletRequest request) {
		UserVOOld userVO = mobileBaseService.getUserVO(request);
		final String userId = userVO == null ? "0" : Integer.toString(userVO
				.getId());
		// Logging failures are caught and logged, so they never block the search itself.
		try {
			searchLogService.addSearchLog(getClientIP(request), queryStr,userVO == null ? 0 : userVO.getId());
		} catch (Exception e) {
			LOGGER.error("", e);
		}
		// The page size is fixed at 10; only pageNum comes from the client.
		final int pageSize = 10;
		JSONArray searchBook = bookService.searchBookFormOpenSearch(pageNum,pageSize, queryStr,userId,EnumSiteType.WAP);
		return searchBook;
	}

	@RequestMapping(value = { "/suggest_book", "/m/suggest_book" })
	@ResponseBody
	public Object bookSearchSuggest(int pageSize, String queryStr) {
		List<String> bookSearchSuggest = bookService.bookSearchSuggest(queryStr, EnumObjectType.BOOK, EnumSiteType.WAP, pageSize);
		return bookSearchSuggest;
	}

	@RequestMapping(value = {"/runtask"})
	@ResponseBody
	public Object runtask(int pageNum, String queryStr) {
		// Probes every id from 0 to 7999 and queues a task only for ids that resolve to a book;
		// pageNum and queryStr are not used.
		for (int i = 0; i < 8000; i++) {
			Book book = bookService.getBook(i);
			if (book != null) {
				searchService.createTask(book.getId(), EnumObjectType.BOOK,
						new Date());
			}
		}
		// Runs once, after all tasks are queued, so each call processes the whole batch.
		searchService.runTask();
		return "";
	}
}
