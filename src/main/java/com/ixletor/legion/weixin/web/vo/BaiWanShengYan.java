/*
 * MessageListener for the BAI_WAN_SHENG_YAN public account; its collaborators (WeiXinPublic,
 * memcached service, message log service and user service) are supplied through setters. befor
 * records each received message through the log service, using this account's type and
 * WeiXinPublic. subscribe is the one callback that builds a reply: it calls
 * userService.sendBaiWanShengYanCard, reads the JSON string it returns and wraps a text reply. The
 * AccessTokenCache keeps the token in memcached, keyed by the account's app id. The
 * JSAPITicketCache holds nothing.
 */
package com.ixletor.legion.weixin.web.vo;

import com.ixletor.framework.commons.cache.service.ISpyMemcachedService;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.enums.weixin.EnumWeixinPublicType;
import com.ixletor.legion.writing.review.service.IMessageReceiveLogService;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

import mp.weixin.WXpublic.AccessTokenCache;
import mp.weixin.WXpublic.BaseReceiveMessage;
import mp.weixin.WXpublic.BaseSendMessage;
import mp.weixin.WXpublic.JSAPITicketCache;
import mp.weixin.WXpublic.MessageListener;
import mp.weixin.WXpublic.SendMessageWrap;
import mp.weixin.WXpublic.WeiXinPublic;
import mp.weixin.WXpublic.WeixinMessageException;
import mp.weixin.WXpublic.receive.RImageEntity;
import mp.weixin.WXpublic.receive.RLinkEntity;
import mp.weixin.WXpublic.receive.RLocationEntity;
import mp.weixin.WXpublic.receive.RShortVideoEntity;
import mp.weixin.WXpublic.receive.RTextEntity;
import mp.weixin.WXpublic.receive.RVideoEntity;
import mp.weixin.WXpublic.receive.RVoiceEntity;
import mp.weixin.WXpublic.receive.event.ClickEventEntity;
import mp.weixin.WXpublic.receive.event.KfCloseSession;
import mp.weixin.WXpublic.receive.event.KfCreateSession;
import mp.weixin.WXpublic.receive.event.KfSwitchSession;
import mp.weixin.WXpublic.receive.event.LocationEventEntity;
import mp.weixin.WXpublic.receive.event.ScanEventEntity;
import mp.weixin.WXpublic.receive.event.SubscribeEventEntity;
import mp.weixin.WXpublic.receive.event.TemplateSendJobFinish;
import mp.weixin.WXpublic.receive.event.UnSubscribeEventEntity;
import mp.weixin.WXpublic.receive.event.ViewEventEntity;
import mp.weixin.WXpublic.send.STextEntity;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * ClassName: BaiWanShengYan <br/>
 * Function: 百万盛宴微信类. <br/>
 *
 */
public class BaiWanShengYan implements MessageListener{

	@Override
	public void befor(BaseReceiveMessage receiveMessage) {
		// A WeixinMessageException from logging is printed with its description and swallowed, so
		// befor never passes it on to its caller.
		try {
			//普通消息前置，保存记录日志
			messageReceiveLogService.createAccountForBeforMethod4Normal(receiveMessage, bwsyType,bwsyWxp);
		} catch (WeixinMessageException e) {
			System.out.println("异常信息==="+e.getMessageError().getDesc());
		}
	}

	@Override
	public void after(SendMessageWrap sendMessageWrap) {
		
		
	}

	@Override
	public SendMessageWrap location(RLocationEntity entity) {
		
		return null;
	}

	/**普通情况文本信息*/
	@Override
	public SendMessageWrap text(RTextEntity rte) {
		return null;
	}
	@Override
	public SendMessageWrap image(RImageEntity rie) {
		return null;
	}
	
	@Override
	public SendMessageWrap voice(RVoiceEntity rve) {

		return null;
	}

	@Override
	public SendMessageWrap video(RVideoEntity rve) {
		
		return null;
	}
	@Override
	public SendMessageWrap shortVideo(RShortVideoEntity rsve) {
		
		return null;
	}
	@Override
	public SendMessageWrap link(RLinkEntity rle) {
		
		return null;
	}
	
	

	/**关注*/
	@Override
	public SendMessageWrap subscribe(SubscribeEventEntity see) {
		// data must be a JSON string; only its msg text and its data boolean are read below.
		String data = userService.sendBaiWanShengYanCard(see, bwsyType);
		ObjectMapper objectMapper = new ObjectMapper();
		// content stays null when data is false and msg is not the already-received text, or when
		// parsing fails. The reply below is still built and returned with that null content.
		String content=null;
		try {
			JsonNode readTree = objectMapper.readTree(data);
			// msg is trimmed before the comparison, so surrounding spaces in the service text
			// still match.
			String msg = readTree.get("msg").getTextValue();
			boolean booleanValue = readTree.get("data").getBooleanValue();
			// A true data flag takes precedence; the msg comparison runs only when data is false.
			if(booleanValue){
				content="欢迎关注百万盛宴公众号！智力比拼尽在这里，送你一张复活卡，助你平分现金大奖，快去小程序中答题吧！";
			}else if(msg.trim().equals("你已经获得过了")){
				content="您已经关注过了哦，分享小程序给好友，可以再次获得复活卡哦！";
			}
		} catch (IOException e) {
			// An IOException from readTree is only printed, and content is left null.
			e.printStackTrace();
		}
		
		SendMessageWrap smw=new SendMessageWrap();
		BaseSendMessage sendMessage = new STextEntity(see, content);
		smw.setBsm(sendMessage);
		
		return smw ;
	}

	/**取消关注*/
	@Override
	public SendMessageWrap unsubscribe(UnSubscribeEventEntity usee) {
		
		return null;
	}

	@Override
	public SendMessageWrap scan(ScanEventEntity see) {
		
		return null;
	}

	@Override
	public SendMessageWrap location(LocationEventEntity lee) {
		
		return null;
	}

	/**跳转事件*/
	@Override
	public SendMessageWrap view(ViewEventEntity vee) {
		
		return null;
	}

	/**菜单事件*/
	@Override
	public SendMessageWrap click(ClickEventEntity cee) {
		
		return null;
	}

	/**二维码扫描关注事件*/
	@Override
	public SendMessageWrap scanAndSubscribe(SubscribeEventEntity see) {
		
		return null;
	}

	/**微信模板消息发送回调*/
	@Override
	public SendMessageWrap templateSendJobFinish(TemplateSendJobFinish tsjf) {
		
		return null;
	}

	/**创建客服会话*/
	@Override
	public SendMessageWrap kfCreateSession(KfCreateSession tsjf) {
		
		return null;
	}

	/**切换会话for客服*/
	@Override
	public SendMessageWrap kfSwitchSession(KfSwitchSession tsjf) {
		
		return null;
	}

	/**关闭会话*/
	@Override
	public SendMessageWrap kfCloseSession(KfCloseSession tsjf) {
		
		return null;
	}

	/**
	 * 微信平台AccessToken的缓存
	 */
	public AccessTokenCache getAtc() {
		return atc;
	}

	/**
	 * ticket的缓存
	 */
	public JSAPITicketCache getTicketCache() {
		return ticketCache ;
	}

	private WeiXinPublic bwsyWxp;

	/**
	 * Defaults to BAI_WAN_SHENG_YAN. Its app id is the memcached key for the access token, and the
	 * value is also passed when logging and in subscribe.
	 */
	private EnumWeixinPublicType bwsyType = EnumWeixinPublicType.BAI_WAN_SHENG_YAN;

	/**
	 * Used only inside atc. It must be set before atc's getCache or cache runs, because both
	 * dereference it.
	 */
	protected ISpyMemcachedService spyMemcachedService;
	
	private IMessageReceiveLogService messageReceiveLogService ;
	
	private IUserService userService;

	/**重新定义AccessToken的缓存，防止重复向微信发送请求*/
	private AccessTokenCache atc = new AccessTokenCache() {
		
		@Override
		public boolean runable() {
			// Returns true only when the trimmed local host address equals the fixed literal, so
			// on any other machine this reports false. An UnknownHostException is printed and also
			// yields false.
			try {
				InetAddress address = InetAddress.getLocalHost();
				boolean bool="172.18.0.8".equals(address.getHostAddress().toString().trim());
				return bool;
			} catch (UnknownHostException e) {
				e.printStackTrace();
			}
			return false;
		}
		
		@Override
		public WeiXinPublic.AccessToken getCache() {
			// Reads the key that cache writes, the account's app id, so both methods share one
			// memcached entry.
			return (WeiXinPublic.AccessToken) spyMemcachedService.get(bwsyType.getAppId());
		}
		
		@Override
		public void cache(WeiXinPublic.AccessToken jo) {
			// Null tokens, and tokens without an access token string, are not stored, so such a
			// result never overwrites the entry already cached.
			if(jo != null && jo.getAccessToken() != null){
				spyMemcachedService.set(bwsyType.getAppId(),7200,jo);
			}
		}
	};
	private JSAPITicketCache ticketCache=new JSAPITicketCache() {
		
		// ticketCache stores nothing: runable is false, getCache returns null and cache ignores
		// its argument.
		@Override
		public boolean runable() {
			return false;
		}
		
		@Override
		public WeiXinPublic.JSAPITicket getCache() {
			return null;
		}
		
		@Override
		public void cache(WeiXinPublic.JSAPITicket jo) {
			
		}
	};
	
	
	/**
	 * 私有属性的get、set方法
	 */
	public WeiXinPublic getBwsyWxp() {
		return bwsyWxp;
	}
	
	public void setBwsyWxp(WeiXinPublic bwsyWxp) {
		this.bwsyWxp = bwsyWxp;
	}

	public EnumWeixinPublicType getBwsyType() {
		return bwsyType;
	}

	public void setBwsyType(EnumWeixinPublicType bwsyType) {
		this.bwsyType = bwsyType;
	}

	public ISpyMemcachedService getSpyMemcachedService() {
		return spyMemcachedService;
	}

	public void setSpyMemcachedService(ISpyMemcachedService spyMemcachedService) {
		this.spyMemcachedService = spyMemcachedService;
	}

	public IMessageReceiveLogService getMessageReceiveLogService() {
		return messageReceiveLogService;
	}

	public void setMessageReceiveLogService(
			IMessageReceiveLogService messageReceiveLogService) {
		this.messageReceiveLogService = messageReceiveLogService;
	}

	public IUserService getUserService() {
		return userService;
	}

	public void setUserService(IUserService userService) {
		this.userService = userService;
	}
	
	
}
