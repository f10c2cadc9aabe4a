/*
 * Handles mobile sign-in through Weibo OAuth. sinaLogin records the channel order state and sends
 * a user who is already logged in straight to backUrl. Otherwise it redirects to the Weibo
 * authorize page with a state string that carries backUrl, the optional bookId, planId, publicId
 * and spread, and a random token that is also saved in the sinaState cookie. sinaLoginCallbackGet
 * splits that state apart, exchanges the code for a Weibo user, and signs in through userService
 * only when the token matches the cookie, then redirects to the cleaned backUrl. Both paths call
 * addWeixinSpreadLog, which uses memcached to limit spread logging per user and spread.
 */
package com.ixletor.legion.mobile.web.controller.page;

import com.fasterxml.jackson.databind.JsonNode;
import com.ixletor.framework.commons.cache.service.IJedisCacheService;
import com.ixletor.framework.commons.cache.service.ISpyMemcachedService;
import com.ixletor.framework.utils.DateUtil;
import com.ixletor.framework.utils.StringUtil;
import com.ixletor.legion.accounts.entity.user.User;
import com.ixletor.legion.accounts.service.IAccountsLoginLog;
import com.ixletor.legion.accounts.service.IMobileUserService;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.enums.EnumErrorCode;
import com.ixletor.legion.enums.api.EnumThirdpartType;
import com.ixletor.legion.utils.CookieUtil;
import com.ixletor.legion.utils.OauthV2;
import com.ixletor.legion.weidulm.common.WeiDuConstats;
import com.ixletor.legion.weixin.service.IWeiXinSpreadAccountsService;
import com.ixletor.legion.weixin.service.IWeixinSpreadService;

import java.net.URLEncoder;
import java.util.Date;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

import weibo4j.Account;
import weibo4j.Oauth;
import weibo4j.Users;
import weibo4j.Weibo;
import weibo4j.http.AccessToken;
import weibo4j.model.WeiboException;
import weibo4j.org.json.JSONObject;

@Controller
@RequestMapping("/m") 
public class SinaLoginController {
	private final static Logger LOGGER = LoggerFactory.getLogger(SinaLoginController.class);
	@Resource private IUserService userService; 
	@Resource protected IWeiXinSpreadAccountsService weiXinSpreadAccountsService;
	@Resource protected IJedisCacheService jedisCacheService;
	@Resource protected IAccountsLoginLog accountsLoginLogService;
	@Resource protected IWeixinSpreadService weixinSpreadService;
	@Resource protected ISpyMemcachedService spyMemcachedService;
	@Resource private IMobileUserService mobileUserService;
	/**
	 * Entry point for Weibo sign-in. bookId, planId and publicId are kept as raw strings so they
	 * can be copied into the OAuth state, while bId, pid and puid are numeric copies for spread
	 * logging; each number is 0 when its parameter is absent or empty.
	 */
	@RequestMapping(value="/sina/login",method=RequestMethod.GET)
	public String sinaLogin(HttpServletRequest request,HttpServletResponse response,Model m,@RequestParam(required=false,defaultValue="0")int spread,
			@RequestParam(required=false,defaultValue="")String backUrl){
		
		
		String bookId = request.getParameter("bookId");
		String planId = request.getParameter("planId");
		String publicId = request.getParameter("publicId");
		
		int bId = Integer.parseInt(StringUtil.strNotNull(bookId)?bookId:"0"); 
		int pid = Integer.parseInt(StringUtil.strNotNull(planId)?planId:"0");
		// publicId may arrive with a fragment or query attached. Only the part before the first
		// '#' (or, if there is none, before the first '?') is kept, so "7#top" becomes "7" and
		// then puid 7.
		if (StringUtil.strNotNull(publicId)&&publicId.indexOf("#")!=-1) {
			publicId = publicId.split("#")[0];
		} else if (StringUtil.strNotNull(publicId)&&publicId.indexOf("?")!=-1) {
			publicId = publicId.split("\\?")[0];
		}
		byte puid = Byte.parseByte(StringUtil.strNotNull(publicId)?publicId:"0"); 
		
		LOGGER.info("sinaLogin::bookId="+bookId+" publicId="+publicId);
		
		// flag is true whenever a non-empty backUrl was given. It decides both the redirect target
		// for logged-in users and how the state parameter is built below.
		boolean flag = !"".equals(backUrl);
		
		if (flag) {
			// Leading slashes, backslashes and blanks are removed so that prefixing "/" later
			// gives a single-slash path: "//x" becomes "x" and redirects to "/x".
			backUrl = stripLeadingSlashes(backUrl);
		}
		
		// The order cookie is updated before any redirect, so both the logged-in branch and the
		// OAuth branch see it. A failure here is only logged and does not stop the login.
		try {
			//获取或更新订单状态
			WeiDuConstats.setOrderCookie(request, response, StringUtil.strNotNull(planId)?Integer.valueOf(planId):0,false);
		} catch (Exception e) {
			LOGGER.error("设置渠道订单状态错误:",e);
		}
		
		UserVOOld userVO = CookieUtil.getLoginUser(request);
		if(userVO != null){//已登录,跳转至主页
			// An existing session skips OAuth entirely but still records the spread visit with the
			// numeric ids parsed above.
			addWeixinSpreadLog(spread, userVO.getId(), bId, pid, puid);
			if(flag){
				return "redirect:/"+backUrl;
			}
			return "redirect:/";
		}
		
		OauthV2 oauth = new OauthV2();
		try {
			String authorUrl = oauth.authorize("code","wap");
			if(flag){//有回调地址
				// Only the first three '&'-separated parts of the authorize URL are kept, and a
				// state parameter is added. Any '-' in backUrl is first turned into %2D because
				// '-' separates the state fields; the callback turns %2D back into '-'.
				String[] split = authorUrl.split("&");
				//渠道来源
				authorUrl = split[0]+"&"+split[1]+"&"+split[2]+"&state="+URLEncoder.encode(backUrl.replace("-", "%2D"));
				// The channel fields are appended only when all three are present. For example,
				// backUrl home, bookId 12, planId 34, publicId 5 and spread 1 give
				// "home-12-34-5-1", and the callback reads these fields by position.
				if (StringUtil.strNotNull(bookId)&&StringUtil.strNotNull(planId)&&StringUtil.strNotNull(publicId)) {
					authorUrl += "-"+bookId+"-"+planId+"-"+publicId+"-"+spread;
				}
				LOGGER.info("sinaLogin::authorUrl="+authorUrl);
			}
			// A fresh random token is stored in the sinaState cookie and appended as the last
			// dash-separated field of state. With no backUrl the state is just "-" plus the token,
			// so the callback always finds the token after the final dash.
			String sinaState = StringUtil.randomUUID();
			CookieUtil.setCookie(request, response, "sinaState", sinaState, false);
			return "redirect:"+authorUrl+(flag ? "-" : "&state=-")+sinaState;
		} catch (WeiboException e) {
			LOGGER.error("",e);
		}
		return EnumErrorCode.ERROR_404.getValue();
	}
	@RequestMapping("/sina/login/callback")
	public String sinaLoginCallbackGet(String code,@RequestParam(required=false,defaultValue="")String state,HttpServletRequest request,HttpServletResponse response,Model model) {
		LOGGER.info("state" + state);
		String backUrl = null;
		int sex = 0;
		if(code == null || "".equals(code)){//登录失败,重定向到登录页
			return "redirect:/accounts/login";
		}
		// The token cookie is read and then removed at once, so a token can complete only one
		// callback.
		String sinaState = CookieUtil.getCookieValue(request, "sinaState");
		CookieUtil.removeCookie(request, response, "sinaState");
		// The trailing token field is cut off before splitting. For example,
		// "home%2Dpage-12-34-5-1-abc" yields [home%2Dpage, 12, 34, 5, 1], so backUrl is
		// "home-page", bookId 12, planId 34 and spread 1. A state of only "-abc" yields [""] and
		// an empty backUrl.
		String[] stateSpl = state.replaceFirst("-[^-]*$", "").split("-");
		backUrl = stateSpl[0].replace("%2D", "-");
		
		int planId = 0;
		// planId is read only when the channel fields are present, meaning at least four fields;
		// otherwise 0 is passed to the order cookie.
		if(stateSpl.length >= 4){
			planId = Integer.parseInt(StringUtil.strNotNull(stateSpl[2])?stateSpl[2]:"0");
		}
		WeiDuConstats.setOrderCookie(request, response, planId,false);
		
		//渠道来源
		int spread = 0;
		if(stateSpl.length >= 5){
			spread = Integer.parseInt(StringUtil.strNotNull(stateSpl[4])?stateSpl[4]:"0");
		}
		
		weibo4j.model.User user = null;
		Weibo weibo = new Weibo();
		Oauth oauth = new Oauth();
		User motie = null;
		try {
			// The code is exchanged for an access token. The Weibo uid is then fetched and used to
			// load the profile, whose screen name and large avatar feed the local account.
			AccessToken at =oauth.getAccessTokenByCode(code);
			weibo.setToken(at.getAccessToken());
			Account am = new Account();
			JSONObject json = am.getUid();
			Users um = new Users();
			String thirdpartId = json.getString("uid");
			user = um.showUserById(thirdpartId);
			// The local sign-in runs only when the sinaState cookie was present and state ends
			// with "-" plus that token. Otherwise motie stays null and the user is sent back to
			// the login page.
			motie = StringUtil.strNotNull(sinaState) && state.endsWith("-" + sinaState) ? userService.thirdPartUserLogin(thirdpartId, user.getScreenName(), user.getavatarLarge(), EnumThirdpartType.SINA, response, request, spread, 0, planId) : null;
			// Weibo gender "m" maps to 1 and "f" maps to 2; any other value, including null or
			// empty, gives 0.
			sex = 0;
			if(null != user.getGender() && !"".equals(user.getGender())){
				if ("m".equals(user.getGender())) {
					sex = 1;
				} else if ("f".equals(user.getGender())) {
					sex = 2;
				}
			}
		} catch (WeiboException e1) {
			LOGGER.error("",e1);
		}catch (JSONException e) {
			LOGGER.error("",e);
		} catch (weibo4j.org.json.JSONException e) {
			LOGGER.error("",e);
		}catch (Exception e) {
			LOGGER.error("",e);
		}
		if (motie == null) {//登录失败,重定向到登录页
			return "redirect:/accounts/login";
		}
		
		//目标跳转地址
		String redirect = "redirect:/";
		if(backUrl != null){
			// Stripping leading slashes keeps the target a single-slash path; an empty backUrl
			// leaves the target at "/".
			backUrl = stripLeadingSlashes(backUrl);
			redirect += backUrl;
		}
		// Spread logging uses bookId from field 1 and the planId and spread parsed above, with
		// publicId fixed at 0.
		if(stateSpl.length >= 4){
			//渠道来源
			addWeixinSpreadLog(spread,motie.getId(),Integer.parseInt(StringUtil.strNotNull(stateSpl[1])?stateSpl[1]:"0"), planId, Byte.parseByte("0"));
		}
		return redirect;
	}
	
	/**
	 * Skips every leading '/', '\' and any character at or below a space (blanks and control
	 * characters), then returns the rest. For example, "//book/1" becomes "book/1", and a string
	 * made only of slashes becomes empty.
	 */
	private static String stripLeadingSlashes(String url) {
		int i = 0;
		while (i < url.length()) {
			char c = url.charAt(i);
			if (c != '/' && c != '\\' && c > ' ') {
				break;
			}
			i++;
		}
		return url.substring(i);
	}
	
	/**
	 * 记录微信推广流量日志
	 */
    public void addWeixinSpreadLog(int spreadId, int userId, int bookId, int planId, byte publicId){
    	// Logging needs all four ids to be non-zero. After a successful write, the memcached key
    	// built from userId and spreadId stops repeat logging for that pair until the entry
    	// expires.
    	if (spreadId!=0&&userId!=0&&bookId!=0&&planId!=0) {
			Object obj = spyMemcachedService.get("WEIXIN_SPREAD_LOG_KEY"+userId+spreadId);
			if (obj==null) {
				//调用统计接口
				String url = "http://m.reading.example/analytics/ajax/weixin/spread/add?bookId="+bookId+"&spreadId="+spreadId+"&userId="+userId+"&planId="+planId+"&publicId="+publicId;
				// The statistics endpoint is called first. A null or empty reply skips the write
				// and leaves the cache key unset, so the next visit tries again.
				JsonNode jsonNode = StringUtil.getJsonNodeFromUrl(url);
				if (jsonNode!=null&&StringUtil.strNotNull(jsonNode.toString())) {
					// Before a fixed cutoff time the log row uses this method's arguments; from
					// that time on it uses the ids echoed back in the endpoint's JSON reply.
					if (DateUtil.parse("2016-07-14 00:00:00").getTime() < System.currentTimeMillis()) {
						weixinSpreadService.addSpreadLog(0, jsonNode.get("spreadId").intValue(), jsonNode.get("userId").intValue(), jsonNode.get("bookId").intValue(), jsonNode.get("planId").intValue(), Byte.parseByte((jsonNode.get("publicId").intValue())+""));
					}
					
					if (DateUtil.parse("2016-07-14 00:00:00").getTime() >= System.currentTimeMillis()) {
						weixinSpreadService.addSpreadLog(0, spreadId, userId, bookId, planId, publicId);
					}
					
					// The cached value is the current time in milliseconds, and the lifetime
					// passed is 5*60, that is 300.
					spyMemcachedService.set("WEIXIN_SPREAD_LOG_KEY"+userId+spreadId, 5*60, new Date().getTime());
				}
			}
		}
    	//点击链接记录日志
    	if (planId!=0&&userId!=0) {
    		weixinSpreadService.addWeixinBookPavkLog(userId, planId, bookId, spreadId, 0);
		}
    }
}
