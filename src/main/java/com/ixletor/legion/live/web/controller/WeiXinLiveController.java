/*
 * Serves the WeChat live pages under /wx/live: a view name for the index page, and JSON PageResult
 * bodies for the top list, the pull-up refresh list and collecting a live item. The top and
 * refresh handlers read the login user from the cookie via CookieUtil. They turn it into a gender
 * code with getGender, map that code to an EnumWeiXinRecommendType, and copy the map loaded from
 * RecommendCacheService into the result. Collecting needs a logged-in user; otherwise the result
 * carries a login URL instead.
 */
package com.ixletor.legion.live.web.controller;

import com.ixletor.legion.accounts.entity.UserCollect;
import com.ixletor.legion.accounts.entity.user.UserExtend;
import com.ixletor.legion.accounts.service.IUserExtendService;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.base.web.vo.PageResult;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.weixin.EnumWeiXinRecommendType;
import com.ixletor.legion.live.service.UserCollectLiveService;
import com.ixletor.legion.live.support.service.RecommendCacheService;
import com.ixletor.legion.utils.CookieUtil;

import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * @Description: 微信公众号
 */
@Controller
@RequestMapping("/wx/live")
public class WeiXinLiveController {

	private static final Logger LOGGER = LoggerFactory.getLogger(WeiXinLiveController.class);

	@Resource
	private RecommendCacheService recommendCacheService;
	@Resource
	private IUserExtendService userExtendService;
	@Resource
	private UserCollectLiveService userCollectLiveService;

	@RequestMapping(value = "/index", method = RequestMethod.GET)
	public Object index(HttpServletRequest request){
		// Not annotated with ResponseBody, so the returned string is resolved as a view name
		// rather than written to the body.
		return "/wx/ixletor_v2/guide/choiceIndexNew";
	}

	@RequestMapping(value="/top", method=RequestMethod.GET)
	@ResponseBody
	public Object top(HttpServletRequest request) {
		PageResult pr = new PageResult();

		UserVOOld userVO = CookieUtil.getLoginUser(request);
		int gender = getGender(userVO);
		EnumWeiXinRecommendType type = EnumWeiXinRecommendType.getEnum(gender);

		// Anonymous visitors reach the cache as user id 0, while the recommendation type still
		// falls back to the default gender code.
		int userId = null != userVO ? userVO.getId() : 0;
		Map<String, Object> data = recommendCacheService.getLiveIndexFromCache(userId, type, true);

		pr.setStatus(PageResult.STATUS.SUCCESS);
		pr.putAll(data);

		return pr;
	}

	@RequestMapping(value="/uprefresh", method=RequestMethod.GET)
	@ResponseBody
	public Object upRefresh(HttpServletRequest request,
							@RequestParam(required = false, defaultValue = "1") int random,
							@RequestParam(required = false, defaultValue = "1") int page) {
		PageResult pr = new PageResult();

		UserVOOld userVO = CookieUtil.getLoginUser(request);
		int gender = getGender(userVO);
		EnumWeiXinRecommendType type = EnumWeiXinRecommendType.getEnum(gender);

		// Unlike top, no user id is passed here; only the gender-derived type and the random and
		// page parameters, each defaulting to 1, select the data.
		Map<String, Object> data = recommendCacheService.getLiveFromCache(type, random, page, false);

		pr.setStatus(PageResult.STATUS.SUCCESS);
		pr.putAll(data);

		return pr;
	}
	@RequestMapping(value = "/userCollect", method = { RequestMethod.GET, RequestMethod.POST })
	@ResponseBody
	public Object collectLive(HttpServletRequest request,
							   @RequestParam(required=false,defaultValue="0") int liveId){

		PageResult  pr = new PageResult();
		UserVOOld userVO = CookieUtil.getLoginUser(request);

		// Both checks must pass. Because liveId defaults to 0 when absent, a missing parameter
		// falls through to the login-URL response just like an anonymous user.
		if(null != userVO && liveId > 0){
			UserCollect userCollect = userCollectLiveService.collect(userVO.getId(), liveId, EnumObjectType.WEIXIN_RECOMMEND_BASE);


			pr.setStatus( PageResult.STATUS.SUCCESS);
			pr.put("userCollect", userCollect);
			return pr;
		}



		// No status is set on this path, so callers get only the URL, which sends the user back to
		// /wx/i after login.
		pr.setUrl("/wx/accounts/login?backUrl=/wx/i");
		return pr;
	}

	/**
	 * Returns the stored gender from UserExtend, or 3 when the user is null, has no UserExtend row
	 * or has gender 0; for example, stored 2 gives 2 and stored 0 gives 3.
	 */
	private int getGender(UserVOOld userVO){
		int gender = 3;

		if(null != userVO){
			UserExtend ue = userExtendService.getUserExtend(userVO.getId());
			if(null != ue){
				int _gender = ue.getGender();
				if(_gender != 0)
					gender = _gender;
			}
		}

		return gender;
	}

}
