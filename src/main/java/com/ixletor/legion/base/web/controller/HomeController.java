/*
 * Sends GET and POST requests for the site root, the /m paths and the /wx paths to
 * /wx/channel/portal through a Spring redirect view name. The request, response and model are
 * never read.
 */
package com.ixletor.legion.base.web.controller;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@Controller
public class HomeController {

	@RequestMapping(value = { "/", "/m", "/m/" }, method = { RequestMethod.GET, RequestMethod.POST })
	public String home(final HttpServletRequest pRequest,
			final HttpServletResponse response, Model model) {

		return "redirect:/wx/channel/portal";
	}
	@RequestMapping(value = { "/wx", "/wx/" }, method = { RequestMethod.GET, RequestMethod.POST })
	public String homeWeiXin(final HttpServletRequest pRequest,
			final HttpServletResponse response, Model model) {
		
		  return "redirect:/wx/channel/portal";
	}
}
