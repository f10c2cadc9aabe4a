/*
 * Serves the logged-in user's personal pages for the WeChat promotion site under /wxsp/i. Every
 * handler first stores the `site` request parameter (default 0) in the model. Most handlers then
 * look up the current user from the request, and redirect to the WeChat base entry when none is
 * found. Otherwise they load that user's data into the model and return a view name. The about-us
 * page skips the user lookup entirely.
 */
package com.ixletor.legion.wxspread.web.controller;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.accounts.service.IMobileUserService;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.accounts.web.vo.ThirdpartVO;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.base.service.impl.MobileBaseService;
import com.ixletor.legion.enums.EnumMotieTicketType;
import com.ixletor.legion.enums.money.EnumPayViewType;
import com.ixletor.legion.money.service.INewMoneyService;
import com.ixletor.legion.money.service.ITicketService;
import com.ixletor.legion.money.web.vo.MoneyVO;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * 微信推广 个人页面控制
 */
@Controller
@RequestMapping("/wxsp/i")
public class WeiXinSpreadUserController {

    @Resource
    private MobileBaseService mobileBaseService;
    @Resource
    private IUserService userService;
    @Resource
    private IMobileUserService mobileUserService;
    @Resource
    private INewMoneyService newMoneyService;
    @Resource
    private ITicketService ticketService;


    //我的
    @RequestMapping(value = {"", }, method={RequestMethod.GET, RequestMethod.POST})
    public String userPage(final HttpServletRequest request, final HttpServletResponse response, final ModelMap model,
                           @RequestParam(required=false,defaultValue="0")int site ){
        // Stored before the login check, so the model carries `site` on every path through this
        // handler.
        model.put("site", site);
        UserVOOld userVO = mobileBaseService.getUserVO(request);
        if(null == userVO){
            // A null user means none could be resolved from the request; backUrl names this same
            // path so the flow can return here.
            return "redirect:/wx/weixin_ixletor_base?backUrl=/wxsp/i";
        }
        // The third-party account info is attached to the user object itself, so the view reaches
        // it through "user" rather than through a separate model key.
        ThirdpartVO thirdpartVO = mobileUserService.getUserInfo(userVO.getId());
        userVO.setThirdpartVO(thirdpartVO);
        model.put("user", userVO);
        model.put("balances", newMoneyService.getAccountBalances(userVO.getId()));
        // Only the COMMON ticket type's balance is shown.
        model.put("ticketBalance", ticketService.getBalance(userVO.getId(), EnumMotieTicketType.COMMON));
        return "/wxspread/accounts/user/i";
    }
    
    //充值记录
    @RequestMapping(value = "/paylogs", method=RequestMethod.GET)
    public String goPayLogs(final HttpServletRequest request, final HttpServletResponse response, final ModelMap model,
    						@RequestParam(required=false,defaultValue="0")int site ){

        model.put("site", site);
        UserVOOld userVO = mobileBaseService.getUserVO(request);
        if(null == userVO)
            return "redirect:/wx/weixin_ixletor_base?backUrl=/wxsp/i/paylogs";
        // Only TOPUP-type records are requested, with 10 and 1 as the last two arguments; getItems
        // is called on the result directly, so the service must return a non-null result here.
        ResultFilter<MoneyVO> moneys = newMoneyService.listUserMoneyByType(userVO.getId(), EnumPayViewType.TOPUP, null, null, 10, 1);
        for (MoneyVO moneyVO : moneys.getItems()) {
            // `site+""` turns the int into its decimal text, e.g. 0 becomes "0"; each record is
            // filled in place before the list goes into the model.
            mobileUserService.setObjectContentForWxSpread(moneyVO, null, site+"");
        }
        model.put("moneys", moneys);
        return "/wxspread/accounts/user/i_paylogs";
    }
    
  //消费记录
    @RequestMapping(value = "/buylogs", method=RequestMethod.GET)
    public String goBuyLogs(final HttpServletRequest request, final HttpServletResponse response, final ModelMap model,
    						@RequestParam(required=false,defaultValue="0")int site ){

        model.put("site", site);
        UserVOOld userVO = mobileBaseService.getUserVO(request);
        if(null == userVO)
            return "redirect:/wx/weixin_ixletor_base?backUrl=/wxsp/i/buylogs";
        ResultFilter<MoneyVO> moneys = newMoneyService.listBuyLogsOfUser(userVO.getId(), null, null, 10, 1);
        // A null result skips the loop, and null is then put into the model as "moneys".
        if (moneys != null) {
            for (MoneyVO moneyVO : moneys.getItems()) {
                mobileUserService.setObjectContentForWxSpread(moneyVO, null, site + "");
            }
        }
        model.put("moneys", moneys);
        return "/wxspread/accounts/user/i_buylogs";
    }
    //扫码记录
    @RequestMapping(value = "/scanlogs", method=RequestMethod.GET)
    public String goScanLogs(final HttpServletRequest request, final HttpServletResponse response, final ModelMap model,
    						@RequestParam(required=false,defaultValue="0")int site ){

        model.put("site", site);
        UserVOOld userVO = mobileBaseService.getUserVO(request);
        if(null == userVO)
            return "redirect:/wx/weixin_ixletor_base?backUrl=/wxsp/i/scanlogs";

        // Only the login check applies here; no scan data is loaded into the model.
        return  "/wxspread/accounts/user/i_scanlogs";
    }

    //关于我们
    @RequestMapping(value = "/aboutus", method=RequestMethod.GET)
    public String goAbout(final HttpServletRequest request, final HttpServletResponse response, final ModelMap model,
    						@RequestParam(required=false,defaultValue="0")int site ){

        // No user lookup, so this page renders even when no one is logged in.
        model.put("site", site);

        return "/wxspread/accounts/user/i_aboutus";
    }
    
}
