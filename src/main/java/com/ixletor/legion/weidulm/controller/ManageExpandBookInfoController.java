/*
 * Admin-side management of expand book records under /manage/weidulm/expandbook/, with every
 * handler returning an empty view name. The POST add stamps the record with the admin's id from
 * getUserVO and chooses insert or update by bookId, while the GET add loads an existing record for
 * editing.
 */
package com.ixletor.legion.weidulm.controller;

import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.base.WingsBaseController;
import com.ixletor.legion.weidulm.entity.ExpandBookInfo;
import com.ixletor.legion.weidulm.vo.WeiDuQueryVo;

import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@RequestMapping("/manage/weidulm/expandbook/")
@Controller
public class ManageExpandBookInfoController extends WingsBaseController {
	
	
	@RequestMapping("list")
	public String list(WeiDuQueryVo queryVo,Model model){
		model.addAttribute("list", expandBookInfoService.list(queryVo));
		return "";
	}
	
	@RequestMapping(value = "add", method = RequestMethod.POST)
	public String addtO(ExpandBookInfo bookInfo,HttpServletRequest request){
		UserVOOld userVOOld = getUserVO(request);
		bookInfo.setCreateUserId(userVOOld.getId());
		// bookId 0 means a new record and calls add; any other value updates the record with that
		// book id.
		if( bookInfo.getBookId() == 0 ){
			expandBookInfoService.add(bookInfo);
		} else {
			expandBookInfoService.update(bookInfo);
		}
		return "";
	}
	@RequestMapping(value = "add", method = RequestMethod.GET)
	public String add(ExpandBookInfo bookInfo,Model model){
		// A nonzero bookId loads the stored record into the model as "bookinfo"; with 0 the model
		// stays empty for a new entry.
		if( bookInfo.getBookId() != 0 ){
			model.addAttribute("bookinfo", expandBookInfoService.getById(bookInfo.getBookId()));
		} 
		return "";
	}
	
	
	@RequestMapping(value = "delete", method = RequestMethod.GET)
	public String delete(ExpandBookInfo bookInfo){
		// Passes the bound object straight to the service, so which record is deleted depends on
		// the fields bound from the request.
		expandBookInfoService.delete(bookInfo);
		return "";
	}
	
}
