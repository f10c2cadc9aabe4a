package com.ixletor.legion.integral.entity;

import com.ixletor.legion.enums.integral.EnumIntegralType;
import com.ixletor.legion.integral.service.UserIntegralService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs UserIntegralService.runTask(type) in an endless loop, pausing one second after each
 * successful run and logging the type's description.
 */
public class UserTaskThread extends Thread {
	private static final Logger LOGGER = LoggerFactory.getLogger(UserTaskThread.class);
	
	private UserIntegralService service;
	private int type;
	
	public UserTaskThread(UserIntegralService service,int type) {
		LOGGER.info("积分任务启动");
		this.service =service;
		this.type=type;
	}
	
	@Override
	public void run() {
		// There is no exit condition. If runTask throws, the sleep is skipped and the next run
		// starts at once, and an interrupt during sleep is logged and the loop goes on.
		while (true) {
			try {
				service.runTask(type);
				sleep(1000);
				LOGGER.info("线程执行==="+EnumIntegralType.getEnum(type).getDesc());
			} catch (Exception e) {
				LOGGER.error("积分任务异常: {}", e);
			}
		}
	}
	
}
