/*
 * Serves JSON for the mobile personal center under /m/ajax/i: login check, balance, bookshelf,
 * reading history, auto-subscribe toggle, top-up and purchase logs, mobile binding and tickets.
 * Most handlers first ask MobileBaseService whether the request is logged in, then take the
 * session user from it and pass that user's id to the account, money, chapter-purchase or ticket
 * services. Each result goes back in a PageResult, either as named entries with a success status,
 * a redirect URL, or validation messages. Paged lists always use 10 items per page, with the page
 * number coming from the request and defaulting to 1.
 */
package com.ixletor.legion.accounts.web.controller.ajax;

import com.ixletor.framework.exception.LegionException;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.accounts.entity.user.UserThirdpart;
import com.ixletor.legion.accounts.service.IMobileUserService;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.base.service.impl.MobileBaseService;
import com.ixletor.legion.base.web.vo.PageResult;
import com.ixletor.legion.enums.EnumMotieTicketStatus;
import com.ixletor.legion.enums.money.EnumPayViewType;
import com.ixletor.legion.enums.writing.EnumFollowStatus;
import com.ixletor.legion.money.entity.MotieTicketV2;
import com.ixletor.legion.money.service.IBuyChapterService;
import com.ixletor.legion.money.service.INewMoneyService;
import com.ixletor.legion.money.service.ITicketService;
import com.ixletor.legion.money.web.vo.MoneyVO;
import com.ixletor.legion.utils.Validation;

import java.util.Date;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 个人中心
 * 
 */
@RestController
@RequestMapping("/m/ajax/i")
public class AjaxMobileUserController {
    private static final Logger LOGGER = LoggerFactory.getLogger(AjaxMobileUserController.class);

    @Resource
    private MobileBaseService mobileBaseService;
    @Resource
    private IMobileUserService mobileUserService;
    @Resource
    private IBuyChapterService buyChapterService;
    @Resource
    private INewMoneyService newMoneyService;
    @Resource
    private IUserService userService;
    @Resource
    private ITicketService ticketService;

    /**
     * 检查是否登录
     */
    @RequestMapping(value = "/checkuser", method = RequestMethod.GET)
    public PageResult checkUser(HttpServletRequest request, HttpServletResponse response, Model model, @RequestParam(required = false, defaultValue = "/") String backUrl) {
        PageResult pr = new PageResult();

        // A caller who is not logged in gets a result holding only the login URL, with backUrl
        // appended exactly as given, and no success status. The handlers below repeat this check
        // before they read the session user.
        if (!mobileBaseService.isLogin(request)) {
            pr.setUrl("/accounts/login?backUrl=" + backUrl);
            return pr;
        }

        pr.setStatus(PageResult.STATUS.SUCCESS);
        return pr;
    }

    /**
     * 获取用户的账户余额数量
     */
    @RequestMapping(value = "/balances", method = RequestMethod.GET)
    public PageResult getAccountBalances(HttpServletRequest request, HttpServletResponse response, Model model,
            @RequestParam(required = false, defaultValue = "/") String backUrl) {
        PageResult pr = new PageResult();

        // Stays 0 for anonymous callers, so this endpoint reports success with a zero balance
        // instead of sending them to login.
        int balances = 0;

        if (mobileBaseService.isLogin(request)) {
            UserVOOld userVO = mobileBaseService.getUserVO(request);
            balances = newMoneyService.getAccountBalances(userVO.getId());
        }

        pr.put("balances", balances);
        pr.setStatus(PageResult.STATUS.SUCCESS);

        return pr;
    }

    /**
     * 获取个人书架书籍
     */
    @RequestMapping(value = "/shelf", method = RequestMethod.GET)
    public PageResult getMyShelfBooks(HttpServletRequest request, Model model, @RequestParam(required = false, defaultValue = "0") byte sorts,
            @RequestParam(required = false, defaultValue = "1") int page) {
        PageResult pr = new PageResult();
        if (!mobileBaseService.isLogin(request)) {
            pr.setUrl("/accounts/login?backUrl=/i/shelf");
            return pr;
        }
        UserVOOld userVO = mobileBaseService.getUserVO(request);
        // An unknown sorts code maps to null and falls back to NORMAL, so any byte value still
        // produces a listing.
        EnumFollowStatus status = EnumFollowStatus.getEnum(sorts);
        if (status == null) {
            status = EnumFollowStatus.NORMAL;
        }
        // Only the followBooks entry of the service's map is passed on to the client.
        Map<String, Object> shelfMap = mobileUserService.getPersonalShelf(userVO, status, page, 10);
        pr.put("followBooks", shelfMap.get("followBooks"));
        pr.setStatus(PageResult.STATUS.SUCCESS);

        return pr;
    }

    /**
     * 加载正在阅读的书籍
     */
    @RequestMapping(value = "/reading", method = RequestMethod.GET)
    public PageResult getReadingRecord(HttpServletRequest request, Model model, @RequestParam(required = false, defaultValue = "1") int page) {
        PageResult pr = new PageResult();
        if (!mobileBaseService.isLogin(request)) {
            pr.setUrl("/accounts/login?backUrl=/i/reading");
            return pr;
        }
        UserVOOld userVO = mobileBaseService.getUserVO(request);
        // Only the recentlyBooks entry of the returned map is copied into the result.
        Map<String, Object> resultMap = mobileUserService.getRecentReadingBooks(userVO.getId(), page, 10);
        pr.put("recentlyBooks", resultMap.get("recentlyBooks"));
        pr.setStatus(PageResult.STATUS.SUCCESS);
        return pr;
    }

    /**
     * 修改书籍自动订阅功能
     */
    @RequestMapping(value = "/autofeed", method = RequestMethod.POST)
    public PageResult modifyAutoFeeds(HttpServletRequest request, Model model, @RequestParam int bookId,
            @RequestParam(required = false, defaultValue = "/i/feeds") String backUrl) {
        PageResult pr = new PageResult();
        if (!mobileBaseService.isLogin(request)) {
            pr.setUrl("/accounts/login?backUrl=" + backUrl);
            return pr;
        }

        UserVOOld userVO = mobileBaseService.getUserVO(request);
        // Toggles the setting: it reads the current auto-subscribe flag for this user and book and
        // writes the opposite, so two calls in a row restore the original state.
        boolean auto = buyChapterService.isAutoSubscribe(userVO.getId(), bookId);
        if (!auto) {
            buyChapterService.addAutoSubscribe(userVO.getId(), bookId);
        } else {
            buyChapterService.cancelAutoSubscribe(userVO.getId(), bookId);
        }
        pr.setStatus(PageResult.STATUS.SUCCESS);
        return pr;
    }

    /**
     * 支付记录
     */
    @RequestMapping(value = "/paylogs", method = RequestMethod.GET)
    public PageResult getPayLogs(HttpServletRequest request, Model model, @RequestParam(required = false, defaultValue = "1") int page) {
        PageResult pr = new PageResult();
        if (!mobileBaseService.isLogin(request)) {
            pr.setUrl("/accounts/login?backUrl=/i/paylogs");
            return pr;
        }

        UserVOOld userVO = mobileBaseService.getUserVO(request);
        // Lists top-up records only, with the two date-like arguments passed as null.
        ResultFilter<MoneyVO> moneys = newMoneyService.listUserMoneyByType(userVO.getId(), EnumPayViewType.TOPUP, null, null, 10, page);
        for (MoneyVO moneyVO : moneys.getItems()) {
            // Each record is filled in place by the mobile user service before the page goes out.
            mobileUserService.setObjectContent(moneyVO);
        }
        pr.put("moneys", moneys);
        pr.setStatus(PageResult.STATUS.SUCCESS);

        return pr;
    }

    /**
     * 消费记录
     */
    @RequestMapping(value = "/buylogs", method = RequestMethod.GET)
    public PageResult getBuyLogs(HttpServletRequest request, Model model, @RequestParam(required = false, defaultValue = "1") int page) {
        PageResult pr = new PageResult();
        if (!mobileBaseService.isLogin(request)) {
            pr.setUrl("/accounts/login?backUrl=/i/buylogs");
            return pr;
        }

        UserVOOld userVO = mobileBaseService.getUserVO(request);
        ResultFilter<MoneyVO> moneys = newMoneyService.listBuyLogsOfUser(userVO.getId(), null, null, 10, page);

        // The purchase list is null-checked before its items are filled. A null result is still
        // put under moneys, and the status is still set to success.
        if (moneys != null) {
            for (MoneyVO moneyVO : moneys.getItems()) {
                mobileUserService.setObjectContent(moneyVO);
            }
        }
        pr.put("moneys", moneys);
        pr.setStatus(PageResult.STATUS.SUCCESS);

        return pr;
    }

    /**
     * 检查手机号是否可绑定
     */
    @RequestMapping(value = "/checkmobile", method = RequestMethod.GET)
    public PageResult bindMobile(HttpServletRequest request, Model model, String mobile) {
        PageResult pr = new PageResult();
        if (!mobileBaseService.isLogin(request)) {
            pr.setUrl("/accounts/login?backUrl=/i");
            return pr;
        }
        // The format is checked before the database lookup, so a malformed number never reaches
        // checkMobileIsUsed; the message is added with an empty field name.
        if (!Validation.mobileCheck(mobile)) {
            pr.addValid("", "手机格式错误");
            return pr;
        }

        // A number already bound to any account is refused.
        if (userService.checkMobileIsUsed(mobile)) {
            pr.addValid("", "手机号已被其他帐号绑定");
            return pr;
        }
        pr.setStatus(PageResult.STATUS.SUCCESS);
        return pr;
    }

    /**
     * 绑定手机号
     */
    @RequestMapping(value = "/binding", method = RequestMethod.POST)
    public PageResult bindMobile(HttpServletRequest request, Model model, String mobileNum, String mobileCode) {
        PageResult pr = new PageResult();
        if (!mobileBaseService.isLogin(request)) {
            pr.setUrl("/accounts/login?backUrl=/i");
            return pr;
        }

        UserVOOld userVO = mobileBaseService.getUserVO(request);

        // A user who already has a mobile binding is sent straight back to /i, so the binding code
        // is never consumed twice.
        UserThirdpart mobileUser = mobileUserService.getUserInfoOfMobile(userVO.getId());
        if (mobileUser != null) {
            pr.setUrl("/i");
            return pr;
        }
        try {
            // Binding failures arrive as a LegionException, and its info value and description
            // become the validation entry returned to the client.
            userService.bindMobile(userVO, mobileNum, mobileCode);
        } catch (LegionException e) {
            LOGGER.error("", e);
            pr.addValid(e.getInfo().getValue(), e.getInfo().getDesc());
            return pr;
        }
        // The binding is read back after the call. If it is still absent, the request reports
        // failure even though no exception was thrown.
        UserThirdpart userThirdpart = mobileUserService.getUserInfoOfMobile(userVO.getId());
        if (userThirdpart == null) {
            pr.addValid("", "手机号绑定失败");
            return pr;
        }
        // Success is signalled only by the /i URL; this handler sets no SUCCESS status on any
        // path.
        pr.setUrl("/i");

        return pr;
    }

    /**
     * 个人友情票详情
     */
    @RequestMapping(value = "/ticket", method = RequestMethod.GET)
    public PageResult getTicketMore(HttpServletRequest request, Model model, @RequestParam(required = false, defaultValue = "1") int page) {
        PageResult pr = new PageResult();
        if (!mobileBaseService.isLogin(request)) {
            pr.setUrl("/accounts/login?backUrl=/i/ticket");
            return pr;
        }

        UserVOOld userVO = mobileBaseService.getUserVO(request);
        // Lists the user's tickets in INUSE status, passing the current time for both date
        // arguments and ordering by expireTime, 10 per page.
        ResultFilter<MotieTicketV2> ticketRF = ticketService.getTicketList(userVO.getId(), null, EnumMotieTicketStatus.INUSE, new Date(), new Date(), "expireTime", true, page,
                10);
        pr.put("ticket", ticketRF);
        pr.setStatus(PageResult.STATUS.SUCCESS);

        return pr;
    }
}
