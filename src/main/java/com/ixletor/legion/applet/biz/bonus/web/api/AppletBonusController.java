/*
 * Serves the red-packet endpoints of the mini program under /applet/bonus, each mapped to POST
 * only. Every handler except faq first resolves the caller through AppletUserService from the
 * request. If that lookup yields null, it returns an AppletResult that carries a message and never
 * has success() called. Otherwise it checks a few parameters locally and then either returns
 * whatever AppletBonusService produces unchanged, or fills an AppletResult with put() entries and
 * marks it successful. Both the question-page and send handlers apply the same theme bounds: a
 * positive themeId, at least 3 questions and a non-negative answerCount.
 */
package com.ixletor.legion.applet.biz.bonus.web.api;

import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.applet.biz.bonus.dto.BonusDTO;
import com.ixletor.legion.applet.biz.bonus.dto.BonusThemeDTO;
import com.ixletor.legion.applet.biz.bonus.dto.ChargeLogDTO;
import com.ixletor.legion.applet.biz.bonus.dto.QuestionDTO;
import com.ixletor.legion.applet.biz.bonus.entity.AppletUserWallet;
import com.ixletor.legion.applet.biz.bonus.service.AppletBonusService;
import com.ixletor.legion.applet.biz.bonus.support.AppletConf;
import com.ixletor.legion.applet.biz.bonus.support.BonusAlgorithm;
import com.ixletor.legion.applet.service.AppletUserService;
import com.ixletor.legion.applet.web.vo.AppletResult;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 微信小程序-接口服务-红包
 */
@RestController
@RequestMapping("/applet/bonus")
public class AppletBonusController {

    /**
     * Used by every handler except faq to turn the incoming request into the current user, or null
     * when there is none.
     */
    @Resource
    private AppletUserService appletUserService;
    /**
     * Holds all bonus business logic; several handlers return its result object directly instead
     * of building their own.
     */
    @Resource
    private AppletBonusService appletBonusService;


    /**
     * 用户红包叠加信息
     *
     * @param request
     * @param response
     * @return
     */
    @RequestMapping(value = "/featured", method = {RequestMethod.POST})
    public Object featured(HttpServletRequest request, HttpServletResponse response) {
        // Built before the login check but used only on the failure path; a logged-in caller gets
        // the service's own response object instead.
        AppletResult result = new AppletResult();
        UserVOOld userVO = appletUserService.getAppletUser(request);
        // A null user ends the request here with a message only; because success() is not called,
        // the client sees a failed result.
        if (null == userVO) {
            result.setMessage("用户未登录");
            return result;
        }
        return appletBonusService.getFeatured(userVO);
    }

    /**
     * 发红包主题页
     *
     * @param request
     * @param response
     * @return
     */
    @RequestMapping(value = "/theme", method = {RequestMethod.POST})
    public Object prepareTheme(HttpServletRequest request, HttpServletResponse response,
                               @RequestParam(required = false, defaultValue = "0") int themeId) {
        AppletResult result = new AppletResult();
        UserVOOld userVO = appletUserService.getAppletUser(request);
        if (null == userVO) {
            result.setMessage("用户未登录");
            return result;
        }

        // Always asks for page 1 with 10 themes; this endpoint accepts no paging parameter.
        List<BonusThemeDTO> themeList = appletBonusService.listBonusTheme(userVO, 1, 10);
        // themeId is echoed back as sent, or as 0 when the client omits it, because of the
        // defaultValue on the parameter.
        result.put("themeId", themeId);
        result.put("themeList", themeList);
        // These minimums are the same bounds checked in prepareQuestion and send (questionCount <
        // 3 rejected, answerCount < 0 rejected), so changing one side alone lets the page
        // advertise limits the server does not enforce.
        result.put("minQuestionCount", 3);
        result.put("minAnswerCount", 0);
        result.success();
        return result;
    }

    /**
     * 发红包问题页
     *
     * @param request
     * @param response
     * @param themeId
     * @return
     */
    @RequestMapping(value = "/question", method = {RequestMethod.POST})
    public Object prepareQuestion(HttpServletRequest request, HttpServletResponse response,
                                  int themeId, int questionCount, int answerCount) {
        AppletResult result = new AppletResult();
        UserVOOld userVO = appletUserService.getAppletUser(request);
        if (null == userVO) {
            result.setMessage("用户未登录");
            return result;
        }
        // Example: themeId=5, questionCount=2, answerCount=0 fails on questionCount and returns
        // the theme error without calling the service.
        if (themeId <= 0 || questionCount < 3 || answerCount < 0) {
            result.setMessage("红包主题参数错误");
            return result;
        }
        List<QuestionDTO> questionList = appletBonusService.listQuestion(userVO, themeId, questionCount, answerCount);
        result.put("questionList", questionList);
        result.put("menuTitle", "下一步");
        result.success();
        return result;
    }

    /**
     * 获得新的随机问题
     *
     * @param request
     * @param response
     * @param themeId
     * @param questions
     * @return
     */
    @RequestMapping(value = "/question/next", method = {RequestMethod.POST})
    public Object nextQuestion(HttpServletRequest request, HttpServletResponse response,
                               int themeId, String questions) {
        AppletResult result = new AppletResult();
        UserVOOld userVO = appletUserService.getAppletUser(request);
        if (null == userVO) {
            result.setMessage("用户未登录");
            return result;
        }
        if (themeId <= 0) {
            result.setMessage("红包主题参数错误");
            return result;
        }
        // The questions string is passed through unparsed; any interpretation of it happens in the
        // service.
        QuestionDTO question = appletBonusService.getRandomQuestion(userVO, themeId, questions);
        result.put("question", question);
        // The "question" key is always written, so a null question reaches the client as a null
        // value without the success flag.
        if (null != question) {
            result.success();
        }
        return result;
    }

    /**
     * 最终发送红包
     *
     * @param request
     * @param response
     * @param themeId
     * @param questionCount
     * @param answerCount
     * @param questions
     * @param bonusAmount
     * @param bonusCount
     * @return
     */
    @RequestMapping(value = "/send", method = {RequestMethod.POST})
    public Object send(HttpServletRequest request, HttpServletResponse response,
                       int themeId, String themeWishes, int questionCount, int answerCount, byte bonusType,
                       String questions, BigDecimal bonusAmount, int bonusCount) {
        // Runs before the login check, so every call to /send is printed to standard output with
        // all its parameters, including unauthenticated ones.
        System.out.println("send::themeId=" + themeId
                + " themeWishes=" + themeWishes
                + " questionCount=" + questionCount
                + " answerCount=" + answerCount
                + " bonusType=" + bonusType
                + " questions=" + questions
                + " bonusAmount=" + bonusAmount
                + " bonusCount=" + bonusCount);
        AppletResult result = new AppletResult();
        UserVOOld userVO = appletUserService.getAppletUser(request);
        if (null == userVO) {
            result.setMessage("用户未登录");
            return result;
        }
        // Repeats the bounds from prepareQuestion, because /send can be called directly without
        // passing through /question first.
        if (themeId <= 0 || questionCount < 3 || answerCount < 0) {
            result.setMessage("红包主题参数错误");
            return result;
        }
        // 每个红包至少0.01元
        if (bonusAmount.doubleValue() < 0.01
                || bonusCount < 1 || bonusAmount.doubleValue() < (0.01 * bonusCount)) {
            result.setMessage("红包金额或数量错误");
            return result;
        }
        // The service's result is the whole response; no success flag is added here.
        return appletBonusService.sendBonus(userVO, themeId, themeWishes, questionCount, answerCount, bonusType, questions, bonusAmount, bonusCount);
    }

    /**
     * 分享红包
     *
     * @param request
     * @param response
     * @param bonusId
     * @return
     */
    @RequestMapping(value = "/shared", method = {RequestMethod.POST})
    public Object shared(HttpServletRequest request, HttpServletResponse response,
                         int bonusId) {
        AppletResult result = new AppletResult();
        UserVOOld userVO = appletUserService.getAppletUser(request);
        if (null == userVO) {
            result.setMessage("用户未登录");
            return result;
        }
        // Unlike openSeckill, no lower bound on bonusId is checked here; the value goes to the
        // service as received.
        return appletBonusService.sharedBonus(userVO, bonusId);
    }

    /**
     * 红包详细列表
     *
     * @param request
     * @param response
     * @param bonusId
     * @return
     */
    @RequestMapping(value = "/detail", method = {RequestMethod.POST})
    public Object bonusDetail(HttpServletRequest request, HttpServletResponse response,
                              int bonusId) {
        AppletResult result = new AppletResult();
        UserVOOld userVO = appletUserService.getAppletUser(request);
        if (null == userVO) {
            result.setMessage("用户未登录");
            return result;
        }
        return appletBonusService.bonusDetail(userVO, bonusId);
    }

    /**
     * 抢红包
     *
     * @param request
     * @param response
     * @param bonusId
     * @return
     */
    @RequestMapping(value = "/open", method = {RequestMethod.POST})
    public Object open(HttpServletRequest request, HttpServletResponse response, int bonusId) {
        AppletResult result = new AppletResult();
        UserVOOld userVO = appletUserService.getAppletUser(request);
        if (null == userVO) {
            result.setMessage("用户未登录");
            return result;
        }
        return appletBonusService.openBonus(userVO, bonusId);
    }
    
    /**
     * 秒抢红包
     *
     * @param request
     * @param response
     * @param bonusId
     * @return
     */
    @RequestMapping(value = "/open/seckill", method = {RequestMethod.POST})
    public Object openSeckill(HttpServletRequest request, HttpServletResponse response, int bonusId, String answer) {
        AppletResult result = new AppletResult();
        UserVOOld userVO = appletUserService.getAppletUser(request);
        if (null == userVO) {
            result.setMessage("用户未登录");
            return result;
        }
        // A zero or negative bonusId is rejected before the answer is even looked at.
        if (bonusId <= 0) {
            result.setMessage("无效的红包");
            return result;
        }
        // A blank answer such as "  " is rejected, but a non-blank answer is forwarded untrimmed,
        // so any surrounding spaces reach the service.
        if (null == answer || "".equals(answer.trim())) {
            result.setMessage("答案不能为空");
            return result;
        }
        return appletBonusService.seckillBonus(userVO, bonusId, answer);
    }

    /**
     * 抽完后的结果
     *
     * @param request
     * @param response
     * @param bonusId
     * @return
     */
    @RequestMapping(value = "/result", method = {RequestMethod.POST})
    public Object bonusResult(HttpServletRequest request, HttpServletResponse response,
                              int bonusId, @RequestParam(required = false, defaultValue = "0") byte answerFail) {
        AppletResult result = new AppletResult();
        UserVOOld userVO = appletUserService.getAppletUser(request);
        if (null == userVO) {
            result.setMessage("用户未登录");
            return result;
        }
        return appletBonusService.bonusResult(userVO, bonusId, answerFail);
    }

    /**
     * 用户钱包余额
     *
     * @param request
     * @param response
     * @return
     */
    @RequestMapping(value = "/user/balance", method = {RequestMethod.POST})
    public Object userBalance(HttpServletRequest request, HttpServletResponse response,
                              @RequestParam(required = false, defaultValue = "0") byte withdraw) {
        AppletResult result = new AppletResult();
        UserVOOld userVO = appletUserService.getAppletUser(request);
        if (null == userVO) {
            result.setMessage("用户未登录");
            return result;
        }
        // The withdraw flag, 0 unless sent, is handed to the service together with the user.
        AppletUserWallet userWallet = appletBonusService.getUserWallet(userVO, withdraw);
        result.put("userWallet", userWallet);
        // SYSTEM_CHARGE is converted to a double so it serialises as a plain number.
        result.put("charge", BonusAlgorithm.SYSTEM_CHARGE.doubleValue());
        // These texts are display only; userWithdraw checks just that the amount is above zero and
        // does not itself enforce the 1-yuan minimum.
        result.put("chargeDesc", "最低提现金额1元");
        result.put("chargeDesc2", "提现金额将在1-3个工作日打到您的微信零钱");
        result.put("notice", "24小时内未被领取，红包金额将退回至余额");
        result.success();
        return result;
    }

    /**
     * 用户提现
     *
     * @param request
     * @param response
     * @return
     */
    @RequestMapping(value = "/user/withdraw", method = {RequestMethod.POST})
    public Object userWithdraw(HttpServletRequest request, HttpServletResponse response,
                               String walletToken, BigDecimal amount) {
        AppletResult result = new AppletResult();
        UserVOOld userVO = appletUserService.getAppletUser(request);
        // Withdrawal additionally needs a non-empty openId; a user without one is treated exactly
        // as not logged in.
        if (null == userVO || null == userVO.getOpenId() || "".equals(userVO.getOpenId())) {
            result.setMessage("用户未登录");
            return result;
        }
        // The local amount check runs first, then the token check, then the count check; withdraw
        // runs only after all three pass, and each failure returns its own message.
        if (null == amount || amount.doubleValue() <= 0) {
            result.setMessage("提现金额无效");
            return result;
        }
        if (!appletBonusService.validWithdrawToken(userVO, walletToken)) {
            result.setMessage("提现Token已失效");
            return result;
        }
        if (!appletBonusService.validWithdrawCount(userVO)) {
            result.setMessage("提现次数已超过限额");
            return result;
        }
        return appletBonusService.withdraw(userVO, amount);
    }

    /**
     * 个人红包记录
     *
     * @param request
     * @param response
     * @return
     */
    @RequestMapping(value = "/user/bonus", method = {RequestMethod.POST})
    public Object userBonus(HttpServletRequest request, HttpServletResponse response) {
        AppletResult result = new AppletResult();
        UserVOOld userVO = appletUserService.getAppletUser(request);
        if (null == userVO) {
            result.setMessage("用户未登录");
            return result;
        }
        return appletBonusService.myBonus(userVO);
    }

    /**
     * 发出/收到红包列表更多
     *
     * @param request
     * @param response
     * @param direction
     * @param page
     * @return
     */
    @RequestMapping(value = "/user/bonus/more", method = {RequestMethod.POST})
    public Object userBonusMore(HttpServletRequest request, HttpServletResponse response,
                                byte direction, int page) {
        AppletResult result = new AppletResult();
        UserVOOld userVO = appletUserService.getAppletUser(request);
        if (null == userVO) {
            result.setMessage("用户未登录");
            return result;
        }
        // Starts as an empty list, so a direction matching neither SEND nor GIVE still returns
        // success with an empty bonusList.
        List<BonusDTO> list = new ArrayList<BonusDTO>();
        if (AppletConf.EnumBonusDirection.SEND.getValue() == direction) {
            // Page size is fixed at 10 in both branches; page is forwarded without any range
            // check.
            list = appletBonusService.listUserSendBonus(userVO, page, 10);
        } else if (AppletConf.EnumBonusDirection.GIVE.getValue() == direction) {
            list = appletBonusService.listUserGiveBonus(userVO, page, 10);
        }
        result.put("bonusList", list);
        result.success();
        return result;
    }
    
    /**
     * 微信零钱提现记录
     *
     * @param request
     * @param response
     * @param page
     * @return
     */
    @RequestMapping(value = "/user/withdraw/log", method = {RequestMethod.POST})
    public Object userWithdrawLog(HttpServletRequest request, HttpServletResponse response, int page) {
        AppletResult result = new AppletResult();
        UserVOOld userVO = appletUserService.getAppletUser(request);
        if (null == userVO) {
            result.setMessage("用户未登录");
            return result;
        }
        // Only the page number is passed; any page size is decided by the service.
        List<ChargeLogDTO> list = appletBonusService.getWithdrawLog(userVO, page);
        result.put("chargeList", list);
        result.success();
        return result;
    }

    /**
     * 常见问题解答
     *
     * @param request
     * @param response
     * @return
     */
    @RequestMapping(value = "/faq", method = {RequestMethod.POST})
    public Object faq(HttpServletRequest request, HttpServletResponse response) {
        // The only handler that does no user lookup, so it answers without a login.
        return appletBonusService.faq();
    }


}
