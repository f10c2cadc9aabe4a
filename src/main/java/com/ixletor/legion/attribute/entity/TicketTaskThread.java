/*
 * A background thread that calls service.runTask() in an endless loop, with a 15-second pause
 * after each normal run.
 */
package com.ixletor.legion.attribute.entity;

import com.ixletor.legion.money.service.ITopUpTicketTaskService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @Description: 充值送券任务
 */
public class TicketTaskThread extends Thread {
	private static final Logger LOGGER = LoggerFactory.getLogger(TicketTaskThread.class);

	private ITopUpTicketTaskService service;

	public TicketTaskThread(ITopUpTicketTaskService service) {
		LOGGER.error("充值送劵任务启动");
		this.service = service;
	}

	@Override
	public void run() {
		while (true) {
			try {
				service.runTask();
				sleep(15000);
			} catch (Exception e) {
				LOGGER.error("",e);
				e.printStackTrace();
			}
		}
	}
}
