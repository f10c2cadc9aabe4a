/*
 * Starts automatic subscription renewals, and does work only when the "serverId" property parses
 * to 7. Task1 walks the auto-pay pack list. It hands each Alipay pack (channel 1) whose invalid
 * date falls on today's or tomorrow's calendar date to the Alipay service. TaskIOS walks the iOS
 * id list, reloads each pack and passes those with channel 2 to the iOS status check. TaskTest
 * runs that check for one pack id with neither filter.
 */
package com.ixletor.legion.bookpack.task;

import com.ixletor.framework.service.impl.UtilityService;
import com.ixletor.legion.bookpack.entity.UserBookpack;
import com.ixletor.legion.bookpack.service.AlipayService;
import com.ixletor.legion.bookpack.service.IOSAutoPayCheckService;
import com.ixletor.legion.bookpack.service.UserBookpackService;
import com.ixletor.legion.bookpack.service.UserSignedInfoService;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class AutoPayTask {

	private static final Logger logger = LoggerFactory.getLogger(AutoPayTask.class);
	
	@Resource
	AlipayService alipayService;
	@Resource
	IOSAutoPayCheckService iOSAutoPayCheckService;
	@Resource
	UserBookpackService userBookpackService;
	@Resource
	UserSignedInfoService userSignedInfoService;
	

	/**
	 * 支付宝任务
	 */
	public void Task1(){
		
		// Integer.valueOf throws NumberFormatException when the property is not a number, so a bad
		// setting stops the run before any pack is touched.
		int serverId = Integer.valueOf(UtilityService.getProperty("serverId"));
		if(serverId == 7){
			List<UserBookpack> bookpacks = userBookpackService.getAutoPayPackList();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Calendar calendar = Calendar.getInstance();
			Date time0 = calendar.getTime();
			// Dates are compared by formatted day only. Run at 10:00, time0 is today and time1 is
			// 10:00 tomorrow, so a pack expiring at any hour today or tomorrow matches.
			calendar.add(Calendar.HOUR, 24);
			Date time1 = calendar.getTime();
			for (UserBookpack p : bookpacks) {
				if(p.getAutoPayChannel() != null && p.getAutoPayChannel() == 1){//只处理支付宝
					if(sdf.format(time1).equals(sdf.format(p.getInvalidTime())) 
					 ||sdf.format(time0).equals(sdf.format(p.getInvalidTime())))
					try{
						alipayService.askAliToPay(p);
						logger.info(p.toString());
					}catch (Exception e) {
						e.printStackTrace();
						logger.error(e.getMessage());
					}
				}
			}
		}
	}
	
	/**
	 * ios自动续费
	 */
	public void TaskIOS(){
		
		int serverId = Integer.valueOf(UtilityService.getProperty("serverId"));
		if(serverId == 7){
			List<Integer> bookpackids = userBookpackService.getIOSAutoPayPackList();
			for (int bookpackId : bookpackids) {
			UserBookpack p = userBookpackService.findById(bookpackId);
			if (p != null && p.getAutoPayChannel() != null && p.getAutoPayChannel() == 2) {
				iOSAutoPayCheckService.checkAutoPayStatus(p);
				}
			}
		}
	}
	
	public void TaskTest(int id){
		iOSAutoPayCheckService.checkAutoPayStatus(userBookpackService.findById(id));
	}
	
}
