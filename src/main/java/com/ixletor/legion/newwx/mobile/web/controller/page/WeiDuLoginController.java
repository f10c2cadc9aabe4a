/*
 * Runs WeChat OAuth sign-in for the mobile site and builds the redirect that follows it. The login
 * endpoint looks up a user by the openid in the WEIDU_LOGIN_USER cookie and, if one is found,
 * builds the final redirect at once. Otherwise it sends the browser to WeChat's authorize page
 * with state "backUrl-menuId[-bookId-chapterId]-random", where the random value is also stored in
 * the weiduState cookie. The callback reads and removes that cookie and accepts the login only
 * when state ends with it. It then splits the remaining state fields and passes them to
 * getRedirectUrl, which both paths share.
 */
package com.ixletor.legion.newwx.mobile.web.controller.page;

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

/**
 * wechat login handler
 *
 *  <b>功能：</b>处理微信登录相关请求
 */
@Controller("NWeiDuLoginController")
@RequestMapping("/wx")
public class WeiDuLoginController {
    private static final Logger LOGGER = LoggerFactory.getLogger(WeiDuLoginController.class);

    @Resource IUserService userService;
    @Resource protected IAccountsLoginLog accountsLoginLogService;
    @Resource protected IWeixinSpreadService weixinSpreadService;


    /**
     * 微信自动登录授权地址<br>
     */
    @RequestMapping("/weidu/login")
    public String loginVerifyForWeiDu(HttpServletRequest request, HttpServletResponse response, @RequestParam(required = false, defaultValue = "") String backUrl,@RequestParam(required = false, defaultValue = "0") int menuId,@RequestParam(required = false, defaultValue = "") String bookId) {
    	
    	
    	// Start and end times are logged only around the path where a user is found from the
    	// cookie.
    	long currentTime = System.currentTimeMillis();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
		Date date = new Date(currentTime);
		LOGGER.info("WeiDu::login beginTime=" + formatter.format(date));
		
    	// 进来或取cookie，判断是否为微独的用户
        if(backUrl.startsWith("/")) backUrl = backUrl.replaceFirst("/", "");
		WeiduUser loginWdUser = null;
    	
    	// 1.是否有cookie,有，取cookie的WEIDU_LOGIN_USER的信息,取微独的信息：openid
    	Cookie ck = CookieUtil.getCookie(request, "WEIDU_LOGIN_USER");
    	// A cookie with an empty value counts as no cookie, so the user is sent to authorize.
    	if(ck != null){
    		if(StringUtil.strNotNull(ck.getValue())){
    			// 取微信的用户
    			String wdUserOpenId = ck.getValue();
    			loginWdUser = userService.getWdUserByOpenId(wdUserOpenId);
    			
    		}
    	}
    	// 1.1、如果是通过搜索过来的，切割出书的信息
		String[] splitBookId = null;
		// A search result passes "book/chapter", e.g. "123/45" becomes ["123", "45"]; indexOf > 0
		// also rejects a value that starts with "/".
		if(StringUtil.strNotNull(bookId) && bookId.indexOf("/") > 0){
			splitBookId = bookId.split("/");
		}
    	
        StringBuffer redirect = new StringBuffer("redirect:");
        
        try {
        	
        	// 2.没有cookie，跳微信登录授权
            if(loginWdUser == null){
            	redirect.append("https://open.weixin.qq.com/connect/oauth2/authorize?appid=").append(EnumWeixinPublicType.IXLETOR.getAppId());
            	redirect.append("&redirect_uri=")
            	.append(URLEncoder.encode("http://m.reader.example/weidu/login/callback", "UTF-8"));
            	redirect.append("&response_type=code&scope=snsapi_userinfo");
	            redirect.append("&state=");
	            // The field order here is the order the callback's split relies on: back path
	            // first, then menuId, then book and chapter.
	            redirect.append(backUrl).append("-").append(menuId);
			    if(splitBookId != null){
			        redirect.append("-").append(splitBookId[0]).append("-").append(splitBookId[1]);
			    }
			    String weiduState = StringUtil.randomUUID();
			    CookieUtil.setCookie(request, response, "weiduState", weiduState, false);
			    // The random value goes last, so the callback can strip it with "-[^-]*$" before
			    // splitting.
			    redirect.append("-").append(weiduState).append("#wechat_redirect");
			    
			}else{
				StringBuffer redirectUrl = new StringBuffer();
				if(splitBookId != null){
					// parseInt throws on non-numeric parts; the catch below logs the error.
					redirectUrl = getRedirectUrl(redirect, backUrl, Integer.parseInt(splitBookId[0]), Integer.parseInt(splitBookId[1]) ,menuId, loginWdUser);
				}else{
					redirectUrl = getRedirectUrl(redirect, backUrl, 0, 0 ,menuId, loginWdUser);
				}
				long currentTimeEnd = System.currentTimeMillis();
				Date dateEnd = new Date(currentTimeEnd);
				LOGGER.info("WeiDu::login endTime=" + formatter.format(dateEnd));
				return redirectUrl.toString();
			}
        } catch (Exception e) {
            LOGGER.error("",e);
        }

        return redirect.toString();
    }


    /**
     * 微信登录验证回调地址<br>
     */
    @RequestMapping(value = "/weidu/login/callback", method = RequestMethod.GET)
    public String weixinLoginCallback(String code,String state,HttpServletRequest request, HttpServletResponse response, Model model) {
        StringBuffer redirect = new StringBuffer("redirect:");
        
        String weiduState = CookieUtil.getCookieValue(request, "weiduState");
        CookieUtil.removeCookie(request, response, "weiduState");
        // E.g. "books-2-123-45-r" gives ["books", "2", "123", "45"]; without book data it gives
        // two fields.
        String[] stateSpl = state.replaceFirst("-[^-]*$", "").split("-");
        String backUrl = stateSpl[0];
        
        // 授权过程出错或用户取消授权 
        if(!StringUtil.strNotNull(code)){
            return redirect.append("/").toString();
        }
        
        // The same cookie-versus-state check as the QQ flow; a mismatch or an empty cookie skips
        // login and leads to the root redirect.
        WeiduUser weiDuLogin = StringUtil.strNotNull(weiduState) && state.endsWith("-" + weiduState) ? userService.weiDuLogin(EnumWeixinPublicType.IXLETOR, EnumThirdpartType.WEIXIN, code, response, request) : null;
        if(weiDuLogin == null){
            return  redirect.append("/").toString();
        }
		int menuId = Integer.parseInt(stateSpl[1]);
		StringBuffer redirectUrl  = new StringBuffer();
		// Four fields means a book and a chapter were carried through state.
		if(stateSpl.length == 4){
			redirectUrl = getRedirectUrl(redirect, backUrl, Integer.parseInt(stateSpl[2]), Integer.parseInt(stateSpl[3]), menuId, weiDuLogin);
		}else{
			redirectUrl = getRedirectUrl(redirect, backUrl, 0, 0, menuId, weiDuLogin);
		}
        return redirectUrl.toString();
    }
    
    private static boolean isLocalPath(String url) {
        String u = url.replaceAll("[\\s\\p{Cntrl}]", "").replace('\\', '/');
        // After removing whitespace and control characters and turning backslashes into slashes,
        // the method rejects any scheme prefix ("http:", "javascript:") and any "//" host form;
        // e.g. "\\host" becomes "//host" and is rejected.
        return !u.matches("^[a-zA-Z][a-zA-Z0-9+.-]*:.*") && !u.startsWith("//");
    }
    
    // 根据用户id获取推广合伙人Id
    public int getPartnerIdByUserId(int userId){
    	// 0 means no partner; when the user has several partners, only the first in the list is
    	// used.
    	int partnerId = 0;
    	List<WeixinSpreadPartner> partnerByUserId = weixinSpreadService.getPartnerByUserId(userId);
    	//userId-有值，返回值为 WeixinSpreadPartner
		if(partnerByUserId != null && partnerByUserId.size() > 0){
			WeixinSpreadPartner partner = partnerByUserId.get(0);
			partnerId= partner.getId();
		}
		return partnerId;
    }
    
    
    /**
     * Appends to the buffer it is given and returns that same buffer. A local backUrl is kept as
     * it is, followed by the partner id for menu 1 (book and chapter both non-zero, with
     * "&bookId=…&chapterId=…" added) or for menu 2 (both zero). Any other combination keeps only
     * backUrl. E.g. backUrl "p?pid=", menu 1, book 123, chapter 45, partner 7 gives
     * "redirect:p?pid=7&bookId=123&chapterId=45". When no partner is found, 0 is appended in the
     * same places.
     */
    public StringBuffer getRedirectUrl(StringBuffer redirect,String backUrl,int bookId,int chapterId,int menuId, WeiduUser wdUser){
		 if(backUrl != null && isLocalPath(backUrl)){
			redirect.append(backUrl);
			int partnerId = 0;
			// 1、根据用户Id，查询出当前用户的合伙人Id
			if(EnumWeiduUserType.WEIDU_STATUS_AUTH.getValue() == wdUser.getStatus()){
				partnerId = getPartnerIdByUserId(wdUser.getId());
			}
			if(partnerId != 0){
				if(menuId==1 && bookId != 0 && chapterId != 0){//合伙人
					redirect.append(partnerId).append("&bookId=").append(bookId).append("&chapterId=").append(chapterId);
					LOGGER.info("return redirect:"+redirect.toString());
				}
				if(menuId==2 && bookId == 0 && chapterId == 0){//排行榜
					if(partnerId != 0){						
						redirect.append(partnerId);
						LOGGER.info("return redirect:"+redirect.toString());
					}else{
						redirect.append(partnerId);//partnerId = 0
						LOGGER.info("return redirect:"+redirect.toString());
					}
				}
			}else{
				if(menuId==1 && bookId != 0 && chapterId != 0){//合伙人
					redirect.append(partnerId).append("&bookId=").append(bookId).append("&chapterId=").append(chapterId);
					LOGGER.info("return redirect:"+redirect.toString());
				}
				if(menuId==2 && bookId == 0 && chapterId == 0){//排行榜
					redirect.append(partnerId);
					LOGGER.info("return redirect:"+redirect.toString());
				}
			}
		}else{
			// A null or non-local backUrl always sends the user to the site root.
			redirect.append("/");
		}
		return redirect;
    }
    


}
