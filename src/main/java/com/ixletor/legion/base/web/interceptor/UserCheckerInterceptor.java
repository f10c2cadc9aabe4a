/*
 * Prepares each intercepted request before its handler runs. It stores CDN, site, image and script
 * addresses, the cookie login user, a Weixin-browser flag and a cached floating-window image URL
 * as request attributes. It also guards /manage paths, which need a staff user with access to the
 * path, and /weidulm/ paths, which need a token user with status 0. Returning false after a
 * redirect stops the request.
 */
package com.ixletor.legion.base.web.interceptor;

import com.ixletor.framework.commons.web.PropertyConfigs;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.manage.service.IManageService;
import com.ixletor.legion.shelf.service.IShelfService;
import com.ixletor.legion.utils.CookieUtil;
import com.ixletor.legion.utils.ShelfProtos;
import com.ixletor.legion.weidulm.JwtUtil;
import com.ixletor.legion.weidulm.entity.WeiDulmUser;
import com.ixletor.legion.weidulm.service.WeiDuUserService;

import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;

public class UserCheckerInterceptor extends HandlerInterceptorAdapter {
	@Resource
	private IUserService userService;

	@Resource
	private IManageService manageService;

	@Resource
	private PropertyConfigs propertyConfigs;


	@Resource
	private WeiDuUserService weiDuUserService;

	@Resource
	private IShelfService shelfService;

	private static final String WEIXIN_INTERNAL = "WEIXIN_INTERNAL";

	public static String WEBSITE = "WEB_SITE";

	private static final Logger log = LoggerFactory.getLogger(UserCheckerInterceptor.class);

	@Override
	public boolean preHandle(final HttpServletRequest request,final HttpServletResponse response,final Object handler) throws Exception {
		request.getRequestURI();
		request.getRequestURL().toString();

		request.setAttribute("CDN_DOMAIN", propertyConfigs.getCdnDomain());
		request.setAttribute("CDN_DOMAIN_ALIAS",propertyConfigs.getCdnDomainAlias());
		request.setAttribute("CDN_DOMAIN_SUNDRY",propertyConfigs.getCdnDomainSundry());
		request.setAttribute(WEBSITE, propertyConfigs.getWebSite());
		
		UserVOOld userVO = CookieUtil.getLoginUser(request, userService);
		
		request.setAttribute("web_site", "http://www.site.example");
		
		// The manage check fails when the user is missing, is not staff, or is refused by
		// IManageService.isAccess for this servlet path. Paths containing accounts/login or
		// website_api are let through so they stay reachable.
		if (request.getServletPath().startsWith("/manage")
				&& (userVO == null || !userVO.isStaff() || !manageService
						.isAccess(userVO.getId(), request.getServletPath()))) {
			if(!request.getServletPath().contains("accounts/login") && !request.getServletPath().contains("website_api")){
				response.sendRedirect("/manage/accounts/login");
				return false;
			}
		}

		request.setAttribute("IMG_SERVER", "http://pic.images.example");
		// For an anonymous request userVO is null, and setAttribute with a null value leaves
		// LOGIN_USER unset.
		request.setAttribute("LOGIN_USER", userVO);
		
		request.setAttribute("JS_SERVER","http://pic.images.example");
		//判断是否是微信浏览器
		boolean wxInternal = false;
		String userAgent = request.getHeader("User-Agent");
		// The flag is true only when the User-Agent contains MicroMessenger. It is always stored,
		// so checkWeixinBrowser can unbox it for any request that got this far.
		if(userAgent!=null && userAgent.contains("MicroMessenger")){
			wxInternal = true;
		}
		request.setAttribute(WEIXIN_INTERNAL, wxInternal);

		List<ShelfProtos.ShelfProto.ShelfObject> shelfObjectFromCache = shelfService.getShelfObjectFromCache("weixin_floating_window_top");
		// topImgUrl is set only when the cache key yields a non-empty list whose first object is
		// non-null and has an image URL other than the empty string.
		if (null != shelfObjectFromCache && !shelfObjectFromCache.isEmpty() && null != shelfObjectFromCache.get(0) && !"".equals(shelfObjectFromCache.get(0).getImgUrl())){
			String imgurl = shelfObjectFromCache.get(0).getImgUrl();
			if (null == imgurl || "".equals(imgurl)){
				imgurl = "http://res.images.example/StaticResources/public_html/wings/_resources/img/wx/app/pic-app-download.jpg";
			}
			request.setAttribute("topImgUrl", imgurl);
		}


		if (request.getServletPath().startsWith("/weidulm/")) {
			try{
				WeiDulmUser user = JwtUtil.getByHttpReq(request);
				// A missing token user is redirected to the weidulm login, except on paths
				// containing login, register or getpw, which stay open to anonymous visitors.
				if(user == null&&!request.getServletPath().contains("login")&&!request.getServletPath().contains("register")&&!request.getServletPath().contains("getpw")){
					response.sendRedirect("/weidulm/accounts/login");
					return false;
				}else if(user!=null){
					// The token user is reloaded by id. A deleted account, or any status other
					// than 0, clears WEIDULM_USER_COOKIE and redirects to login.
					user = weiDuUserService.getById(user.getId());
					if(user==null||user.getStatus()!=0){
						CookieUtil.removeCookie(request, response, "WEIDULM_USER_COOKIE");
						response.sendRedirect("/weidulm/accounts/login");
						return false;
					}
				}
				request.setAttribute("WERDU_REQUEST", user);
			}catch(Exception e){
				response.sendRedirect("/weidulm/accounts/login");
				return false;
			}
		}
		return super.preHandle(request, response, handler);
	}


	@Override
	public void postHandle(final HttpServletRequest request,final HttpServletResponse response, final Object handler,
			final ModelAndView modelAndView) throws Exception {
		super.postHandle(request, response, handler, modelAndView);
	}

	@Override
	public void afterCompletion(final HttpServletRequest request,
			final HttpServletResponse response, final Object handler,
			final Exception ex) throws Exception {
		super.afterCompletion(request, response, handler, ex);
	}

	@Override
	public void afterConcurrentHandlingStarted(final HttpServletRequest request,
			final HttpServletResponse response, final Object handler)
			throws Exception {
		super.afterConcurrentHandlingStarted(request, response, handler);
	}


	/**
	 * Returns the WEIXIN_INTERNAL flag stored by preHandle. The cast unboxes it, so a request that
	 * preHandle never handled throws NullPointerException.
	 */
	public static boolean checkWeixinBrowser(final HttpServletRequest request){
		return (Boolean)request.getAttribute(WEIXIN_INTERNAL);
	}
}
