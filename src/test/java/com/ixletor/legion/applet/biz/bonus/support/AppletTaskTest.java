package com.ixletor.legion.applet.biz.bonus.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.ixletor.legion.WebContextTest;
import com.ixletor.legion.applet.AppletLogin;
import com.ixletor.legion.applet.biz.bonus.service.AppletBonusService;
import com.ixletor.legion.applet.biz.bonus.service.AppletEntityService;
import com.ixletor.legion.money.MoneyFixture;

import java.math.BigDecimal;

import javax.annotation.Resource;

import org.junit.Test;

/** The packet-expiry loop runs only on the mini-program server (serverId 8); there each pass returns expired packets. */
public class AppletTaskTest extends WebContextTest {

	@Resource
	private AppletBonusService appletBonusService;
	@Resource
	private AppletEntityService appletEntityService;

	@Test(timeout = 10000)
	public void loopEndsOnOtherServers() throws Exception {
		Thread t = new Thread(new ReturnBonusThread(appletBonusService, 8));
		t.start();
		t.join(5000);
		assertFalse(t.isAlive());
	}

	@Test(timeout = 30000)
	public void loopReturnsExpiredPacketOnAppletServer() throws Exception {
		AppletLogin u = AppletLogin.newUser(mvc);
		int bonusId = AppletLogin.expiredPacket(mvc, appletEntityService, u, "0.30");
		final Thread loop = new Thread(new ReturnBonusThread(appletBonusService, 8));
		loop.setDaemon(true);
		MoneyFixture.asServer(8, new Runnable() {
			public void run() {
				loop.start();
				// the loop has passed its server check once it sleeps before its first pass
				while (loop.getState() != Thread.State.TIMED_WAITING) {
					Thread.yield();
				}
			}
		});
		// the five minutes are cut short: the pass runs at once (the loop then sleeps again)
		loop.interrupt();
		while (appletEntityService.getAppletUserBonus(bonusId).getBonusStatus() != AppletConf.EnumBonusStatus.RETURN.getValue()) {
			Thread.sleep(100);
		}
		assertEquals(0, new BigDecimal("0.70").compareTo(appletEntityService.getUserWallet(u.userId).getBalance()));
	}
}
