/*
 * Exposes one AJAX endpoint that forwards a named function call and its JSON argument to an
 * ApiConvert dispatcher built over UserApi. init runs after injection: it adds tua to API_LIST and
 * builds the shared static apiConvert once. Each request then turns the cookie user into a UserVO
 * and bundles it with the request and response as context. It passes that context, the function
 * name and the argument to apiDistribute and returns its result as the body.
 */
package com.ixletor.legion.newwx.api.website.controller.ajax;

import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.accounts.web.api.UserApi;
import com.ixletor.legion.accounts.web.vo.UserVO;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.apicontrol.AccessSecurity;
import com.ixletor.legion.apicontrol.ApiConvert;
import com.ixletor.legion.utils.CookieUtil;

import java.util.LinkedList;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller("NWebSite")
public class WebSite {
	
	@Resource
	UserApi tua;
	@Resource
	IUserService userService;
	
	static ApiConvert apiConvert = null;
	/**
	 * This list is what ApiConvert receives, so tua must already be injected when init adds it.
	 */
	List API_LIST = new LinkedList();
	
	@PostConstruct
	public void init(){       
		API_LIST.add(tua);

		// apiConvert is static, so a second controller instance reuses the dispatcher made by the
		// first instead of building one over its own list.
		if(apiConvert==null){
			synchronized (this) {
				apiConvert = new ApiConvert(API_LIST,new AccessSecurity(){
					@Override
					public boolean funIsOpen(String funName, @SuppressWarnings("rawtypes") Object[] args) {	
						return true;
					}
				});
			}
		}
	}
	
	@RequestMapping("/wx/website_api/{function}")
	@ResponseBody    
	public Object login(String api,@PathVariable String function,HttpServletRequest request,HttpServletResponse response) {
		
		// 取cookie中的过来的user
		UserVOOld user = CookieUtil.getLoginUser(request);
		UserVO uvo = null;
		if(user!=null){
			uvo = userService.getUserVO(user.getId());
		}
		
		// The context is positional: index 0 is the user (null when there is no login cookie), 1
		// the request, 2 the response.
		List global = new LinkedList();
		global.add(uvo);
		global.add(request);
		global.add(response);
		
		String[] funArray = {function}; 
		// The api parameter is parsed as one JSON object and wrapped in a one-element array, which
		// pairs it with the single name in funArray.
		JSONObject fromObject = JSONObject.fromObject(api);
		net.sf.json.JSONArray jsona = new net.sf.json.JSONArray();
		jsona.add(fromObject);
		
		Object backJson = apiConvert.apiDistribute(funArray,jsona,global);
		
		return backJson;
	}
}
