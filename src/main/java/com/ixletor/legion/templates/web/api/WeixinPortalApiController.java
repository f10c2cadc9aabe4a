/*
 * JSON endpoints for the WeChat portal. One resolves a channel key from the path and returns that
 * channel's cached book-list parts, and the other returns one page of the discovery list. Both
 * pass the request's logged-in user, which may be null, to TemplatesCacheService.
 */
package com.ixletor.legion.templates.web.api;

import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.base.web.vo.PageResult;
import com.ixletor.legion.templates.service.TemplatesCacheService;
import com.ixletor.legion.templates.support.EnumChannelType;
import com.ixletor.legion.templates.web.vo.TemplatePart;
import com.ixletor.legion.utils.CookieUtil;

import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/wx/api")
public class WeixinPortalApiController {
	@Resource
	private TemplatesCacheService templatesCacheService;
	
	/**
	 * 获取精选：书籍列表
	 * @param request
	 * @param response
	 * @param model
	 * @param channel
	 * @return
	 */
	@RequestMapping(value="/bl/{channel}",method={RequestMethod.GET,RequestMethod.POST})
	public Object listBook(HttpServletRequest request, HttpServletResponse response,ModelMap model,@PathVariable String channel){
		PageResult pr = new PageResult();
		EnumChannelType channelType = EnumChannelType.getEnum(channel);
		// An unknown channel key returns a PageResult with no bookList entry and without the
		// SUCCESS status that the normal path sets.
		if(null == channelType){
			return pr;
		}
		UserVOOld userVO = CookieUtil.getLoginUser(request);
		List<TemplatePart> bookList = templatesCacheService.getBookListFromCache(channelType,userVO);
		pr.put("bookList", bookList);
		pr.setStatus(PageResult.STATUS.SUCCESS);
		return pr;
	}
	/**
	 * 获取发现好书列表
	 * @param request
	 * @param response
	 * @param model
	 * @return
	 */
	@RequestMapping(value="/next/discovery",method={RequestMethod.GET,RequestMethod.POST})
	public Object listDiscovery(HttpServletRequest request, HttpServletResponse response,ModelMap model
			,@RequestParam(required=false,defaultValue="1") int page){
		PageResult pr = new PageResult();
		UserVOOld userVO = CookieUtil.getLoginUser(request);
		// page is 1 when the parameter is absent; every entry of the service's map is added to the
		// result through putAll, so its keys sit beside the status.
		pr.putAll(templatesCacheService.getDiscoveryFromCache(EnumChannelType.BL_DISCOVERY,userVO,page));
		pr.setStatus(PageResult.STATUS.SUCCESS);
		return pr;
	}
	
	
}
