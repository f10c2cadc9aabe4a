/*
 * Handles incoming public-account messages and events for the QI_GUO_DU_SHU account. befor logs
 * every received message through messageReceiveLogService. Most user messages, plus subscribe and
 * scan, are recorded with KeFuManager under the sender's name. Text messages get a reply looked up
 * by their content through coreService, and subscribe gets one looked up by a fixed welcome key.
 * Unsubscribe gets a fixed text reply, and a menu click with the sign-in key is handed to
 * userService. The manager, coreService, userService and log service are used without null checks,
 * so all of them must be injected before messages arrive. The access token is shared through
 * memcached under the account's app id.
 */
package com.ixletor.legion.weixin.web.vo;

import com.ixletor.framework.commons.cache.service.ISpyMemcachedService;
import com.ixletor.framework.service.impl.UtilityService;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.enums.weixin.EnumWeixinPublicType;
import com.ixletor.legion.enums.weixin.EnumWeixinSiteType;
import com.ixletor.legion.shelf.service.IShelfService;
import com.ixletor.legion.weixin.manager.KeFuManager;
import com.ixletor.legion.weixin.service.ICoreService;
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

/**
 * 奇果读书配置
 */
public class QiGuoDuShu implements MessageListener {
	
	/**
	 * The menu event key that click compares against, exactly and case-sensitively, to start a
	 * user sign-in.
	 */
	private static final String SINGIN_CLICK_STR_ID = "user_singin_id";
	
	/**
	 * Read and parsed through Integer.valueOf when the instance is built, so a missing or
	 * non-numeric serverId property makes construction throw a NumberFormatException.
	 */
	private int serverId = Integer.valueOf(UtilityService.getProperty("serverId"));
	
	private WeiXinPublic qgdsWxp;


	/**
	 * Read at call time by every handler and by the token cache, so replacing it through
	 * setQgdsType also changes the memcached key used for the access token.
	 */
	private EnumWeixinPublicType qgdsType = EnumWeixinPublicType.QI_GUO_DU_SHU; 	//奇果读书

	protected ISpyMemcachedService spyMemcachedService;
	
	private IMessageReceiveLogService messageReceiveLogService;
	
	protected IShelfService shelfService;
	
	private ICoreService coreService;
	
	private IUserService userService;
	
	/**
	 * Records user activity by account type and sender name; each handler that uses it does so
	 * before building any reply.
	 */
	private KeFuManager manager;

	@Override
	public void befor(BaseReceiveMessage receiveMessage) {
		//保存收到的信息
		try {
			// Runs before each message is dispatched, storing it with the account type and the
			// WeiXinPublic instance.
			messageReceiveLogService.createAccountForBeforMethod4Normal(receiveMessage, qgdsType, qgdsWxp);
		} catch (WeixinMessageException e) {
			// Only WeixinMessageException is caught; its description is printed to standard output
			// and befor returns normally. Other runtime exceptions from the log service propagate.
			System.out.println("异常信息===" + e.getMessageError().getDesc());
		} 
	}

	@Override
	public void after(SendMessageWrap sendMessageWrap) {

	}

	@Override
	public SendMessageWrap location(RLocationEntity entity) {
		manager.addUserAction(qgdsType, entity.getFromUserName());
		return null;
	}

	@Override
	public SendMessageWrap text(RTextEntity rte) {
		manager.addUserAction(qgdsType, rte.getFromUserName());
		//自定义回复设置###开始###
		SendMessageWrap smw = new SendMessageWrap();
		// The raw message content is the lookup key as received, with no trimming; for example,
		// "hello" is looked up as "hello". The wrap is returned even if the lookup yields null.
		BaseSendMessage sendMessage = coreService.getSendMessageByKey(rte.getContent(), qgdsType, EnumWeixinSiteType.LAI_KAN, rte);
		smw.setBsm(sendMessage);
		return smw;
	}

	@Override
	public SendMessageWrap image(RImageEntity rie) {
		manager.addUserAction(qgdsType, rie.getFromUserName());
		return null;
	}

	@Override
	public SendMessageWrap voice(RVoiceEntity rve) {
		manager.addUserAction(qgdsType, rve.getFromUserName());
		return null;
	}

	@Override
	public SendMessageWrap video(RVideoEntity rve) {
		manager.addUserAction(qgdsType, rve.getFromUserName());
		return null;
	}

	@Override
	public SendMessageWrap shortVideo(RShortVideoEntity rsve) {
		manager.addUserAction(qgdsType, rsve.getFromUserName());
		return null;
	}

	@Override
	public SendMessageWrap link(RLinkEntity rle) {
		manager.addUserAction(qgdsType, rle.getFromUserName());
		return null;
	}

	@Override
	public SendMessageWrap subscribe(SubscribeEventEntity see) {
		manager.addUserAction(qgdsType, see.getFromUserName());
		//自定义回复设置###开始###
		SendMessageWrap smw = new SendMessageWrap();
		// Subscribe replies come from the same key lookup as text replies, but with a fixed
		// welcome key, so the welcome message is changed through coreService's stored replies.
		BaseSendMessage sendMessage = coreService.getSendMessageByKey("##奇果读书欢迎语设置##", qgdsType, EnumWeixinSiteType.LAI_KAN, see);
		smw.setBsm(sendMessage);
		return smw;
	}

	@Override
	public SendMessageWrap unsubscribe(UnSubscribeEventEntity usee) {
		//自定义回复设置###开始###
		STextEntity ste = new STextEntity(usee, "这里还有很多好玩的，欢迎下次再来");
		SendMessageWrap smw = new SendMessageWrap();
		smw.setBsm(ste);
		return smw;
	}

	@Override
	public SendMessageWrap scan(ScanEventEntity see) {
		manager.addUserAction(qgdsType, see.getFromUserName());
		return null;
	}

	/**
	 * The handlers from here down record no user action, except click, which may trigger a
	 * sign-in.
	 */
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
		// The null check comes first so that a click with no event key returns null instead of
		// throwing. For example, key "user_singin_id" leads to a sign-in reply, and any other key
		// gives null.
		if(cee.getEventKey() != null && cee.getEventKey().equals(SINGIN_CLICK_STR_ID)){
    		BaseSendMessage bsm = userService.weiXinUserSignin(cee, qgdsType);
    		SendMessageWrap smw = new SendMessageWrap();
    		smw.setBsm(bsm);
    		return smw;
    	}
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
	 * Same memcached-backed token cache as in the other account listener, but keyed by this
	 * account's app id, so the two accounts' tokens never collide.
	 */
	private AccessTokenCache atc = new AccessTokenCache() {
		@Override
		public boolean runable() {
			try {
				InetAddress address = InetAddress.getLocalHost();
				// runable is true only when the trimmed local host address matches this fixed
				// address; on a lookup failure the stack trace is printed and it returns false.
				boolean bool = "172.18.0.8".equals(address.getHostAddress().toString().trim());
				return bool;
			} catch (UnknownHostException e) {
				e.printStackTrace();
				return false;
			}
		}
		
		@Override
		public WeiXinPublic.AccessToken getCache() {
			return (WeiXinPublic.AccessToken)spyMemcachedService.get(qgdsType.getAppId());
		}
		
		@Override
		public void cache(WeiXinPublic.AccessToken jo) {
			if (jo != null && jo.getAccessToken() != null ){
				// Tokens that are null or lack an access-token string are skipped, so a failed
				// fetch leaves any cached token in place; valid ones are stored with 7200 as the
				// expiry argument.
				spyMemcachedService.set(qgdsType.getAppId(), 7200, jo);
			}
		}
	};
	
	/**
	 * Ticket caching is disabled: runable is false, getCache returns null and cache ignores its
	 * argument.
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
	
	// setter get and setter

	public WeiXinPublic getQgdsWxp() {
		return qgdsWxp;
	}

	public void setQgdsWxp(WeiXinPublic qgdsWxp) {
		this.qgdsWxp = qgdsWxp;
	}

	public EnumWeixinPublicType getQgdsType() {
		return qgdsType;
	}

	public void setQgdsType(EnumWeixinPublicType qgdsType) {
		this.qgdsType = qgdsType;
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

	public IShelfService getShelfService() {
		return shelfService;
	}

	public void setShelfService(IShelfService shelfService) {
		this.shelfService = shelfService;
	}

	public ICoreService getCoreService() {
		return coreService;
	}

	public void setCoreService(ICoreService coreService) {
		this.coreService = coreService;
	}

	public AccessTokenCache getAtc() {
		return atc;
	}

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

	public KeFuManager getManager() {
		return manager;
	}

	public void setManager(KeFuManager manager) {
		this.manager = manager;
	}

}
