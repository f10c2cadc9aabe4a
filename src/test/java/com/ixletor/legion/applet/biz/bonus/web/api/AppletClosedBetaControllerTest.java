package com.ixletor.legion.applet.biz.bonus.web.api;

import static com.ixletor.legion.festival.ReaderLogin.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixletor.legion.WebContextTest;
import com.ixletor.legion.applet.AppletLogin;
import com.ixletor.legion.applet.biz.bonus.entity.AppletUserBonus;
import com.ixletor.legion.applet.biz.bonus.service.AppletEntityService;
import com.ixletor.legion.applet.biz.bonus.support.AppletConf;

import java.math.BigDecimal;
import java.util.Date;

import javax.annotation.Resource;

import net.sf.json.JSONObject;

import org.junit.Test;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/** U56 (and the work of U87): refreshing the packet status returns what is left of a packet older than 24 hours. */
public class AppletClosedBetaControllerTest extends WebContextTest {

	@Resource
	private AppletEntityService appletEntityService;

	private JSONObject call(MockHttpServletRequestBuilder request) throws Exception {
		return JSONObject.fromObject(mvc.perform(request).andReturn().getResponse().getContentAsString());
	}

	@Test
	public void expiredPacketIsReturnedToWallet() throws Exception {
		AppletLogin u = AppletLogin.newUser(mvc);
		int bonusId = call(post("/applet/bonus/send").header("userToken", u.token).param("themeId", "1")
				.param("themeWishes", "w").param("questionCount", "3").param("answerCount", "0").param("bonusType", "2")
				.param("questions", "[]").param("bonusAmount", "1.00").param("bonusCount", "2"))
				.getJSONObject("data").getInt("bonusId");
		// paid a day and more ago, one of the two packets grabbed
		AppletUserBonus bonus = appletEntityService.getAppletUserBonus(bonusId);
		bonus.setBonusStatus(AppletConf.EnumBonusStatus.BURNING.getValue());
		bonus.setStatus((byte) 0);
		bonus.setBonusTime(new Date(System.currentTimeMillis() - 25 * 3600 * 1000L));
		bonus.setBonusGiveAmount(new BigDecimal("0.50"));
		bonus.setBonusGiveCount(1);
		appletEntityService.updateAppletUserBonus(bonus);

		assertTrue(call(post("/applet/closed_beta/bonus/refresh_status")).getBoolean("success"));
		assertEquals(AppletConf.EnumBonusStatus.RETURN.getValue(), appletEntityService.getAppletUserBonus(bonusId).getBonusStatus());
		assertEquals(0, new BigDecimal("0.50").compareTo(appletEntityService.getUserWallet(u.userId).getBalance()));
		assertTrue(call(post("/applet/closed_beta/refresh/cache")).getBoolean("success"));
	}
}
