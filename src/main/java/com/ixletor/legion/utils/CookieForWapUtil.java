/*
 * Stores, reads and clears a per-section return address kept in a cookie. Each of the three static
 * methods maps the request URI to a section prefix (/zyq, /zxy or /yysy, optionally under /m) and
 * appends _back_url to form the cookie name. The three copies of that mapping must stay identical,
 * or a cookie written by setCookie is never found or cleared. setCookie takes its value from the
 * backUrl query parameter, getCookie returns the matching request cookie, and removeCookie sends
 * an expired replacement.
 */
package com.ixletor.legion.utils;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CookieForWapUtil {

	/**
	 * 向Cookie保存请求参数
	 * @param request
	 * @param response
	 * 规则:
	 * 	1、获取到/zxy  ；/zyq；/yysy  则保存为 /zxy_back_url、/zyq_back_url、/yysy_back_url
	 *  2、如果获取到用户当前Url(xxx)带有backUrl，则保存 xxx中backUrl的值；
	 *  
	 */
	public static void setCookie(
            HttpServletRequest request,
            HttpServletResponse response) {

			// getQueryString returns null when the URL has no query part, which is why the check
			// below tests for null.
			String queryString = request.getQueryString();
			String site = request.getRequestURI();
            String param1 = "";
            String param2 = "";
            // startsWith tests only a prefix, so /zyq2 also matches. A URI that matches none of
            // the prefixes leaves param1 empty, and the cookie name becomes _back_url.
            if (site.startsWith("/zyq") || site.startsWith("/m/zyq")) {
                   param1 = "/zyq";
            } else if (site.startsWith("/zxy") || site.startsWith("/m/zxy")) {
                   param1 = "/zxy";
            } else if (site.startsWith("/yysy") || site.startsWith("/m/yysy")) {
                   param1 = "/yysy";
            }
            if (null != queryString && queryString.contains("backUrl")) {
                   // Finds the first occurrence of the text anywhere in the query, then the next &
                   // after it, which marks where the value ends.
                   int index = queryString.indexOf("backUrl");
                   int index2 = queryString.indexOf("&", index);
                   //------存储到cookie的"backUrl"的值到param2中
                   if (index == 0 && index2 != -1) {
                          // Adding 8 skips backUrl and its = sign. For backUrl=/a&x=1, index is 0
                          // and index2 is 10, so substring(8, 10) gives /a; the value is stored as
                          // sent, with no URL decoding.
                          param2 = queryString.substring(index + 8, index2);
                   } else if (index2 != -1) {
                          param2 = queryString.substring(index + 8, index2);
                   }else {
                          // With no & after it, the value runs to the end of the query: for
                          // p=1&backUrl=/b, index is 4 and substring(12) gives /b.
                          param2 = queryString.substring(index + 8);
                   }
            }
            // The cookie is written even when the query has no backUrl, in which case its value is
            // empty.
            Cookie cs = new Cookie(param1 + "_back_url", param2);
            // 在主域名下共享
            if(request.getServerName().endsWith("portal.example")) {
                   cs.setDomain(".portal.example");
            }
            cs.setPath("/");
            // A negative max age keeps the cookie only until the browser closes.
            cs.setMaxAge(-1);
            response.addCookie(cs);
	}
	
	/**
	 * 获取cookie
	 * @param request
	 * @return
	 */
	public static Cookie getCookie(HttpServletRequest request) {
		   String site = request.getRequestURI();
           String param1 = "";
           if (site.startsWith("/zyq") || site.startsWith("/m/zyq")) {
                  param1 = "/zyq";
           } else if (site.startsWith("/zxy") || site.startsWith("/m/zxy")) {
                  param1 = "/zxy";
           } else if (site.startsWith("/yysy") || site.startsWith("/m/yysy")) {
                  param1 = "/yysy";
           }
           String resKey = param1 + "_back_url";
           if (resKey == null)
        	   return null;
   		// getCookies returns null when the request carries no cookies; the loop returns the first
   		// cookie whose name matches.
   		Cookie[] cookies = request.getCookies();
   		if (cookies != null && cookies.length > 0) {
   			for (Cookie c :cookies) {
   				if (c != null && resKey.equals(c.getName())) {
   					return c;
   				}
   			}
   		}
   	 	return null;
     }
	/**
	 * 移除cookie
	 * @param request
	 * @param response
	 */
	public static void removeCookie(HttpServletRequest request,HttpServletResponse response) {
		String site;
        String param1 = "";
        site = request.getRequestURI();
        if (site.startsWith("/zyq") || site.startsWith("/m/zyq")) {
               param1 = "/zyq";
        } else if (site.startsWith("/zxy") || site.startsWith("/m/zxy")) {
               param1 = "/zxy";
        } else if (site.startsWith("/yysy") || site.startsWith("/m/yysy")) {
               param1 = "/yysy";
        }
        String resKey = param1 + "_back_url";
   	 	Cookie cok = CookieUtil.getCookie(request, resKey);
   	 	if (cok != null) {
		    // A cookie is removed by sending one with the same name, path and domain and a max age
		    // of 0. The path and domain set here mirror those in setCookie; a mismatch would leave
		    // the original cookie in the browser.
		    cok.setValue("");
		    cok.setMaxAge(0);
		    cok.setPath("/");
		    if(request.getServerName().endsWith("portal.example")) {
		           cok.setDomain(".portal.example");
		    }
		    response.addCookie(cok);
   	 	}
	}

}
