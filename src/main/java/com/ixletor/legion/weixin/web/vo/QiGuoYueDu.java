/*
 * Answers incoming messages for the QI_GUO public account as a MessageListener whose event
 * callbacks all return null, so the real reply logic sits in getReply. getReply first matches the
 * key against a keyword list read from the shelf cache, then handles keys starting with ##KAN_DIAN
 * through coreService.kandianReply, and otherwise looks up stored replies through coreService. One
 * stored reply is returned as a passive reply, while several are pushed one by one as
 * customer-service messages through qgydWxp. Access tokens are shared through memcached under the
 * account's app id, and the JS-API ticket cache holds nothing. The services and the WeiXinPublic
 * instance arrive through setters and must be set before getReply runs.
 */
package com.ixletor.legion.weixin.web.vo;

import com.ixletor.framework.commons.cache.service.ISpyMemcachedService;
import com.ixletor.framework.service.impl.UtilityService;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.enums.weixin.EnumWeixinPublicType;
import com.ixletor.legion.enums.weixin.EnumWeixinSiteType;
import com.ixletor.legion.shelf.service.IShelfService;
import com.ixletor.legion.utils.ShelfProtos;
import com.ixletor.legion.weixin.entity.WeixinReply;
import com.ixletor.legion.weixin.service.ICoreService;
import com.ixletor.legion.weixin.service.IWeiXinUserInfService;
import com.ixletor.legion.writing.review.service.IMessageReceiveLogService;

import java.util.Arrays;
import java.util.List;

import mp.weixin.WXpublic.AccessTokenCache;
import mp.weixin.WXpublic.BaseReceiveMessage;
import mp.weixin.WXpublic.BaseSendKefuMessage;
import mp.weixin.WXpublic.BaseSendMessage;
import mp.weixin.WXpublic.JSAPITicketCache;
import mp.weixin.WXpublic.MessageListener;
import mp.weixin.WXpublic.SendMessageWrap;
import mp.weixin.WXpublic.WeiXinPublic;
import mp.weixin.WXpublic.WeixinMessageException;
import mp.weixin.WXpublic.kefu.WeiXinKeFuUser;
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
import mp.weixin.WXpublic.send.SCustomerService;

public class QiGuoYueDu implements MessageListener{
	
	/**
	 * Parsed once per instance when the object is built, so a non-numeric property makes
	 * construction fail with NumberFormatException.
	 */
	private int serverId = Integer.valueOf(UtilityService.getProperty("serverId"));
	
	private WeiXinPublic qgydWxp;
	/**
	 * Supplies the app id used as the memcached key and the account type passed to every
	 * coreService lookup.
	 */
	private EnumWeixinPublicType qgydType = EnumWeixinPublicType.QI_GUO;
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

	/**
	 * Like every event handler from here to kfCloseSession, returns null rather than a
	 * SendMessageWrap.
	 */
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
	 * Token cache backed by memcached so all holders of the same app id share one access token.
	 */
	private AccessTokenCache atc = new AccessTokenCache() {
		
		@Override
		public boolean runable() {
			return false;
		}
		
		@Override
		public WeiXinPublic.AccessToken getCache() {
			return (WeiXinPublic.AccessToken) spyMemcachedService.get(qgydType.getAppId());
		}

		@Override
		public void cache(WeiXinPublic.AccessToken jo) {
			// Null tokens, or tokens without an access token string, are not stored, so the
			// previous cached entry stays in place; 7200 is the expiry passed to the cache
			// service.
			if(jo != null && jo.getAccessToken() != null){
				spyMemcachedService.set(qgydType.getAppId(), 7200, jo);
			}
		}
	};
	
	/**
	 * Stores nothing: getCache always returns null and cache discards its argument.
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
	 * Resolves a key to a reply in a fixed order: keyword match first, then the ##KAN_DIAN prefix,
	 * then stored replies; a null return means the messages were already sent actively.
	 */
	public SendMessageWrap getReply(String key, BaseReceiveMessage brm){
		SendMessageWrap smw = new SendMessageWrap();
		// The shelf cache is addressed by the byte form of this fixed key, encoded with the
		// platform default charset.
		byte[][] keyWords = {"weixin_kefu_key_words".getBytes()};
		List<ShelfProtos.ShelfProto.Shelf> shelf = shelfService.getShelfFromCache(keyWords);
		// The keyword list is the content of the first object on the first returned shelf.
		String content = shelf.get(0).getShelfObjectList().get(0).getContent();
		// Splits on the full-width comma first and falls back to the ASCII comma only when that
		// gives a single piece; for "a,b" the first split yields ["a,b"], the second ["a","b"].
		String[] words = content.split("，");
		if(words.length == 1){
			words = content.split(",");
		}
		// Only a whole-key match counts; a key that merely contains a keyword does not.
		boolean contain = Arrays.asList(words).contains(key);
		if(contain){
        	BaseSendMessage sendMessage = new SCustomerService(brm);
            smw.setBsm(sendMessage);
			return smw;
        }
		// For "##KAN_DIAN_5", substring(11) skips the ten-character prefix plus one separator
		// character, giving value 5; a non-numeric suffix makes Integer.valueOf throw
		// NumberFormatException.
		if(key.startsWith("##KAN_DIAN")){
			int value = Integer.valueOf(key.substring(11, key.length()));
			
			BaseSendMessage sendMessage = coreService.kandianReply(brm,value,qgydType);
			smw.setBsm(sendMessage);
			return smw;
		}else{
			List<WeixinReply> replyAllByKey = coreService.getReplyAllByKey(key, qgydType);
			// Zero or one stored reply goes through getSendMessageByKey as a normal returned
			// reply.
			if(replyAllByKey == null || replyAllByKey.isEmpty() || replyAllByKey.size() <= 1){
				// 如果回复是一条
				BaseSendMessage sendMessage = coreService.getSendMessageByKey(key, qgydType,EnumWeixinSiteType.LAI_KAN,brm);
				smw.setBsm(sendMessage);
				return smw;
			}else{
				// Several stored replies are turned into customer-service messages and pushed
				// through qgydWxp instead of being returned.
				List<BaseSendKefuMessage> bsList = coreService.getSendMessageByKeFuKey(key, qgydType,EnumWeixinSiteType.LAI_KAN,brm);
				try {
					// Asks with true first and retries with false only when that gives null or an
					// empty list.
					List<WeiXinKeFuUser> keFuList = qgydWxp.getKeFuList(true);
					if(null == keFuList || keFuList.size() <= 0){
						keFuList = qgydWxp.getKeFuList(false);
					}
					for (BaseSendKefuMessage bskf : bsList) {
						if(null != keFuList && keFuList.size() > 0){
							// Every message is assigned to the first account's identifier. With no
							// accounts, kfAccount stays unset.
							bskf.setKfAccount(keFuList.get(0).getKfAccount());
						}
						qgydWxp.sendKefuMessage(bskf);
					}
				} catch (WeixinMessageException e) {
					e.printStackTrace();
				}
				return null;
			}
		}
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

	public IWeiXinUserInfService getWeiXinUserInfService() {
		return weiXinUserInfService;
	}

	public void setWeiXinUserInfService(
			IWeiXinUserInfService weiXinUserInfService) {
		this.weiXinUserInfService = weiXinUserInfService;
	}

	public void setQgydWxp(WeiXinPublic qgydWxp) {
		this.qgydWxp = qgydWxp;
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
