/*
 * Serves landing pages for the mobile site's links by returning view names, mostly with no model
 * data. Only two handlers have logic. The app download page passes bookId to the view when it is
 * positive and the request comes from the WeChat browser. The user pack download page needs login
 * and tells the view whether it was reached through the kf path.
 */
package com.ixletor.legion.newwx.base.web.controller;

import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.base.service.impl.MobileBaseService;
import com.ixletor.legion.base.web.interceptor.UserCheckerInterceptor;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * 移动端各种链接页控制器
 */
@Controller("NMobileLinksController")
@RequestMapping("/wx/links")
public class MobileLinksController {

    @Resource
    private MobileBaseService mobileBaseService;

    /**
     * 关注APP包赠送链接落地页
     *  
     */
    @RequestMapping(value = "/app/download", method = RequestMethod.GET)
    public String linkAppDownloadPage(HttpServletRequest request,Model model,@RequestParam(required = false, defaultValue = "0") int bookId) {
        // When either condition fails, the same view renders without bookId, so the page must cope
        // with its absence.
        if(bookId > 0 && UserCheckerInterceptor.checkWeixinBrowser(request)){
            model.addAttribute("bookId", bookId);
        }
        return "/wx/ixletor_v2/links/app_download";
    }

    /**
     * 公众号落地页
     *  
     */
    @RequestMapping(value = "/wechat", method = RequestMethod.GET)
    public String linkWeixinPage(HttpServletRequest request,Model model) {
        return "/wx/ixletor_v2/links/wechat_public";
    }
    
    
    /**
     * 关于我们
     */
    @RequestMapping(value = "/about_us", method = RequestMethod.GET)
    public String linkAboutUs(HttpServletRequest request,Model model) {
        return "/wx/ixletor_v2/aboutus/aboutus";
    }


    /**
     * 内部版本--APP包的下载
     */
    @RequestMapping(value = "/app_package", method = RequestMethod.GET)
    public String linkPack(HttpServletRequest request,Model model) {
        return "/wx/ixletor_v2/links/app_package";
    }
    
    
    /**
     * APP包自动下载页
     */
    @RequestMapping(value = "/up/download", method = RequestMethod.GET)
    public String downPack(HttpServletRequest request,Model model) {
        return "/wx/ixletor_v2/links/auto-download";
    }

    /**
     * 用户追书APP安装包下载落地页<br>
     */
    @RequestMapping(value = {"/userpack/download","/userpack/download/kf"}, method = RequestMethod.GET)
    public String userPackDown(HttpServletRequest request,Model model) {
        // Searches the whole URI for "kf": "/wx/links/userpack/download/kf" gives an index, while
        // "/wx/links/userpack/download" gives -1.
        int kf = request.getRequestURI().indexOf("kf");
        if (!mobileBaseService.isLogin(request)) {
            // The back URL keeps the /kf suffix, so after login the user returns to the same
            // variant.
            return "redirect:/wx/weixin_ixletor?backUrl=/wx/links/userpack/download" + (kf == -1 ? "" : "/kf");
        } 
        // True only when "kf" was found in the URI.
        model.addAttribute("inKfMsgPage", kf != -1);
        UserVOOld userVO = mobileBaseService.getUserVO(request);
        // Login was checked above, so userVO comes from a logged-in session.
        model.addAttribute("user", userVO);

        return "/wx/ixletor_v2/links/app-download-user-package";
    }
}
