/*
 * Deprecated MessageListener for the BAI_WAN_SHENG_YAN_LITE account whose callbacks do nothing:
 * befor and after are empty and every message or event handler returns null. Its only working part
 * is the AccessTokenCache, which reads and writes the token in memcached under this account's app
 * id. Unlike BaiWanShengYan, both cache objects can be replaced through setters.
 */
package com.ixletor.legion.weixin.web.vo;

import com.ixletor.framework.commons.cache.service.ISpyMemcachedService;
import com.ixletor.legion.enums.weixin.EnumWeixinPublicType;

import mp.weixin.WXpublic.AccessTokenCache;
import mp.weixin.WXpublic.BaseReceiveMessage;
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

/**
 * ClassName: BaiWanShengYanLite <br/>
 * Function: 百万盛宴微信类. <br/>
 *
 */
@Deprecated
public class BaiWanShengYanLite implements MessageListener{

	/**
	 * Must be set through setSpyMemcachedService before atc's getCache or cache is called, as both
	 * dereference it.
	 */
	protected ISpyMemcachedService spyMemcachedService;
	/**
	 * Fixed to BAI_WAN_SHENG_YAN_LITE with no setter; its app id is the memcached key for the
	 * token.
	 */
	private EnumWeixinPublicType bwsylType = EnumWeixinPublicType.BAI_WAN_SHENG_YAN_LITE;
	private WeiXinPublic bwsylWxp;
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
		
		return null ;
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

	
	

	public void setSpyMemcachedService(ISpyMemcachedService spyMemcachedService) {
		this.spyMemcachedService = spyMemcachedService;
	}

	/**重新定义AccessToken的缓存，防止重复向微信发送请求*/
	private AccessTokenCache atc = new AccessTokenCache() {
		
		// runable always answers false here, unlike BaiWanShengYan, which compares the local host
		// address.
		@Override
		public boolean runable() {
            return false;
		}
		
		@Override
		public WeiXinPublic.AccessToken getCache() {
			// Shares its key with cache below, so a token stored there is what this reads back.
			return (WeiXinPublic.AccessToken) spyMemcachedService.get(bwsylType.getAppId());
		}
		
		@Override
		public void cache(WeiXinPublic.AccessToken jo) {
			// Skips null tokens and tokens whose access token string is null, leaving any earlier
			// cached entry in place.
			if(jo != null && jo.getAccessToken() != null){
				spyMemcachedService.set(bwsylType.getAppId(),7200,jo);
			}
		}
	};
	
	public AccessTokenCache getAtc() {
		return atc;
	}

	/**
	 * Replacing atc discards the memcached-backed default; later getAtc calls return the new
	 * object.
	 */
	public void setAtc(AccessTokenCache atc) {
		this.atc = atc;
	}
	
	/**
	 * 私有属性的get、set方法
	 */
	public WeiXinPublic getBwsylWxp() {
		return bwsylWxp;
	}
	
	public void setBwsylWxp(WeiXinPublic bwsylWxp) {
		this.bwsylWxp = bwsylWxp;
	}

	/**
	 * The default ticket cache keeps nothing and its getCache returns null; setTicketCache can
	 * swap in another implementation.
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

	public JSAPITicketCache getTicketCache() {
		return  ticketCache;
	}

	public void setTicketCache(JSAPITicketCache ticketCache) {
		this.ticketCache = ticketCache;
	}
}
