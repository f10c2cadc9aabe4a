/*
 * Serves /wx pages for special topics and a last-read redirect. specialBook loads one special with
 * all of its bindings and attaches each bound book. toSpecial and getSpecial page through
 * GIRL-group specials ten at a time, one for a view and one as JSON. lastread resolves the
 * signed-in user, sends anonymous users to a sign-in base page with a backUrl, sets or clears the
 * app download cookie, and then redirects to the user's most recent chapter.
 */
package com.ixletor.legion.newwx.writing.book.web.controller;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.accounts.service.IMobileUserService;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.base.service.impl.MobileBaseService;
import com.ixletor.legion.enums.EnumSpecialGroup;
import com.ixletor.legion.special.entity.Special;
import com.ixletor.legion.special.entity.SpecialBinding;
import com.ixletor.legion.special.service.ISpecialService;
import com.ixletor.legion.utils.CookieUtil;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.service.IBookService;
import com.ixletor.legion.writing.review.entity.BookLastPosition;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller("nMobileRecommend")
@RequestMapping("/wx")
public class MobileRecommend{

	@Resource
	private ISpecialService specialService;
	@Resource
	private IBookService bookService;
	@Resource
	private MobileBaseService mobileBaseService;
	@Resource
	private IMobileUserService mobileUserService;

	
	
	/**
	 * specialId has no default, so Spring must bind it from the request. Bindings are fetched as
	 * page 1 with a size of Integer.MAX_VALUE to get them all in one call, and then one book is
	 * loaded per binding.
	 */
	@RequestMapping(value={"/special"})
	public String specialBook(int specialId, Model model, @RequestParam(required=false,defaultValue="1") int pageNum) {
	
			Special special = specialService.getSpecialById(specialId);
			model.addAttribute("special", special);
			model.addAttribute("title", special.getName());
			List<SpecialBinding> list = specialService.getBindinges(specialId, 1, Integer.MAX_VALUE);
			// When the service returns null, the list attribute is left out of the model.
			if (list != null) {
				for (SpecialBinding sb : list) {
					Book book = bookService.getBook(sb.getBookId());
					sb.setBook(book);
				}
				model.addAttribute("list", list);
			}
		return "/wx/ixletor_v2/zhuanti/mobile_ad_list";
	}

	@RequestMapping(value={"/to/special"})
	public String toSpecial(HttpServletRequest request, Model model, @RequestParam(required=false,defaultValue="1") int pageNum) {
		// Page size is fixed at 10 and only GIRL-group specials are listed.
		ResultFilter<Special> rf = specialService.getSpecials(pageNum, 10, EnumSpecialGroup.GIRL.getValue());
		model.addAttribute("rf", rf);
		model.addAttribute("pageNum", pageNum);
		return "/wx/ixletor_v2/zhaunti/topic_list";
	}
	
	@RequestMapping(value={"/ajax/get/special"})
	@ResponseBody
	public Object getSpecial(HttpServletRequest request, Model model, int pageNum) {
		List<Special> list = specialService.getSpecialList(pageNum, 10, EnumSpecialGroup.GIRL.getValue());
		return list;
	}
	
	@RequestMapping(value={"/lastread"})
	public Object lastread(HttpServletRequest request, HttpServletResponse response, Model model, @RequestParam(defaultValue = "false")boolean hidden){
		 UserVOOld userVO=mobileBaseService.getUserVO(request);
		 if (userVO == null) {
			 if (hidden) {
				 // The hidden flag is carried in backUrl so that the same choice applies after
				 // sign-in.
				 return "redirect:/wx/weixin_ixletor_base?backUrl=/wx/lastread&hidden=true";
			 } else {
				 return "redirect:/wx/weixin_ixletor_base?backUrl=/wx/lastread";
			 }
		 }
		 
		 // hidden=true stores "0" in appDownloadShow; otherwise the cookie is removed.
		 if (hidden) {
			 CookieUtil.setCookie(request, response, "appDownloadShow", "0", false);
		 } else {
			 CookieUtil.removeCookie(request, response, "appDownloadShow");
		 }

		 // Requests page 1 with a size of 1, so only the most recently read book comes back.
		 Map<String, Object> lastRead=mobileUserService.getRecentReadingBooks(userVO.getId(), 1, 1);
		 ResultFilter<BookLastPosition> recentlyBooks=(ResultFilter<BookLastPosition>) lastRead.get("recentlyBooks");
		 
		 // Redirects to /wx/book/{bookId}/{chapterId} only when the first item has a chapter;
		 // every other case goes to the site root.
		 if (recentlyBooks!=null&&recentlyBooks.getItems()!=null&&recentlyBooks.getItems().size()>0&&recentlyBooks.getItems().get(0).getChapter()!=null) {
			 BookLastPosition lastPosition=recentlyBooks.getItems().get(0);
			 return String.format("redirect:/wx/book/%s/%s", lastPosition.getBook().getId(), lastPosition.getChapter().getId());
		 }
		 return "redirect:/";
	}
}
