/*
 * Serves the mobile login entry under /m/accounts and /accounts. Visitors without a login see the
 * login view with backUrl passed to the model, so they can be sent back after login, and logged-in
 * users are redirected to the site root.
 */
package com.ixletor.legion.accounts.web.controller.page;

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

@Controller
@RequestMapping({"/m/accounts", "/accounts"})
public class MobileAccountsController {

	@Resource
	IUserService userService;

	@RequestMapping("/login")
	public String loginPage(HttpServletRequest request, HttpServletResponse response, Model model, @RequestParam(required = false, defaultValue = "") String backUrl) {
		UserVOOld user = CookieUtil.getLoginUser(request);
		String redirectUrl = null;
		if(user == null) {
			model.addAttribute("backUrl", backUrl);
			redirectUrl = "/mobile/accounts/login";
		} else {
			redirectUrl = "redirect:/";
		}
		return redirectUrl;
	}
	
	// Decides by the userId parameter, not by the login cookie. userId defaults to 0 and is looked
	// up through getUserVOOld. A found user is redirected to the root; otherwise the login view is
	// rendered with backUrl.
	@RequestMapping("/admin/login")
	public String adminPage(HttpServletRequest request, HttpServletResponse response, Model model, @RequestParam(required = false, defaultValue = "0") int userId, @RequestParam(required = false, defaultValue = "") String backUrl) {
		UserVOOld user = userService.getUserVOOld(userId);
		String redirectUrl = null;
		if(user == null) {
			model.addAttribute("backUrl", backUrl);
			redirectUrl = "/mobile/accounts/login";
		} else {
			redirectUrl = "redirect:/";
		}
		return redirectUrl;
	}
}
