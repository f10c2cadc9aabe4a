/*
 * Handles the user side of the accounts area: login, logout, registration, password reset, profile
 * and user type, payout accounts, identity proof, and withdrawal requests. The current user is
 * decoded from the request by JwtUtil, either directly, through currentUser(), which finds the
 * request via RequestContextHolder, or through getweiDulmUser. Most handlers then reload that user
 * with WeiDuUserService.getById, so their edits are applied to the stored record. Payout accounts
 * are WeiDuUserAccount rows tied to a user by weId, and handlers that change or delete an existing
 * one first check isOwner. Service failures arrive as LegionException, whose info description goes
 * into the model as error while the form view is shown again.
 */
package com.ixletor.legion.weidulm.controller;

import com.ixletor.framework.exception.LegionException;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.base.WingsBaseController;
import com.ixletor.legion.utils.CookieUtil;
import com.ixletor.legion.weidulm.JwtUtil;
import com.ixletor.legion.weidulm.entity.WeiDuUserAccount;
import com.ixletor.legion.weidulm.entity.WeiDulmUser;
import com.ixletor.legion.weidulm.enums.EnumAccountStatus;
import com.ixletor.legion.weidulm.enums.EnumPlatform;
import com.ixletor.legion.weidulm.enums.EnumWithRawType;
import com.ixletor.legion.weidulm.service.WeiDuAccountService;
import com.ixletor.legion.weidulm.service.WeiDuUserService;
import com.ixletor.legion.weidulm.vo.UserMsgVo;

import java.util.Date;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.springframework.web.multipart.MultipartFile;

@RequestMapping("/weidulm/accounts/")
@Controller
public class WAccountsController extends WingsBaseController {

    /**
     * Login, registration, password reset, and reading and updating WeiDulmUser records.
     */
    @Resource
    private WeiDuUserService weiDuUserService;

    /**
     * Reads and writes payout accounts, records withdrawal requests and computes tax.
     */
    @Resource
    private WeiDuAccountService weiDuAccountService;

    /*=========================
     * section 账户
     *=========================*/

    @RequestMapping(value = "logOut", method = RequestMethod.GET)
    public String logOut(HttpServletResponse response, HttpServletRequest request) {
        // Logging out only drops the WEIDULM_USER_COOKIE cookie and renders the login view
        // directly instead of redirecting.
        CookieUtil.removeCookie(request, response, "WEIDULM_USER_COOKIE");
        return "/weidulm/accounts/login";
    }

    @RequestMapping(value = "login", method = RequestMethod.GET)
    public String Gologin() {
        return "/weidulm/accounts/login";
    }

    @RequestMapping(value = "login", method = RequestMethod.POST)
    public Object login(HttpServletRequest request, HttpServletResponse response, String mobile, String password, Model model) {
        // The service receives request and response and does the login itself; a LegionException
        // keeps the user on the login view, and any other exception propagates.
        try {
            weiDuUserService.login(request, response, mobile, password);
        } catch (LegionException e) {
            e.printStackTrace();
            model.addAttribute("error", e.getInfo().getDesc());
            return "/weidulm/accounts/login";
        }
        return "redirect:/weidulm/index";
    }

    /**
     * @param identity 身份
     */
    @RequestMapping(value = "register", method = RequestMethod.POST)
    public Object register(HttpServletRequest request, HttpServletResponse response, String mobile, String password, String code, Integer identity, Model model) {

        // Only identity 1 or 2 is accepted; null or any other value re-renders the form before the
        // service is called.
        if (identity == null || (identity != 1 && identity != 2)) {
            model.addAttribute("error", "请选择用户身份");
            return "/weidulm/accounts/register";
        }

        try {
            weiDuUserService.register(request, response, mobile, password, code, identity);
        } catch (LegionException e) {
            e.printStackTrace();
            model.addAttribute("error", e.getInfo().getDesc());
            return "/weidulm/accounts/register";
        } catch (Exception e) {
            e.printStackTrace();
            model.addAttribute("error", "异常登录,请联系客服");
            return "/weidulm/accounts/register";
        }
        // Identity 1 continues to adding a channel, identity 2 to entering company info, matching
        // the type checks in adduserinfo and addcompanyinfo.
        if (identity == 1)
            return "redirect:/weidulm/channel/addpage";
        return "redirect:/weidulm/accounts/user/companyinfo";
    }

    @RequestMapping(value = "registerWithoutCode", method = RequestMethod.POST)
    @ResponseBody
    public Object registerWithoutCode(String mobile, String password) {
        // Registers with mobile and password only and answers in plain text: the exception message
        // on LegionException, a fixed success text otherwise.
        try {
            weiDuUserService.registerWithoutCode(mobile, password);
        } catch (LegionException e) {
            return e.getMessage();
        }
        return "注册成功！！！";
    }

    /**
     * 忘记密码页面
     */
    @RequestMapping(value = "getpw", method = RequestMethod.POST)
    public String getpw(String mobile, String password, String code, Model model, HttpServletRequest request, HttpServletResponse response) {
        try {
            // The service checks the code and sets the new password; on LegionException the
            // getpassword view is shown again with the error.
            weiDuUserService.getpw(request, response, mobile, password, code);
        } catch (LegionException e) {
            model.addAttribute("error", e.getInfo().getDesc());
            e.printStackTrace();
            return "/weidulm/accounts/getpassword";
        }
        return "redirect:/weidulm/index";
    }

    /**
     * 修改用户信息页面
     */
    @RequestMapping(value = "/modify/userinfo", method = RequestMethod.GET)
    public String modifyUserInfo(Model model, HttpServletRequest request) {
        WeiDulmUser weiDulmUser = JwtUtil.getByHttpReq(request);
        // The user is reloaded by id so the page shows stored values rather than those decoded
        // from the request.
        weiDulmUser = weiDuUserService.getById(weiDulmUser.getId());
        model.addAttribute("user", weiDulmUser);
        WeiDuUserAccount weiDuUserAccount = new WeiDuUserAccount();
        weiDuUserAccount.setWeId(weiDulmUser.getId());
        weiDuUserAccount.setStatus(-1);
        // Lists at most 100 accounts, page 1, for this user's weId, with status -1 set on the
        // filter object.
        ResultFilter<WeiDuUserAccount> resultFilter = weiDuAccountService.listUserAccount(weiDuUserAccount, 100, 1);
        model.addAttribute("accounts", resultFilter.getItems());
        return "/weidulm/accounts/userInfo";
    }

    /**
     * 更新用户信息页面
     */
    @RequestMapping("/modify/userinfo")
    public Object modify(UserMsgVo userMsgVo, HttpServletRequest request) {
        WeiDulmUser weiDulmUser = JwtUtil.getByHttpReq(request);
        weiDulmUser = weiDuUserService.getById(weiDulmUser.getId());
        // Only name, sex and company come from the form; other stored fields keep their values.
        weiDulmUser.setName(userMsgVo.getName());
        weiDulmUser.setSex(userMsgVo.getSex());
        weiDulmUser.setCompany(userMsgVo.getCompany());
        weiDulmUser.setUpdateTime(new Date());
        weiDuUserService.update(weiDulmUser);
        return "redirect:/weidulm/index";
    }

    /**
     * 设置用户类型
     */
    @RequestMapping("/user/identity")
    public Object identity(HttpServletRequest request) {
        return "/weidulm/accounts/useridentify";
    }


    @RequestMapping("/change/identity")
    @ResponseBody
    public Object changeidentity(HttpServletRequest request, Integer type) {
        // type must be 1 or 2, otherwise the text fail is returned.
        if (type == null || (type != 1 && type != 2)) {
            return "fail";
        }
        WeiDulmUser weiDulmUser = JwtUtil.getByHttpReq(request);
        // The method is @ResponseBody, so a missing login returns the login view path as plain
        // text, not a view.
        if (weiDulmUser == null) return "/weidulm/accounts/login";
        weiDulmUser = weiDuUserService.getById(weiDulmUser.getId());
        // A user whose type is already 1 or 2 keeps it and still gets success, so the type can be
        // chosen only once.
        if (weiDulmUser.getType() == 1 || weiDulmUser.getType() == 2) return "success";
        weiDulmUser.setType(type);
        weiDulmUser.setUpdateTime(new Date());
        weiDuUserService.update(weiDulmUser);
        return "success";
    }

    @RequestMapping("user/userinfo")
    public Object userinfo(HttpServletRequest request, Model model) {
        // Shows the user as decoded from the request, without reloading it.
        WeiDulmUser weiDulmUser = JwtUtil.getByHttpReq(request);
        model.addAttribute("user", weiDulmUser);
        return "/weidulm/userinfo";
    }

    /**
     * 修改个人信息
     */
    @RequestMapping("/add/userinfo")
    @ResponseBody
    public Object adduserinfo(HttpServletRequest request, UserMsgVo userMsgVo) {
        WeiDulmUser weiDulmUser = JwtUtil.getByHttpReq(request);
        // 非个人作者直接返回
        if (weiDulmUser.getType() != 1) return "success";

        // The type check above reads the decoded user; the stored record is reloaded only after it
        // passes.
        weiDulmUser = weiDuUserService.getById(weiDulmUser.getId());
        weiDulmUser.setName(userMsgVo.getName());
        weiDulmUser.setSex(userMsgVo.getSex());
        weiDulmUser.setUpdateTime(new Date());
        weiDuUserService.update(weiDulmUser);

        // Adds a WeChat payout account built from the form, stored with the approved status at
        // once, unlike the status 0 used by addAccount and addWeiDuUserAccount.
        WeiDuUserAccount weiDuUserAccount = new WeiDuUserAccount();
        weiDuUserAccount.setType(EnumWithRawType.微信.getType());
        weiDuUserAccount.setWchart(userMsgVo.getWechat());
        weiDuUserAccount.setCreateTime(new Date());
        weiDuUserAccount.setMobile(userMsgVo.getMobile());
        weiDuUserAccount.setStatus(EnumAccountStatus.审核通过.getVal());
        weiDuUserAccount.setUpdateTime(new Date());
        weiDuUserAccount.setIdCard(userMsgVo.getIdno());
        weiDuUserAccount.setWeId(weiDulmUser.getId());
        weiDuAccountService.addWeiDuUserAccount(weiDuUserAccount);
        return "success";
    }

    @RequestMapping("/user/companyinfo")
    public Object companyinfo(HttpServletRequest request) {
        return "/weidulm/accounts/companyinfo";
    }

    /**
     * 保存公司信息
     */
    @RequestMapping("/add/companyinfo")
    @ResponseBody
    public Object addcompanyinfo(HttpServletRequest request, WeiDuUserAccount weiDuUserAccount, String company) {
        WeiDulmUser weiDulmUser = JwtUtil.getByHttpReq(request);
        // The record is reloaded before the type check, so the stored type decides; an existing
        // user whose type is not 2 gets success with nothing saved.
        weiDulmUser = weiDuUserService.getById(weiDulmUser.getId());
        // 非公司作者直接返回
        if (weiDulmUser != null && weiDulmUser.getType() != 2) return "success";

        weiDulmUser.setCompany(company);
        weiDulmUser.setUpdateTime(new Date());
        weiDuUserService.update(weiDulmUser);

        // The bound account is forced to the bank-card type and linked to the user's id and stored
        // mobile; its status is whatever the request bound.
        weiDuUserAccount.setType(EnumWithRawType.银行卡.getType());
        weiDuUserAccount.setCreateTime(new Date());
        weiDuUserAccount.setMobile(weiDulmUser.getMobile());
        weiDuUserAccount.setUpdateTime(new Date());
        weiDuUserAccount.setWeId(weiDulmUser.getId());
        weiDuAccountService.addWeiDuUserAccount(weiDuUserAccount);
        return "success";
    }

    /**
     * 添加渠道账户信息
     */
    @RequestMapping("addWeiDuUserAccount")
    public Object addWeiDuUserAccount(WeiDuUserAccount weiDuUserAccount, Model model, HttpServletRequest request, HttpServletResponse response) {
        // Nothing is written unless account is non-null and non-empty.
        if (weiDuUserAccount.getAccount() != null && !"".equals(weiDuUserAccount.getAccount())) {
            // Id 0 means a new account, bound to the current user with status 0.
            if (weiDuUserAccount.getId() == 0) {
                WeiDulmUser weiDulmUser = JwtUtil.getByHttpReq(request);
                weiDuUserAccount.setWeId(weiDulmUser.getId());
                weiDuUserAccount.setStatus(0);
                weiDuAccountService.addWeiDuUserAccount(weiDuUserAccount);
            } else {
                WeiDulmUser weiDulmUser = JwtUtil.getByHttpReq(request);
                // Any other id is an update, allowed only when the stored account belongs to the
                // current user; weId is then reset to that user, status to 0 and both timestamps
                // to now.
                if (!isOwner(weiDuAccountService.getAccountById(weiDuUserAccount.getId()), weiDulmUser)) {
                    return "redirect:/weidulm/payreceive";
                }
                weiDuUserAccount.setWeId(weiDulmUser.getId());
                weiDuUserAccount.setStatus(0);
                weiDuUserAccount.setCreateTime(new Date());
                weiDuUserAccount.setUpdateTime(new Date());
                weiDuAccountService.updateAccount(weiDuUserAccount);
            }
            return "redirect:/weidulm/payreceive";
        }
        model.addAttribute("error", "账户不能为空");
        return "redirect:/weidulm/payreceive";
    }

    /**
     * Saves name, sex and company, then in the same request adds the bound account with status 2
     * for this user.
     */
    @RequestMapping("usermsg")
    public Object usermsg(UserMsgVo userMsgVo, Model model, HttpServletRequest request, HttpServletResponse response,
                          WeiDuUserAccount weiDuUserAccount, String name2) {
        WeiDulmUser weiDulmUser = JwtUtil.getByHttpReq(request);
        weiDulmUser = weiDuUserService.getById(weiDulmUser.getId());
        weiDulmUser.setName(userMsgVo.getName());
        weiDulmUser.setSex(userMsgVo.getSex());
        weiDulmUser.setCompany(userMsgVo.getCompany());
        weiDulmUser.setUpdateTime(new Date());
        weiDuUserService.update(weiDulmUser);

        weiDuUserAccount.setStatus(2);
        weiDuUserAccount.setWeId(weiDulmUser.getId());
        weiDuAccountService.addWeiDuUserAccount(weiDuUserAccount);

        // The platform list is exposed under the attribute name platfrom, which the view must use
        // as spelled.
        model.addAttribute("platfrom", EnumPlatform.values());
        return "/weidulm/accounts/channelmsg";
    }

    /**
     * 添加账户
     */
    @RequestMapping("addAccount")
    public String addAccounts(WeiDuUserAccount weiDuUserAccount) {
        // currentUser() needs a request bound to the current thread; a null user is sent to the
        // login page before anything is saved.
        WeiDulmUser weiDulmUser = currentUser();
        if (weiDulmUser == null) {
            return "redirect:/weidulm/accounts/login";
        }
        weiDuUserAccount.setWeId(weiDulmUser.getId());
        weiDuUserAccount.setStatus(0);
        weiDuAccountService.addWeiDuUserAccount(weiDuUserAccount);
        return "redirect:/weidulm/payreceive";
    }


    /**
     * 删除账户
     */
    @RequestMapping("delAccount")
    public String delAccount(int id) {
        // Deletes only when isOwner matches; otherwise nothing changes and the redirect is the
        // same.
        WeiDuUserAccount account = weiDuAccountService.getAccountById(id);
        if (isOwner(account, currentUser())) {
            weiDuAccountService.delAccount(id);
        }
        return "redirect:/weidulm/payreceive";
    }

    @RequestMapping("addPersonAccount")
    public String addPersonAccount(HttpServletRequest request, @RequestParam(defaultValue = "0") int id,
                                   String name, String idCard, MultipartFile front, MultipartFile back) {
        // id defaults to 0. When getAccountById returns null a new person account is created for
        // the current user with the front and back uploads.
        WeiDuUserAccount account = weiDuAccountService.getAccountById(id);
        // An existing account must belong to the caller; otherwise the caller is sent back
        // unchanged.
        if (account != null && !isOwner(account, getweiDulmUser(request))) {
            return "redirect:/weidulm/accounts/verifyid";
        }
        if (account != null) {
            account.setName(name);
            account.setIdCard(idCard);
            // Editing an existing account resets its status to 0 before the service stores the
            // fields and images.
            account.setStatus(0);
            weiDuAccountService.updatePersonAccount(account, front, back);
        } else {
            WeiDulmUser weiDulmUser = getweiDulmUser(request);
            weiDuAccountService.addPersonAccount(weiDulmUser.getId(), name, idCard, front, back);
        }
        return "redirect:/weidulm/accounts/verifyid";
    }

    /**
     * 申请提现
     */
    @RequestMapping("withdraw")
    public String withdraw(@RequestParam(defaultValue = "0") Double money, Integer userAccount, Model model, HttpServletRequest request) {
        WeiDulmUser weiDulmUser = JwtUtil.getByHttpReq(request);
        weiDulmUser = weiDuUserService.getById(weiDulmUser.getId());
        // Only users with status 0 may withdraw; anyone else is redirected with an error.
        if (weiDulmUser.getStatus() != 0) {
            model.addAttribute("error", "请联系客服");
            return "redirect:/weidulm/payout";
        }
        // Free balance = money - withdrawMoney - withdrawCentroMoney; for 500, 200 and 100 it is
        // 200, so a request of 200 passes and 200.01 is refused.
        double residue = weiDulmUser.getMoney() - weiDulmUser.getWithdrawMoney() - weiDulmUser.getWithdrawCentroMoney();
        // money defaults to 0, so a missing amount fails this check like zero or a negative value.
        if (money <= 0) {
            model.addAttribute("error", "提现金额不能为0");
        } else if (money > residue) {
            model.addAttribute("error", "可提现金额不足");
        } else {
            weiDuAccountService.applyMoney(userAccount, money, weiDulmUser.getId());
        }
        return "redirect:/weidulm/payout";
    }

    @RequestMapping("tax")
    @ResponseBody
    public String getTax(Double money, int accountId) {
        // Returns the service's tax figure for this account and amount as plain text.
        return weiDuAccountService.getTax(accountId, money) + "";
    }

    /**
     * 添加身份验证信息
     */
    @RequestMapping("verifyid")
    public String verify(HttpServletRequest request, Model model) {
        WeiDulmUser weiDulmUser = getweiDulmUser(request);
        // Only type 1 users get the identity page; everyone else is sent to payreceive.
        if (weiDulmUser.getType() != 1) {
            return "redirect:/weidulm/payreceive";
        }
        // The stored person account, if there is one, is passed as waccount so the form can show
        // it.
        WeiDuUserAccount account = weiDuAccountService.getPersonAccount(weiDulmUser == null ? 0 : weiDulmUser.getId());
        model.addAttribute("waccount", account);
        model.addAttribute("user", weiDulmUser);
        return "/weidulm/proveIdentity";
    }

    private WeiDulmUser currentUser() {
        // Finds the request bound to the current thread so handlers without a request parameter
        // can read the user; RequestContextHolder throws IllegalStateException when no request is
        // bound.
        HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getRequest();
        return JwtUtil.getByHttpReq(request);
    }

    private boolean isOwner(WeiDuUserAccount account, WeiDulmUser user) {
        // True only when both are non-null and the ids match. Both ids are turned into text first,
        // so an int 7 and an Integer 7 match by value rather than by reference.
        return account != null && user != null
                && String.valueOf(account.getWeId()).equals(String.valueOf(user.getId()));
    }

}
