/*
 * Stops logged-in users whose stored password still equals one of three built-in defaults and
 * forwards them to the password edit page. The user comes from the login cookie through CookieUtil
 * and is reloaded through IUserService, so the check uses the current stored password.
 */
package com.ixletor.legion.base.web.interceptor;

import com.ixletor.framework.utils.MD5;
import com.ixletor.legion.accounts.entity.user.User;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.utils.CookieUtil;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;

/**
 * 登录用户仍使用默认密码时，转到修改密码页面
 */
public class PasswordCheckInterceptor extends HandlerInterceptorAdapter{
	@Resource
    private IUserService userService;
	
	/**
	 * 检测密码是否为默认密码
	 * @param password
	 * @return 是默认密码返回 true
	 */
	private Boolean passworDoriginal(String password){
		// Each default is hashed with MD5.MD5 at call time and compared with the stored value. It
		// therefore matches only when stored passwords use that same MD5 form.
		if (password.equals(MD5.MD5("<default-password-1>"))) {
			return true;
		}
		if (password.equals(MD5.MD5("<default-password-2>"))) {
			return true;
		}
		if(password.equals(MD5.MD5("<default-password-3>"))){
			return true;
		}
		return false;
	}
	
	@Override
	public boolean preHandle(HttpServletRequest request,
			HttpServletResponse response, Object handler) throws Exception {
        
        UserVOOld userVO = CookieUtil.getLoginUser(request, userService);
        if (userVO != null) {
        	User user = userService.getUser(userVO.getId());
            if (passworDoriginal(user.getPassword())) { 
            	// Returning false after the forward ends the handler chain, so the requested
            	// controller never runs.
            	request.getRequestDispatcher("/manage/user/editpassword").forward(request, response);
            	return false;
            }
        }
        
        return super.preHandle(request, response, handler); 
	}
	

	
}
