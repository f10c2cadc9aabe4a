/*
 * Chooses where a WeChat login request goes. If a user is found, the browser is redirected to a
 * WeChat page. Otherwise the QR-code login view is rendered with backUrl in the model. loginPage
 * gets the user from the request cookies through CookieUtil, while adminPage loads the user by id
 * through the injected IUserService.
 */
package com.ixletor.legion.newwx.accounts.web.controller.page;

import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.utils.CookieUtil;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * The explicit bean name replaces the default one Spring would derive from the class name.
 */
@Controller("NMobileAccountsController")
@RequestMapping("/wx/accounts")
public class MobileAccountsController {
	
	@Resource
	IUserService userService;
	
	/**
	 * 微信登录
	 * @param request
	 * @param response
	 * @param model
	 * @param backUrl 登录后跳转地址
	 * @return
	 */
	@RequestMapping("/login")
	public String loginPage(HttpServletRequest request, HttpServletResponse response, Model model,@RequestParam(required = false, defaultValue = "") String backUrl){
		UserVOOld user = CookieUtil.getLoginUser(request);
		String redirectUrl = null;
		// backUrl is passed on only when the login view is shown; the redirect to the home page
		// drops it.
		if (user == null) {//跳转到扫二维码登录
			model.addAttribute("backUrl", backUrl);
			redirectUrl = "/wx/ixletor_v2/accounts/login";
		} else {//跳转到首页
			redirectUrl = "redirect:/wx/";
		}
		return redirectUrl;
	}
	
	/**
	 * 微信登录
	 * @param request
	 * @param response
	 * @param model
	 * @param backUrl 登录后跳转地址
	 * @return
	 */
	@RequestMapping("/admin/login")
	public String adminPage(HttpServletRequest request, HttpServletResponse response, Model model,@RequestParam(required = false, defaultValue = "0") int userId,@RequestParam(required = false, defaultValue = "") String backUrl){
		// The user comes from the userId request parameter, not from a cookie. With no parameter
		// the id defaults to 0, and whatever the service returns for it decides the branch.
		UserVOOld user = userService.getUserVOOld(userId); 
		String redirectUrl = null;
		if (user == null) {//跳转到扫二维码登录
			model.addAttribute("backUrl", backUrl);
			redirectUrl = "/wx/ixletor_v2/accounts/login";
		} else {//跳转到首页
			// A found user goes to the recommend list, not to the home page that loginPage
			// redirects to.
			redirectUrl = "redirect:/wx/recommend/list";
		}
		return redirectUrl;
	}
}
