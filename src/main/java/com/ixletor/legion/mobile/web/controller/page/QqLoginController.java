/*
 * Handles QQ OAuth login for the mobile site in two steps that must run in order. The login
 * endpoint sends a user who is already logged in straight to backUrl. Otherwise it stores a random
 * qqState cookie and redirects to QQ authorization with state set to backUrl + "-" + qqState. The
 * callback reads and removes that cookie, exchanges the code for a token and parses access_token
 * from it. It logs in through userService.qqLogin only when state ends with the cookie value, then
 * redirects to the backUrl recovered from state.
 */
package com.ixletor.legion.mobile.web.controller.page;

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

@Controller
@RequestMapping("/m")
public class QqLoginController {
	
	private static final Logger LOGGER = LoggerFactory.getLogger(QqLoginController.class);
	
	@Resource
	private IUserService userService;
	
	/**
	 * QQ登录
	 * @param request
	 * @param response
	 * @return
	 */
	@RequestMapping(value = "/qq/login", method = RequestMethod.GET)
	public String tecentQQLogin(HttpServletRequest request, HttpServletResponse response, Model model
			,@RequestParam(required=false, defaultValue="") String backUrl
			,@RequestParam(required=false, defaultValue="0") int spread) {
		// Strips leading whitespace, control characters, slashes and backslashes, so "//a/b"
		// becomes "a/b" and gets exactly one "/" prefixed below.
		backUrl = backUrl.replaceFirst("^[\\s\\p{Cntrl}/\\\\]+", "");
		final UserVOOld user = CookieUtil.getLoginUser(request);
		String requestUrl = "redirect:";
		if(user != null){
			if(backUrl != null){
				requestUrl += "/" + backUrl;
			}else{
				requestUrl += "/";
			}
		}else{
			
			String serverName = (String)request.getAttribute("WEB_SITE");
			// 活动页的查询参数并入路径，以便通过 state 带回
			if(backUrl.contains("/activity/team/index")){
				// Trace: "x/activity/team/index?teamId=5" gives url[0]="x/activity/team/index" and
				// q=["teamId","5"], so backUrl becomes "x/activity/team/index/5". Only the first
				// parameter's value is kept and its name is dropped, and a parameter with no value
				// leaves just the path.
				String[] url = backUrl.split("\\?");
				if(url.length >= 2){
					String[] q = url[1].split("=");
					String queryString = null;
					if(q.length >= 2){
						queryString = q[1];
					}else{
						queryString = "";
					}
					if(queryString.equals("")){
						backUrl = url[0];
					}else{
						backUrl = url[0] + "/" + queryString;
					}
				}
			}
			// The random value ties the callback to this browser: it is kept in a cookie and also
			// travels after the last "-" in state.
			String qqState = StringUtil.randomUUID();
			CookieUtil.setCookie(request, response, "qqState", qqState, false);
			requestUrl += "https://graph.qq.com/oauth2.0/authorize?response_type=code&client_id="
					+ "YOUR_QQ_APP_ID" + "&redirect_uri=http://"
					+ serverName
					+ "/qq/login/callback" + URLEncoder.encode("?spread=" + spread)
					+ "&state=" + backUrl + "-" + qqState;
		}
		return requestUrl;
	}
	
	/**
	 * QQ 回调
	 * @param request
	 * @param response
	 * @throws IOException 
	 */
	@RequestMapping(value = "/qq/login/callback", method = RequestMethod.GET)
	public String tencentQQLoginCallback(String code, String state, 
			@RequestParam(required=false, defaultValue="0") int spread,
			HttpServletRequest request,
			HttpServletResponse response,
			Model model) throws IOException {
		
		String backUrl = "";
		// The cookie is read, then removed at once, so a later callback cannot match the same
		// value again.
		String qqState = CookieUtil.getCookieValue(request, "qqState");
		CookieUtil.removeCookie(request, response, "qqState");
		
		String tokenUrl = "https://graph.qq.com/oauth2.0/token?grant_type=authorization_code&client_id=" + "YOUR_QQ_APP_ID"
				+ "&client_secret=" + "YOUR_QQ_APP_SECRET"
				+ "&redirect_uri=http://" + request.getAttribute("WEB_SITE") + "/qq/login/callback"
				+ "&code=" + code;
		
		// The token response is parsed as "key=value&key=value" pairs, and a null response becomes
		// "", which leaves accessToken empty.
		String token = QqPublic.getToken(code, tokenUrl);
		if (token == null) { token = ""; } {
			String[] split = token.split("&");
			String accessToken = "";
			for (String str : split) {
				String[] ss = str.split("=");
				if (ss[0].equals("access_token")) {
					accessToken = ss[1];
				}
			}
			
			/*
			 * 进行登录 start
			 */
			LOGGER.info("QQLoginCallback::state=" + backUrl);
			
			if(null != state && !"".equals(state)){
				// Drops the last "-" and everything after it (the qqState part), then applies the
				// same leading strip as the login step, so "a/b-123" becomes "a/b".
				backUrl = state.replaceFirst("-[^-]*$", "").replaceFirst("^[\\s\\p{Cntrl}/\\\\]+", "");
			}
			
			// Login happens only when the cookie value is non-empty and state ends with "-" + that
			// value; any mismatch leaves user null and shows the login page.
			User user = StringUtil.strNotNull(qqState) && null != state && state.endsWith("-" + qqState) ? userService.qqLogin(QqPublic.getOpenId(accessToken).path("openid").getTextValue(), EnumThirdpartType.QQ, spread, response, request) : null;
			// 是否登录成功
			if (null == user) {
				return "/accounts/login";
			}
			
			// 登录成功
			String requestUrl = "redirect:/";
			// When state is empty, the redirect stays at the site root "/".
			if(backUrl != null && !"".equals(state)){
				requestUrl += backUrl;
			}
			return requestUrl;
			/*
			 * 进行登录 end
			 */
		}
	}
}
