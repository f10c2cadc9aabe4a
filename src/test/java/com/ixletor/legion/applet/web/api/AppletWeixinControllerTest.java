package com.ixletor.legion.applet.web.api;

import static com.ixletor.legion.festival.ReaderLogin.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ixletor.legion.WebContextTest;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.applet.AppletLogin;
import com.ixletor.legion.applet.biz.bonus.entity.AppletTemplatesMessageLog;
import com.ixletor.legion.applet.biz.bonus.service.AppletEntityService;
import com.ixletor.legion.enums.weixin.EnumWeixinPublicType;

import java.util.List;

import javax.annotation.Resource;

import net.sf.json.JSONObject;

import org.junit.Test;
import org.springframework.test.web.servlet.RequestBuilder;

/** U51-U53: mini-program login, pay query and form id collection. */
public class AppletWeixinControllerTest extends WebContextTest {

	@Resource
	private IUserService userService;
	@Resource
	private AppletEntityService appletEntityService;

	private JSONObject call(RequestBuilder request) throws Exception {
		return JSONObject.fromObject(mvc.perform(request).andReturn().getResponse().getContentAsString());
	}

	@Test
	public void userLogsInAndSavesFormId() throws Exception {
		AppletLogin u = AppletLogin.newUser(mvc);
		assertNotNull(userService.getUser(u.userId));
		JSONObject saved = call(post("/weixin/api/bonus/save/formid").header("userToken", u.token).param("formId", "form-" + u.openId));
		assertTrue(saved.getBoolean("success"));
		List<AppletTemplatesMessageLog> logs = appletEntityService.listTemplatesMessageLogOfUser(
				EnumWeixinPublicType.APPLET_BONUS.getValue(), u.userId, 1, 10);
		assertEquals(1, logs.size());
		assertEquals(u.openId, logs.get(0).getOpenId());
		assertEquals("表单ID为空", call(post("/weixin/api/bonus/save/formid").header("userToken", u.token)).getString("message"));
		// a logged-in user asks again: the token comes back
		JSONObject again = call(post("/weixin/api/bonus/login").header("userToken", u.token));
		assertEquals(u.token, again.getJSONObject("data").getString("userToken"));
		assertEquals("支付失败", call(post("/weixin/api/bonus/payment/query").header("userToken", u.token)
				.param("tradeNo", "987654321")).getString("message"));
	}

	@Test
	public void badAppletTokenOrSignatureIsRefused() throws Exception {
		assertFalse(AppletLogin.login(mvc, "tampered").getBoolean("success"));
		assertEquals("无效的applet参数", call(post("/weixin/api/nosuch/login")).getString("message"));
		assertEquals("用户未登录", call(post("/weixin/api/bonus/save/formid").param("formId", "f")).getString("message"));
		assertEquals("用户未登录", call(post("/weixin/api/bonus/payment").header("userToken", "nosuch")).getString("message"));
		assertEquals("用户未登录", call(post("/weixin/api/bonus/payment/query").param("tradeNo", "1")).getString("message"));
		assertEquals("FAIL", mvc.perform(post("/weixin/api/notify/bonus")).andReturn().getResponse().getContentAsString());
	}
}
