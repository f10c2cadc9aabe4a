/*
 * Test endpoint that runs one of the OpenSearchService searches, chosen by the action parameter,
 * and returns the resulting list in a PageResult under the key searchResult.
 */
package com.ixletor.legion.search.web.controller;

import com.ixletor.legion.base.web.vo.PageResult;
import com.ixletor.legion.search.service.OpenSearchService;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 搜索-内测
 */
@RestController
@RequestMapping("/manage/search_beta")
public class SearchClosedBetaController {
	
	@Resource
	private OpenSearchService openSearchService;
	
	@RequestMapping("/query")
	public PageResult testSearch(HttpServletRequest request,
            @RequestParam(required = true, defaultValue = "0") int action,
			@RequestParam(required = false, defaultValue = "") String query,
			@RequestParam(required = false, defaultValue = "1") int page,
			@RequestParam(required = false, defaultValue = "10") int pageSize) {
		PageResult pr = new PageResult();
		// An empty query is rejected with code -1 before any search runs.
		if(null == query || "".equals(query)){
	    	pr.addValid("-1", "参数query为空");
	    	return pr;
	    }
		// Action 1 returns completion names, and actions 2 to 4 return ids from the test, live and
		// km live applications. Any other action still reports success but adds no searchResult.
		if (1 == action) {
			pr.put("searchResult", openSearchService.completion(query, pageSize));
		} else if (2 == action) {
			pr.put("searchResult", openSearchService.search(query, page, pageSize));
		} else if (3 == action) {
			pr.put("searchResult", openSearchService.searchLive(query, page, pageSize));
		} else if (4 == action) {
			pr.put("searchResult", openSearchService.searchKmLive(query, page, pageSize));
		}
		pr.setStatus(PageResult.STATUS.SUCCESS);
		return pr;
	}
}
