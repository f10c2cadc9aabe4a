/*
 * Handles the follow-a-book steps behind the app download and free book pack links. Every endpoint
 * does nothing unless bookId is positive, and each needs a logged-in user, returning a login
 * redirect string otherwise. The first endpoint also needs the WeChat browser, stores the chosen
 * book in memcached for three days and adds a book follow. The POST endpoint follows the book and
 * registers a free app book, and the GET endpoint on the same path reports whether that free book
 * is registered.
 */
package com.ixletor.legion.newwx.base.web.controller;

import com.ixletor.framework.commons.cache.service.ISpyMemcachedService;
import com.ixletor.framework.exception.LegionException;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.appfree.service.AppFreeUserBookService;
import com.ixletor.legion.base.service.impl.MobileBaseService;
import com.ixletor.legion.base.web.interceptor.UserCheckerInterceptor;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.writing.review.entity.Follow;
import com.ixletor.legion.writing.review.service.IContactService;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * 移动端引导相关的ajax控制器
 */
@RestController
@RequestMapping("/wx/ajax/guide")
public class AjaxMobileGuideController {
    
    private static final Logger LOGGER = LoggerFactory.getLogger(AjaxMobileGuideController.class);
    
    @Resource
    private MobileBaseService mobileBaseService;
    @Resource
    private IContactService contactService;
    @Resource
    private ISpyMemcachedService spyMemcachedService;
    @Resource
    private AppFreeUserBookService appFreeUserBookService;
    
    /**
     * 关注APP包赠送链接
     *  
     */
    @RequestMapping(value = "/app/download", method = RequestMethod.GET)
    public Object linkAppDownload(HttpServletRequest request,Model model,@RequestParam(required = false, defaultValue = "0") int bookId) {
        // bookId defaults to 0 when absent, so a missing or non-positive id falls straight through
        // to false.
        if(bookId > 0){
            // Outside the WeChat browser this returns false before any login check or write.
            if(!UserCheckerInterceptor.checkWeixinBrowser(request)){
                return false;
            }
            if (!mobileBaseService.isLogin(request)) {
                return "redirect:/wx/accounts/login?backUrl=/wx/i";
            }
            
            UserVOOld userVO = mobileBaseService.getUserVO(request);
            // The key is per user id; 60*60*24*3 = 259200 seconds, i.e. three days, and a repeat
            // visit overwrites the stored book id and restarts the expiry.
            spyMemcachedService.set("BOOK_PACK_GUIDE_" + userVO.getId(), 60 * 60 * 24 * 3, bookId);
            // Reads the value back so the log shows what the cache now holds for this user.
            LOGGER.info("BOOK_PACK_GUIDE: {} - {}",userVO.getId(),spyMemcachedService.get("BOOK_PACK_GUIDE_" + userVO.getId()));
            
            // Only a missing follow reaches addFollow, so a repeat call for an already followed
            // book returns false and adds no duplicate.
            Follow follow = contactService.getFollow(bookId, EnumObjectType.BOOK, userVO.getId());
            if(follow == null){
                try {
                    return contactService.addFollow(bookId, EnumObjectType.BOOK, userVO.getId());
                } catch (LegionException e) {
                    // A failed addFollow is logged, and the method then falls through to return
                    // false.
                    LOGGER.error("", e);
                }
            }
        }
        return false;
    }
    
    
    /**
     * 关注免费书包赠送链接
     *  
     */
    @RequestMapping(value = "/app/free/download", method = RequestMethod.POST)
    @ResponseBody
    public Object linkFreeAppDownload(HttpServletRequest request,Model model,@RequestParam(required = false, defaultValue = "0") int bookId) {
        
        // Stays false unless addAppFreeUserBook completes, so any exception below yields false.
        boolean addAppFreeUserBook = false;
        
        if(bookId > 0){
            if (!mobileBaseService.isLogin(request)) {
                return "redirect:/wx/accounts/login?backUrl=/wx/i";
            }
            
            UserVOOld userVO = mobileBaseService.getUserVO(request);
            try {
                Follow follow = contactService.getFollow(bookId, EnumObjectType.BOOK, userVO.getId());
                if(follow == null){
                    try {
                        // A failed follow is only logged; the free book registration below still
                        // runs.
                        contactService.addFollow(bookId, EnumObjectType.BOOK, userVO.getId());
                    } catch (LegionException e) {
                        LOGGER.error("", e);
                    }
                }
               // Runs both when the book was already followed and when it was just followed.
               addAppFreeUserBook = appFreeUserBookService.addAppFreeUserBook(userVO.getId(), bookId);
            } catch (Exception e) {
                LOGGER.error("", e);
            }
        }
        return addAppFreeUserBook;
    }
    

    @RequestMapping(value = "/app/free/download", method = RequestMethod.GET)
    @ResponseBody
    public Object hasAppFreeBook(HttpServletRequest request,int bookId) {
        // bookId is a plain int with no default here, so the request must carry it for binding to
        // succeed.
        if(bookId > 0){
            if (!mobileBaseService.isLogin(request)) {
                return "redirect:/wx/accounts/login?backUrl=/wx/i";
            }
            UserVOOld userVO = mobileBaseService.getUserVO(request);
            // Returns the service result for this user and book as the body.
            return appFreeUserBookService.findAppFreeUserBook(userVO.getId(), bookId);
        }
        return false;
    }
    
}
