/*
 * A background thread that calls the top-up task service's runTask() in an endless loop, sleeping
 * 15 seconds after each run that completes.
 */
package com.ixletor.legion.attribute.entity;

import com.ixletor.legion.money.service.ITopUpTaskService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @Title:充值任务
 */
public class TopUpTaskThread extends Thread {
    private static final Logger LOGGER = LoggerFactory.getLogger(TopUpTaskThread.class);
    private ITopUpTaskService service;

    public TopUpTaskThread(ITopUpTaskService service) {
        LOGGER.error("首充任务启动");
        this.service = service;
    }

    @Override
    public void run() {
        while(true){
            try {
                service.runTask();
                sleep(15000);
            } catch (Exception e) {
                LOGGER.error("",e);
            }
        }
    }
}
