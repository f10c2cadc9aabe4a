/*
 * Maps two back-office endpoints for exporting books: one returns the page with the export form,
 * the other reads the filter parameters and hands them to BookExportService, which writes the
 * export to the response.
 */
package com.ixletor.legion.manage.web.controller;

import com.ixletor.legion.enums.writing.EnumBookGroupType;
import com.ixletor.legion.manage.service.impl.BookExportService;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * 书籍导出
 *
 */
@Controller
@RequestMapping("/manage/book/export")
public class WorksExportController {

	@Resource
	private BookExportService bookExportService;
	
	/**
	 * Only renders the view; the request, response and model are not read.
	 */
	@RequestMapping(value = "/index", method = RequestMethod.GET)
	public String exportBookList(
			HttpServletRequest request,
			HttpServletResponse response, ModelMap model) {
		return "/manage/look/book_export";
	}
	
	/**
	 * The byte parameters must fit in -128 to 127, or binding fails before this method runs.
	 */
	@RequestMapping(value = "/book_list", method = { RequestMethod.GET, RequestMethod.POST })
	public void exportBookList(HttpServletRequest request,
			HttpServletResponse response, ModelMap model,
			@RequestParam(required = false, defaultValue = "0") byte type,
			@RequestParam(required = false, defaultValue = "1") byte status,
			@RequestParam(required = false, defaultValue = "-1") byte open,
			@RequestParam(required = false, defaultValue = "0") int group,
			@RequestParam(required = false, defaultValue = "-1") byte free,
			@RequestParam(required = false, defaultValue = "0") int words,
			@RequestParam(required = false, defaultValue = "-1") byte finished){
		// group is mapped to EnumBookGroupType before the call; the other filters pass through
		// unchanged, with defaults of 0 for type and words, 1 for status, and -1 for open, free
		// and finished.
		bookExportService.export(response, type, status, open, EnumBookGroupType.getEnum(group), free, words, finished);
	}
}
