package com.ixletor.legion.weixin.web;

import static com.ixletor.legion.weixin.WeixinPush.push;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;

import com.ixletor.legion.WebContextTest;
import com.ixletor.legion.enums.weixin.EnumWeixinPublicType;
import com.ixletor.legion.weixin.WeixinPush;
import com.ixletor.legion.weixin.entity.WeixinKey;
import com.ixletor.legion.weixin.entity.WeixinReply;
import com.ixletor.legion.weixin.service.ICoreService;
import com.ixletor.legion.weixin.service.IWechatService;

import javax.annotation.Resource;

import mp.weixin.WXpublic.BaseSendMessage;

import org.junit.Test;

/** U70: WeChat pushes a follower's message to the account's URL and gets the reply set up for its key. */
public class IxleTorUrlControllerTest extends WebContextTest {

	private static final EnumWeixinPublicType QGDS = EnumWeixinPublicType.QI_GUO_DU_SHU;
	private static final String URL = "/weixin_config/qiguodushu/wechat";

	@Resource
	private ICoreService coreService;
	@Resource
	private IWechatService wechatService;

	@Test
	public void textPushGetsTheKeysReply() throws Exception {
		String key = "k" + System.nanoTime();
		WeixinKey wk = new WeixinKey(key, (byte) QGDS.getValue(), (byte) 0);
		wechatService.addKey(wk);
		WeixinReply reply = coreService.addReplay("reply to " + key, "", "", "", "", "", "", "", QGDS,
				BaseSendMessage.SendTypeEnum.TEXT);
		wechatService.addReplyKey(QGDS, "rule " + key, String.valueOf(wk.getId()), String.valueOf(reply.getId()));
		String openId = "o" + System.nanoTime();

		String answer = mvc.perform(push(URL, QGDS.getToken(), WeixinPush.text(openId, "gh_qgds", key))).andReturn()
				.getResponse().getContentAsString();
		assertTrue(answer, answer.contains("<ToUserName><![CDATA[" + openId + "]]></ToUserName>"));
		assertTrue(answer, answer.contains("reply to " + key));

		// a text without a reply, and the goodbye on unsubscribe
		mvc.perform(push(URL, QGDS.getToken(), WeixinPush.text(openId, "gh_qgds", "none " + key)))
				.andExpect(content().string("success"));
		answer = mvc.perform(push(URL, QGDS.getToken(), WeixinPush.event(openId, "gh_qgds", "unsubscribe"))).andReturn()
				.getResponse().getContentAsString();
		assertTrue(answer, answer.contains("这里还有很多好玩的，欢迎下次再来"));
	}

	@Test
	public void signatureIsChecked() throws Exception {
		// the URL check of the account set-up echoes echostr when signed with the token
		mvc.perform(push(URL, QGDS.getToken(), "").param("echostr", "e123")).andExpect(content().string("e123"));
		mvc.perform(push("/weixin_config/bwsy/wechat", EnumWeixinPublicType.BAI_WAN_SHENG_YAN.getToken(), "")
				.param("echostr", "e456")).andExpect(content().string("e456"));
		// another token's signature, or none: nothing is answered
		mvc.perform(push(URL, "other", WeixinPush.text("o1", "gh", "x")).param("echostr", "e1"))
				.andExpect(content().string(""));
		mvc.perform(post(URL).param("echostr", "e1")).andExpect(content().string(""));
		// the two accounts without a handler answer nothing
		assertEquals("", mvc.perform(get("/weixin_config/rl/wechat")).andReturn().getResponse().getContentAsString());
	}
}
