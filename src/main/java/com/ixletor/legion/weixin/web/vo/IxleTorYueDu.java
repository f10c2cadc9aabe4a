/*
 * Handles incoming public-account messages and events for the IXLETOR account type. The listener
 * callbacks here all return null, and befor and after are empty, so the class builds replies only
 * through getReply. getReply looks up a stored reply through coreService. The class also supplies
 * the access-token and JSAPI-ticket caches that the WeiXinPublic library reads through getAtc and
 * getTicketCache. Services are injected through setters after construction, and the anonymous
 * caches read spyMemcachedService and lkydType only when called, so injection must finish before
 * the library uses them.
 */
package com.ixletor.legion.weixin.web.vo;

import com.ixletor.framework.commons.cache.service.ISpyMemcachedService;
import com.ixletor.framework.service.impl.UtilityService;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.enums.weixin.EnumWeixinPublicType;
import com.ixletor.legion.enums.weixin.EnumWeixinSiteType;
import com.ixletor.legion.shelf.service.IShelfService;
import com.ixletor.legion.weixin.service.ICoreService;
import com.ixletor.legion.weixin.service.IWeiXinUserInfService;
import com.ixletor.legion.writing.review.service.IMessageReceiveLogService;

import java.net.InetAddress;
import java.net.UnknownHostException;

import mp.weixin.WXpublic.AccessTokenCache;
import mp.weixin.WXpublic.BaseReceiveMessage;
import mp.weixin.WXpublic.BaseSendMessage;
import mp.weixin.WXpublic.JSAPITicketCache;
import mp.weixin.WXpublic.MessageListener;
import mp.weixin.WXpublic.SendMessageWrap;
import mp.weixin.WXpublic.WeiXinPublic;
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

public class IxleTorYueDu implements MessageListener{
	/**
	 * Parsed once, when the instance is built, from the serverId property through Integer.valueOf,
	 * so a missing or non-numeric property makes construction fail with a NumberFormatException.
	 */
	private int serverId = Integer.valueOf(UtilityService.getProperty("serverId"));
	
	private WeiXinPublic lkydWxp;


	/**
	 * Supplies the app id that keys the cached access token, and is the account type passed to
	 * coreService in getReply.
	 */
	private EnumWeixinPublicType lkydType = EnumWeixinPublicType.IXLETOR; 	//来看阅读

	/**
	 * Not used at construction; the atc cache reads it on each getCache and cache call, so it must
	 * be injected before the library first touches the token cache.
	 */
	protected ISpyMemcachedService spyMemcachedService;
	
	private ICoreService coreService;
	
	private IUserService userService;
	
	private IWeiXinUserInfService weiXinUserInfService;
	
	private IMessageReceiveLogService messageReceiveLogService;
	
	protected IShelfService shelfService;

	@Override
	public void befor(BaseReceiveMessage receiveMessage) {
	}

	@Override
	public void after(SendMessageWrap sendMessageWrap) {

	}

	@Override
	public SendMessageWrap location(RLocationEntity entity) {
		return null;
	}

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

	@Override
	public SendMessageWrap subscribe(SubscribeEventEntity see) {
		return null;
	}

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

	@Override
	public SendMessageWrap view(ViewEventEntity vee) {
		return null;
	}

	@Override
	public SendMessageWrap click(ClickEventEntity cee) {
		return null;
	}

	@Override
	public SendMessageWrap scanAndSubscribe(SubscribeEventEntity see) {
		return null;
	}

	@Override
	public SendMessageWrap templateSendJobFinish(TemplateSendJobFinish tsjf) {
		return null;
	}

	@Override
	public SendMessageWrap kfCreateSession(KfCreateSession tsjf) {
		return null;
	}

	@Override
	public SendMessageWrap kfSwitchSession(KfSwitchSession tsjf) {
		return null;
	}

	@Override
	public SendMessageWrap kfCloseSession(KfCloseSession tsjf) {
		return null;
	}
	
	/**
	 * Access-token cache shared through memcached under the account's app id, so instances that
	 * read the same key see the same token.
	 */
	private AccessTokenCache atc = new AccessTokenCache() {
		@Override
		public boolean runable() {
			try {
				InetAddress address = InetAddress.getLocalHost();
				// runable is true only when the trimmed local host address equals this fixed
				// address, so on any other host it reports false.
				boolean bool = "172.18.0.8".equals(address.getHostAddress().toString().trim());
				return bool;
			} catch (UnknownHostException e) {
				// A host lookup failure is printed and treated as not runnable, so the method
				// itself never throws UnknownHostException.
				e.printStackTrace();
				return false;
			}
		}
		
		@Override
		public WeiXinPublic.AccessToken getCache() {
			// Returns whatever memcached holds under the app id, cast to AccessToken; a value of
			// another type stored under that key would throw ClassCastException here.
			return (WeiXinPublic.AccessToken)spyMemcachedService.get(lkydType.getAppId());
		}
		
		@Override
		public void cache(WeiXinPublic.AccessToken jo) {
			// A null token, or one without an access-token string, is never stored, so a failed
			// fetch cannot overwrite a cached token; a valid one is stored with 7200 as the expiry
			// argument.
			if (jo != null && jo.getAccessToken() != null ){
				spyMemcachedService.set(lkydType.getAppId(), 7200, jo);
			}
		}
	};
	
	/**
	 * JSAPI ticket caching is turned off here: runable reports false, getCache yields null and
	 * cache discards what it is given.
	 */
	private JSAPITicketCache ticketCache = new JSAPITicketCache() {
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
	 * Wraps the reply that coreService finds for the key, using this account's type and the
	 * LAI_KAN site type, with the received message passed along for the lookup. The wrap is
	 * created even when the lookup returns null, so callers get a non-null wrap that may carry no
	 * message.
	 */
	public SendMessageWrap getReply(String key, BaseReceiveMessage brm){
		 SendMessageWrap smw = new SendMessageWrap();
		 BaseSendMessage sendMessage = coreService.getSendMessageByKey(key, lkydType, EnumWeixinSiteType.LAI_KAN, brm);
		 smw.setBsm(sendMessage);
		 return smw;
	}

	public AccessTokenCache getAtc() {
		return atc;
	}

	/**
	 * Replacing the cache drops the memcached-backed token sharing set up in the field
	 * initializer.
	 */
	public void setAtc(AccessTokenCache atc) {
		this.atc = atc;
	}

	public JSAPITicketCache getTicketCache() {
		return ticketCache;
	}

	public void setTicketCache(JSAPITicketCache ticketCache) {
		this.ticketCache = ticketCache;
	}
	
	public IUserService getUserService() {
		return userService;
	}

	public void setUserService(IUserService userService) {
		this.userService = userService;
	}

	public IWeiXinUserInfService getWeiXinUserInfService() {
		return weiXinUserInfService;
	}

	public void setWeiXinUserInfService(
			IWeiXinUserInfService weiXinUserInfService) {
		this.weiXinUserInfService = weiXinUserInfService;
	}

	public void setLkydWxp(WeiXinPublic lkydWxp) {
		this.lkydWxp = lkydWxp;
	}

	public void setSpyMemcachedService(ISpyMemcachedService spyMemcachedService) {
		this.spyMemcachedService = spyMemcachedService;
	}

	public void setCoreService(ICoreService coreService) {
		this.coreService = coreService;
	}

	public void setMessageReceiveLogService(IMessageReceiveLogService messageReceiveLogService) {
		this.messageReceiveLogService = messageReceiveLogService;
	}

	public IShelfService getShelfService() {
		return shelfService;
	}

	public void setShelfService(IShelfService shelfService) {
		this.shelfService = shelfService;
	}

}
