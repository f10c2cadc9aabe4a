/*
 * Each public method is a background job. It first asks UtilityService.allowRun with a fixed
 * number (20 or 125) and returns at once when that is false. Otherwise it calls one or more of the
 * injected services. Only limitFreeTask, categoryTask and discoveryTask carry @Scheduled cron
 * triggers; the other methods run only when something calls them. The methods share no state
 * beyond the injected services. auditTask, timeOpenChapterTask and categoryTask catch and log any
 * Exception; the other methods let failures propagate to whoever invoked them.
 */
package com.ixletor.legion.tasks.init;

import com.ixletor.framework.commons.cache.service.ISpyMemcachedService;
import com.ixletor.framework.service.impl.UtilityService;
import com.ixletor.framework.utils.DateUtil;
import com.ixletor.legion.activity.service.IAppActivitiesService;
import com.ixletor.legion.attribute.service.ICategoryCacheService;
import com.ixletor.legion.attribute.service.IObjectTagService;
import com.ixletor.legion.audit.service.IAuditService;
import com.ixletor.legion.audit.service.impl.SchedualedOpenService;
import com.ixletor.legion.integral.service.UserIntegralService;
import com.ixletor.legion.live.support.service.RecommendInfoflowService;
import com.ixletor.legion.live.support.service.RecommendSpreadService;
import com.ixletor.legion.manage.service.IInspectService;
import com.ixletor.legion.manage.service.ISearchLogService;
import com.ixletor.legion.manage.service.impl.BlockWordService;
import com.ixletor.legion.manage.service.impl.ManageFreeBookService;
import com.ixletor.legion.ons.IOnsService;
import com.ixletor.legion.ons.customer.PushActivityCustomer;
import com.ixletor.legion.popup.service.IPopUpService;
import com.ixletor.legion.push.service.impl.PushService;
import com.ixletor.legion.rank.service.IRankBookService;
import com.ixletor.legion.templates.service.TemplatesCacheService;
import com.ixletor.legion.weidulm.service.AccessRecordService;
import com.ixletor.legion.weidulm.service.ChannelService;
import com.ixletor.legion.weidulm.service.OrderStatService;
import com.ixletor.legion.weidulm.service.WeiDuTopUpService;
import com.ixletor.legion.weixin.service.IWeixinDataStatisticService;

import java.util.Date;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
public class CoreTask {
	private static final Logger LOGGER = LoggerFactory.getLogger(CoreTask.class);

	@Resource
	private ICategoryCacheService categoryCacheService;
	@Resource
	private IRankBookService rankBookService;
	@Resource
	private IAppActivitiesService appActivitiesService;
	@Resource
	private PushActivityCustomer pushActivityCustomer;
	@Resource
	private IAuditService auditService;
	@Resource
	private IInspectService inspectService;
	@Resource
	private IOnsService onsService;
	@Resource
	private PushService pushService;
	@Resource
	private RecommendInfoflowService recommendInfoflowService;
	@Resource
	private IWeixinDataStatisticService weixinDataStatisticService;

	@Resource
	private WeiDuTopUpService weiDuTopUpService;

	@Resource
	private ChannelService channelService;

	@Resource
	private OrderStatService orderStatService;

	@Resource
	private AccessRecordService accessRecordService;
	
	@Resource
	private ISpyMemcachedService spyMemcachedService;
	
	@Resource
	private RecommendSpreadService recommendSpreadService;
	
	@Resource
	private TemplatesCacheService templatesCacheService;
	
	@Resource
	private IPopUpService popUpService;
	
	@Resource
	private SchedualedOpenService schedualedOpenService;
 	
	@Resource
	private UserIntegralService userIntegralService;

	@Resource
	private IObjectTagService objectTagService;
	
	@Resource
	private ISearchLogService searchLogService;
	
	@Resource
	private ManageFreeBookService manageFreeBookService;
	
	@Resource
	private BlockWordService blockWordService;

	public void auditTask() {
		// clDuanzhang runs before getAll, so if it throws, getAll is skipped; the exception is
		// then logged below and never reaches the caller.
		try {
			if (!UtilityService.allowRun(20)) {
				return;
			}
			auditService.clDuanzhang();
			auditService.getAll();
		} catch (Exception e) {
			LOGGER.error("",e);
		}
	}
	
	/**定时开章 */
	public void timeOpenChapterTask() {
		try {
			if (!UtilityService.allowRun(20)) {
				return;
			}
			schedualedOpenService.scheduledOpen();
		} catch (Exception e) {
			LOGGER.error("",e);
		}
		
	}
	
	/**限免 */
	@Scheduled(cron = "0 0 0,12 * * ?")
	public void limitFreeTask() {
		// The cron above fires at 00:00:00 and 12:00:00 every day (second 0, minute 0, hours 0 and
		// 12). There is no try/catch, so an exception from refreshMemcached goes back to the
		// scheduler.
		if (!UtilityService.allowRun(20)) {
			return;
		}
		manageFreeBookService.refreshMemcached();
		
	}

	public void weiduTask() {
		if (!UtilityService.allowRun(20)) {
			return;
		}
		// The two statistics calls run in sequence with no catch, so if tongji throws,
		// partMoneyStat is not reached.
		orderStatService.tongji(new Date());
		
		//失败 和 部分充值
		orderStatService.partMoneyStat();

	}
	
	public void weiduDayTask() {
		if (!UtilityService.allowRun(20)) {
			return;
		}
		orderStatService.tongjiDayTask(new Date());
	}
	
	public void pushTask(){
		if (!UtilityService.allowRun(20)) {
			return;
		}
		//1、vip 月票    7天
		pushService.sendTIcketPush(DateUtil.getDayZeroClock(new Date(), -7));

		//2、vip   数字书包      7天   3天  1天
		pushService.sendUserBookPackPush(DateUtil.getDayZeroClock(new Date(), -7), "7");
		// Together with the calls around it, this sends one batch per day offset (-7, -3, -1). The
		// string argument repeats that offset, and each call builds its own new Date().
		pushService.sendUserBookPackPush(DateUtil.getDayZeroClock(new Date(), -3), "3");
		pushService.sendUserBookPackPush(DateUtil.getDayZeroClock(new Date(), -1), "1");
	}

	public void pushPackTask() {
		if (!UtilityService.allowRun(20)) {
			return;
		}
		pushService.pushSeriesPack();
	}

	public void addPackUserIntegral() {
		// This method and every one after it in this class is gated on 125 instead of the 20 used
		// above.
		if (!UtilityService.allowRun(125)) {
			return;
		}
		userIntegralService.addPackUserIntegral();
	}

	/**
	 * Fires at 00:10:00 and 12:10:00 daily, ten minutes after the limitFreeTask slots. The two
	 * refreshes run in order, and the End line is logged only when both return normally; otherwise
	 * the exception is logged instead.
	 */
	@Scheduled(cron = "0 10 0,12 * * ?")
	public void categoryTask() {
		try {
			if (!UtilityService.allowRun(125)) {
				return;
			}
			categoryCacheService.refreshCsSortList();
			categoryCacheService.refreshFreeSortList();
			LOGGER.info("TASK::Category.refreshCsCache----------End");
		} catch (Exception e) {
			LOGGER.error("",e);
		}
	}
	
	/** 2 定时榜单刷新*/
	public void rankTask(){
		if (!UtilityService.allowRun(125)) {
			return;
		}
		rankBookService.reFreshRank();
		LOGGER.info("TASK::Rank.reFreshRank-----------End");
	}
	
	
	/** 3 定时刷新屏蔽词*/
	public void blockWord() {
		if (!UtilityService.allowRun(125)) {
			return;
		}
		LOGGER.info("TASK::WORD.blockWord-----------Start");
		blockWordService.blockTask();
		LOGGER.info("TASK::WORD.blockWord-----------End");

	}
	
	/** 4 定推直播*/
	public void liveTask() {
		// Start is logged before the allowRun check, so runs that return early still leave a Start
		// line with no matching End.
		LOGGER.info("TASK::LIVE.refreshLiveCache-----------Start");
		if (!UtilityService.allowRun(125)) {
			return;
		}
		recommendInfoflowService.setLiveCache();
		LOGGER.info("TASK::LIVE.refreshLiveCache-----------End");
	}
	
	/** 5 微信图文分析 */
    public void getWeixinArticleSummary(){
        if( !UtilityService.allowRun( 125 ) ) return;
        weixinDataStatisticService.setWeixinArticle("");
        LOGGER.info("TASK::WEIXINNEWS.articleSummary-----------End");
    }

    /** 6 微信用户分析 */
    public void getWeixinUserSummary(){
        if( !UtilityService.allowRun( 125 ) ) return;
        weixinDataStatisticService.setWeixinUsers();
        LOGGER.info("TASK::WEIXINNEWS.userSummary-----------End");
    }
    
    /** 7 定推快码*/
	public void kuaimaTask() {
		if (!UtilityService.allowRun(125)) {
			return;
		}
		LOGGER.info("TASK::Refresh.kuaima.live.today-----------Start");
		// When needRefresh is false for this key, the method logs Doing and returns without
		// touching the cache; otherwise it rebuilds the key with the value 10.
		if(!recommendSpreadService.needRefresh("KUAIMA_LIVE_DAY_WEIGHT")){
			LOGGER.info("TASK::Refresh.kuaima.live.today-----------Doing");
			return;
		}
		recommendSpreadService.setSpreadDataCache("KUAIMA_LIVE_DAY_WEIGHT",Integer.valueOf(10));
		LOGGER.info("TASK::Refresh.kuaima.live.today-----------End");
	}
	
	/** 8 定推快码*/
	public void kuaimaLiveTask() {
		if (!UtilityService.allowRun(125)) {
			return;
		}
		// Writes KUAIMA_LIVE_WEIGHT with the same value 10 that kuaimaTask uses for its key, but
		// without any needRefresh check, so every permitted run rewrites it.
		recommendSpreadService.setSpreadDataCache("KUAIMA_LIVE_WEIGHT",Integer.valueOf(10));
		//设置KUAIMA_LIVE的推广信息
		recommendSpreadService.setSpreadDataCacheOfKm();
	}

	/**
	 * Cron fields: second 0, minute 0, hour 0, and a day-of-month field of 0/9. There is no catch,
	 * so an error from refreshDiscoveryCache propagates.
	 */
	@Scheduled(cron = "0 0 0 0/9 * ?")
	public void discoveryTask() {
		if (!UtilityService.allowRun(125)) {
			return;
		}
		templatesCacheService.refreshDiscoveryCache();
	}

	/**9 计算热度并更新热度和bookId关系表数据*/
	public void countHeatTask(){
		if (!UtilityService.allowRun(125)) {
			return;
		}
		rankBookService.countHeat(new Date(),1,1,1,5,2);
		// This message is logged only after countHeat returns without throwing.
		LOGGER.info("计算热度并更新热度和bookId关系表数据");
	}

	/*标签统计 */
	public void refreshTagBooks() {
		if (!UtilityService.allowRun(125)) {
			return;
		}
		// The four refreshes run in this order with no catch, so an exception in one stops all the
		// later ones.
		rankBookService.reFreshPvRank();
		rankBookService.reFreshTagRank();
		objectTagService.refreshBookTags(10);
		searchLogService.setTopSearchLogToCache();
	}
}
