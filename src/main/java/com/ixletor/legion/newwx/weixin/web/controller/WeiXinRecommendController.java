/*
 * Serves the recommendation guide page and its paged JSON feed. The page handler resolves the
 * current user and renders the choice view with a sex value and the user id. The feed maps its sex
 * parameter to a recommendation list id and fetches one cached page of entries, plus a total-page
 * value, for that list. Each entry is flattened into a map of book id, intro, author, image and
 * last position, and the maps are placed in a PageResult marked as successful.
 */
package com.ixletor.legion.newwx.weixin.web.controller;

import com.ixletor.legion.accounts.service.IMobileUserService;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.base.service.impl.MobileBaseService;
import com.ixletor.legion.base.web.vo.PageResult;
import com.ixletor.legion.enums.accounts.EnumUserGender;
import com.ixletor.legion.shelf.service.IShelfService;
import com.ixletor.legion.weixin.entity.WeiXinRecommend;
import com.ixletor.legion.weixin.service.IWeiXinRecommendService;
import com.ixletor.legion.writing.book.service.IBookService;
import com.ixletor.legion.writing.book.service.impl.MobileBookService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 为您推荐
 *
 */
@Controller
@RequestMapping("/wx/recommend")
public class WeiXinRecommendController {
	@Resource
	private IWeiXinRecommendService weiXinRecommendService;
	@Resource
	private MobileBaseService mobileBaseService;
	@Resource
	private IMobileUserService mobileUserService;
	@Resource
	private IShelfService shelfService;
	@Resource
	private IUserService userService;
	@Resource
	private MobileBookService mobileBookService;
	@Resource
	private IBookService bookService;

	@RequestMapping(value = "/list")
	public String getLiveList(HttpServletRequest request,Model model, @RequestParam(required = false, defaultValue = "10") int pageSize) {
		
		int liveId = 4;
		String sex = "female";
		UserVOOld userVO = mobileBaseService.getUserVO(request);
		// Only a logged-in user whose gender equals MAN gets "male". A null user falls into the
		// else branch, so anonymous visitors get "female".
		if (null != userVO && userVO.getSex() == EnumUserGender.MAN.getValue() ){
			liveId = 5;
			sex = "male";
		}else{
			liveId = 4;
			sex = "female";
		}
		// An anonymous visitor reaches the view with userId 0.
		model.addAttribute("userId", userVO == null?0:userVO.getId());
		model.addAttribute("sex", sex);
		return "/wx/ixletor_v2/guide/choiceIndex";
	}
	
	@RequestMapping(value="/ajax/list")
	@ResponseBody
	public Object getLiveList(HttpServletRequest request,
			@RequestParam(required = false, defaultValue = "1") int currentPage,
			@RequestParam(required = false, defaultValue = "10") int pageSize,
			@RequestParam(required = false, defaultValue = "female") String sex){
		PageResult pr = new PageResult();
		pr.put("sex", sex);
		UserVOOld userVO = mobileBaseService.getUserVO(request);
		// Only the exact string "female" selects list 4. "male", "Female" or any other value
		// selects 5, and a missing parameter defaults to "female".
		int liveId = "female".equals(sex)?4:5;
		List<WeiXinRecommend> list=null;
		// The resolved user is passed to the cache lookup along with the page number, and it is
		// null for anonymous callers. pageSize is accepted but not forwarded.
		list = weiXinRecommendService.getCache(liveId, currentPage, userVO);
		// totalPage stays the service's string value and is put into the result unparsed.
		String totalPage = weiXinRecommendService.getNum(liveId);
		List<Map<String, Object>> listResult = new ArrayList<Map<String,Object>>();
		// A null or empty cache page leaves listResult empty, so the response carries an empty
		// list rather than an error.
		if(null != list && list.size()>0){
			for(int i=0; i<list.size();i++ ){
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("bookId", list.get(i).getItemId());
				map.put("introduce", list.get(i).getIntro());
				map.put("author", list.get(i).getAuthor());
				map.put("bookImg", list.get(i).getImg());
				map.put("bookLastPosition",list.get(i).getBookLastPosition());
				listResult.add(map);
			}
		}
		pr.put("list", listResult);
		pr.put("currentPage", currentPage);
		pr.put("totalPage", totalPage);
		// Status is SUCCESS even when the list is empty, so a caller paging past the end sees an
		// empty list, not a failure.
		pr.setStatus(PageResult.STATUS.SUCCESS);
	
		return pr;
	}
	
}
