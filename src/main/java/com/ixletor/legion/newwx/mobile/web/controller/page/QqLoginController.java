/*
 * Runs QQ OAuth sign-in for the mobile site in two steps. The login endpoint either sends a user
 * already found in the login cookie straight to the requested path, or redirects to QQ's authorize
 * page. Before that redirect it stores a random value in the qqState cookie and sends it as the
 * last "-" part of state, after the back path. The callback reads and removes that cookie, swaps
 * the code for a token, and calls the user service's QQ login only when state ends with "-" plus
 * that value; otherwise it shows the login view.
 */
package com.ixletor.legion.newwx.mobile.web.controller.page;

import com.ixletor.framework.utils.StringUtil;
import com.ixletor.legion.accounts.entity.user.User;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.enums.api.EnumThirdpartType;
import com.ixletor.legion.qq.entity.QqPublic;
import com.ixletor.legion.utils.CookieUtil;

import java.io.IOException;
import java.net.URLEncoder;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

@Controller("NQqLoginController")
@RequestMapping("/wx")
public class QqLoginController {
    private static final Logger LOGGER = LoggerFactory.getLogger(QqLoginController.class);

    @Resource
    private IUserService userService;
    
    
    /**
     * 腾讯QQ登录跳转链接 <br>
     */
    @RequestMapping(value = "/qq/login", method = RequestMethod.GET)
    public String tecentQQLogin(HttpServletRequest request, HttpServletResponse response, Model model, @RequestParam(required = false, defaultValue = "") String backUrl,
            @RequestParam(required = false, defaultValue = "0") int spread) {
        // Strips leading whitespace, control characters, slashes and backslashes so the path
        // always follows exactly one "/"; e.g. "//host/x" becomes "host/x" and the redirect is
        // "/host/x" on this site.
        backUrl = backUrl.replaceFirst("^[\\s\\p{Cntrl}/\\\\]+", "");
        UserVOOld userVO = CookieUtil.getLoginUser(request);
        
        String redirect = "redirect:";
        if (userVO == null) {
            String serverName = "m.reader.example";
            // The same value is sent as the end of state, so the callback can match it against
            // this cookie.
            String qqState = StringUtil.randomUUID();
            CookieUtil.setCookie(request, response, "qqState", qqState, false);
            // spread is URL-encoded into redirect_uri so it comes back to the callback as its own
            // query parameter.
            redirect = redirect + "https://graph.qq.com/oauth2.0/authorize?response_type=code&client_id=YOUR_QQ_CLIENT_ID&redirect_uri=http://"+serverName+"/qq/login/callback"+URLEncoder.encode("?spread="+spread)+"&state="+ backUrl + "-" + qqState;
        } else {
            if (backUrl != null) {
                redirect = redirect + "/" + backUrl;
            } else {
                redirect = redirect + "/";
            }
        }

        return redirect;
    }
    
    
    @RequestMapping(value = "/qq/login/callback", method = RequestMethod.GET)
	public String tencentQQLoginCallback(String code, String state,@RequestParam(required = false, defaultValue = "0") int spread, HttpServletRequest request, HttpServletResponse response, Model model) throws IOException {

		String backUrl = "";
		String qqState = CookieUtil.getCookieValue(request, "qqState");
		// The cookie is removed before any check, so one stored value can match only one callback.
		CookieUtil.removeCookie(request, response, "qqState");
		String tokenUrl = "https://graph.qq.com/oauth2.0/token?grant_type=authorization_code&client_id=YOUR_QQ_CLIENT_ID&client_secret=YOUR_QQ_CLIENT_SECRET&redirect_uri=http://m.reader.example/qq/login/callback&code=" + code;
		String token = QqPublic.getToken(code, tokenUrl);
		// Parses a form-style token reply; e.g. "access_token=abc&expires_in=7776000" yields
		// "abc", while a null reply leaves accessToken empty.
		String[] split = (token == null ? "" : token).split("&");
		String accessToken = "";
		for (String str : split) {
			String[] ss = str.split("=");
			if (ss[0].equals("access_token"))
				accessToken = ss[1];
		}
		LOGGER.info("QQLoginCallback::state=" + backUrl + " hasToken=" + (token != null) + " hasAccessToken=" + !accessToken.isEmpty());

		if (null != state && !"".equals(state)) {
			// Drops the last "-" part (the random value), then applies the login method's
			// leading-character strip; e.g. "book/12-abcd" becomes "book/12".
			backUrl = state.replaceFirst("-[^-]*$", "").replaceFirst("^[\\s\\p{Cntrl}/\\\\]+", "");
		}
		
		// Login runs only when the cookie is non-empty and state ends with "-" plus its value; the
		// openid text is read from the JSON that getOpenId returns.
		User user = StringUtil.strNotNull(qqState) && null != state && state.endsWith("-" + qqState) ? userService.qqLogin(QqPublic.getOpenId(accessToken).path("openid").getTextValue(), EnumThirdpartType.QQ, spread, response, request) : null;
		
		// 3.如果第三方账号还没有绑定
		if (null == user) {
			// A view name rather than a redirect, so the login page renders under the callback
			// URL.
			return "/accounts/login";
		}
		String redirect = "redirect:/";
		if (backUrl != null && !"".equals(state)) {
			redirect = redirect + backUrl;
		}
		return redirect;
	}


}
