/*
 * Monitoring jobs gated by UtilityService.allowRun(SID_JOB4), which return early when it is false.
 * taskMonitor calls bookMonitorService.checkRank(true), and monitorMail calls
 * sendRankResultMail(true). Each call sits between a start and an end log line. No method here has
 * a schedule annotation or catches exceptions.
 */
package com.ixletor.legion.tasks.init;

import com.ixletor.framework.service.impl.UtilityService;
import com.ixletor.legion.tasks.writing.fetch.cp.motie.MotieConfig;
import com.ixletor.legion.tasks.writing.fetch.cp.motie.MotieJinWenConfig;
import com.ixletor.legion.tasks.writing.fetch.cp.motie.MotieMomoConfig;
import com.ixletor.legion.tasks.writing.fetch.cp.motie.MotiePublishConfig;
import com.ixletor.legion.tasks.writing.fetch.cp.motie.MotieYiYunConfig;
import com.ixletor.legion.tasks.writing.fetch.service.FetchConfig;
import com.ixletor.legion.tasks.writing.fetch.service.impl.BookMonitorService;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class FetchMonitorTask {
	private static final Logger LOGGER = LoggerFactory.getLogger(FetchMonitorTask.class);

	@Resource
	private BookMonitorService bookMonitorService;
	/**
	 * Every method of this class passes this same value to allowRun, so changing it moves all of
	 * them together.
	 */
	private static final int SID_JOB4 = 128;
	/** 爬取网站配置信息 */
	private static final FetchConfig[] configs = new FetchConfig[] {
			MotieConfig.INSTANCE, 
			MotieConfig.INSTANCE,
			MotieMomoConfig.INSTANCE,
			MotiePublishConfig.INSTANCE,
			MotieYiYunConfig.INSTANCE,
			MotieJinWenConfig.INSTANCE
	};


	public void taskMonitor() {
		if (!UtilityService.allowRun(SID_JOB4)) {
			return;
		}
		LOGGER.info("[MONITOR]抓书监控任务开始.");
		// The end log line follows checkRank directly, so if checkRank throws, only the start line
		// is written.
		bookMonitorService.checkRank(true);
		LOGGER.info("[MONITOR]抓书监控任务结束.");
	}
	
	public void monitorMail() {
		if (!UtilityService.allowRun(SID_JOB4)) {
			return;
		}
		LOGGER.info("[MONITOR]抓书监控结果邮件发送开始.");
		bookMonitorService.sendRankResultMail(true);
		LOGGER.info("[MONITOR]抓书监控结果邮件发送结束.");
	}
	
	public void breakMail() {
		if (!UtilityService.allowRun(SID_JOB4)) {
			return;
		}
		LOGGER.info("[MONITOR]断更监控结果邮件发送开始.");
		LOGGER.info("[MONITOR]断更监控结果邮件发送结束.");
	}
}
