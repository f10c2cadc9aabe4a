/*
 * Starts background book-sync threads once, when Spring has finished injecting this bean and calls
 * the @PostConstruct method task. If allowRun(SID_JOB1) is true, task starts two
 * DefaultBookSyncThread runnables. Both share motieBookSyncV2Service and SID_JOB1, and each gets
 * its own config and delay.
 */
package com.ixletor.legion.tasks.init;

import com.ixletor.framework.service.impl.UtilityService;
import com.ixletor.legion.tasks.writing.fetch.cp.motie.MotieConfig;
import com.ixletor.legion.tasks.writing.fetch.cp.motie.MotieMomoConfig;
import com.ixletor.legion.tasks.writing.fetch.service.impl.MotieBookSyncV2Service;
import com.ixletor.legion.tasks.writing.fetch.task.DefaultBookSyncThread;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class FetchTask {
	
	private static final Logger LOGGER = LoggerFactory.getLogger(FetchTask.class);
	
	@Resource
	private MotieBookSyncV2Service motieBookSyncV2Service;
	/** 开发机 */
	private static final int DEV_SID = 2;
	private static final int SID_JOB1 = 125;
	/**
	 * With this value 5, the first thread receives 5 and the second receives 5 * 2 = 10.
	 */
	private static final int DELAY_MINUTES = 5;

	@PostConstruct
	public void task(){
		try {
			if(UtilityService.allowRun(SID_JOB1)){
				//5分钟
				Thread t1 = new Thread(new DefaultBookSyncThread(motieBookSyncV2Service, MotieConfig.INSTANCE, SID_JOB1, DELAY_MINUTES));
				t1.start();
				
				//10分钟
				Thread t2 = new Thread(new DefaultBookSyncThread(motieBookSyncV2Service, MotieMomoConfig.INSTANCE, SID_JOB1, DELAY_MINUTES * 2));
				t2.start();
				
			}
			
			//开发机处理逻辑
			if(UtilityService.allowRun(DEV_SID)){
			}
		} catch (Exception e) {
			// Only failures while creating or starting the threads land here; exceptions thrown
			// later inside a running thread never reach this catch.
			LOGGER.error("",e);
		}
		
	}

}
