/*
 * Renders the closed-beta notice for a site, putting the site name and the resolved user (possibly
 * null) into the model.
 */
package com.ixletor.legion.spread.web.controller;

import com.ixletor.legion.accounts.web.vo.UserVOOld;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@Controller
@RequestMapping(value = "/sp")
public class SpreadClosedBetaController extends SpreadUserCheckController{

	/**
	 * The site comes from the path here, not from a query parameter as in the other spread
	 * controllers.
	 */
	@RequestMapping(value = "/{site}/beta", method = {RequestMethod.GET, RequestMethod.POST})
	public String error(HttpServletRequest request, 
			HttpServletResponse response, ModelMap model, 
			@PathVariable String site){
		
		model.put("site", site);
		UserVOOld userVO = getUserVO(request, response, site);
		model.put("userVO", userVO);
		
		return "/spread/error/closed_beta";
	}
}
