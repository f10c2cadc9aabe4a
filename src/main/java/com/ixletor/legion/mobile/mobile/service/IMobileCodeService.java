package com.ixletor.legion.mobile.mobile.service;

import com.ixletor.framework.exception.LegionException;
import com.ixletor.legion.mobile.mobile.entity.MobileCode;

/**
 * 短信验证码: sends codes and free text by SMS and checks the codes sent.
 */
public interface IMobileCodeService {

	/**
	 * Sends a new code to the mobile number; content is the text around the code, "" for the
	 * default one. type tells what the code is for. False when no SMS could be sent.
	 */
	boolean sendCode(String mobile, String content, String ip, byte type) throws LegionException;

	/**
	 * The newest code sent to the number that has not been used yet, or null.
	 */
	MobileCode getLastMobileCode(String mobile);

	/**
	 * Marks the codes sent to the number as used, so they cannot be accepted again.
	 */
	void useCode(String mobile);

	/**
	 * Sends a plain text message.
	 */
	void sendSMS(String mobile, String content);
}
