/*
 * Maps the /m/links paths to fixed mobile views for the download, Weixin and about pages. Only the
 * app download handler reads input: a bookId above zero goes into the model when the request is
 * flagged as coming from the Weixin browser.
 */
package com.ixletor.legion.base.web.controller;

import com.ixletor.legion.base.web.interceptor.UserCheckerInterceptor;

import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * 应用下载页面跳转
 */
@Controller
@RequestMapping(value = "/m/links")
public class MobileLinksController {
	//非华为设备的下载跳转
	@RequestMapping(value = "/app/download", method = { RequestMethod.GET })
	public String linkAppDownloadPage(HttpServletRequest pRequest, Model model, @RequestParam(required=false, defaultValue="0") int bookId) {
		// bookId defaults to 0 when absent, which skips the check. checkWeixinBrowser reads the
		// flag that UserCheckerInterceptor.preHandle stores, so that interceptor must run for this
		// path first; otherwise unboxing the missing attribute throws NullPointerException.
		if (bookId >0) {//判断是否是微信浏览器
			boolean wxBrowser = UserCheckerInterceptor.checkWeixinBrowser(pRequest);
			if (wxBrowser) {
				model.addAttribute("bookId", bookId);
			}
		}
		return "/mobile/links/app_download";
	}

	//华为设备跳转
	@RequestMapping(value = "/huawei/download", method = { RequestMethod.GET })
	public String huaWeiDownloadPage(HttpServletRequest pRequest, Model model,@RequestParam(required=false, defaultValue="0") int bookId) {
		return "/mobile/links/huawei_download";
	}

	@RequestMapping(value = "/wechat", method = { RequestMethod.GET })
	public String linkWeixinPage(HttpServletRequest pRequest, Model model) {
		return "/mobile/links/wechat_public";
	}
	
	/**
	 * /about_us and /aboutus resolve to views in different directories.
	 */
	@RequestMapping(value = "/about_us", method = RequestMethod.GET)
	public String linkAbout_Us(HttpServletRequest pRequest, Model model) {
		return "/mobile/aboutus/aboutus";
	}
	@RequestMapping(value = "/aboutus", method = RequestMethod.GET)
	public String linkAboutUs(HttpServletRequest pRequest, Model model) {
		return "/mobile/accounts/aboutus";
	}
}
