/*
 * Holds the cookie names and expiry used to tag a visitor with a channel order, plus helpers that
 * write that pair of cookies and read each one back. The two readers parse one cookie each and
 * return 0 when it is absent or does not parse, so callers can treat 0 as "no channel order".
 * setOrderCookie writes both cookies together with the same COOKIE_EXPIRY.
 */
package com.ixletor.legion.weidulm.common;

import com.ixletor.legion.utils.CookieUtil;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class WeiDuConstats {

	public static final String WEIDU_LOGGER = "WEIDU_LOGGER";
	public static final String WERDU_REQUEST = "WERDU_REQUEST";
	public static final String WEIDULM_USER_COOKIE = "WEIDULM_USER_COOKIE";

	public static final int fallInto = 70; // 用户分成比例

	public static final String EXPANDCHANNEL_COOKIE_KEY = "EXPANDCHANNEL_COOKIE";

	public static final String CHANNEL_TYPE_COOKIE_KEY = "CHANNEL_TYPE_COOKIE";

	// 0 表示快码
	// 1 表示微渠道
	public static final String CHANNEL_TYPE_ID = "1";

	// cookie过期时间
	public static final int COOKIE_EXPIRY = 15;

	/**
	 * Returns 0 when the cookie is missing. A value such as "abc" throws NumberFormatException
	 * inside the try, which is printed and also yields 0. A stored "-1" parses and is returned as
	 * -1.
	 */
	public static int getWeiDuCookie(HttpServletRequest request ){
		Cookie cookie = CookieUtil.getCookie(request, EXPANDCHANNEL_COOKIE_KEY);
		int orderId = 0 ;
		try {
			if(null != cookie ){
				orderId = Integer.valueOf(cookie.getValue());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return orderId;
	}
	
	/**
	 * Byte.valueOf accepts only -128..127, so a value like "200" fails and yields 0, the same as a
	 * missing cookie.
	 */
	public static byte getOrderCookie(HttpServletRequest request ){
		Cookie cookie = CookieUtil.getCookie(request, CHANNEL_TYPE_COOKIE_KEY);
		byte orderType = 0;
		try {
			
			if(null != cookie ){
				orderType = Byte.valueOf(cookie.getValue());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return orderType;
	}
	
	public static void setOrderCookie(HttpServletRequest request,HttpServletResponse response,int orderId,boolean isMedia){
		// An id of zero or less writes nothing, so any existing cookies stay as they are. The type
		// cookie gets "0" when isMedia is true and CHANNEL_TYPE_ID otherwise.
		if( orderId > 0 ){
			CookieUtil.setCookie(request, response, WeiDuConstats.CHANNEL_TYPE_COOKIE_KEY, isMedia ? "0" : WeiDuConstats.CHANNEL_TYPE_ID , WeiDuConstats.COOKIE_EXPIRY);
			CookieUtil.setCookie(request, response, WeiDuConstats.EXPANDCHANNEL_COOKIE_KEY, orderId + "", WeiDuConstats.COOKIE_EXPIRY);
		}
	}

}
