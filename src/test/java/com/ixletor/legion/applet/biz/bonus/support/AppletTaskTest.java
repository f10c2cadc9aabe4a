package com.ixletor.legion.applet.biz.bonus.support;

import static org.junit.Assert.assertFalse;

import com.ixletor.legion.WebContextTest;
import com.ixletor.legion.applet.biz.bonus.service.AppletBonusService;

import javax.annotation.Resource;

import org.junit.Test;

/** U87: the packet-expiry loop runs only on the mini-program server (serverId 8); elsewhere it ends at once. */
public class AppletTaskTest extends WebContextTest {

	@Resource
	private AppletBonusService appletBonusService;

	@Test(timeout = 10000)
	public void loopEndsOnOtherServers() throws Exception {
		Thread t = new Thread(new ReturnBonusThread(appletBonusService, 8));
		t.start();
		t.join(5000);
		assertFalse(t.isAlive());
	}
}
