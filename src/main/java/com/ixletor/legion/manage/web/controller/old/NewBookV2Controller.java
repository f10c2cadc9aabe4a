/*
 * Admin screens for the V2 new-book list: a paged listing filtered by status or a single book
 * looked up by id, plus an AJAX call that changes a book's status for the signed-in staff member.
 * Listing results are enriched with the full Book before rendering. Two GET endpoints just trigger
 * service-side batch jobs and render the "/null" view.
 */
package com.ixletor.legion.manage.web.controller.old;

import com.ixletor.framework.exception.LegionException;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.base.WingsBaseController;
import com.ixletor.legion.base.web.vo.InfoVO;
import com.ixletor.legion.enums.writing.EnumNewBookStatusV2;
import com.ixletor.legion.manage.entity.NewBookV2;
import com.ixletor.legion.manage.service.INewBookV2Service;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("")
public class NewBookV2Controller extends WingsBaseController {
	private static final Logger LOGGER = LoggerFactory.getLogger(NewBookV2Controller.class);
	@Resource
	private INewBookV2Service newBookV2Service;
	
	@RequestMapping(value ="/manage/newbookv2/init", method = RequestMethod.GET)
	public String init(HttpServletRequest request, Model model){
		// Runs the service's batch task on demand and renders the "/null" view.
		newBookV2Service.runTask();
		return "/null";
	}
	
	@RequestMapping(value ="/manage/newbookv2/del", method = RequestMethod.GET)
	public String del(HttpServletRequest request, Model model){
		// Runs the service's batch author deletion on demand and renders the "/null" view.
		newBookV2Service.batDelAuthor();
		return "/null";
	}
	
	@RequestMapping(value ="/manage/newbookv2", method = RequestMethod.GET)
	public String NewBookV2(@RequestParam(required = false, defaultValue = "1") int page,@RequestParam(required = false, defaultValue = "1") int status,@RequestParam(required = false, defaultValue = "0") int bookId,HttpServletRequest request, Model model){
		// Fixed page size of 40 for both status-based listings.
		int pageSize = 40;
		UserVOOld userVO = getUserVO(request);
		ResultFilter<NewBookV2> newbookRF = null;
		EnumNewBookStatusV2 bookStatus = EnumNewBookStatusV2.getEnum(status);
		if(bookId>0){
			NewBookV2 newbook = newBookV2Service.getNewBookV2(bookId);
			List<NewBookV2> list = new ArrayList<NewBookV2>();
			// A looked-up book is shown only when it is unclaimed (user id 0) or claimed by the
			// current user; otherwise the page is empty.
			if(newbook!=null && (newbook.getUserId()==0 || newbook.getUserId()==userVO.getId())){
				list.add(newbook);
			}
			// The single-book result is wrapped as one page holding zero or one item, so the view
			// handles both paths alike.
			newbookRF = new ResultFilter<NewBookV2>(list.size(), 1, 1);
			newbookRF.setItems(list);
		}else{
			// These two statuses are listed per staff member by user id; every other status is
			// listed for the user's staff group.
			if(bookStatus==EnumNewBookStatusV2.XUAN_ZE || bookStatus==EnumNewBookStatusV2.WEI_XUAN){
				newbookRF = newBookV2Service.listNewBookV2(userVO.getId(), bookStatus,pageSize,page);
			}else{
				newbookRF = newBookV2Service.listNewBookV2(bookStatus, getStaffGroup(userVO.getId()),pageSize,page);
			}
		}
		// Each item's Book is loaded by the item's id, one lookup per row.
		for (NewBookV2 newbook : newbookRF.getItems()) {
			newbook.setBook(bookService.getBook(newbook.getId()));
		}
		model.addAttribute("newBookRF", newbookRF);
		model.addAttribute("groupsType",EnumNewBookStatusV2.values());
		// Every status is also exposed under its enum name with its numeric value, so the view can
		// compare against named constants.
		for (EnumNewBookStatusV2 s : EnumNewBookStatusV2.values()) {
			model.addAttribute(s.name(), s.getValue());
		}
		model.addAttribute("status", status);
		return "/manage/book/new_book_v2_list";
	}
	
	
	@RequestMapping(value ="/manage/ajax/newbookv2/status", method = RequestMethod.GET)
	@ResponseBody
	public Map NewBookV2(int bookId,int status,HttpServletRequest request, Model model){
		InfoVO infoVO = new InfoVO();
		UserVOOld userVO = getUserVO(request);
		try {
			// An unknown status code gives a null enum; the success text then shows "未知" instead
			// of a description.
			EnumNewBookStatusV2 bookStatus = EnumNewBookStatusV2.getEnum(status);
			newBookV2Service.updateStatus(bookId, userVO.getId(), bookStatus);
			infoVO.put("success", "已设为："+(bookStatus!=null?bookStatus.getDesc():"未知"));
		} catch (LegionException e) {
			LOGGER.error("",e);
			infoVO.put("error", e.getInfo().getDesc());
		}
		return infoVO.toJsonData();
	}
}
