/*
 * Spring component whose task() starts two endless UserTaskThread loops over UserIntegralService,
 * type 2 for read-time integral and then type 1 for the rest. They start only when
 * UtilityService.allowRun(25) returns true on this host, whose IP is printed first.
 */
package com.ixletor.legion.integral.entity;

import com.ixletor.framework.service.impl.UtilityService;
import com.ixletor.legion.integral.service.UserIntegralService;
import com.ixletor.legion.utils.Tools;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class UserTaskPlan{
	@Resource
    private UserIntegralService userIntegralService;
	private static final Logger LOGGER = LoggerFactory.getLogger(UserTaskPlan.class);
    public void task() {
        try {
        	System.out.println("本机IP:"+Tools.getIP());
            // Each call that passes this gate starts two new threads, and the threads never end on
            // their own.
            if(UtilityService.allowRun(25)){
            	UserTaskThread utt=new UserTaskThread(userIntegralService, 2);
            	utt.start();
            	System.out.println("阅读时长积分任务启动");
            	
            	UserTaskThread utt1=new UserTaskThread(userIntegralService, 1);
            	utt1.start();
            	System.out.println("其他任务启动");
            }
		} catch (Exception e) {
			LOGGER.error("UserTaskPlan：",e);
		}
    }
}
