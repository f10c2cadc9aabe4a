/*
 * Admin pages for assigning users one role per project type. GET /add renders the form with every
 * project and role type. POST /add and /del convert the numeric ids to enums, change the role,
 * then redirect to that user's role list. The list views page through user ids, a user's roles, or
 * role operations, always 30 per page with page 1 as the default.
 */
package com.ixletor.legion.manage.web.controller.old;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.accounts.entity.manage.UserRole;
import com.ixletor.legion.accounts.entity.manage.UserRoleOperation;
import com.ixletor.legion.accounts.service.IUserRoleService;
import com.ixletor.legion.base.WingsBaseController;
import com.ixletor.legion.enums.accounts.EnumProjectType;
import com.ixletor.legion.enums.accounts.EnumUserRoleType;

import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

@Controller
@RequestMapping("/manage/userrole")
public class UserRoleController extends WingsBaseController{

	@Resource
	IUserRoleService userRoleService;
	
	@RequestMapping(value="/add", method=RequestMethod.GET)
	public String add(HttpServletRequest request, Model model){
		model.addAttribute("projectTypes", EnumProjectType.values());
		model.addAttribute("roleTypes", EnumUserRoleType.values());
		return "/manage/user/edit";
	}
	
	@RequestMapping(value="/add", method=RequestMethod.POST)
	public String addpost(int userId, int projectId, int roleType, HttpServletRequest request, Model model){
		// projectId and roleType are converted with getEnum before the service call; the browser
		// then goes to this user's role list.
		userRoleService.addUserRole(userId, EnumProjectType.getEnum(projectId), EnumUserRoleType.getEnum(roleType));
		return "redirect:/manage/userrole/list/" + userId;
	}
	
	@RequestMapping(value="/del", method=RequestMethod.GET)
	public String del(int userId, int projectId, HttpServletRequest request, Model model){
		// Removal is keyed by user and project only, so the role type is not needed.
		userRoleService.delUserRole(userId, EnumProjectType.getEnum(projectId));
		return "redirect:/manage/userrole/list/" + userId;
	}
	
	@RequestMapping(value="/list", method=RequestMethod.GET)
	public String list(@RequestParam(required=false, defaultValue="1")int page, HttpServletRequest request, Model model){
		// Returns bare user ids, 30 per page, for the page to link to each user's roles.
		List<Integer> userList = userRoleService.listUserId(30, page);
		model.addAttribute("userList", userList);
		return "/manage/user/list";
	}
	
	@RequestMapping(value="/list/{userId}", method=RequestMethod.GET)
	public String list(@PathVariable int userId, @RequestParam(required=false, defaultValue="1")int page, HttpServletRequest request, Model model){
		ResultFilter<UserRole> userRoleRF = userRoleService.listUserRoleByUsertId(userId, 30, page);
		model.addAttribute("userRoleRF", userRoleRF);
		model.addAttribute("userId", userId);
		return "/manage/user/list_role";
	}
		
	@RequestMapping(value="/useroperation/list", method=RequestMethod.GET)
	public String useroperation(@RequestParam(required=false, defaultValue="1")int page, HttpServletRequest request, Model model){
		// Pages role operations across all users, 30 per page.
		ResultFilter<UserRoleOperation> operationRF = userRoleService.listOperation(30, page);
		model.addAttribute("operationRF", operationRF);
		return "/manage/user/list_operation";
	}
}
