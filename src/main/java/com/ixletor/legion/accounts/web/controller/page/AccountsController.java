/*
 * Spring MVC controller under /accounts and /m/accounts that ends a cookie-based login and runs a
 * WeChat OAuth flow leading to an account-removal page. Logout and delete-confirm clear login
 * state in the same order. First the field named by the sd cookie value is removed from the
 * userInfo cache hash under the USERSERVICE prefix, then the login cookies are cleared. The
 * /delete/user handler sends anonymous visitors to WeChat authorization, which returns them to
 * /delete/user/page with a code. That handler exchanges the code for an openid and unionid, maps
 * the unionid to a local user through its third-party bindings, and renders the same edit view
 * that logged-in users get directly.
 */
package com.ixletor.legion.accounts.web.controller.page;

import com.ixletor.framework.commons.cache.service.IJedisCacheService;
import com.ixletor.framework.utils.HttpUtil;
import com.ixletor.legion.accounts.entity.user.User;
import com.ixletor.legion.accounts.entity.user.UserThirdpart;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.enums.EnumJedisPrefixType;
import com.ixletor.legion.enums.api.EnumThirdpartType;
import com.ixletor.legion.enums.weixin.EnumWeixinPublicType;
import com.ixletor.legion.utils.CookieUtil;
import com.ixletor.legion.utils.WingsStrUtil;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import mp.weixin.WXpublic.WeixinMessageException;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 用户登录用
 */
@RequestMapping({"/accounts","/m/accounts"})
@Controller
public class AccountsController {
    private static final Logger LOGGER = LoggerFactory.getLogger(AccountsController.class);

    // Shared cache; the handlers below use it only to delete a user's entry from the userInfo
    // hash.
    @Resource
    protected IJedisCacheService jedisCacheService;

    @Resource
    private IUserService userService;

    /**
     * 退出登录
     * @param request
     * @param response
     * @param m
     * @return
     */
    @RequestMapping(value = "/logout" ,method = RequestMethod.POST)
    public String adminLogout(HttpServletRequest request, HttpServletResponse response, Model m) {
        // Only a request that already carries a login cookie has its cache entry and cookies
        // cleared; without one, the method still redirects to the manager login.
        UserVOOld userVO = CookieUtil.getLoginUser(request);
        if (userVO != null) {
            // The sd value is read before clearUser runs, so the matching cache field can still be
            // found.
            String key = CookieUtil.getCookieValue(request, "sd");
            jedisCacheService.hdel(EnumJedisPrefixType.USERSERVICE, "userInfo", key);
            CookieUtil.clearUser(request, response);
        }

        return "redirect:/manager/login";
    }


    @RequestMapping(value = "/delete/user")
    public String testPage(HttpServletRequest request, Model model){

        UserVOOld userVO = CookieUtil.getLoginUser(request);
        System.out.println("userVO"+(userVO==null?"kong":userVO.getName())) ;
        String reUrl = "redirect:";
        if(userVO == null) {
            // Anonymous visitors are redirected to WeChat's OAuth authorize endpoint with
            // snsapi_userinfo scope and an empty state; WeChat sends them back to
            // /accounts/delete/user/page with a code, which testLoginPage handles.
            reUrl += "https://open.weixin.qq.com/connect/oauth2/authorize?appid=" + EnumWeixinPublicType.IXLETOR.getAppId() + "&redirect_uri=http://m.portal.example/accounts/delete/user/page";
            reUrl += "&response_type=code&scope=snsapi_userinfo&state=";
            reUrl += "&connect_redirect=1#wechat_redirect";
        }else{
            // In this branch userVO is non-null, so isUser is always true and OAuth is skipped.
            model.addAttribute("isUser", userVO != null);
            model.addAttribute("user", userVO);
            reUrl = "/mobile/weixin/edit";
        }
        System.out.println(reUrl);
        return reUrl;
    }

    // Each failure ends the same way: a missing or empty code, an error reply, a missing unionid,
    // or any thrown exception. In every case the edit view is rendered with isUser false and user
    // null.
    @RequestMapping(value = "/delete/user/page")
    public String testLoginPage(String code,HttpServletRequest request, HttpServletResponse response, Model model){
        String remoteIp = WingsStrUtil.getRemortIP(request);
        System.out.println("remoteIp::" + remoteIp);

        User motie = null;
        if(null != code && !"".equals(code)) {
            try {
                // Trades the one-time code for the token response. The code can be used only once,
                // so a reloaded callback gets an errcode reply.
                String strUrl = "https://api.weixin.qq.com/sns/oauth2/access_token?"
                        + "appid=" + EnumWeixinPublicType.IXLETOR.getAppId()
                        + "&secret=" + EnumWeixinPublicType.IXLETOR.getAppSecret()
                        + "&code=" + code
                        + "&grant_type=authorization_code";
                ObjectMapper objectMapper = new ObjectMapper();
                JsonNode atjson = objectMapper.readTree(HttpUtil.getStr(strUrl));
                LOGGER.info("weiXinLogin::code=" + code + " openid=" + (atjson.get("openid")));
                // WeChat reports failures as a JSON body with errcode; throwing here jumps to the
                // catch, leaving motie null.
                if (atjson.has("errcode")) {
                    Integer errcode = atjson.get("errcode").getIntValue();
                    throw new WeixinMessageException(errcode);
                }
                String openid = atjson.get("openid").getTextValue();
                // If the reply has no unionid field, Jackson's get returns null and this call
                // throws; the catch absorbs it.
                String unionId = atjson.get("unionid").getTextValue();
                if (openid != null && unionId != null) {
                    // Bindings are looked up by unionid, first as WEIXIN, then through each type
                    // in EnumThirdpartType.weixinLogin in order, stopping at the first match.
                    UserThirdpart thirdpartUser = userService.getThirdpartUser(unionId, EnumThirdpartType.WEIXIN);
                    if (thirdpartUser == null) {
                        for (EnumThirdpartType tt : EnumThirdpartType.weixinLogin) {
                            thirdpartUser = userService.getThirdpartUser(unionId, tt);
                            if (thirdpartUser != null) {
                                break;
                            }
                        }
                    }
                    if (null != thirdpartUser) {
                        motie = userService.getUser(thirdpartUser.getUserId());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // isUser mirrors whether a user was resolved, so the view can tell the two outcomes apart.
        model.addAttribute("isUser", motie != null);
        model.addAttribute("user", motie);
        return "/mobile/weixin/edit";
    }

    // Clears the caller's login state exactly as adminLogout does, then deletes the account named
    // by the userId parameter and returns true as the response body. Because userId is a primitive
    // int, a request without it fails parameter binding before the body runs.
    @RequestMapping(value = "/delete/user/confirm")
    @ResponseBody
    public Object confirmDeleteUser(HttpServletRequest request, HttpServletResponse response, int userId){
        UserVOOld userVO = CookieUtil.getLoginUser(request);
        if (userVO != null) {
            String key = CookieUtil.getCookieValue(request, "sd");
            jedisCacheService.hdel(EnumJedisPrefixType.USERSERVICE, "userInfo", key);
            CookieUtil.clearUser(request, response);
        }

        userService.deleteUser(userId);
        return true;
    }
}
