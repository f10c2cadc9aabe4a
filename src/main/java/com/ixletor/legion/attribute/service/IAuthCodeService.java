/*
 * Declares verification-code and timing checks. Codes are stored, checked and salted per access IP
 * together with the servlet request, while activity, reply and activation-e-mail times are kept
 * per user id. The login-action pair works from the request alone.
 */
package com.ixletor.legion.attribute.service;

import com.ixletor.legion.accounts.web.vo.UserVOOld;

import javax.servlet.http.HttpServletRequest;

public interface IAuthCodeService {
	public boolean existsAuthorCodeKey(String accessIp,HttpServletRequest request);
	/**
	 *  Save the key code with time as value
	 */
	public void setAuthCode(String accessIp,String authCode,HttpServletRequest request);
	/**
	 *  Authentication verification code
	 */
	public boolean verfiyAuthCode(String accessIp, String authCode,
			HttpServletRequest request);
	public void setActiveLastTime(int userId);
	
	public boolean needActiveCode(int userId);

	public boolean isActiveTooFase(int userId);

	public void setReplyLastTime(int userId);

	/**
	 * isReplyTooFase takes the whole UserVOOld, while its setter setReplyLastTime takes only the
	 * user id.
	 */
	public boolean isReplyTooFase(UserVOOld user);
	
	public void setLastActiveEmailSendTime(int userId);
	
	public String getLastActiveEmailSendTime(int userId);

	public void setLoginAction(HttpServletRequest request);
	
	public boolean everLoginAction(HttpServletRequest request);


	/**
	 * Generate and join,authcode,add ip
	 */
	String addSaltIntoAuthCode(String authcode, HttpServletRequest request);
}
