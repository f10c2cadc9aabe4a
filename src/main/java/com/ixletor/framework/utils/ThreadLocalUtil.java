package com.ixletor.framework.utils;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.utils.CookieUtil;
import com.ixletor.legion.utils.WingsStrUtil;

/**
 * 当前线程正在处理的请求的信息；不在请求中时为null
 */
public class ThreadLocalUtil {

	/**
	 * 当前请求的客户端IP
	 */
	public static String getIP() {
		HttpServletRequest request = currentRequest();
		return request == null ? null : WingsStrUtil.getRemortIP(request);
	}

	/**
	 * 当前请求的登录用户id，未登录时为null
	 */
	public static Integer getUserID() {
		HttpServletRequest request = currentRequest();
		if (request == null) {
			return null;
		}
		UserVOOld user = CookieUtil.getLoginUser(request);
		return user == null ? null : user.getId();
	}

	private static HttpServletRequest currentRequest() {
		RequestAttributes attributes = RequestContextHolder.getRequestAttributes();
		if (attributes instanceof ServletRequestAttributes) {
			return ((ServletRequestAttributes) attributes).getRequest();
		}
		return null;
	}
}
