/*
 * Publishes a monitoring record for each top-up event. createMonitor copies the caller's top-up
 * details into a TopUpMonitor, adds the request IP, the current time in milliseconds and version
 * "1.0", serializes it to JSON and hands the text to IOnsService.productTopUpJob; consumeMonitor
 * does nothing.
 */
package com.ixletor.legion.money.service.impl;

import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.JSONUtils;
import com.ixletor.legion.money.entity.TopUpMonitor;
import com.ixletor.legion.money.service.ITopUpMonitorService;
import com.ixletor.legion.ons.IOnsService;
import com.ixletor.legion.utils.Tools;

import java.io.IOException;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class TopUpMonitorService extends BaseService implements ITopUpMonitorService {
	
	@Resource
	private IOnsService oneService;

	@Override
	public void consumeMonitor() {
	}

	@Override
	public void createMonitor(int uid, int status, double money,
			int operator, String src, int realBi, long tid, String orderNo) {
		TopUpMonitor tum = new TopUpMonitor();
		// If Tools.getRealIp throws IOException, the stack trace is printed and the record is
		// still sent with the ip left empty.
		String ip = "";
		try {
			ip = Tools.getRealIp();
		} catch (IOException e) {
			e.printStackTrace();
		}
		tum.setIp(ip);
		tum.setMoney(money);
		tum.setOperator(operator);
		tum.setStatus(status);
		tum.setSrc(src);
		tum.setStime(System.currentTimeMillis());
		tum.setVersion("1.0");
		tum.setUid(uid);
		tum.setRealbi(realBi);
		tum.setTid(tid);
		tum.setOrderno(orderNo);
		String object2Json = JSONUtils.object2Json(tum);
		oneService.productTopUpJob(object2Json);
	}

}
