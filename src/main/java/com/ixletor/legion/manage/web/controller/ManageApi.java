/*
 * Serves the management area's static API documentation, API test tool and error-code pages. Only
 * the error-code page takes data: all EnumExceptionInfo constants.
 */
package com.ixletor.legion.manage.web.controller;

import com.ixletor.legion.enums.EnumExceptionInfo;
import com.ixletor.legion.shelf.service.IShelfService;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping("/manage")
public class ManageApi {

	@Resource
	protected IShelfService shelfService;

	@RequestMapping("/apidoc")
	public String apiDocPage(HttpServletRequest request,
			HttpServletResponse response) {
		return "/manage/apidoc/web_site_api";
	}
	
	@RequestMapping("/apitools")
	public String apiDocTools(HttpServletRequest request,
			HttpServletResponse response) {
		return "/manage/apidoc/api_test_tools";
	}

	@RequestMapping("/apierrorcode")
	public String apiErrorCode(HttpServletRequest request,
			HttpServletResponse response, Model model) {
		// values() returns the constants in declaration order, so the page lists the codes in the
		// order the enum declares them.
		EnumExceptionInfo[] eeis = EnumExceptionInfo.values();

		model.addAttribute("errorcodeArr", eeis);
		return "/manage/apidoc/errorcode";
	}
}
