/*
 * Gives request-level helpers for mobile handlers: the login user from the cookie, the client IP,
 * the site type (WeChat browser or WAP) and a page-size cap. Its methods do not depend on one
 * another, except that isLogin calls getUserVO.
 */
package com.ixletor.legion.base.service.impl;

import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.base.web.interceptor.UserCheckerInterceptor;
import com.ixletor.legion.enums.EnumSiteType;
import com.ixletor.legion.enums.writing.EnumBookGroupType;
import com.ixletor.legion.utils.CookieUtil;
import com.ixletor.legion.utils.WingsStrUtil;
import com.ixletor.legion.writing.book.entity.Book;

import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Component;
import org.springframework.ui.Model;

@Component
public class MobileBaseService {
	
	/**
	 * The default page size for mobile lists; callers must read it themselves, since
	 * checkMaxPageSize does not use it.
	 */
	public static final int PAGE_SIZE = 10;

    public UserVOOld getUserVO(HttpServletRequest request){
        UserVOOld user = CookieUtil.getLoginUser(request);
        return user;
    }
    public String getRemoteAddrIp(HttpServletRequest request) {
		return WingsStrUtil.getRemortIP(request);
    }
    
    public boolean isLogin(HttpServletRequest request) {
    	return getUserVO(request) != null ? true : false;
    }

    public boolean isUserAlive(UserVOOld userVO){
        if(null == userVO){
            // A null user counts as alive here; only a present user whose status is negative
            // counts as not alive.
            return true;
        }
        return userVO.getStatus() >= 0 ? true : false;
    }

    public int checkMaxPageSize(int pageSize){
        // Caps the size at 100, so 250 becomes 100; values at or below 100, including zero or
        // negatives, pass through unchanged.
        return pageSize > 100 ? 100 : pageSize;
    }

    public EnumSiteType getEnumSiteType(HttpServletRequest request){
    	EnumSiteType siteType = null;
    	// The check is delegated to UserCheckerInterceptor; any request that it does not detect as
    	// a WeChat browser is classed as WAP.
    	if(UserCheckerInterceptor.checkWeixinBrowser(request)){
    		siteType = EnumSiteType.WEIXIN;
    	}else{
    		siteType = EnumSiteType.WAP;
    	}
    	return siteType;
    }

	/**
	 * 设置目录页广告
	 * @param b
	 * @param m
	 */
	public void setCatalogPageRecommendBook(Book b, Model m) {
		String page = null;
		if (b.getEnumBookGroupType() == EnumBookGroupType.MAN) {
			page = "BOOK-SEC-MALE";
		} else if (b.getEnumBookGroupType() == EnumBookGroupType.GIRL) {
			page = "BOOK-SEC-FEMALE";
		} else if (b.getEnumBookGroupType() == EnumBookGroupType.BOTH) {
			page = "BOOK-SEC-TUSHU";
		}
		if (page == null) {
			return;
		}
	}

}
