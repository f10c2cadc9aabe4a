/*
 * Runs a fetch loop for one partner config on a dedicated thread: after the allowRun server check
 * and an initial delay of delayMinutes, it calls fetchSingle on the book sync service, then waits
 * at least taskPeriod() ms before the next call. A fetch that throws is logged and the loop
 * carries on. Only an InterruptedException from one of the two sleeps leaves the loop and ends
 * run().
 */
package com.ixletor.legion.tasks.writing.fetch.task;

import com.ixletor.framework.service.impl.UtilityService;
import com.ixletor.legion.tasks.writing.fetch.service.FetchConfig;
import com.ixletor.legion.tasks.writing.fetch.service.IBookSyncService;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 热更同步线程类 ,只抓一本书
 */
@Component
public class SingleBookSyncThread implements Runnable {
	private static final Logger LOGGER = org.slf4j.LoggerFactory.getLogger(SingleBookSyncThread.class);

	private IBookSyncService bookSyncService;
	private FetchConfig fetchConfig;
	private int BOOK_SYNC_SERVER_ID;
	private int delayMinutes;

	/**
	 * The no-arg form leaves every field null or 0, so run() then depends on allowRun accepting
	 * server id 0.
	 */
	public SingleBookSyncThread() {
	}

	
	/**
	 * 构造 default
	 * 
	 * @param bookSyncService
	 * @param fetchConfig
	 */
	public SingleBookSyncThread(IBookSyncService bookSyncService, FetchConfig fetchConfig,int BOOK_SYNC_SERVER_ID,int delayMinutes) {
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
			// Initial delay in minutes, e.g. delayMinutes 5 holds off the first fetch by 5
			// minutes; 0 starts at once.
			TimeUnit.MINUTES.sleep(delayMinutes);
			boolean fetchSuccess = false;
			long preRunTime = 0;
			LOGGER.info("CP[{}-{}]抓书服务启动：----------", fetchConfig.getPartnerId(), fetchConfig.couple());
			while (true) {
				long currentTime = System.currentTimeMillis();
				// With no run yet (preRunTime 0) this fetches immediately. Later passes sleep 60 s
				// at a time until more than taskPeriod() ms have passed since the previous
				// fetchSingle started.
				if (preRunTime != 0 && currentTime - preRunTime <= fetchConfig.taskPeriod()) {
					// 距上次执行未超过任务周期则睡眠1分钟
					TimeUnit.SECONDS.sleep(60);
					continue;
				}
				// Set before the fetch, so the period is measured start to start, and a fetch that
				// throws still counts as a run.
				preRunTime = currentTime;
				// Catching here keeps one failed fetch from ending the loop.
				try {
					LOGGER.info("CP[{}-{}]抓书定时任务::START", fetchConfig.getPartnerId(), fetchConfig.couple());
					// Arguments passed: the config, its incr() flag, 0, and taskPerCount().
					fetchSuccess = bookSyncService.fetchSingle(fetchConfig, fetchConfig.incr(), 0, fetchConfig.taskPerCount());
					LOGGER.info("CP[{}-{}]抓书定时任务::END flag={} takes {}ms", fetchConfig.getPartnerId(), fetchConfig.couple(),
							fetchSuccess, (System.currentTimeMillis() - currentTime));
				} catch (Exception e) {
					LOGGER.error("抓书服务异常:CP[{}]-{}", fetchConfig.getPartnerId(), fetchConfig.couple());
					LOGGER.error("抓书服务异常", e);
				}
			}
		} catch (InterruptedException e) {
			// Reached only when either sleep is interrupted; the thread then ends after logging.
			LOGGER.error("抓书服务异常", e);
		}
	}

}
