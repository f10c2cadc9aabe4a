/*
 * Renders the spread 500 error view, keeping the optional site parameter so the page can link back
 * to the right site.
 */
package com.ixletor.legion.spread.web.controller;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

@Controller
@RequestMapping(value = "/sp/error")
public class SpreadExceptionController{

	/**
	 * Accepts GET and POST; a missing site parameter is passed to the view as an empty string.
	 */
	@RequestMapping(value = "/500", method = {RequestMethod.GET, RequestMethod.POST})
	public String error(HttpServletRequest request, 
			HttpServletResponse response, ModelMap model, 
			@RequestParam(required = false, defaultValue = "") String site){
		
		model.put("site", site);
		return "/spread/error/500";
	}
}
