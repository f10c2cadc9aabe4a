/*
 * A Spring component that, once its dependencies are injected, builds one WeiXinPublicNews for
 * each of four public account types and then starts a KeFuMsgTask. Each account object is paired
 * with its own handler object: the handler is filled with services, passed into the
 * WeiXinPublicNews constructor together with its atc and ticket cache, and then given a reference
 * back to the new account object. A single KeFuManager is created first and shared by the
 * QiGuoDuShu handler and the task. Other code reaches the built account objects through the
 * getters or by enum lookup.
 */
package com.ixletor.legion.weixin.init;

import com.ixletor.framework.commons.cache.service.ISpyMemcachedService;
import com.ixletor.framework.utils.WeiXinPublicNews;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.enums.weixin.EnumWeixinPublicType;
import com.ixletor.legion.manage.service.IWeiXinMaterialDataService;
import com.ixletor.legion.shelf.service.IShelfService;
import com.ixletor.legion.weixin.manager.KeFuManager;
import com.ixletor.legion.weixin.service.ICoreService;
import com.ixletor.legion.weixin.service.IWeiXinKeFuService;
import com.ixletor.legion.weixin.task.KeFuMsgTask;
import com.ixletor.legion.weixin.web.vo.BaiWanShengYan;
import com.ixletor.legion.weixin.web.vo.IxleTorYueDu;
import com.ixletor.legion.weixin.web.vo.QiGuoDuShu;
import com.ixletor.legion.weixin.web.vo.QiGuoYueDu;
import com.ixletor.legion.writing.review.service.IMessageReceiveLogService;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class WeiXinInit {

	private static final Logger LOGGER = LoggerFactory
			.getLogger(WeiXinInit.class);

	/**
	 * Created and started at the end of init, after every account object exists; it holds the same
	 * manager instance as the QiGuoDuShu handler.
	 */
	private KeFuMsgTask task;
	
	/**
	 * The one KeFuManager instance for this component, so the handler and the task work on the
	 * same alive-user records.
	 */
	private KeFuManager manager;

	@Resource
	private ICoreService coreService;

	@Resource
	protected IUserService userService;
	@Resource
	protected ISpyMemcachedService spyMemcachedService;

	@Resource
	private IMessageReceiveLogService messageReceiveLogService;

	// 微信素材(图片)
	@Resource
	private IWeiXinMaterialDataService weiXinMaterialDataService;

	@Resource
	private IWeiXinKeFuService weiXinKeFuService;
	// *****************************************************************************
	// 来看阅读
	private WeiXinPublicNews lkydWxp = null;
	/**
	 * The final type fields supply the token, app id and secret for each account when init builds
	 * it.
	 */
	private final EnumWeixinPublicType lkydType = EnumWeixinPublicType.IXLETOR;
	// 企果阅读
	private WeiXinPublicNews qgydWxp = null;
	private final EnumWeixinPublicType qgydType = EnumWeixinPublicType.QI_GUO;
	private WeiXinPublicNews qgdsWxp = null;
	private final EnumWeixinPublicType qgdsType = EnumWeixinPublicType.QI_GUO_DU_SHU;
	// 百万声言
	private WeiXinPublicNews bwsyWxp = null;
	private final EnumWeixinPublicType bwsyType = EnumWeixinPublicType.BAI_WAN_SHENG_YAN;
	// 百万声言精简版
	private WeiXinPublicNews bwsylWxp = null;
	private final EnumWeixinPublicType bwsylType = EnumWeixinPublicType.BAI_WAN_SHENG_YAN_LITE;

	@Resource
	protected IShelfService shelfService;

	@PostConstruct
	public void init() {
		// The manager is built first because the QiGuoDuShu handler and the task both need it
		// already wired with its two services.
		manager = new KeFuManager();
		manager.setSpyMemcachedService(spyMemcachedService);
		manager.setWeiXinKeFuService(weiXinKeFuService);
		// Each account is built only while its field is still null, so an account object that is
		// already set is kept as it is.
		if (qgdsWxp == null) {
			QiGuoDuShu qiguodushu = new QiGuoDuShu();
			qiguodushu.setCoreService(coreService);
			qiguodushu.setMessageReceiveLogService(messageReceiveLogService);
			qiguodushu.setSpyMemcachedService(spyMemcachedService);
			qiguodushu.setUserService(userService);
			qiguodushu.setShelfService(shelfService);
			qiguodushu.setManager(manager);
			this.qgdsWxp = new WeiXinPublicNews(qgdsType.getToken(), "",
					qgdsType.getAppId(), qgdsType.getAppSecret(),
					qiguodushu, qiguodushu.getAtc(),
					qiguodushu.getTicketCache());
			// The back reference can only be set after construction, because the constructor needs
			// the handler and its caches first.
			qiguodushu.setQgdsWxp(this.qgdsWxp);

			// This reads the token from the cache at startup and prints whether it is present.
			System.out.println(qgdsType.getDesc() + " token loaded="
					+ (qgdsWxp.getAccessTokenFromCache() != null));
		}

		if (lkydWxp == null) {
			IxleTorYueDu ixleTor = new IxleTorYueDu();
			ixleTor.setCoreService(coreService);
			ixleTor.setMessageReceiveLogService(messageReceiveLogService);
			ixleTor.setSpyMemcachedService(spyMemcachedService);
			ixleTor.setShelfService(shelfService);
			this.lkydWxp = new WeiXinPublicNews(lkydType.getToken(), "",
					lkydType.getAppId(), lkydType.getAppSecret(),
					ixleTor, ixleTor.getAtc(), ixleTor.getTicketCache());
			ixleTor.setLkydWxp(lkydWxp);

			// For this account and the two after it, the token status is both printed and logged.
			System.out.println(lkydType.getDesc() + " token loaded="
					+ (lkydWxp.getAccessTokenFromCache() != null));
			LOGGER.info(lkydType.getDesc() + " token loaded="
					+ (lkydWxp.getAccessTokenFromCache() != null));
		}

		if (qgydWxp == null) {
			QiGuoYueDu qingguo = new QiGuoYueDu();
			qingguo.setCoreService(coreService);
			qingguo.setMessageReceiveLogService(messageReceiveLogService);
			qingguo.setSpyMemcachedService(spyMemcachedService);
			qingguo.setShelfService(shelfService);
			this.qgydWxp = new WeiXinPublicNews(qgydType.getToken(), "",
					qgydType.getAppId(), qgydType.getAppSecret(),
					qingguo, qingguo.getAtc(), qingguo.getTicketCache());
			qingguo.setQgydWxp(this.qgydWxp);

			System.out.println(qgydType.getDesc() + " token loaded="
					+ (qgydWxp.getAccessTokenFromCache() != null));
			LOGGER.info(qgydType.getDesc() + " token loaded="
					+ (qgydWxp.getAccessTokenFromCache() != null));
		}

		if (bwsyWxp == null) {
			// This handler is given no core or shelf service, unlike the other handlers built
			// here.
			BaiWanShengYan bwsy = new BaiWanShengYan();
			bwsy.setSpyMemcachedService(spyMemcachedService);
			bwsy.setMessageReceiveLogService(messageReceiveLogService);
			bwsy.setUserService(userService);
			this.bwsyWxp = new WeiXinPublicNews(bwsyType.getToken(), "",
					bwsyType.getAppId(), bwsyType.getAppSecret(),
					bwsy, bwsy.getAtc(), bwsy.getTicketCache());
			bwsy.setBwsyWxp(this.bwsyWxp);

			System.out.println(bwsyType.getDesc() + " token loaded="
					+ (bwsyWxp.getAccessTokenFromCache() != null));
			LOGGER.info(bwsyType.getDesc() + " token loaded="
					+ (bwsyWxp.getAccessTokenFromCache() != null));
		}
		// The task is started last, so it runs only after the manager and all account objects are
		// ready.
		task = new KeFuMsgTask();
		task.setWeiXinMaterialDataService(weiXinMaterialDataService);
		task.setManager(manager);
		task.start();
	}

	public WeiXinPublicNews getLkydWxp() {
		return lkydWxp;
	}

	public WeiXinPublicNews getQgydWxp() {
		return qgydWxp;
	}

	public WeiXinPublicNews getQgdsWxp() {
		return qgdsWxp;
	}

	public WeiXinPublicNews getBwsyWxp() {
		return bwsyWxp;
	}

	/**
	 * Compares the type by identity against each constant in turn; a null or unmatched type falls
	 * through to null.
	 */
	public WeiXinPublicNews getWeixinPublicByEnum(EnumWeixinPublicType publicType) {
		if(publicType == EnumWeixinPublicType.IXLETOR) {
			return lkydWxp;
		} else if(publicType == EnumWeixinPublicType.QI_GUO) {
			return qgydWxp;
		} else if(publicType == EnumWeixinPublicType.QI_GUO_DU_SHU) {
			return qgdsWxp;
		} else if(publicType == EnumWeixinPublicType.BAI_WAN_SHENG_YAN) {
			return bwsyWxp;
		} else if(publicType == EnumWeixinPublicType.BAI_WAN_SHENG_YAN_LITE) {
			return bwsylWxp;
		} else {
			return null;
		}
	}

	public KeFuMsgTask getTask() {
		return task;
	}

	public KeFuManager getManager() {
		return manager;
	}

	
}
