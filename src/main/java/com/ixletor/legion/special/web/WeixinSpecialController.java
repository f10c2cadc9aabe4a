/*
 * Serves the topic list and detail pages under /wx/special with the same service calls as the app
 * controller, but without version flags. The list uses status 0 with page size Integer.MAX_VALUE
 * on page 1. The detail page puts the topic and its bindings into the ModelMap for
 * weixin-special-detail.
 */
package com.ixletor.legion.special.web;

import com.ixletor.legion.base.WingsBaseController;
import com.ixletor.legion.special.entity.Special;
import com.ixletor.legion.special.entity.SpecialBinding;
import com.ixletor.legion.special.service.ISpecialService;

import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping(value = "/wx/special")
public class WeixinSpecialController extends WingsBaseController {

	private static final Logger LOGGER = LoggerFactory
			.getLogger(WeixinSpecialController.class);

	@Resource
	private ISpecialService specialService;

	@RequestMapping("/index")
	public String index(HttpServletRequest request, ModelMap model) {
		List<Special> specials = specialService.getSpecials((byte) 0,
				Integer.MAX_VALUE, 1).getItems();
		model.put("specials", specials);
		return "/APP/weixin-special";
	}

	@RequestMapping("/detail")
	public String detail(HttpServletRequest request, int id, ModelMap model) {
		Special special = specialService.getSpecialById(id);
		// Uses the same getBindinges arguments as the app detail page, so both list the same
		// bindings.
		List<SpecialBinding> specialBindings = specialService.getBindinges(id,
				1, Integer.MAX_VALUE);
		model.put("special", special);
		model.put("specialBindings", specialBindings);
		return "/APP/weixin-special-detail";
	}

}
