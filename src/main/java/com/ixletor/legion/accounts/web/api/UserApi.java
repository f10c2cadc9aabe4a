/*
 * Exposes account operations through the LegionApi dispatcher under the userapi_ prefix: password
 * login, reading the current session user, logout, sending a mobile login code and mobile-code
 * login. The two login methods hand the credential check and session setup to IUserService, then
 * build a UserVO from the returned user's id. Logout removes the session's cached entry through
 * the Jedis cache service and clears the user cookies. Both login paths can set a back URL on the
 * returned UserVO.
 */
package com.ixletor.legion.accounts.web.api;

import com.ixletor.framework.commons.cache.service.IJedisCacheService;
import com.ixletor.framework.exception.LegionException;
import com.ixletor.framework.utils.MD5;
import com.ixletor.legion.accounts.entity.user.User;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.accounts.web.vo.UserVO;
import com.ixletor.legion.apicontrol.annotation.ApiMethodName;
import com.ixletor.legion.apicontrol.annotation.LegionApi;
import com.ixletor.legion.enums.EnumJedisPrefixType;
import com.ixletor.legion.mobile.mobile.service.IMobileCodeService;
import com.ixletor.legion.utils.CookieUtil;
import com.ixletor.legion.utils.WingsStrUtil;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@LegionApi("userapi_")
public class UserApi {
 
	
	@Resource
	IUserService userService;
	
	@Resource
    private IJedisCacheService jedisCacheService;
    @Resource
    private IMobileCodeService mobileCodeService;

	@ApiMethodName("login")
	public UserVO login(String email, String password, UserVO loginUser, HttpServletRequest request,
			HttpServletResponse response) {
		
		
		UserVO userVO = null;
		// When the dispatcher supplies a user who is already logged in, that user is returned as
		// is and the email and password are never checked.
		if (loginUser == null) {
			User login = this.userService.login(email, password, request, response);
			if (login != null) {
				userVO = userService.getUserVO(login.getId());
				// A login that used one of the default passwords gets a back URL to that user's
				// password-edit page; for example, id 42 gives /manage/user/editpassword/42.
				if(passworDoriginal(password)){
		        	userVO.setBackUrl("/manage/user/editpassword/"+login.getId());

				}
			}
		}else{
			userVO = loginUser;
		}
		
		return userVO;
	}

	/**
	 * 是否为初始默认密码
	 */
	private Boolean passworDoriginal(String password) {
		
		if(password==null)return false;
	
		
		// The input and each default are both MD5-hashed before the comparison, so a match happens
		// exactly when the plain strings are equal.
		password = MD5.MD5(password);
		
		if(password.equals(MD5.MD5("DEFAULT_PASSWORD_1"))){
			return true;
		}
		
		if(password.equals(MD5.MD5("DEFAULT_PASSWORD_2"))){
			return true;
		}
		
		if(password.equals(MD5.MD5("DEFAULT_PASSWORD_3"))){
			return true;
		}
		
		return false;
	}
	@ApiMethodName("get_loginuser")
	public UserVO getLoginUser(UserVO loginUser, HttpServletRequest request, HttpServletResponse response) {
		return loginUser;
	}
	
	@ApiMethodName("logout")
    public void loginOut(UserVO loginUser, HttpServletRequest request, HttpServletResponse response) {
        if (loginUser != null) {
            // The cookie sd names this session's field in the userInfo hash. It must be read
            // before clearUser removes the cookies, or the cached entry could no longer be found.
            String field = CookieUtil.getCookieValue(request, "sd");
            jedisCacheService.hdel(EnumJedisPrefixType.USERSERVICE, "userInfo", field);
            CookieUtil.clearUser(request, response);
        }
    }
	
	 @ApiMethodName("logincode")
	    public boolean sedLoginCode(String mobileCode, HttpServletRequest request, HttpServletResponse response) throws LegionException {
	        String remoteIp = WingsStrUtil.getRemortIP(request);
	        // Passes the given mobileCode, an empty string, the client IP and type 0; the send
	        // result becomes the API result as it is.
	        boolean sendCode = mobileCodeService.sendCode(mobileCode, "", remoteIp, (byte) 0);
	        return sendCode;
	    }

	    @ApiMethodName("mobilelogin")
	    public UserVO mobileloginCode(String mobileCode, String mobileNum, String backUrl, HttpServletRequest request, HttpServletResponse response) throws LegionException {
	    	User loginUser = this.userService.mobileLogin(mobileNum, mobileCode, request, response);
	        UserVO userVO = null;
	        if (loginUser!=null) {
	            userVO = this.userService.getUserVO(loginUser.getId());
	        }
	        // The client's backUrl is copied only when login succeeded and the value is non-blank
	        // and a site-local path; otherwise the UserVO keeps whatever back URL the service set.
	        if (userVO != null && backUrl != null && !"".equals(backUrl.trim()) && isLocalPath(backUrl)) {
	            userVO.setBackUrl(backUrl);
	        }
	        return userVO;
	    }

	    private static boolean isLocalPath(String url) {
	        String path = url.trim();
	        // Accepts paths that start with a single slash. "//host" and "/\host" are rejected
	        // because browsers read them as addresses on another host, so "/i/shelf" passes while
	        // "//host/x" does not.
	        return path.startsWith("/") && !path.startsWith("//") && !path.startsWith("/\\");
	    }
	
}
