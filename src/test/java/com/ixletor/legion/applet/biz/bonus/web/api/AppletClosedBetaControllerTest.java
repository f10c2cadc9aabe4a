package com.ixletor.legion.applet.biz.bonus.web.api;

import static com.ixletor.legion.festival.ReaderLogin.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixletor.framework.commons.cache.service.IJedisCacheService;
import com.ixletor.legion.WebContextTest;
import com.ixletor.legion.applet.AppletLogin;
import com.ixletor.legion.applet.biz.bonus.entity.AppletBonusTheme;
import com.ixletor.legion.applet.biz.bonus.entity.AppletQuestion;
import com.ixletor.legion.applet.biz.bonus.entity.AppletQuestionTheme;
import com.ixletor.legion.applet.biz.bonus.service.AppletEntityService;
import com.ixletor.legion.applet.biz.bonus.service.AppletQuestionService;
import com.ixletor.legion.applet.biz.bonus.support.AppletConf;
import com.ixletor.legion.enums.EnumJedisPrefixType;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Set;

import javax.annotation.Resource;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.Test;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/** Refreshing the packet status returns what is left of a packet older than 24 hours, as the packet-expiry loop does. */
public class AppletClosedBetaControllerTest extends WebContextTest {

	@Resource
	private AppletEntityService appletEntityService;
	@Resource
	private IJedisCacheService jedisCacheService;

	private JSONObject call(MockHttpServletRequestBuilder request) throws Exception {
		return JSONObject.fromObject(mvc.perform(request).andReturn().getResponse().getContentAsString());
	}

	@Test
	public void expiredPacketIsReturnedToWallet() throws Exception {
		AppletLogin u = AppletLogin.newUser(mvc);
		int bonusId = AppletLogin.expiredPacket(mvc, appletEntityService, u, "0.50");
		assertTrue(call(post("/applet/closed_beta/bonus/refresh_status")).getBoolean("success"));
		assertEquals(AppletConf.EnumBonusStatus.RETURN.getValue(), appletEntityService.getAppletUserBonus(bonusId).getBonusStatus());
		assertEquals(0, new BigDecimal("0.50").compareTo(appletEntityService.getUserWallet(u.userId).getBalance()));

		// the share code of the packet: WeChat draws it for the packet's answer page, the packet then has its icon
		assertTrue(call(post("/applet/closed_beta/get/qrcode").param("bonusId", String.valueOf(bonusId))).getBoolean("success"));
		assertEquals(1, appletEntityService.getAppletUserBonus(bonusId).getIcon());
		JSONArray asked = AppletLogin.standinRequests("/wxa/getwxacode");
		String body = asked.getJSONObject(asked.size() - 1).getString("body");
		assertTrue(body, body.contains("pages/answer/answer?bonusId=" + bonusId + "\""));
	}

	@Test
	public void questionCacheHoldsThemeQuestions() throws Exception {
		AppletBonusTheme theme = new AppletBonusTheme("cache" + System.nanoTime(), "w", (byte) 1, (byte) 1, (byte) 1, (byte) 1,
				3, 2, (byte) 0, new Date(), null);
		appletEntityService.addBonusTheme(theme);
		String name = "q" + System.nanoTime();
		AppletQuestion question = new AppletQuestion((byte) 1, (byte) 1, (byte) 0, (byte) 1, name, 2, (byte) 0, new Date(), null);
		question.setAnswer1("a1");
		question.setAnswer2("a2");
		appletEntityService.addQuestion(question);
		appletEntityService.addThemeQuestion(new AppletQuestionTheme((byte) 1, question.getId(), theme.getId()));
		String key = AppletQuestionService.getQuestionCacheKey(theme.getId());
		jedisCacheService.sadd(EnumJedisPrefixType.APPLETQUESTION, key, "{\"stale\":true}");

		assertTrue(call(post("/applet/closed_beta/refresh/cache")).getBoolean("success"));
		Set<String> cached = jedisCacheService.smembers(EnumJedisPrefixType.APPLETQUESTION, key);
		assertEquals(1, cached.size());
		JSONObject dto = JSONObject.fromObject(cached.iterator().next());
		assertEquals(name, dto.getString("questionName"));
		assertEquals(2, dto.getJSONArray("answerList").size());
		assertEquals(theme.getId(), dto.getJSONObject("theme").getInt("id"));
	}
}
