/*
 * Runs the WeChat OAuth login for the mobile site. An entry action sends a visitor with no login
 * cookie to the WeChat authorize page with a packed "state" value, and the matching callback
 * unpacks that state, logs the user in and redirects to the target path. The state holds the
 * target path, a monthly-pack flag, an optional bookId-planId-publicId group and a random token
 * that is also stored in the wxState cookie. The callback logs in only when the state ends with
 * that cookie's token. Spread statistics go through addWeixinSpreadLog, which both the entry
 * action (for users already logged in) and the callback call.
 */
package com.ixletor.legion.mobile.web.controller.page;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixletor.framework.commons.cache.service.IJedisCacheService;
import com.ixletor.framework.commons.cache.service.ISpyMemcachedService;
import com.ixletor.framework.utils.DateUtil;
import com.ixletor.framework.utils.HttpUtil;
import com.ixletor.framework.utils.StringUtil;
import com.ixletor.legion.accounts.entity.user.User;
import com.ixletor.legion.accounts.service.IAccountsLoginLog;
import com.ixletor.legion.accounts.service.IMobileUserService;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.enums.api.EnumThirdpartType;
import com.ixletor.legion.enums.weixin.EnumWeixinPublicType;
import com.ixletor.legion.utils.CookieUtil;
import com.ixletor.legion.weidulm.common.WeiDuConstats;
import com.ixletor.legion.weixin.init.WeiXinInit;
import com.ixletor.legion.weixin.service.IWeiXinPublicWorthService;
import com.ixletor.legion.weixin.service.IWeiXinSpreadAccountsService;
import com.ixletor.legion.weixin.service.IWeixinSpreadService;

import java.net.URLEncoder;
import java.util.Date;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import mp.weixin.WXpublic.WeiXinUserEntity;
import mp.weixin.WXpublic.WeixinMessageException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * @ClassName: WeiXinLoginController
 * @Description: 微信授权登录
 */
@Controller
@RequestMapping(value = "/m")
public class WeiXinLoginController {
    private static final Logger LOGGER = LoggerFactory.getLogger(WeiXinLoginController.class);

    @Resource
    IUserService userService;
    @Resource
    protected IWeiXinSpreadAccountsService weiXinSpreadAccountsService;
    @Resource
    protected IJedisCacheService jedisCacheService;
    @Resource
    protected IAccountsLoginLog accountsLoginLogService;
    @Resource
    protected IWeixinSpreadService weixinSpreadService;
    /**
     * Memcached client used here for the spread-log dedupe keys and the monthly-pack marker set
     * after login.
     */
    @Resource
    protected ISpyMemcachedService spyMemcachedService;
    @Resource
    private IMobileUserService mobileUserService;
    @Resource
    private WeiXinInit weixinInit;

    @Resource
    private IWeiXinPublicWorthService weiXinPublicWorthService;//微信公众号账户值 Service

    /**
     * @param backUrl 微信跳转链接
     */
    @RequestMapping(value = {"/weixin_ixletor", "/accounts/weifutong/test/weixin_ixletor"})
    public String loginVerifyForWeiXin(HttpServletRequest request, HttpServletResponse response,
                                       @RequestParam(required = false, defaultValue = "") String backUrl, @RequestParam(required = false, defaultValue = "0") int spread) {
        // Drops one leading slash so the "wx/" prefix added later gives "wx/path" rather than
        // "wx//path".
        if (backUrl.startsWith("/")) backUrl = backUrl.replaceFirst("/", "");
        UserVOOld userVO = CookieUtil.getLoginUser(request);
        String redirect = "redirect:";
        String bookId = request.getParameter("bookId");
        String planId = request.getParameter("planId");//渠道id
        String publicId = request.getParameter("publicId");
        String baoyue = request.getParameter("baoyue");
        // Any value other than "1" becomes "0", so the state always carries 0 or 1 in its second
        // segment.
        if (null == baoyue || !"1".equals(baoyue.trim())) {
            baoyue = "0";
        }
        // Missing ids become 0, but a non-numeric bookId or planId throws NumberFormatException
        // and the request fails.
        int bId = Integer.parseInt(StringUtil.strNotNull(bookId) ? bookId : "0");
        int pid = Integer.parseInt(StringUtil.strNotNull(planId) ? planId : "0");
        //publicId后可能紧接着#或?，这里截掉。
        if (StringUtil.strNotNull(publicId) && publicId.indexOf("#") != -1) {
            publicId = publicId.split("#")[0];
        } else if (StringUtil.strNotNull(publicId) && publicId.indexOf("?") != -1){
            publicId = publicId.split("\\?")[0];
        }
        // Byte.parseByte accepts only -128 to 127, so a larger or non-numeric publicId throws
        // here.
        byte puid = Byte.parseByte(StringUtil.strNotNull(publicId) ? publicId : "0");

        // Wrapped so that a failure while setting the order cookie is only logged and the redirect
        // is still built.
        try {
            /**
             * 设置订单状态
             */
            WeiDuConstats.setOrderCookie(request, response, StringUtil.strNotNull(planId) ? Integer.valueOf(planId) : 0, false);
        } catch (Exception e) {
            LOGGER.error("设置渠道订单状态错误:", e);
        }
        // No login cookie, so the user is sent to WeChat authorization and comes back through
        // weixinLoginCallback.
        if (userVO == null) {
            //微信跳转
            redirect += "https://open.weixin.qq.com/connect/oauth2/authorize?appid=" + EnumWeixinPublicType.IXLETOR.getAppId() //重定向，微信会跳转到该地址（我们的服务器上），同时携带code值
                    + "&redirect_uri=http://m.reader.example/weixin/login/callback";
            // spread is glued straight onto the callback path, so spread 5 gives ".../callback5",
            // which the {spread} path variable of the callback mapping reads back.
            redirect += spread;
            redirect += "&response_type=code&scope=snsapi_userinfo&state=";
            if (!backUrl.startsWith("wx")) backUrl = "wx/" + backUrl;
            // URLEncoder.encode leaves "-" as is, and a dash in backUrl would break the callback's
            // split on "-". It is first turned into %2D, which encoding makes %252D; one decode on
            // the way back yields %2D, which the callback turns back into "-".
            redirect += URLEncoder.encode(backUrl.replace("-", "%2D")); //state 以 - 分隔，backUrl 中的 - 转义为 %2D
            if (StringUtil.strNotNull(baoyue)) {
                redirect += "-" + baoyue;
            } else {
                redirect += "-0";
            }
            // The three ids are added only together, giving five segments before the token:
            // path-baoyue-bookId-planId-publicId.
            if (StringUtil.strNotNull(bookId) && StringUtil.strNotNull(planId)
                    && StringUtil.strNotNull(publicId)) {
                redirect += "-" + bookId + "-" + planId + "-" + publicId;
            }
            // A fresh token per request, kept in the wxState cookie and sent as the last state
            // segment, lets the callback check that it is answering this browser's request.
            String wxState = StringUtil.randomUUID();
            CookieUtil.setCookie(request, response, "wxState", wxState, false);
            // Example: backUrl "wx/book-1", baoyue 0, ids 12, 7, 3 and token T give the state
            // "wx%2Fbook%252D1-0-12-7-3-T".
            redirect += "-" + wxState + "&connect_redirect=1#wechat_redirect";
        } else {
            //backUrl：目标链接
            if (backUrl != null) {
                // Users already logged in skip OAuth and go straight to the target. A path
                // starting with "wx" gets a leading "/", and guide pages get the planId appended.
                if (!backUrl.startsWith("wx")) redirect += "wx/" + backUrl;
                else redirect += "/" + backUrl;
                if (backUrl.contains("guide/")) {
                    redirect += "/" + planId;
                }
            } else {
                redirect += "/";
            }
        }
        // Only users already logged in are counted here; users who log in through OAuth are
        // counted in the callback.
        if (userVO != null) this.addWeixinSpreadLog(spread, userVO.getId(), bId, pid, puid);
        return redirect;
    }

    /**
     * @param code        一次性的code
     * @param state       微信跳转链接
     */
    @RequestMapping(value = "/weixin/login/callback{spread}", method = RequestMethod.GET)
    public String weixinLoginCallback(String code, String state,
                                      @PathVariable int spread, HttpServletRequest request, HttpServletResponse response, Model model) {
        String wxState = CookieUtil.getCookieValue(request, "wxState");
        CookieUtil.removeCookie(request, response, "wxState");
        // started is true only when the cookie exists and the state ends with "-" plus its value.
        // The cookie is removed first, so each token matches at most once.
        boolean started = StringUtil.strNotNull(wxState) && state.endsWith("-" + wxState);
        // Example: "wx/book%2D1-0-12-7-3-T" with cookie T loses "-T" and splits into five parts,
        // so backUrl becomes "wx/book-1" and planId becomes 7.
        String[] stateSpl = (started ? state.substring(0, state.length() - wxState.length() - 1) : state).split("-");
        String backUrl = stateSpl[0].replace("%2D", "-");
        String baoyue = stateSpl[1];
        int planId = 0;
        // Index 3 holds planId only when the bookId-planId-publicId group is present, which needs
        // at least five segments.
        if (stateSpl.length >= 5) {
            planId = Integer.parseInt(StringUtil.strNotNull(stateSpl[3]) ? stateSpl[3] : "0");
        }
        /**
         * 设置订单状态
         */
        WeiDuConstats.setOrderCookie(request, response, planId, false);

        User user = null;
        String redirect = "redirect:/";
        if (backUrl != null) {
            if (backUrl.contains("guide/")) {
                backUrl = backUrl + "/" + planId;
            }
            // Leading slashes and backslashes are stripped so the target is always appended under
            // "redirect:/", for example "redirect:/wx/book-1".
            if (backUrl.startsWith("/") || backUrl.startsWith("\\")) {
                backUrl = backUrl.replaceFirst("^[/\\\\]+", "");
            }
            redirect = redirect + backUrl;
        }
        if (null != code && !"".equals(code)) {
            try {
                // Without a matching token the login service is not called, so user stays null and
                // only the redirect happens.
                user = started ? userService.weiXinLogin(EnumWeixinPublicType.IXLETOR, EnumThirdpartType.WEIXIN, code, spread, planId, response, request) : null;
            } catch (WeixinMessageException e) {
                LOGGER.error("", e);
            }
        }
        if (null != user && baoyue != null && "1".equals(baoyue.trim())) {
            LOGGER.info("Login.callback:包月测试:userId={}", user.getId());
            // Marks a monthly-pack login for 3*60*60*24 = 259200 seconds, that is three days.
            spyMemcachedService.set("BOOK_PACK_USER_SPREAD_STATUS" + user.getId(), (3 * 60 * 60 * 24), user.getId());
        }
        if (user != null) {
            //执行插入用户值操作
            if (stateSpl.length == 6) {
                weiXinPublicWorthService.addWeiXinPublicWorth(user.getId(), Integer.parseInt(StringUtil.strNotNull(stateSpl[2]) ? stateSpl[2] : "0"),
                        Integer.parseInt(StringUtil.strNotNull(stateSpl[3]) ? stateSpl[3] : "0"), Integer.parseInt(StringUtil.strNotNull(stateSpl[4]) ? stateSpl[4] : "0"), StringUtil.strNotNull(stateSpl[5]) ? stateSpl[5] : "");
            }
            //微信渠道统计
            else if (stateSpl.length == 5) {
                // Five segments mean path-baoyue-bookId-planId-publicId, so indexes 2 and 4 give
                // the book and public ids.
                this.addWeixinSpreadLog(spread, user.getId(), Integer.parseInt(StringUtil.strNotNull(stateSpl[2]) ? stateSpl[2] : "0"), planId, Byte.parseByte(StringUtil.strNotNull(stateSpl[4]) ? stateSpl[4] : "0"));
            }
        }
        return redirect;
    }

    /**
     * 添加渠道统计
     * <p>
     * spreadId 注册spreadId,为0检查bookId和planId
     */
    public void addWeixinSpreadLog(int spreadId, int userId, int bookId, int planId, byte publicId) {
        // The statistic needs all four ids to be non-zero, so spread 0 skips it, while the
        // book-pack row below can still be written.
        if (spreadId != 0 && userId != 0 && bookId != 0 && planId != 0) {
            // The dedupe key is set only after a non-empty reply from the analytics endpoint and
            // lasts 300 seconds, so the same user and spread is forwarded at most once in five
            // minutes.
            Object obj = spyMemcachedService.get("WEIXIN_SPREAD_LOG_KEY" + userId + spreadId);
            if (null == obj) {
                String url = "http://m.reader.example/analytics/ajax/weixin/spread/add?bookId=" + bookId + "&spreadId=" + spreadId + "&userId=" + userId + "&planId=" + planId + "&publicId=" + publicId;
                JsonNode jsonNode = StringUtil.getJsonNodeFromUrl(url);//转发添加渠道统计的http请求
                // After the fixed cutoff time the log stores the ids returned in the reply; until
                // then it stores this call's own ids. The two conditions are complementary, so
                // exactly one insert runs.
                if (jsonNode != null && StringUtil.strNotNull(jsonNode.toString())) {
                    //2016年7月14号00点起按返回的数据记录渠道统计
                    if (DateUtil.parse("2016-07-14 00:00:00").getTime() < System.currentTimeMillis())
                        weixinSpreadService.addSpreadLog(0, jsonNode.get("spreadId").intValue(), jsonNode.get("userId").intValue(), jsonNode.get("bookId").intValue(),
                                jsonNode.get("planId").intValue(), Byte.parseByte(jsonNode.get("publicId").intValue() + ""));

                    if (DateUtil.parse("2016-07-14 00:00:00").getTime() >= System.currentTimeMillis())
                        weixinSpreadService.addSpreadLog(0, spreadId, userId, bookId, planId, publicId); //插入本次请求记录
                    spyMemcachedService.set("WEIXIN_SPREAD_LOG_KEY" + userId + spreadId, 5 * 60, new Date().getTime());
                }
            }
        }
        // Runs on every call with a non-zero planId and userId, with no five-minute dedupe and
        // whatever the spread value is.
        if (planId != 0 && userId != 0) {
            weixinSpreadService.addWeixinBookPavkLog(userId, planId, bookId, spreadId, 0);//向weixin_book_pack插入数据
        }
    }

    /**
     * Same OAuth redirect with a shorter state of only the path and token, with no baoyue flag, no
     * ids and no %2D escaping. It returns through ".../callback/base" plus spread.
     */
    @RequestMapping(value = "/weixin_base")
    public String weixinBaseLogin(HttpServletRequest request, HttpServletResponse response,
                                  @RequestParam(required = false, defaultValue = "") String backUrl, @RequestParam(required = false, defaultValue = "0") int spread) {
        if (backUrl.startsWith("/")) backUrl = backUrl.replaceFirst("/", "");
        String redirect = "redirect:";
        redirect = redirect + "https://open.weixin.qq.com/connect/oauth2/authorize?appid="
                + EnumWeixinPublicType.IXLETOR.getAppId()
                + "&redirect_uri=http://m.reader.example/weixin/login/callback/base";
        redirect += spread;
        redirect += "&response_type=code&scope=snsapi_userinfo&state=";
        if (!backUrl.startsWith("wx")) backUrl = "wx/" + backUrl;
        redirect += URLEncoder.encode(backUrl);
        String wxState = StringUtil.randomUUID();
        CookieUtil.setCookie(request, response, "wxState", wxState, false);
        redirect += "-" + wxState + "&connect_redirect=1#wechat_redirect";

        return redirect;

    }

    @RequestMapping(value = "/weixin/login/callback/base{spread}", method = RequestMethod.GET)
    @ResponseBody
    public Object weixinBaseLoginCallback(String code, String state,
                                          @PathVariable int spread, HttpServletRequest request, HttpServletResponse response, Model model) {
        WeiXinUserEntity user = null;
        String wxState = CookieUtil.getCookieValue(request, "wxState");
        CookieUtil.removeCookie(request, response, "wxState");
        String strUrl = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + EnumWeixinPublicType.IXLETOR.getAppId()
                + "&secret=" + EnumWeixinPublicType.IXLETOR.getAppSecret() + "&code="
                + code + "&grant_type=authorization_code";


        try {
            // Logs in only when the state ends with the cookie token. The code is then also
            // exchanged at the WeChat access_token endpoint for an openid and access token, and
            // any exception there is printed and swallowed.
            if (StringUtil.strNotNull(wxState) && state.endsWith("-" + wxState)) userService.weiXinLoginBase(EnumWeixinPublicType.IXLETOR, EnumThirdpartType.WEIXIN, code, spread, 0, response, request);
            ObjectMapper objectMapper = new ObjectMapper();
            JsonNode atjson = objectMapper.readTree(HttpUtil.getStr(strUrl));//取得获取令牌的json串
            String openid = atjson.get("openid").textValue();//获取openid
            String accessToken = atjson.get("access_token").textValue();//获取accessToken
        } catch (Exception e) {
            e.printStackTrace();
        }

        return user;
    }
}
