/*
 * Serves the WeChat daily sign-in: a JSON status check for today, the sign-in page, and the
 * sign-in action. Each endpoint reads the current user from the request with getUserVO and
 * redirects to the login entry, with backUrl pointing back to the sign page, when there is none.
 * Whether the user has signed today is decided by the presence of a sign log for the current date.
 * The stored sign record's detail JSON is parsed into UserSignResult for the page and the action.
 * The page also gets recommended books, chosen by gender and cached for 600 seconds, built from
 * shelf caches by constructBook, and an optional banner.
 */
package com.ixletor.legion.festival.web.controller;

import com.ixletor.framework.utils.JSONUtils;
import com.ixletor.legion.accounts.entity.user.UserExtend;
import com.ixletor.legion.accounts.service.IUserExtendService;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.base.MobileBaseController;
import com.ixletor.legion.enums.EnumBannerLocationType;
import com.ixletor.legion.enums.accounts.EnumUserGender;
import com.ixletor.legion.festival.entity.UserSignLogNew;
import com.ixletor.legion.festival.entity.UserSignNew;
import com.ixletor.legion.festival.service.IUserSignNewService;
import com.ixletor.legion.festival.web.vo.UserSignResult;
import com.ixletor.legion.utils.ShelfProtos.ShelfProto.ShelfObject;
import com.ixletor.legion.writing.book.entity.Book;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

@Controller
@RequestMapping("/wx/user/sign")
public class UserSigninController extends MobileBaseController {

	@Resource
	private IUserService userService;
	@Resource
	private IUserSignNewService userSigninNewService;
	@Resource
	private IUserExtendService userExtendService;
	
	/**
	 * 获取用户今日是否签到
	 * @param site
	 * @param request
	 * @param response
	 * @param model
	 * @return
	 */
	@RequestMapping(value = "/today")
	@ResponseBody
	public Object userSignStatus(@RequestParam (required=false,defaultValue="5") byte site, 
			HttpServletRequest request, HttpServletResponse response,Model model){
		UserVOOld userVO = getUserVO(request);
		if (userVO == null) {
			// A ModelAndView is rendered as a view despite @ResponseBody, so this redirects to login.
			return new ModelAndView("redirect:/weixin_ixletor?backUrl=user/sign/index");
		}
		int userId = userVO.getId();
		Map<String,Object>map=new HashMap<String, Object>();
		// Any non-null log for today's date counts as signed, so the response is {"signinResult":
		// true} or false with no other fields.
		UserSignLogNew userSignLog=userSigninNewService.getUserSignLog(userId, new Date());
		map.put("signinResult", userSignLog!=null);//今日是否签到
		return map;
	}
	
	/**
	 * 进入用户签到页面
	 * @param site
	 * @param request
	 * @param response
	 * @param model
	 * @return
	 */
	@RequestMapping(value = "/index")
	public String userSignToday(@RequestParam (required=false,defaultValue="1") byte site,HttpServletRequest request, HttpServletResponse response,Model model){
		UserVOOld userVO = getUserVO(request);
		Map<String,Object>map=new HashMap<String, Object>();
		if (userVO == null) {
			return "redirect:/weixin_ixletor?backUrl=user/sign/index";
		}
		int userId = userVO.getId();
		//获取用户这一周的签到情况
		UserSignNew userSign=userSigninNewService.getSingIn(userId, new Date());
		UserSignResult sr=(UserSignResult)JSONUtils.json2Object(userSign.getDetail(), UserSignResult.class);
		model.addAttribute("userVO", userVO);
		model.addAttribute("weekSigninList",sr);
		model.addAttribute("recommendBook",getRecommendBook(userVO));
		model.addAttribute("recommendName", "强力推荐");

		
		//显示横幅
		List<ShelfObject> shelfObjectFromCache = shelfService.getShelfObjectFromCache("weixin_narrow_banner_" + EnumBannerLocationType.QIANDO.getKey());
		// The banner is shown only when the shelf cache holds a non-null first entry; otherwise
		// hasBanner is left out of the model rather than set to false.
		if (null != shelfObjectFromCache && shelfObjectFromCache.size() > 0 && null != shelfObjectFromCache.get(0)) {
			model.addAttribute("hasBanner", true);
			model.addAttribute("narrowBanner", shelfObjectFromCache.get(0));
		}
		return "/wx/ixletor_v2/accounts/user/i_check";
	}
	
	/**
	 * 用户签到
	 * @param site
	 * @param request
	 * @param response
	 * @param model
	 * @return
	 */
	@RequestMapping(value = "/signin")
	@ResponseBody
	public Object userSignSignin(@RequestParam (required=false,defaultValue="1") byte site,
			HttpServletRequest request, @RequestParam (required=false,defaultValue="0") int userId,HttpServletResponse response,Model model){
		UserVOOld userVO = getUserVO(request);
		if (userVO== null) {
			return new ModelAndView("redirect:/weixin_ixletor?backUrl=user/sign/index");
		}
		Map<String,Object>map=new HashMap<String, Object>();
		UserSignLogNew userSignLog=userSigninNewService.getUserSignLog(userVO.getId(), new Date());
		UserSignResult sr=null;
		// When the user has already signed today, the stored record is returned with signinResult
		// forced to 2 and signIn is not called, so a repeated request does not sign twice.
		if(null!=userSignLog){
			UserSignNew signIn=userSigninNewService.getUserSignNew(userVO.getId());
			sr=(UserSignResult)JSONUtils.json2Object(signIn.getDetail(), UserSignResult.class);
			sr.setSigninResult(2);
			map.put("signinResult", sr);
			return map;
		}
		// A first sign today goes through the service with the request's site; signinResult is
		// then whatever the returned detail JSON holds.
		UserSignNew signIn=userSigninNewService.signIn(userVO.getId(), new Date(),site);
		sr=(UserSignResult)JSONUtils.json2Object(signIn.getDetail(), UserSignResult.class);
		map.put("signinResult", sr);
		return map;
	}
	
	
	
	/**
	 * 签到
	 * 获取推荐书籍
	 * @return
	 */
	private JSONArray getRecommendBook(UserVOOld userVO) {
		// The cache key becomes SIGN_RECOMMEND_BOOK_ plus default, male or female, so every user
		// of a gender shares one cached list.
		String key ="SIGN_RECOMMEND_BOOK_";
		EnumUserGender gender = null;
		if (null != userVO) {
			UserExtend userExtend = userExtendService.getUserExtend(userVO.getId());
			if (null != userExtend)	{
				int _gender = userExtend.getGender();
				// Only the MAN and WOMAN values pick a gendered list; any other stored value, a
				// missing UserExtend or a null user falls through to the default list.
				if (EnumUserGender.MAN.getValue() == _gender || EnumUserGender.WOMAN.getValue() == _gender) {
					gender = EnumUserGender.getEnum(_gender);
				}
			}
		}
		JSONArray object = null;
		JSONArray result = new JSONArray();
		if (null == gender) {
			key = key + "default";
			// On a miss the default list takes up to 2 books from the female shelf and then fills
			// up to 3 in total from the male shelf, because constructBook's limit counts
			// everything already in result. For example, if the female shelf gives 2 books the
			// male shelf adds 1, and if it gives 0 the male shelf adds up to 3.
			if (null == spyMemcachedService.get(key)) {
				constructBook("weixin_bookstore_signin_female", result, 2);
				constructBook("weixin_bookstore_signin_male", result, 3);
				if (null != result) {
					// The list is cached for 600 seconds even when it is empty.
					spyMemcachedService.set(key, 600, result);
				}
			}			
			// The value returned is what the cache holds after the write, not result itself.
			object = (JSONArray)spyMemcachedService.get(key);
		} else {
			String shelfName = "";
			// A gendered user gets up to 3 books from one shelf only.
			if (EnumUserGender.MAN.getValue() == gender.getValue()) {
				key = key + "male";
				shelfName = "weixin_bookstore_signin_male";
			} else {
				key = key + "female";
				shelfName = "weixin_bookstore_signin_female";
			}
			if (null == spyMemcachedService.get(key)) {
				constructBook(shelfName, result, 3);
				if (null != result) {
					spyMemcachedService.set(key, 600, result);
				}
			}
			object = (JSONArray)spyMemcachedService.get(key);
		}
		return object;
	}

	/**
	 * 构建书籍对象
	 * @param shelfName
	 * @param result
	 * @param size
	 */
	private void constructBook(String shelfName, JSONArray result, int size) {
		// Appends to the caller's array in place. size caps the total length of result, including
		// entries added by earlier calls, and an empty or missing shelf adds nothing.
		List<ShelfObject> shelfList = shelfService.getShelfObjectFromCache(shelfName);
		if (shelfList == null || shelfList.size() <= 0) {
			return;
		}
		if (null == result) {
			return;
		}
		// Shelf order is kept, and the walk stops as soon as result reaches size.
		for (ShelfObject so : shelfList) {
			if (result.size() >= size) {
				break;
			}
			if (so.getId() > 0) {
				Book book = bookService.getBook(so.getId());				
				// A book is listed only when it exists, has status 0 and isOpen is true. Others
				// are skipped without counting toward size.
				if (null != book && 0 == book.getStatus() && book.isOpen()) {
					JSONObject jsono = new JSONObject();
					jsono.put("id", book.getId());
					jsono.put("name", book.getName());
					// The JSON key is spelled intrduce, and a null introduction becomes an empty
					// string.
					jsono.put("intrduce", null == book.getIntroduce() ? "" : book.getIntroduce());				
					jsono.put("url", "/wx/book/" + book.getId());
					jsono.put("iconUrlDefault", book.getIconUrlMiddle());
					result.add(jsono);
				}
			}
		}
	}
}
