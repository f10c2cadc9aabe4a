/*
 * Skips the run when UtilityService.allowRun rejects BOOK_SYNC_SERVER_ID for this server;
 * otherwise logs a service-start line and, inside a try, takes the start time and logs a START
 * line, each tagged with the config's partner id and couple() value. An exception in the try is
 * logged as a tag line followed by the stack trace.
 */
package com.ixletor.legion.tasks.writing.fetch.task;

import com.ixletor.framework.service.impl.UtilityService;
import com.ixletor.legion.tasks.writing.fetch.service.FetchConfig;
import com.ixletor.legion.tasks.writing.fetch.service.impl.CoupleBookCustomService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 同步合作方签约书籍数据 定时线程执行类
 */
@Component
public class CoupleBookCustomThread implements Runnable {

    private static final Logger LOGGER = org.slf4j.LoggerFactory.getLogger(CoupleBookCustomThread.class);

    private CoupleBookCustomService coupleBookCustomService;
    private FetchConfig fetchConfig;

    /**
     * Server id checked against UtilityService.allowRun before any work; the no-arg constructor
     * leaves it 0 and the other fields null.
     */
    private int BOOK_SYNC_SERVER_ID;

    public CoupleBookCustomThread() {
    }

    /**
     * 构造 default
     *
     * @param coupleBookCustomService
     * @param fetchConfig
     */
    public CoupleBookCustomThread(CoupleBookCustomService coupleBookCustomService, FetchConfig fetchConfig, int BOOK_SYNC_SERVER_ID) {
        this.coupleBookCustomService = coupleBookCustomService;
        this.fetchConfig = fetchConfig;
        this.BOOK_SYNC_SERVER_ID = BOOK_SYNC_SERVER_ID;
    }

    /**
     * @see Runnable#run()
     */
    public void run() {
        // Returning here leaves the task without logging anything.
        if (!UtilityService.allowRun(BOOK_SYNC_SERVER_ID)) {
            return;
        }
        LOGGER.info("CP[{}-{}]Check服务启动：----------", fetchConfig.getPartnerId(), fetchConfig.couple());
        try {
            long startTime = System.currentTimeMillis();
            LOGGER.info("CP[{}-{}]Check任务::START", fetchConfig.getPartnerId(), fetchConfig.couple());


        } catch (Exception e) {
            LOGGER.error("Check服务异常:CP[{}-{}]", fetchConfig.getPartnerId(), fetchConfig.couple());
            LOGGER.error("Check服务异常", e);
        }
    }

}
