/*
 * Spring component that, once its bonus service is injected, starts one background thread for
 * returning bonuses.
 */
package com.ixletor.legion.applet.biz.bonus.support;

import com.ixletor.legion.applet.biz.bonus.service.AppletBonusService;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

import org.springframework.stereotype.Component;

@Component
public class AppletTask {
	private static final int SID_APPLET = 8;
	@Resource
	private AppletBonusService appletBonusService;

	@PostConstruct
	public void task() {
		// Runs once per bean instance; the thread is started and not kept.
		new Thread(new ReturnBonusThread(appletBonusService, SID_APPLET)).start();
	}
}
