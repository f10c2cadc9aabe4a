/*
 * Controller under /manage/people that lets a logged-in staff member create user accounts. GET
 * shows the registration form; POST registers the account, sets it active, optionally adds a
 * writer profile and logs the creation. Every outcome returns the same form view, and on failure
 * the entered email, name and author flag are put back into the model so the form is refilled.
 */
package com.ixletor.legion.manage.web.controller.old;

import com.ixletor.framework.exception.LegionException;
import com.ixletor.legion.accounts.entity.user.User;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.base.WingsBaseController;
import com.ixletor.legion.enums.EnumErrorCode;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.EnumOperationType;
import com.ixletor.legion.enums.accounts.EnumUserStatus;
import com.ixletor.legion.enums.accounts.EnumUserType;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

@Controller
@RequestMapping("/manage/people")
public class ManagePeopleConteoller extends WingsBaseController {

	/**
	 * Records LegionException failures raised during registration.
	 */
	private final static Logger LOGGER = LoggerFactory.getLogger(ManagePeopleConteoller.class);

	/**
	 * 注册功能
	 */
	@RequestMapping(value="/register",method = RequestMethod.GET)
	public String registerAction(HttpServletRequest request, HttpServletResponse response,Model model){

		return "/manage/people/zhuce";
	}
	
	/**
	 * 注册功能
	 * 
	 * @param email 电子邮件
	 * @param password 密码
	 */
	@RequestMapping(value="/register",method = RequestMethod.POST)
	public String registerAction(String email,String name,@RequestParam(required=false,defaultValue="false") boolean isAuthor,
			@RequestParam(required=false,defaultValue="DEFAULT_PASSWORD_PLACEHOLDER") String password, 
			HttpServletRequest request, HttpServletResponse response,Model model){

		UserVOOld userVO = getUserVO(request);

		// Without a current user the request gets the ERROR_403 code value instead of the form.
		if (userVO == null) {
			return EnumErrorCode.ERROR_403.getValue();
		}
		
		try {
			// register is called with 0 and false as its third and fifth arguments; a null result
			// is a failure that did not throw.
			User user = userService.register(email, password, 0, name,false);
			if (user == null) {
				model.addAttribute("email", email);  
				model.addAttribute("name", name);  
				model.addAttribute("isAuthor", isAuthor);
				model.addAttribute("error","系统错误,注册失败!");  
				return "/manage/people/zhuce";
			}  
			
			model.addAttribute("error","注册成功!"); 

			// The new account's status is set to ACTIVED right after registration.
			userService.updateUserStatus(user.getId(),EnumUserStatus.ACTIVED);
			
			if (isAuthor) {
				// The writer profile is created with null details and type WRITER; if it fails,
				// the form is returned with the inputs and no audit entry is written.
				boolean result = userService.addUserAuthor(user.getId(), null, null, null, EnumUserType.WRITER);
				if (!result) {
					model.addAttribute("email", email);  
					model.addAttribute("name", name);  
					model.addAttribute("isAuthor", isAuthor);  
					return "/manage/people/zhuce";
				}
			}
			
			// The audit entry is written only after every step succeeded, with the staff member as
			// actor and the new user as object.
			operateService.addOperation(userVO.getId(), user.getId(), EnumObjectType.PEOPLE, EnumOperationType.MANAGE_CREATE_USER, "后台创建用户 ID:" + user.getId() + " 名称:" + user.getName());
		} catch (LegionException e) {
			LOGGER.error("", e);
			model.addAttribute("email", email);  
			model.addAttribute("name", name);
			model.addAttribute("isAuthor", isAuthor);  
			model.addAttribute("error",e.getInfo().getDesc());  
			return "/manage/people/zhuce";
		}
		
		return "/manage/people/zhuce";
	}
	
}
