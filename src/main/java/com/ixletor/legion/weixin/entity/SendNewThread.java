/*
 * Background thread that calls the injected service's runTask again and again, pausing two minutes
 * after each completed run.
 */
package com.ixletor.legion.weixin.entity;

import com.ixletor.legion.attribute.entity.TopUpTaskThread;
import com.ixletor.legion.weixin.service.IWeiXinSendNewsService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 后台任务：每两分钟执行一次图文推送任务
 */
public class SendNewThread extends Thread {
    private final static Logger LOGGER = LoggerFactory.getLogger(TopUpTaskThread.class); 
    private IWeiXinSendNewsService weiXinSendNewsService;
     
    public SendNewThread(IWeiXinSendNewsService weiXinSendNewsService){
    	 this.weiXinSendNewsService = weiXinSendNewsService;
    }
    @Override
    public void run() {
        for (;;){
            try {
                weiXinSendNewsService.runTask();
                // The pause starts after runTask returns, so runs are two minutes plus the task's
                // own time apart. If runTask throws, the sleep is skipped and the next run starts
                // at once.
                sleep(2 * 60 * 1000);
            } catch (Exception e) {
                LOGGER.error("", e);
            }
        }
    }
}
