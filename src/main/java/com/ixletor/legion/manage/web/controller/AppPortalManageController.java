/*
 * Opens the Android and Weixin portal configuration pages, choosing for the Android page which API
 * host the view will use.
 */
package com.ixletor.legion.manage.web.controller;

import com.ixletor.framework.commons.web.PropertyConfigs;

import javax.annotation.Resource;

import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * APP接口管理
 */
@Controller
@RequestMapping(value = "/manage/portal_config")
public class AppPortalManageController {

    @Resource
    private PropertyConfigs propertyConfigs;

    /**
     * 安卓配置接口管理
     */
    @RequestMapping(value = "/android", method = RequestMethod.GET)
    public String linkAppPortalConfig(ModelMap model) {

        String cdnDomain = propertyConfigs.getCdnDomainSundry();
        // The CDN domain setting tells the environments apart: only a domain containing the
        // production CDN host selects the production API host, and a missing setting falls back to
        // the development host.
        if (cdnDomain != null && cdnDomain.contains("res.cdn-img.example")) {  // 线上环境
            model.put("RHOST", "http://api.portal.example");
        } else {  // 本地/开发/测试环境
            model.put("RHOST", "http://apidev.portal.example");
        }
        return "/manage/app/portal/app_conf_index";
    }

    /**
     * 微信配置接口管理
     */
    @RequestMapping(value = "/weixin", method = RequestMethod.GET)
    public String linkWeixinPortalConfig() {
        return "/manage/app/portal/weixin_conf_index";
    }

}
