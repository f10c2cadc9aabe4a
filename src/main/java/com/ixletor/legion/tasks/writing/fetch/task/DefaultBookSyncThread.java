package com.ixletor.legion.tasks.writing.fetch.task;

import com.ixletor.framework.service.impl.UtilityService;
import com.ixletor.legion.tasks.writing.fetch.service.FetchConfig;
import com.ixletor.legion.tasks.writing.fetch.service.IBookSyncService;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 热更同步线程类
 */
@Component
public class DefaultBookSyncThread implements Runnable {
	private static final Logger LOGGER = org.slf4j.LoggerFactory.getLogger(DefaultBookSyncThread.class);

	private IBookSyncService bookSyncService;
	private FetchConfig fetchConfig;
	private int BOOK_SYNC_SERVER_ID;
	private int delayMinutes;

	public DefaultBookSyncThread() {
	}

	
	/**
	 * 构造 default
	 * 
	 * @param bookSyncService
	 * @param fetchConfig
	 */
	public DefaultBookSyncThread(IBookSyncService bookSyncService, FetchConfig fetchConfig,int BOOK_SYNC_SERVER_ID,int delayMinutes) {
		this.bookSyncService = bookSyncService;
		this.fetchConfig = fetchConfig;
		this.BOOK_SYNC_SERVER_ID = BOOK_SYNC_SERVER_ID;
		this.delayMinutes = delayMinutes;
	}

	/**
	 * @see Runnable#run()
	 */
	public void run() {
		if (!UtilityService.allowRun(BOOK_SYNC_SERVER_ID)) {
			return;
		}
		try {
			// The first fetch waits delayMinutes. An interrupt here or in the 60 s sleep ends the
			// thread through the outer catch.
			TimeUnit.MINUTES.sleep(delayMinutes);
			boolean fetchSuccess = false;
			long preRunTime = 0;
			LOGGER.info("CP[{}-{}]抓书服务启动：----------", fetchConfig.getPartnerId(), fetchConfig.couple());
			while (true) {
				long currentTime = System.currentTimeMillis();
				// preRunTime 0 means nothing has run yet, so the first pass fetches at once. After
				// that, the loop sleeps in 60 s steps unless more than taskPeriod() ms have passed
				// since the last run, e.g. a run at t allows the next one from
				// t+taskPeriod()+1 ms.
				if (preRunTime != 0 && currentTime - preRunTime <= fetchConfig.taskPeriod()) {
					// 距上次执行未超过任务周期则睡眠1分钟
					TimeUnit.SECONDS.sleep(60);
					continue;
				}
				// This is set before fetching, so the period counts from the start of the last
				// run. A thrown exception still counts as a run and leaves fetchSuccess unchanged.
				preRunTime = currentTime;
				try {
					LOGGER.info("CP[{}-{}]抓书定时任务::START", fetchConfig.getPartnerId(), fetchConfig.couple());
					fetchSuccess = bookSyncService.fetch(fetchConfig, fetchConfig.incr(), 0, fetchConfig.taskPerCount());
					LOGGER.info("CP[{}-{}]抓书定时任务::END flag={} takes {}ms", fetchConfig.getPartnerId(), fetchConfig.couple(),
							fetchSuccess, (System.currentTimeMillis() - currentTime));
				} catch (Exception e) {
					LOGGER.error("抓书服务异常:CP[{}]-{}", fetchConfig.getPartnerId(), fetchConfig.couple());
					LOGGER.error("抓书服务异常", e);
				}
			}
		} catch (InterruptedException e) {
			LOGGER.error("抓书服务异常", e);
		}
	}

}
