/*
 * Login page and logout for the management area. The logged-in user is read from cookies through
 * CookieUtil. Logout also removes the user's cached entry from the Redis hash userInfo under the
 * USERSERVICE prefix, then clears the cookie login.
 */
package com.ixletor.legion.manage.web.controller;

import com.ixletor.framework.commons.cache.service.IJedisCacheService;
import com.ixletor.legion.accounts.entity.user.UserStaff;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.enums.EnumJedisPrefixType;
import com.ixletor.legion.utils.CookieUtil;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping("/manage/accounts")
public class ManageAccountsController
{
	@Resource
	IUserService userService;
	@Resource
	private IJedisCacheService jedisCacheService;
	@RequestMapping("/login")
	public String manageLoginPage(HttpServletRequest request){
		String uri = null;
		UserVOOld user = CookieUtil.getLoginUser(request);
		// There are three outcomes. A visitor with no cookie user gets the login page. A cookie
		// user with a UserStaff record also gets the login page. A cookie user without a staff
		// record is redirected to /manage/index.
		if(user != null){
			UserStaff userStaff = userService.getUserStaff(user.getId());
			if(userStaff !=null){
				uri = "/manage/accounts/login_page";
			}else{
				uri = "redirect:/manage/index";
			}
		}else{
			uri = "/manage/accounts/login_page";
		}
		return uri;
	}
	@RequestMapping("/logout")
	public String logOut(HttpServletRequest request,HttpServletResponse response,Model model){
		UserVOOld user = CookieUtil.getLoginUser(request);
		if(user != null){
			// The sd cookie value is the field name of the cached user in the userInfo hash, so it
			// is read before clearUser is called.
			String field = CookieUtil.getCookieValue(request, "sd");
			jedisCacheService.hdel(EnumJedisPrefixType.USERSERVICE, "userInfo", field);
			CookieUtil.clearUser(request, response);
			return "redirect:/manage/accounts/login";
		}else{
			// A visitor who is not logged in is sent to the site root, not to the login page.
			return "redirect:/";
		}
	}
}
