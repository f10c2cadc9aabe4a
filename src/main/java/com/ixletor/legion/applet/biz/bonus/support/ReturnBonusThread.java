/*
 * Runnable that, if UtilityService.allowRun accepts its sid, calls refreshBonusStatus on the bonus
 * service every five minutes with no end, tagging each round with a fresh UUID that is also
 * printed before and after the sleep.
 */
package com.ixletor.legion.applet.biz.bonus.support;

import com.ixletor.framework.service.impl.UtilityService;
import com.ixletor.framework.utils.StringUtil;
import com.ixletor.legion.applet.biz.bonus.service.AppletBonusService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReturnBonusThread implements Runnable {
	private static final Logger LOGGER = LoggerFactory.getLogger(ReturnBonusThread.class);

	private AppletBonusService appletBonusService;
	private int sid;

	public ReturnBonusThread(AppletBonusService appletBonusService, int sid) {
		this.appletBonusService = appletBonusService;
		this.sid = sid;
	}

	@Override
	public void run() {
		try {
			// allowRun is checked only once; if it returns false, run returns and the thread ends.
			if (UtilityService.allowRun(sid)) {
				boolean flag = true;
				// The loop repeats after each refresh. An exception from refreshBonusStatus is
				// logged and the loop goes on.
				while (flag) {
					flag = false;
					final String random = StringUtil.randomUUID();
					System.out.println("AppletTask.run......random=" + random);
					try {
						// 5 * 60 * 1000L = 300000 ms; an interrupt is logged and the refresh still
						// runs.
						Thread.sleep(5 * 60 * 1000L);
					} catch (Exception e) {
						LOGGER.error("", e);
					}
					// 关闭过期的红包
					System.out.println("AppletTask.run.sleep.end......random=" + random);
					try {
						appletBonusService.refreshBonusStatus(random);
					} catch (Exception e) {
						LOGGER.error("", e);
					}
					flag = true;
				}
			}
		} catch (Exception e) {
			LOGGER.error("", e);
		}
	}
}
