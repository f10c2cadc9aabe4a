/*
 * A background thread that calls searchService.runTask() forever, pausing 15 seconds after each
 * run that returns normally.
 */
package com.ixletor.legion.attribute.entity;

import com.ixletor.framework.utils.LogUtils;
import com.ixletor.legion.manage.service.ISearchService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @Description: 创建达观索引定时任务
 */
public class DaguanCreatingIndexTaskThread extends Thread{
    private static final Logger LOGGER = LoggerFactory.getLogger(DaguanCreatingIndexTaskThread.class);
    ISearchService searchService;
    public DaguanCreatingIndexTaskThread(ISearchService searchService){
        // Logged when the object is built, before start() is called.
        LogUtils.addLog("创建达观索引启动");
        this.searchService=searchService;
    }

    @Override
    public void run() {
        while(true){
            try {
                searchService.runTask();
                sleep(15000);
            } catch (Exception e) {
            	LOGGER.error("",e);
            }
        }
    }
}
