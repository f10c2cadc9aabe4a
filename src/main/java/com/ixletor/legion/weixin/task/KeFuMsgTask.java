/*
 * A background thread that sends queued customer-service messages on a fixed five-minute cycle
 * until stopTask is called. Each pass asks the material service for the records it considers
 * sendable at the current time within the same five-minute window. It resolves each record's
 * account from its publicId and passes the account and record id to KeFuManager.
 * setWeiXinMaterialDataService must be called before start(), because the service field has no
 * default.
 */
package com.ixletor.legion.weixin.task;

import com.ixletor.legion.enums.weixin.EnumWeixinPublicType;
import com.ixletor.legion.manage.entity.WeiXinMaterialData;
import com.ixletor.legion.manage.service.IWeiXinMaterialDataService;
import com.ixletor.legion.weixin.manager.KeFuManager;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KeFuMsgTask extends Thread{
	private static final Logger LOGGER = LoggerFactory.getLogger(KeFuMsgTask.class);
	/**
	 * 5 * 60 * 1000 = 300000 ms. The same value is both the sleep between passes and the window
	 * passed to listByCanSend, so the window matches the polling interval.
	 */
	private static final long TASK_SLEEP_TIME = 5 * 60 * 1000;//发送时间延迟在5分钟内
	
	private IWeiXinMaterialDataService weiXinMaterialDataService;
	private KeFuManager manager = new KeFuManager();
	private boolean isStop = false;
	
	public KeFuMsgTask() {
	}
	
	public void stopTask() {
		// The loop only sees the flag after the current pass and its sleep have finished.
		this.isStop = true;
	}
	
	public void run() {
		while(!isStop) {
			try {
				sendKeFuMsgToAll();
			} catch (Exception e) {
				LOGGER.error("", e);
				e.printStackTrace();
			}
			try {
				this.sleep(TASK_SLEEP_TIME);
			} catch (InterruptedException e) {
				LOGGER.error("", e);
				e.printStackTrace();
			}
		}
	}
	
	private void sendKeFuMsgToAll() {
		List<WeiXinMaterialData> listByTimestamp = weiXinMaterialDataService.listByCanSend(System.currentTimeMillis(), TASK_SLEEP_TIME);
		if(listByTimestamp == null || listByTimestamp.isEmpty())return;
		System.out.println("一共有多少条消息哦:---------" + listByTimestamp.size());
		for (WeiXinMaterialData weiXinMaterialData : listByTimestamp) {
			if(weiXinMaterialData == null)continue;
			// byteValue keeps the low 8 bits, so an id above 127 wraps; for example, 200 becomes
			// -56.
			byte publicId = weiXinMaterialData.getPublicId().byteValue();
			EnumWeixinPublicType type = EnumWeixinPublicType.getEnum(publicId);
			manager.sendKeFuMsgForAllUsers(type,weiXinMaterialData.getId());
		}
	}
	
	public void setWeiXinMaterialDataService(IWeiXinMaterialDataService weiXinMaterialDataService) {
		this.weiXinMaterialDataService = weiXinMaterialDataService;
	}
	
	public void setManager(KeFuManager manager) {
		this.manager = manager;
	}
}
