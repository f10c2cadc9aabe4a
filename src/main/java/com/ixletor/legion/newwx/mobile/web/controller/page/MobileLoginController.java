/*
 * Maps /wx/login_beta/qq/login to the beta login view; it reads no input and adds no model data.
 */
package com.ixletor.legion.newwx.mobile.web.controller.page;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * 登录页面
 */
@Controller
@RequestMapping("/wx/login_beta")
public class MobileLoginController {
    @RequestMapping("/qq/login")
    public String login(){
        return "/wx/ixletor_v2/accounts/login_beta";
    }
}
