/*
 * Admin pages for book packs: paged list, create, edit and delete, plus a manual make-up order
 * (budan) and a per-user list of purchased packs. Create and edit stamp timestamps, and edit
 * copies the form onto the stored pack before saving. The make-up order writes a top-up record,
 * grants the pack to the user with that record's id, then completes the record. The user list
 * fills each purchase's auto-renew status from its signed-info record.
 */
package com.ixletor.legion.bookpack.web;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.bookpack.entity.BookPack;
import com.ixletor.legion.bookpack.entity.UserBookpack;
import com.ixletor.legion.bookpack.entity.UserSignedInfo;
import com.ixletor.legion.bookpack.service.BookPackService;
import com.ixletor.legion.bookpack.service.UserBookpackService;
import com.ixletor.legion.bookpack.service.UserSignedInfoService;
import com.ixletor.legion.money.entity.TopUp;
import com.ixletor.legion.money.service.ITopUpService;
import com.ixletor.legion.open.utils.BeanUtils;
import com.ixletor.legion.open.web.BinderController;

import java.util.Date;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/manage/monthly/bookpack")
public class BookPackController extends BinderController{
	
	@Resource
	private BookPackService bookPackService;
	@Resource
	private UserBookpackService userBookpackService;
	@Resource
	private UserSignedInfoService userSignedInfoService;
	@Resource
	private ITopUpService topUpService;

	/**
	 * Any filter may be null, and the list shows 20 rows per page from page 1 by default.
	 */
	@RequestMapping("list")
	public String list(Model model, String name,Integer type,Integer status,@RequestParam(defaultValue ="20", required =false) int pageSize, @RequestParam(defaultValue ="1", required =false) int pageNo) {
		ResultFilter<BookPack> page = bookPackService.getBookPackPage(name,type,status,pageSize,pageNo);
		model.addAttribute("data", page);
		return "/manage/monthly/bookpack/list";
	}
	
	@RequestMapping("delete")
	public String delete(int id) {
		bookPackService.deleteBookPack(id);
		return "redirect:/manage/monthly/bookpack/list";
	}
	
	@RequestMapping(value = "update", method = RequestMethod.GET)
	public String updatePage(Model model,int id) {
		model.addAttribute("action", "update");
		model.addAttribute("bookPack", bookPackService.findById(id));
		return "/manage/monthly/bookpack/edit";
	}
	
	@RequestMapping(value = "update", method = RequestMethod.POST)
	public String update(BookPack bookPack) {
		Date now = new Date();
		// Sets the time on the submitted bean, ahead of the copy onto the stored pack.
		bookPack.setUpdateTime(now);
		BookPack target = bookPackService.findById(bookPack.getId());
		BeanUtils.copyProperties(bookPack, target);
		bookPackService.updateBookPack(target);
		return "redirect:/manage/monthly/bookpack/list";
	}
	
	@RequestMapping(value = "add", method = RequestMethod.GET)
	public String addPage(Model model) {
		model.addAttribute("action", "add");
		model.addAttribute("bookPack", new BookPack());
		return "/manage/monthly/bookpack/edit";
	}


	@RequestMapping(value = "add", method = RequestMethod.POST)
	public String add(HttpServletRequest request,BookPack bookPack) {
		Date now = new Date();
		bookPack.setUpdateTime(now);
		bookPack.setCreateTime(now);
		// The creator is the logged-in admin from getUserVO, and create and update time share one
		// instant.
		bookPack.setCreatorId(getUserVO(request).getId());
		bookPackService.addBookPack(bookPack);
		return "redirect:/manage/monthly/bookpack/list";
	}
	
	@RequestMapping(value = "budan", method = RequestMethod.GET)
	public Object buDanPage() {
		return "/manage/monthly/bookpack/budan";
	}
	@RequestMapping(value = "budan", method = RequestMethod.POST)
	@ResponseBody
	public Object buDan(int uid,int sid,int months,double amount,int channel) {
		// Rejects a non-positive uid, months or amount with "failure" before any write; sid and
		// channel are not checked.
		if(uid <=0 ||months <=0 || amount <=0)return "failure";
		
		// The top-up is created first so its id can be linked to the granted pack. Channel 1 is
		// stored as top-up type 3 and any other channel as 1, so channel 2 gives 1.
		TopUp topUp = topUpService.saveTopUplogForBookPack(uid, channel==1?3:1, amount, "");
		userBookpackService.addUserBookpack(sid, uid, months, amount, topUp.getId(), 0, null, null, channel);
		
		BookPack pack = bookPackService.findById(sid);
		// Completes the same top-up with the paid amount and a label of the pack name plus
		// "-书包补单".
		topUpService.updateTopUplogForBookPack(topUp.getId(), amount, "0", pack.getName()+"-书包补单", new Date(), null, 3);
		
		return "success";
	}
	
	@RequestMapping("userbookpack")
	public Object userbookpack(Model model,@RequestParam(defaultValue ="0")int uid,@RequestParam(defaultValue ="10")int pageSize,@RequestParam(defaultValue ="1")int pageNo) {
		// uid defaults to 0 and pages to 10 rows from page 1; the second filter is passed as null.
		ResultFilter<UserBookpack> userBookpackPage = userBookpackService.getUserBookpackPage(uid,null, pageSize,pageNo);
		// Items may be null. Only purchases with a signInfoId get an autoStatus, copied from that
		// signed-info record's status.
		if(userBookpackPage.getItems() != null)
			for (UserBookpack ubp : userBookpackPage.getItems()) {
				if(ubp.getSignInfoId() != null){
					UserSignedInfo info = userSignedInfoService.findById(ubp.getSignInfoId());
					ubp.setAutoStatus(info.getStatus());
				}
			}
		model.addAttribute("data",userBookpackPage);
		
		return "/manage/monthly/bookpack/userbookpacklist";
	}

}
