/*
 * Serves one page of a book pack's book list as JSON for asynchronous loading. A GET to /more
 * reads the pack id and page number, asks BookItemService for that page and wraps the result in a
 * PageResult under "bookList".
 */
package com.ixletor.legion.bookpack.web.api;

import com.ixletor.framework.commons.cache.service.ISpyMemcachedService;
import com.ixletor.legion.base.web.vo.PageResult;
import com.ixletor.legion.bookpack.service.BookItemService;
import com.ixletor.legion.bookpack.web.vo.BookVO;

import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/wx/ajax/bookpack")
public class AjaxMobileBookPackController {

	@Resource
	private BookItemService bookItemService;

	@Resource
	private ISpyMemcachedService spyMemcachedService;

	@RequestMapping(value = "/more", method = RequestMethod.GET)
	public Object index(HttpServletRequest request, @RequestParam(required = false, defaultValue = "6") int sid,
			@RequestParam(required = false, defaultValue = "1") int page) {

		PageResult pr = new PageResult();

		// The pack id and page come from the request. The other arguments are fixed and match what
		// MobileBookPackController.getBookPackBooks passes for its first page.
		List<BookVO> voList = bookItemService.listBookVO(sid, null, null, null, page, 10, 0, 0, 0);

		pr.put("bookList", voList);

		// Success is reported even when the list is null or empty, so callers must check
		// "bookList" itself to know whether any books remain.
		pr.setStatus(PageResult.STATUS.SUCCESS);

		return pr;
	}

}
