/*
 * Back-office handler under /manage/book that creates a writer account. It uses the userService
 * and operateService inherited from WingsBaseController. The steps are: register the account,
 * activate it, attach an author profile of type WRITER, then record the creation in the operation
 * log against the acting manager.
 */
package com.ixletor.legion.manage.web.controller;

import com.ixletor.framework.exception.LegionException;
import com.ixletor.legion.accounts.entity.user.User;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.base.WingsBaseController;
import com.ixletor.legion.enums.EnumErrorCode;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.EnumOperationType;
import com.ixletor.legion.enums.accounts.EnumUserStatus;
import com.ixletor.legion.enums.accounts.EnumUserType;
import com.ixletor.legion.manage.web.controller.old.ManagePeopleConteoller;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping("/manage/book")
public class ManageBookController extends WingsBaseController
{
	private static final Logger LOGGER = LoggerFactory.getLogger(ManagePeopleConteoller.class);
	@RequestMapping("/tocreatebook")
	public String tocreatebook(Model m)
	{
		return "";
	}
	
	@RequestMapping("/createbook")
	public String createbook(HttpServletRequest request, HttpServletResponse response,String email,String userName,String nickName,
	                           String bookName, String bookIcon,int group,int sort,int category,boolean iPublication,boolean iFirst,Model m,boolean free,
	                           boolean isFinished,int cpId,int count,int price,String recommend,String introduce,String tags)
	{
		// Only a logged-in manager may continue; otherwise the value of ERROR_403 is returned as
		// the view name.
		UserVOOld userVO = getUserVO(request);
		if (userVO == null)
		{
			return EnumErrorCode.ERROR_403.getValue();
		}
		try
        {
			// Every later step needs the user id returned by register, so the order cannot change.
			// A null user or a false author result stops the handler before the log entry is
			// written.
			User user = userService.register(email, nickName, 0, cpId);
			if (user == null)
			{
				m.addAttribute("error", "系统错误,注册失败!");
				return "";
			}
			userService.updateUserStatus(user.getId(), EnumUserStatus.ACTIVED);
			boolean result = userService.addUserAuthor(user.getId(), null, null, null, EnumUserType.WRITER,userName);
			if (!result)
			{
				m.addAttribute("error", "系统错误,注册失败!");
			    return "";
			}
			// The log entry records the acting manager's id, the new user's id, and the new user's
			// name.
			operateService.addOperation(userVO.getId(), user.getId(), EnumObjectType.PEOPLE, EnumOperationType.MANAGE_CREATE_USER, "后台创建用户 ID:" + user.getId()
					+ " 名称:" + user.getName());
			

        }
        catch (LegionException e)
        {
	        // A LegionException from any step is logged and reported to the page through the error
	        // attribute. Every path returns the same empty view name.
	        LOGGER.error("", e);
	        m.addAttribute("error", "系统错误,注册失败!");
        }
		
		return "";
	}
	
}
