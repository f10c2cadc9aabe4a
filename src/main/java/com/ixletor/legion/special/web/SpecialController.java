/*
 * Serves the app's topic list and detail pages under /m/special, plus a share page. index and
 * detail load data from ISpecialService and call isNew, which sets the isNew and isExtend flags
 * from the version request parameter. share skips those flags and passes userId and isHw instead.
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
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;

@Controller
@RequestMapping(value = "/m/special")
public class SpecialController extends WingsBaseController {

	private static final Logger LOGGER = LoggerFactory
			.getLogger(SpecialController.class);

	@Resource
	private ISpecialService specialService;

	/**
	 * isExtend uses String.compareTo, so versions compare character by character: "2.1.0" passes
	 * because '1' > '0' at index 2, while "1.9.9" does not. isNew holds for exactly 1.1.9 or 1.2.1
	 * and for anything starting with 1.2.0 or 1.2.2. A missing version gives false for both.
	 */
	private void isNew(HttpServletRequest request, Model model) {
		String clientVersion = request.getParameter("version");
		boolean isExtend = false;
		if (null != clientVersion && clientVersion.compareTo("2.0.1") >= 0) {
			isExtend = true;
		}
		if (null != clientVersion
				&& ("1.1.9".equals(clientVersion)
						|| clientVersion.startsWith("1.2.0")
						|| "1.2.1".equals(clientVersion) || clientVersion
							.startsWith("1.2.2"))) {
			model.addAttribute("isNew", true);
		} else {
			model.addAttribute("isNew", false);
		}
		model.addAttribute("isExtend", isExtend);
	}

	@RequestMapping("index")
	public String index(Model model, HttpServletRequest request) {
		// Status 0 with page size Integer.MAX_VALUE on page 1 returns every matching topic in one
		// list.
		List<Special> specials = specialService.getSpecials((byte) 0,
				Integer.MAX_VALUE, 1).getItems();
		model.addAttribute("specials", specials);

		isNew(request, model);
		return "/APP/app-special";
	}

	@RequestMapping("detail")
	public String detail(int id, Model model, HttpServletRequest request) {
		Special special = specialService.getSpecialById(id);
		List<SpecialBinding> specialBindings = specialService.getBindinges(id,
				1, Integer.MAX_VALUE);
		model.addAttribute("special", special);
		model.addAttribute("specialBindings", specialBindings);

		isNew(request, model);
		String jsp = "/APP/app-special-detail";
		// A missing topic or template keeps the default detail view; MALE, FEMALE and BOTH each
		// pick their own JSP.
		if (null != special && null != special.getSpecialTemple()) {
			switch (special.getSpecialTemple()) {
			case MALE:
				jsp = "/APP/app-special-detail-male";
				break;
			case FEMALE:
				jsp = "/APP/app-special-detail-female";
				break;
			case BOTH:
				jsp = "/APP/app-special-detail-classic";
				break;
			default:
				break;
			}
		}
		return jsp;
	}

	@RequestMapping("/share")
	public String detail(int id, Model model, HttpServletRequest request,
			@RequestParam(required = false, defaultValue = "0") int userId,
			@RequestParam(required = false, defaultValue = "false") boolean isHw) {
		// userId defaults to 0 and isHw to false, and both are passed to the share view.
		Special special = specialService.getSpecialById(id);
		List<SpecialBinding> specialBindings = specialService.getBindinges(id,
				1, Integer.MAX_VALUE);
		model.addAttribute("special", special);
		model.addAttribute("specialBindings", specialBindings);
		model.addAttribute("userId", userId);
		model.addAttribute("isHw", isHw);
		String jsp = "/APP/app-special-share";
		return jsp;
	}
}
