/*
 * Renders the AJAX category listing as JSON. Request parameters are normalised and turned into
 * group, category and sort enums, then handed to the category cache service with a fixed daily
 * period. The returned map supplies the book list and a total that is turned into a page count.
 * The response echoes the filters and paging values back so the client can ask for a following
 * page.
 */
package com.ixletor.legion.newwx.writing.book.web.controller;

import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.attribute.service.ICategoryCacheService;
import com.ixletor.legion.attribute.service.ICategoryService;
import com.ixletor.legion.base.web.vo.PageResult;
import com.ixletor.legion.enums.EnumPeriodType;
import com.ixletor.legion.enums.writing.EnumBookCategoryType;
import com.ixletor.legion.enums.writing.EnumBookGroupType;
import com.ixletor.legion.enums.writing.EnumBookSortType;
import com.ixletor.legion.rank.service.IBookSortService;
import com.ixletor.legion.shelf.service.IShelfService;
import com.ixletor.legion.writing.book.service.IBookService;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/wx/ajax/category")
public class AjaxMobileBookSortController {
	@Resource
	private IBookService bookService;
	@Resource
	private IUserService userService;
	@Resource
	private IShelfService shelfService;
	@Resource
	private IBookSortService bookSortService;
	@Resource
	private ICategoryService categoryService;
	@Resource
	private ICategoryCacheService categoryCacheService;

	@RequestMapping(value = "/detail", method = RequestMethod.GET)
	@ResponseBody
	public Object getSortDetail(
			@RequestParam(required = false, defaultValue = "0") Integer sort,
			@RequestParam(required = false, defaultValue = "0") Integer type,
			@RequestParam(required = false) String free, 
			@RequestParam(required = false) String finish,
			@RequestParam(required = false, defaultValue = "0") Integer group,
			@RequestParam(required = false, defaultValue = "1") Integer pageNo,
			@RequestParam(required = false, defaultValue = "10") Integer pageSize,
			@RequestParam(required = false, defaultValue = "") String title, 
			HttpServletRequest request, Model model) {
		PageResult pr = new PageResult();
		// A missing or non-positive page size falls back to 10. This happens before pageSize is
		// used as a divisor for the page count below, so that division never sees zero.
		if (pageSize == null || pageSize <= 0) {
			pageSize = 10;
		}
		// Absent or empty flags become null rather than false, so the cache query receives three
		// states. Any other text goes through Boolean.valueOf, which yields true only for "true",
		// ignoring case.
		Boolean isFree = free == null || "".equals(free) ? null : Boolean.valueOf(free);
		Boolean isFinish = finish == null || "".equals(finish) ? null : Boolean.valueOf(finish);
		// The map returned here must hold a "bookList" list and an Integer "pageCount". Both are
		// read below with casts, and unboxing the count needs it to be present.
		Map<Object, Object> listCsSortsFromCache = categoryCacheService.listCsSortsFromCache(
				EnumBookGroupType.getEnum(group), 
				EnumBookCategoryType.getEnum(type),
				EnumBookSortType.getEnum(sort),
				EnumPeriodType.DAY,
				isFree, 
				isFinish, 
				pageNo, 
				pageSize);
		pr.put("bookList", (List)listCsSortsFromCache.get("bookList"));
		pr.put("sort", EnumBookSortType.getEnum(sort));
		// This is a ceiling division of the map's pageCount total by pageSize. With 25 and 10, the
		// remainder adds 1 and the quotient adds 2, giving 3 pages; with 20 it gives exactly 2.
		int page = (Integer)listCsSortsFromCache.get("pageCount") % pageSize > 0 ? 1 : 0;
		page += (Integer)listCsSortsFromCache.get("pageCount") / pageSize;
		pr.put("totalPage", page);
		pr.put("group", group);
		pr.put("category", EnumBookCategoryType.getEnum(type));
		// The raw free and finish strings are echoed, not the parsed Booleans, so the client gets
		// back exactly what it sent.
		pr.put("free", free);
		pr.put("finish", finish);
		pr.put("pageNo", pageNo);
		pr.put("pageSize", pageSize);
		pr.setStatus(PageResult.STATUS.SUCCESS);
		return pr;
	}
}
