package com.ixletor.legion.weixin.web.controller;

import static com.ixletor.legion.weixin.WeixinPush.push;
import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.ixletor.framework.commons.cache.service.ISpyMemcachedService;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.enums.weixin.EnumWeixinPublicType;
import com.ixletor.legion.manage.ManageWebTest;
import com.ixletor.legion.manage.entity.MessageReceiveLog;
import com.ixletor.legion.weixin.StandInClient;
import com.ixletor.legion.weixin.WeixinPush;
import com.ixletor.legion.weixin.entity.WeiXinUserInf;

import java.util.HashSet;
import java.util.Set;

import javax.annotation.Resource;

import org.junit.Test;

/**
 * A follower who comes through a scene QR code is kept with the profile WeChat's user API gives (the
 * access token read from the cache that the token node fills) and the code's scene; staff find the follower
 * and the messages the account received from them in the back office.
 */
public class WeixinUserInfControllerTest extends ManageWebTest {

	private static final EnumWeixinPublicType QGDS = EnumWeixinPublicType.QI_GUO_DU_SHU;
	private static final String URL = "/weixin_config/qiguodushu/wechat";

	@Resource
	private ISpyMemcachedService spyMemcachedService;

	@Test
	@SuppressWarnings("unchecked")
	public void followerOfASceneCodeAndTheirMessages() throws Exception {
		StandInClient.cacheAccessToken(spyMemcachedService, QGDS);
		String openId = unique("fo");
		String nickname = StandInClient.weixinUser(QGDS.getAppId(), openId).getString("nickname");
		String scene = String.valueOf(System.nanoTime() % 1000000);
		mvc.perform(push(URL, QGDS.getToken(), WeixinPush.message(openId, "gh_qgds", "event", "Event", "subscribe",
				"EventKey", "qrscene_" + scene, "Ticket", "tk" + scene))).andExpect(content().string("success"));
		mvc.perform(push(URL, QGDS.getToken(), WeixinPush.text(openId, "gh_qgds", "hello " + scene)));

		ResultFilter<WeiXinUserInf> found = (ResultFilter<WeiXinUserInf>) mvc
				.perform(staff(get("/manage/weixin/user/inf/index")).param("openId", openId)
						.param("weixintype", "" + QGDS.getValue()))
				.andExpect(view().name("/manage/weixin/user_spread_list")).andReturn().getModelAndView().getModel()
				.get("usRf");
		assertEquals(1, found.getItems().size());
		WeiXinUserInf follower = found.getItems().get(0);
		assertEquals(nickname, follower.getNickName());
		assertEquals(scene, follower.getSpreadId());
		assertEquals(1, follower.getSubscribeStatus());
		assertEquals(QGDS.getValue(), follower.getThirdpartTypeV1());
		// another account's follower list does not hold them
		assertEquals(0, ((ResultFilter<WeiXinUserInf>) mvc.perform(staff(get("/manage/weixin/user/inf/index"))
				.param("openId", openId).param("weixintype", "" + EnumWeixinPublicType.BAI_WAN_SHENG_YAN.getValue()))
				.andReturn().getModelAndView().getModel().get("usRf")).getItems().size());

		ResultFilter<MessageReceiveLog> logs = (ResultFilter<MessageReceiveLog>) mvc
				.perform(staff(get("/manage/weixin/user/inf/log/list")).param("userInfId", "" + follower.getId()))
				.andExpect(view().name("/manage/weixin/message_receive_list")).andReturn().getModelAndView()
				.getModel().get("mrRf");
		Set<String> got = new HashSet<String>();
		for (MessageReceiveLog l : logs.getItems()) {
			got.add(l.getMessageType() + ":" + (l.getContent() != null ? l.getContent() : l.getEventKey() + "/" + l.getTicket()));
		}
		assertEquals(new HashSet<String>(java.util.Arrays.asList("event:subscribe/tk" + scene, "text:hello " + scene)), got);
	}
}
