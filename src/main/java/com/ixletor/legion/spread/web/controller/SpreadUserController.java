/*
 * Serves the spread user centre under /sp/i: the profile page with account and common-ticket
 * balances, the recharge and purchase history lists, and an about page. Each data page resolves
 * the user through the inherited getUserVO with site and renders the 500 error view when none is
 * found. site is put in the model first, so the error view and the normal views both receive it.
 * History lists show the first page of ten entries, each enriched for the spread site before
 * rendering.
 */
package com.ixletor.legion.spread.web.controller;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.accounts.service.IMobileUserService;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.accounts.web.vo.ThirdpartVO;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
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

@Controller
@RequestMapping("/sp/i")
public class SpreadUserController extends SpreadUserCheckController {

    @Resource
    private IUserService userService;

    @Resource
    private IMobileUserService mobileUserService;

    @Resource
    private INewMoneyService newMoneyService;

    @Resource
    private ITicketService ticketService;

    @RequestMapping(value = {""}, method = {RequestMethod.GET, RequestMethod.POST})
    public String userPage(HttpServletRequest request,
                           HttpServletResponse response,
                           ModelMap model,
                           @RequestParam(required = false, defaultValue = "") String site) {
        model.put("site", site);
        UserVOOld userVO = getUserVO(request, response, site);
        if (null == userVO) {
            return "/spread/error/500";
        }
        // Third-party profile info is attached to the user object before it goes into the model,
        // so the view reads it through user.
        ThirdpartVO thirdpartVO = mobileUserService.getUserInfo(userVO.getId());
        userVO.setThirdpartVO(thirdpartVO);
        model.put("user", userVO);
        model.put("balances", newMoneyService.getAccountBalances(userVO.getId()));
        // The ticket balance is the COMMON ticket type only, shown beside the money balance.
        model.put("ticketBalance", ticketService.getBalance(userVO.getId(), EnumMotieTicketType.COMMON));
        return "/spread/accounts/user/i";
    }

    @RequestMapping(value = {"/paylogs"}, method = RequestMethod.GET)
    public String goPayLogs(HttpServletRequest request, HttpServletResponse response, ModelMap model, @RequestParam(required = false, defaultValue = "") String site) {
        model.put("site", site);
        UserVOOld userVO = getUserVO(request, response, site);
        if (null == userVO) {
            return "/spread/error/500";
        }
        // Requests page 1 of TOPUP entries at 10 per page; the two null arguments are passed
        // through unchanged.
        ResultFilter<MoneyVO> moneys = newMoneyService

                .listUserMoneyByType(userVO.getId(), EnumPayViewType.TOPUP, null, null, 10, 1);
        // Each item is modified in place with site-specific content before the result is put in
        // the model.
        for (MoneyVO moneyVO : moneys.getItems()) {
            mobileUserService.setObjectContentForSpread(moneyVO, null, site);
        }
        model.put("moneys", moneys);
        return "/spread/accounts/user/i_paylogs";
    }

    /**
     * 消费记录
     */
    @RequestMapping(value = {"/buylogs"}, method = RequestMethod.GET)
    public String goBuyLogs(HttpServletRequest request, HttpServletResponse response, ModelMap model, @RequestParam(required = false, defaultValue = "") String site) {

        model.put("site", site);
        UserVOOld userVO = getUserVO(request, response, site);
        if (null == userVO) {
            return "/spread/error/500";
        }
        ResultFilter<MoneyVO> moneys = newMoneyService.listBuyLogsOfUser(userVO.getId(), null, null, 10, 1);
        // A null result skips the enrichment and puts null into the model for the view.
        if (moneys != null) {
            for (MoneyVO moneyVO : moneys.getItems()) {
                mobileUserService.setObjectContentForSpread(moneyVO, null, site);
            }
        }
        model.put("moneys", moneys);
        return "/spread/accounts/user/i_buylogs";
    }

    @RequestMapping(value = {"/aboutus"}, method = RequestMethod.GET)
    public String goAbout(HttpServletRequest request, HttpServletResponse response, ModelMap model, @RequestParam(required = false, defaultValue = "") String site) {
        // Needs no user; only site is passed to the static view.
        model.put("site", site);
        return "/spread/accounts/user/i_aboutus";
    }

}
