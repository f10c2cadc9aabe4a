/*
 * Declares logging of messages received through the Weixin public-account API, and account
 * creation from them. addMessageReceiveLog stores a BaseReceiveMessage against an int user id.
 * getMessageReceiveLogs filters the stored logs. Both account creation methods declare
 * WeixinMessageException.
 */
package com.ixletor.legion.writing.review.service;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.enums.api.EnumThirdpartType;
import com.ixletor.legion.enums.weixin.EnumWeixinPublicType;
import com.ixletor.legion.manage.entity.MessageReceiveLog;

import java.util.Date;
import java.util.List;

import mp.weixin.WXpublic.BaseReceiveMessage;
import mp.weixin.WXpublic.WeiXinPublic;
import mp.weixin.WXpublic.WeixinMessageException;

public interface IMessageReceiveLogService {

	public MessageReceiveLog addMessageReceiveLog(BaseReceiveMessage baseReceiveMessage, int userId);

	/**
	 * level and type are Lists of String, and app is an Integer, so it can be null. userId is a
	 * String here, although addMessageReceiveLog takes it as an int.
	 */
	public ResultFilter<MessageReceiveLog> getMessageReceiveLogs(List<String> level, List<String> type, String status, Integer app, String remark, Date startDate, Date endDate,int year, int month, String userId);
	/**
	 * 和before方法配合使用
	 * @param do_weixinMsg
	 * @param eventtype
	 * @param weixin_incept
	 * @param weiXinAPI
	 * @throws WeixinMessageException 
	 */
	void createAccountForBeforMethod(BaseReceiveMessage do_weixinMsg,EnumThirdpartType eventtype, EnumWeixinPublicType weixin_incept, WeiXinPublic weiXinAPI) throws WeixinMessageException;
	   /**
     * 同上功能，改为专门的方法，为了新用户，以及仍然依靠普通的消息类消息做账户绑定的方式，原来的老用户依然用before
     * @param do_weixinMsg
     * @param weixin_incept
     * @param weiXinAPI
     */
    void createAccountForBeforMethod4Normal(BaseReceiveMessage do_weixinMsg, EnumWeixinPublicType weixin_incept, WeiXinPublic weiXinAPI) throws WeixinMessageException;
}
