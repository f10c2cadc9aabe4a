/*
 * Handles mobile sign-in for WeiDu users through WeChat OAuth and then sends them to a book page.
 * loginVerifyForWeiDu sends a user found through the WEIDU_LOGIN_USER cookie with status -1
 * straight to the target. Otherwise it builds the WeChat authorize URL, whose state carries
 * backUrl, menuId, an optional bookId and chapterId, and a random token kept in the weiduState
 * cookie. weixinLoginCallback checks that token, signs the user in through userService and
 * rebuilds the target from the state. Both paths finish in getRedirectUrl, which accepts only
 * local backUrl values and appends the partner id and the book and chapter ids.
 */
package com.ixletor.legion.mobile.web.controller.page;

import com.ixletor.framework.utils.StringUtil;
import com.ixletor.legion.accounts.service.IAccountsLoginLog;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.enums.api.EnumThirdpartType;
import com.ixletor.legion.enums.weidu.EnumWeiduUserType;
import com.ixletor.legion.enums.weixin.EnumWeixinPublicType;
import com.ixletor.legion.utils.CookieUtil;
import com.ixletor.legion.weixin.entity.WeiduUser;
import com.ixletor.legion.weixin.entity.WeixinSpreadPartner;
import com.ixletor.legion.weixin.service.IWeixinSpreadService;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.Cookie;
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
public class WeiDuLoginController {
	private final static Logger LOGGER = LoggerFactory.getLogger(WeiDuLoginController.class);
	@Resource IUserService userService;
	@Resource protected IAccountsLoginLog accountsLoginLogService;
	@Resource protected IWeixinSpreadService weixinSpreadService;
	
	/**
	 * 点击领取图书跳转链接
	 * @param request
	 * @param response
	 * @param backUrl
	 * @param menuId
	 * @param bookId  形如： {bookId}/{chapterId}
	 * @return
	 */
	@RequestMapping("/weidu/login")
	public String loginVerifyForWeiDu(HttpServletRequest request,HttpServletResponse response,@RequestParam(required=false,defaultValue="")String backUrl,
			@RequestParam(required=false,defaultValue="0")int menuId,@RequestParam(required=false,defaultValue="")String bookId){
		
		// The start time is logged to the millisecond so it can be compared with the end time
		// logged on the auto-login path.
		Long currentTime = System.currentTimeMillis();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
        Date date = new Date(currentTime);
		LOGGER.info("WeiDu::login beginTime="+formatter.format(date));
		
		// Only one leading slash is removed here; isLocalPath later rejects what remains if it
		// still starts with "//" or a scheme.
		if(backUrl.startsWith("/")){
			backUrl = backUrl.replaceFirst("/","");
		}
		
		
		WeiduUser loginWdUser = null;
		// The cookie holds a WeiDu open id. A missing or empty cookie leaves loginWdUser null and
		// forces the OAuth route.
		Cookie ck = CookieUtil.getCookie(request, "WEIDU_LOGIN_USER");
		if(ck != null && StringUtil.strNotNull(ck.getValue())){
			String wdUserOpenId = ck.getValue();
			loginWdUser = userService.getWdUserByOpenId(wdUserOpenId);
		}
		
		
		String[] splitBookId = null;
		// bookId is split only when it contains '/' after its first character. "88/9" gives book
		// 88 and chapter 9, while "88" or "/9" leave splitBookId null, so 0 is used for both.
		if (StringUtil.strNotNull(bookId)&&bookId.indexOf("/")>0) {
			splitBookId = bookId.split("/");
		}
		
		/**
		 * 根据bookId,chapterId,partnerId组装redirect链接跳转
		 */
		StringBuffer redirect = new StringBuffer("redirect:"); 
		try {
			//自动登录
			if(loginWdUser != null && loginWdUser.getStatus() == -1){
				// A stored user with status -1 skips OAuth: the redirect is built directly and the
				// end time is logged.
				StringBuffer redirectUrl = new StringBuffer();
				if (splitBookId != null) {
					redirectUrl = getRedirectUrl(redirect,backUrl,Integer.parseInt(splitBookId[0]), Integer.parseInt(splitBookId[1]), menuId, loginWdUser);
				} else {
					redirectUrl = getRedirectUrl(redirect,backUrl, 0, 0,menuId, loginWdUser);
				}
				//用户登录时间差
				Long currentTimeEnd = System.currentTimeMillis();
		        Date dateEnd = new Date(currentTimeEnd);
				LOGGER.info("WeiDu::login endTime="+formatter.format(dateEnd));
				return redirectUrl.toString();
			} else {
				redirect.append("https://open.weixin.qq.com/connect/oauth2/authorize?appid=").append(EnumWeixinPublicType.IXLETOR.getAppId());
		        redirect.append("&redirect_uri=").append(URLEncoder.encode("http://m.reading.example/weidu/login/callback","UTF-8"));
		        redirect.append("&response_type=code&scope=snsapi_userinfo");
		        // state is backUrl, menuId, then book and chapter when present, then a random
		        // token, all joined by '-', as in "shelf-1-88-9-<token>". The callback parses
		        // these fields by position, so their order must not change.
		        redirect.append("&state=");
		        redirect.append(backUrl).append("-").append(menuId);
		        if (splitBookId != null) {
		        	redirect.append("-").append(splitBookId[0]).append("-").append(splitBookId[1]);
				}
		        String weiduState = StringUtil.randomUUID();
		        // The same token goes into the weiduState cookie so the callback can check that
		        // state came from this redirect.
		        CookieUtil.setCookie(request, response, "weiduState", weiduState, false);
		        redirect.append("-").append(weiduState).append("#wechat_redirect");
			}
			
		} catch (Exception e) {
			LOGGER.error("",e);
		}
		
		return redirect.toString();
	}
	
	/**
     * 微信授权登录回调
     */
    @RequestMapping(value="/weidu/login/callback",method=RequestMethod.GET)
    public String weixinLoginCallback(String code,String state,HttpServletRequest request,HttpServletResponse response,Model model) {
    	StringBuffer redirect = new StringBuffer("redirect:");
    	String weiduState = CookieUtil.getCookieValue(request, "weiduState");
    	// The token cookie is removed before the code check, so it is used up even when the
    	// callback fails.
    	CookieUtil.removeCookie(request, response, "weiduState");
    	// The token field after the last '-' is dropped before splitting, so "shelf-1-88-9-abc"
    	// gives [shelf, 1, 88, 9].
    	String[] stateSpl = state.replaceFirst("-[^-]*$", "").split("-");
    	String backUrl = stateSpl[0];
		if(!StringUtil.strNotNull(code)){
			return redirect.append("/").toString(); 
		}
		// Sign-in runs only when the cookie token exists and state ends with "-" plus that token;
		// every other case redirects to the root.
		WeiduUser weiDuLogin = StringUtil.strNotNull(weiduState) && state.endsWith("-" + weiduState) ? userService.weiDuLogin(EnumWeixinPublicType.IXLETOR, EnumThirdpartType.WEIXIN, code, response, request) : null;
		if(weiDuLogin == null){
			return redirect.append("/").toString();
		}
		int menuId = Integer.parseInt(stateSpl[1]);
		StringBuffer redirectUrl = new StringBuffer();
		// Exactly four fields mean the book and chapter ids were present. Otherwise both are 0,
		// which only menuId 2 accepts in getRedirectUrl.
		if(stateSpl.length == 4){
			redirectUrl = getRedirectUrl(redirect, backUrl, Integer.parseInt(stateSpl[2]), Integer.parseInt(stateSpl[3]), menuId, weiDuLogin);
		} else {
			redirectUrl = getRedirectUrl(redirect, backUrl, 0, 0, menuId, weiDuLogin);
		}
        return redirectUrl.toString();
	}
	
	/**
	 * Removes all whitespace and control characters and maps '\' to '/' before checking. It then
	 * refuses anything that starts with a URI scheme such as "http:" or with "//". A value that
	 * begins with two backslashes becomes "//host" and is refused, while "read?pid=" passes.
	 */
	private static boolean isLocalPath(String url) {
		String u = url.replaceAll("[\\s\\p{Cntrl}]", "").replace('\\', '/');
		return !u.matches("^[a-zA-Z][a-zA-Z0-9+.-]*:.*") && !u.startsWith("//");
	}
	
	/**
	 * 通过用户Id获取partnerId
	 * @param userId
	 * @return
	 */
	public int getPartnerIdByUserId(int userId){
		// Returns the id of the first partner in the service's list, or 0 when the list is null or
		// empty.
		int partnerId = 0;
		List<WeixinSpreadPartner> partnerByUserId = weixinSpreadService.getPartnerByUserId(userId);
		if (partnerByUserId!=null&&partnerByUserId.size()>0) {
			WeixinSpreadPartner partner = partnerByUserId.get(0);
			partnerId = partner.getId();
		}
		return partnerId;
	}
	
	/**
	 * 拼接redirect链接
	 * @param redirect
	 * @param backUrl
	 * @param bookId
	 * @param chapterId
	 * @param menuId
	 * @param wdUser
	 * @return
	 */
	public StringBuffer getRedirectUrl(StringBuffer redirect,String backUrl,int bookId,int chapterId,int menuId,WeiduUser wdUser){
		// A null or non-local backUrl is replaced by "/" and nothing else is appended. For a local
		// backUrl, the partner id is appended directly after backUrl, so backUrl must end where
		// that value belongs. The partner id is looked up only for users whose status equals
		// WEIDU_STATUS_AUTH and is 0 otherwise.
		if (backUrl!=null && isLocalPath(backUrl)) {
			redirect.append(backUrl);
			int partnerId = 0;
			if (EnumWeiduUserType.WEIDU_STATUS_AUTH.getValue() == wdUser.getStatus()) {
				partnerId = getPartnerIdByUserId(wdUser.getId());
			}
			if (partnerId!=0) {
				// menuId 1 needs both book and chapter ids: backUrl "read?pid=", partner 5, book
				// 88 and chapter 9 give "read?pid=5&bookId=88&chapterId=9". menuId 2 needs both
				// ids to be 0 and appends only the partner id. Any other combination leaves just
				// backUrl.
				if (menuId==1&&bookId!=0&&chapterId!=0) {
					redirect.append(partnerId).append("&bookId=").append(bookId).append("&chapterId=").append(chapterId);
					LOGGER.info("return redirect:"+redirect.toString());
				} 
				if (menuId==2&&bookId == 0&&chapterId == 0) {
					if(partnerId!=0){
						redirect.append(partnerId);
						LOGGER.info("return redirect:"+redirect.toString());
					}else{
						redirect.append(partnerId);
						LOGGER.info("return redirect:"+redirect.toString());
					}
				}
			}else{
				//目录或章节
				if (menuId==1&&bookId!=0&&chapterId!=0) {
					redirect.append(partnerId).append("&bookId=").append(bookId).append("&chapterId=").append(chapterId);
					LOGGER.info("return redirect:"+redirect.toString());
				} 
				if (menuId==2&&bookId == 0&&chapterId == 0) {
					redirect.append(partnerId);
					LOGGER.info("return redirect:"+redirect.toString());
				}
			}
		} else {
			redirect.append("/");
		}
		// The passed-in buffer is modified in place and returned, so callers get their own
		// "redirect:" prefix followed by the target.
		return redirect;
	}
	
}
