/*
 * Manages login cookies and the per-request login token. saveUser writes a ud cookie with the user
 * id and an sd cookie with the token. The token is 20 characters of an MD5 digest of one slice of
 * the user's random string, followed by the user id. getLoginUser reads both cookies, rebuilds the
 * expected token from the stored user and, on a match, caches the user view in the LOGIN_USER
 * request attribute that the one-argument getLoginUser reads. Which slice is used depends on the
 * request: a KUAIMA cookie, a mobile host, an Android URI or a xianmo URI.
 */
package com.ixletor.legion.utils;

import com.ixletor.framework.utils.MD5;
import com.ixletor.framework.utils.StringUtil;
import com.ixletor.legion.accounts.entity.user.User;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.enums.accounts.EnumUserType;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.ui.Model;

public class CookieUtil {
	
    private static final Logger LOGGER = LoggerFactory.getLogger(CookieUtil.class);

	/**
	 * Holds the user id as decimal text; getLoginUser requires it to equal the part of the sd
	 * token after its first 20 characters.
	 */
	public static final String COOKIE_UID = "ud";
	
	/**
	 * Also used as a request attribute name, so later code in the same request can read the token
	 * just issued or verified.
	 */
	public static final String COOKIE_SID = "sd";
	
	public static final String COOKIE_UC = "uc";
	
	public static final String CURRENT_READ = "current_read";

	/**
	 * Returns the first matching cookie's value, or null when key is null, no cookies came or none
	 * matches.
	 */
	public static String getCookieValue(HttpServletRequest request, String key) {
		if(key == null) return null;
		Cookie[] cookies = request.getCookies();
		if(cookies != null && cookies.length > 0) {
			for(Cookie c : cookies) {
				if(c != null && key.equals(c.getName())) {
					return c.getValue();
				}
			}
		}
		return null;
	}
	
	/**
	 * A host-prefix test; it selects the second 16-character slice of random in getToken.
	 */
	public static boolean isMobile(HttpServletRequest request) {
		return request.getServerName().startsWith("m.reader.example");
	}
	
	/**
	 * These URI tests select the Android and xianmo slices; getToken checks them only after the
	 * mobile host test, so on a mobile host they are never reached.
	 */
	public static boolean isAndroid(HttpServletRequest request) {
		return request.getRequestURI().startsWith("/android/1");
	}
	public static boolean isXianmo(HttpServletRequest request) {
		return request.getRequestURI().startsWith("/ajax/xianmo");
	}
	
	/**
	 * Clearing first resets the sd attribute, then saveUserCheckCookie sets it to the new token;
	 * in the reverse order the attribute would end up null.
	 */
	public static void saveUser(HttpServletRequest request, HttpServletResponse response, int userId, String random, boolean forever) {
		clearUser(request, response);
		saveUserCheckCookie(request, response, userId, random, forever);
	}
	
	public static void saveUserCheckCookie(HttpServletRequest request, HttpServletResponse response, int userId, String random, boolean forever) {
		request.setAttribute(COOKIE_SID, getToken(userId, random, request));
		Cookie cu = new Cookie(COOKIE_UID, userId+"");
		Cookie cs = new Cookie(COOKIE_SID, getToken(userId, random, request));
		// On the shared parent domain the cookies are scoped to it so every subdomain receives
		// them; clearUser repeats the test so it targets the same cookies.
		if(request.getServerName().endsWith("books.example")) {
			cu.setDomain(".books.example");
			cs.setDomain(".books.example");
		}
		cu.setPath("/");
		cs.setPath("/");
		// 86400*30 is 2,592,000 seconds (30 days); -1 makes a browser-session cookie.
		if(forever) {
			cu.setMaxAge(86400*30);
			cs.setMaxAge(86400*30);
		} else {
			cu.setMaxAge(-1);
			cs.setMaxAge(-1);
		}
		response.addCookie(cu);
		response.addCookie(cs);
	}
	public static void clearUser(HttpServletRequest request, HttpServletResponse response) {
		// Cookies read from a request carry no domain or path. So each ud or sd cookie is given
		// the domain and path it was written with, then sent back with max age 0 so the browser
		// deletes it.
		Cookie[] cookies = request.getCookies();
		if(cookies != null && cookies.length > 0) {
			for(Cookie c : cookies) {
				if(COOKIE_SID.equals(c.getName()) || COOKIE_UID.equals(c.getName())) {
					if(request.getServerName().endsWith("books.example")) {
						c.setDomain(".books.example");
						if(c.getName().equals(COOKIE_UID) || c.getName().equals(COOKIE_SID)){
							c.setValue(null);
						}
					}
					c.setMaxAge(0);
					c.setPath("/");
					response.addCookie(c);
				}
			}
		}
		request.setAttribute(COOKIE_SID, null);
	}
	
	/**
	 * Returns a value only after the two-argument getLoginUser has succeeded earlier in the same
	 * request.
	 */
	public static UserVOOld getLoginUser(HttpServletRequest request) {
		return (UserVOOld) request.getAttribute("LOGIN_USER");
	}
	public static UserVOOld getLoginUser(HttpServletRequest request, IUserService userService) {
		// A non-numeric ud leaves userId at 0. useCookie turns true for a positive ud, or for any
		// cookieStatus cookie that has a value.
		Cookie[] cookies = request.getCookies();
		int userId = 0;
		String sd = null;
		boolean useCookie = false;
        if(cookies != null && cookies.length > 0) {
            for(Cookie c : cookies) {
            	if(c != null) {
					if (COOKIE_SID.equals(c.getName())) {
						sd = c.getValue();
					}
					if (COOKIE_UID.equals(c.getName())) {
						try {
							userId = Integer.parseInt(c.getValue());
							if(userId > 0)
								useCookie = true;
						} catch (NumberFormatException e) {
						}
					}
                    if("cookieStatus".equals(c.getName())){
                        try{
                            if(c.getValue()!=null){
                                useCookie = true;
                            }
                            if(!useCookie){
                                LOGGER.info("CookieUtil=="+request.getHeader("User-Agent"));
                            }
                        }catch (NumberFormatException e){
                        }
                    }
            	}
            }
        }
        // The token is 20 digest characters plus the user id, so the text after index 20 must
        // convert back to the ud value. For example, a token ending in 42 passes only with ud=42,
        // and any other ud returns null before the user is loaded.
        if(sd != null && sd.length() > 20 && userId != StringUtil.str2Int(sd.substring(20))) {
        	return null;
        }
        if(userId == 0) {
        	return null;
        }
        User user = userService.getUser(userId);
		// Staff are accepted when sd equals the web token, which is built from the first slice
		// whatever the client. Everyone else, and staff whose sd differs from it, must match
		// getToken for this request's client type.
		if(user == null || !user.isType(EnumUserType.STAFF)
				|| !getWebToken(userId, user.getRandom(), request).equals(sd)) {
			if(user == null || !getToken(userId, user.getRandom(), request).equals(sd)) {
				return null;
			} else {
				if(sd!=null && !useCookie)request.setAttribute(COOKIE_SID, sd);
			}
		}
		
		// The token goes into the sd attribute only when useCookie stayed false: ud held no
		// positive number and no cookieStatus cookie had a value.
		if(sd != null && !useCookie) {
			request.setAttribute(COOKIE_SID, sd);
		}
		UserVOOld userVO = userService.getUserVOOld(userId);
		request.setAttribute("LOGIN_USER", userVO);
		return userVO;
		
	}
	/**
	 * The 16 padding zeros let the mobile slice need only 16 characters of random, and the Android
	 * and xianmo slices 32; anything shorter makes substring throw. Digest characters 8 to 28 are
	 * kept and the user id is appended, the layout getLoginUser checks at index 20.
	 */
	private static String getToken(int userId, String random, HttpServletRequest request) {
		random = random + "0000000000000000";
		if(getCookie(request, "KUAIMA")!=null) {
			return MD5.MD5(random.substring(0, 16)).substring(8, 28)+userId;
		} else if(isMobile(request)) {
			return MD5.MD5(random.substring(16, 32)).substring(8, 28)+userId;
		} else if(isAndroid(request)){
			return MD5.MD5(random.substring(32, 48)).substring(8, 28)+userId;
		}else if(isXianmo(request)){
			return MD5.MD5(random.substring(48)).substring(8, 28)+userId;
		} else {
			return MD5.MD5(random.substring(0, 16)).substring(8, 28)+userId;
		}
	}
	
	
	/**
	 * Always uses the first slice, so it equals getToken's default web result for every request.
	 */
	private static String getWebToken(int userId, String random, HttpServletRequest request) {
		random = random + "0000000000000000";
		return MD5.MD5(random.substring(0, 16)).substring(8, 28)+userId;
	}
	
	/**
	 * Does not pad, so random needs at least 48 characters; it then equals what getToken gives an
	 * Android request without a KUAIMA cookie.
	 */
	public static String getAndroidToken(int userId, String random) {
		return MD5.MD5(random.substring(32, 48)).substring(8, 28)+userId;
	}
	
	public static void addSID(Model m, User user, HttpServletRequest request) {
		m.addAttribute(COOKIE_SID, getToken(user.getId(), user.getRandom(), request));
	}
	
	/**
	 * Writes uc only when some cookie arrived and uc is missing, so an existing value is never
	 * replaced. 365*24*60*60*10 is 315,360,000 seconds, about ten years.
	 */
	public static void setUc(HttpServletRequest request, HttpServletResponse response) {
		boolean cs = isCookieSupport(request);
		if(cs && getCookieValue(request, COOKIE_UC) == null) {
			Cookie uc = new Cookie(COOKIE_UC, 0+RandomUtil.get32Random());
			if(request.getServerName().endsWith("books.example")) uc.setDomain(".books.example");
			uc.setPath("/");
			uc.setMaxAge(365*24*60*60*10);
			response.addCookie(uc);
		}
	}
	
	public static Cookie getCookie(HttpServletRequest request, String key) {
		if(key == null) return null;
		Cookie[] cookies = request.getCookies();
		if(cookies != null && cookies.length > 0) {
			for(Cookie c : cookies) {
				if(c != null && key.equals(c.getName())) {
					return c;
				}
			}
		}
		return null;
	}
	
	/**
	 * True exactly when the request carried at least one cookie, since the servlet request returns
	 * null otherwise.
	 */
	public static boolean isCookieSupport(HttpServletRequest request) {
		if(request.getCookies() == null) 
			return false;
		else 
			return true;
	}
	
	/**
	 * Without forever the max age stays at the servlet default of -1, making a browser-session
	 * cookie.
	 */
	public static void setCookie(HttpServletRequest request, HttpServletResponse response, String key, String value, boolean forever) {
		Cookie cs = new Cookie(key, value);
		if(request.getServerName().endsWith("books.example")) cs.setDomain(".books.example");
		cs.setPath("/");
		if(forever) cs.setMaxAge(86400*30);
		response.addCookie(cs);
	}
	
	/**
	 * Restores the parent domain and root path so the browser deletes the stored cookie; nothing
	 * is sent when the request lacks it.
	 */
	public static void removeCookie(HttpServletRequest request, HttpServletResponse response, String key) {
		Cookie c = getCookie(request, key);
		if(c != null) {
			if(request.getServerName().endsWith("books.example")) c.setDomain(".books.example");
			c.setValue("");
			c.setMaxAge(0);
			c.setPath("/");
			response.addCookie(c);
		}
	}
	
	/**
	 * A positive day count becomes seconds, so 7 gives 604,800; zero or a negative count gives a
	 * session cookie.
	 */
	public static void setCookie(HttpServletRequest request, HttpServletResponse response, String key, String value, int day) {
		Cookie cs = new Cookie(key, value);
		if(request.getServerName().endsWith("books.example")) cs.setDomain(".books.example");
		cs.setPath("/");
		if(day > 0)  cs.setMaxAge(day*24*60*60);
		else cs.setMaxAge(-1);
		response.addCookie(cs);
	}
	/**
	 * Same slice choice as getToken minus the KUAIMA check, so the two differ only for requests
	 * carrying that cookie.
	 */
	public static String getTokenPublic(int userId, String random, HttpServletRequest request) {
		random = random + "0000000000000000";
		if(isMobile(request)) {
			return MD5.MD5(random.substring(16, 32)).substring(8, 28)+userId;
		} else if(isAndroid(request)){
			return MD5.MD5(random.substring(32, 48)).substring(8, 28)+userId;
		}else if(isXianmo(request)){
			return MD5.MD5(random.substring(48)).substring(8, 28)+userId;
		} else {
			return MD5.MD5(random.substring(0, 16)).substring(8, 28)+userId;
		}
	}
}
