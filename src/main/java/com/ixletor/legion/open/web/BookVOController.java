/*
 * Lists partner book records under many filters and exports the same filters to an Excel file.
 * Every filter arrives as a raw string and goes unchanged to IBookVOService. list echoes the
 * filters to the view so the form keeps its values and shows one page of results. exportExcel
 * fetches every match and streams it as an .xls file.
 */
package com.ixletor.legion.open.web;

import com.ixletor.legion.enums.api.EnumPartnerBookType;
import com.ixletor.legion.enums.writing.EnumBookGroupType;
import com.ixletor.legion.open.service.IBookVOService;
import com.ixletor.legion.open.service.ICompanyInfoService;
import com.ixletor.legion.open.utils.ExportExcel;
import com.ixletor.legion.open.web.vo.BookVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;

@Controller
@RequestMapping("/manage/open/book")
public class BookVOController {

	@Resource
	private IBookVOService bookVOService;
	
	@Resource
	private ICompanyInfoService companyInfoService;

	@RequestMapping("list")
	public String list(Model m, String cpId, String batchId, String isfinish, String status, String qdBookId,
			String lkBookId, String bookName, String minWords, String maxWords, String group, String sort1,
			String sort2, String bookStatus, String author,
			@RequestParam(required = false, defaultValue = "1") int pageNO,
			@RequestParam(required = false, defaultValue = "50") int pageSize) {
		// Each filter is echoed back under its own name so the search form shows what was used.
		m.addAttribute("cpId", cpId);
		m.addAttribute("batchId", batchId);
		m.addAttribute("isfinish", isfinish);
		m.addAttribute("status", status);
		m.addAttribute("qdBookId", qdBookId);
		m.addAttribute("lkBookId", lkBookId);
		m.addAttribute("bookName", bookName);
		m.addAttribute("minWords", minWords);
		m.addAttribute("maxWords", maxWords);
		m.addAttribute("group", group);
		m.addAttribute("sort1", sort1);
		m.addAttribute("sort2", sort2);
		m.addAttribute("bookStatus", bookStatus);
		m.addAttribute("author", author);
		m.addAttribute("pageNO", pageNO);
		// cp_r offers the partner types from the enum, while cp offers the stored companies.
		m.addAttribute("cp_r", getcps());
		m.addAttribute("cp",companyInfoService.findAll());
		m.addAttribute("groups", EnumBookGroupType.values());
		m.addAttribute("bookVOs", bookVOService.getBookVO(cpId, batchId, isfinish, status, qdBookId, lkBookId, bookName,
				minWords, maxWords, group, sort1, sort2, bookStatus, author, pageNO, pageSize));
		return "/manage/open/book/book_list";
	}

	@RequestMapping("exportExcel")
	public void exportExcel(HttpServletResponse response, String cpId, String batchId, String isfinish, String status,
			String qdBookId, String lkBookId, String bookName, String minWords, String maxWords, String group,
			String sort1, String sort2, String bookStatus, String author) {
		// getBookVOList takes no page arguments, so the export covers every matching book.
		List<BookVO> books = bookVOService.getBookVOList(cpId, batchId, isfinish, status, qdBookId, lkBookId, bookName,
				minWords, maxWords, group, sort1, sort2, bookStatus, author);
		// title and key are kept in the same order and length. Heading i labels the BookVO
		// property named by key i, so adding a column means adding to both arrays at the same
		// position.
		String[] title = {"来看书籍ID","渠道书籍ID","书籍名称","所属cp","批次名","作者","频道","二级分类","三级分类","字数","连载状态","书籍状态","更新时间"};
		String[] key = {"lkBookId","qdBookId","bookName","cpName","batchName","author","pindao","sort1","sort2","words","finish","status","updateDate"};
		// ExportExcel writes the file into the response, which is why the method returns nothing.
		ExportExcel.exportExcel("书籍列表excel.xls", title, key, books, response);
	}


	/**
	 * Returns the same id/name list as BillController, with one map per EnumPartnerBookType in
	 * enum order.
	 */
	private List<Map<String, Object>> getcps() {

		List<Map<String, Object>> l = new ArrayList<>();

		for (EnumPartnerBookType t : EnumPartnerBookType.values()) {
			Map<String, Object> m = new HashMap<>();
			m.put("id", t.getValue());
			m.put("name", t.getDesc());
			l.add(m);
		}
		return l;
	}

}
