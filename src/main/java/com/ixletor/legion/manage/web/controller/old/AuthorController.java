/*
 * Runs the author-transfer page in the management area. GET puts the staff listed for the TEACHER
 * position into the model as "usRF" for the trans view. POST calls batchTransAuthor with a source
 * and a target user, then sends the browser back to the GET page.
 */
package com.ixletor.legion.manage.web.controller.old;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.accounts.entity.user.UserStaff;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.base.WingsBaseController;
import com.ixletor.legion.enums.accounts.EnumStaffPosition;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@Controller
@RequestMapping("/manage/author")
public class AuthorController extends WingsBaseController {

	@RequestMapping(value = "trans", method = RequestMethod.GET)
	public String trans(HttpServletRequest request, HttpServletResponse response, Model m) {
		ResultFilter<UserStaff> usRF = userService
				.listUserStaffByPosition(EnumStaffPosition.TEACHER, true);
		m.addAttribute("usRF", usRF);
		return "/manage/author/trans";
	}

	@RequestMapping(value = "trans", method = RequestMethod.POST)
	public String transpost(int fromUserId, int toUserId, HttpServletRequest request,
			HttpServletResponse response, Model m) {
		UserVOOld userVO = getUserVO(request);
		// The acting user comes from getUserVO(request), and its id is passed first, ahead of the
		// source and target ids.
		userService.batchTransAuthor(userVO.getId(), fromUserId, toUserId);
		// Redirecting after the POST means a browser refresh reloads the page instead of repeating
		// the transfer.
		return "redirect:/manage/author/trans";
	}
}
