/*
 * Serves the mobile top-up page under /wx/accounts/topay as a fixed view name; the handler reads
 * none of its arguments and puts nothing in the model.
 */
package com.ixletor.legion.newwx.mobile.web.controller.page;

import com.ixletor.framework.commons.cache.service.ISpyMemcachedService;
import com.ixletor.framework.hibernate.HibernateGenericDao;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.attribute.service.IAttributeService;
import com.ixletor.legion.base.service.impl.MobileBaseService;
import com.ixletor.legion.money.service.INewMoneyService;
import com.ixletor.legion.shelf.service.IShelfService;
import com.ixletor.legion.weixin.service.IWeiXinSpreadOperatorService;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * 移动端充值控制器<br>
 * <br>
 * <b>功能：</b>移动端充值<br>
 */
@Deprecated
@Controller("NmobilePayController1111")
@RequestMapping("/wx")
public class MobilePayController {

    private static final Logger LOGGER = LoggerFactory.getLogger(MobilePayController.class);

    @Resource
    private HibernateGenericDao hibernateGenericDao;
    @Resource
    private MobileBaseService mobileBaseService;
    @Resource
    private IUserService userService;
    @Resource
    private INewMoneyService newMoneyService;
    @Resource
    private IAttributeService attributeService;
    @Resource
    private IWeiXinSpreadOperatorService weiXinSpreadOperatorService;
    @Resource
    private IShelfService shelfService;
    @Resource
    private ISpyMemcachedService spyMemcachedService;
    
    /**
     * 微信端充值页面<br>
     */
    @RequestMapping(value = "/accounts/topay", method = RequestMethod.GET)
    public String  accountsPay(HttpServletRequest request, HttpServletResponse response, Model model,String type) {
        // The same view is returned for every type value, including null when the parameter is
        // absent.
        return "/wx/ixletor_v2/accounts/pay/topup_detail";
    }

}
