/*
 * Background loop that reads the moneyProcessing switch from the cached configuration every 30
 * seconds and runs the money task only when the switch parses as true.
 */
package com.ixletor.legion.money.entity;

import com.ixletor.legion.enums.manage.EnumConfigType;
import com.ixletor.legion.manage.service.IConfigService;
import com.ixletor.legion.money.service.IMoneyRedisService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Description: 按配置开关定时执行金额任务的线程
 */
public class MoneyRedisThread extends Thread{
    private static final Logger LOGGER = LoggerFactory.getLogger(MoneyRedisThread.class);
    private IMoneyRedisService service;
    private IConfigService configService;

    public MoneyRedisThread(IMoneyRedisService service,IConfigService configService){
        this.service = service;
        this.configService = configService;
    }

    @Override
    public void run(){
        while(true){
            try{
                String status = configService.getConfigFromCache(EnumConfigType.STATUS_CONFIG,"moneyProcessing");
                // parseBoolean treats null, and anything other than "true" in any letter case, as
                // false, so a missing entry keeps the task off.
                if(Boolean.parseBoolean(status)){
                    service.runTask();
                }
                // 900000 / 30 = 30000 ms. An exception from the config read or from runTask skips
                // this sleep, so the next pass starts at once.
                sleep(900000/30);
            } catch (Exception e) {
                LOGGER.error("",e);
            }
        }
    }
}
