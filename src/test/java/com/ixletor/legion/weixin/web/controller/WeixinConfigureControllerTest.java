package com.ixletor.legion.weixin.web.controller;

import static com.ixletor.legion.weixin.WeixinPush.push;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.ixletor.framework.commons.cache.service.ISpyMemcachedService;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.enums.weixin.EnumWeixinPublicType;
import com.ixletor.legion.manage.ManageWebTest;
import com.ixletor.legion.weixin.StandInClient;
import com.ixletor.legion.weixin.WeixinPush;
import com.ixletor.legion.weixin.entity.WeixinKey;
import com.ixletor.legion.weixin.entity.WeixinReply;
import com.ixletor.legion.weixin.entity.WeixinRule;

import java.util.Map;

import javax.annotation.Resource;

import mp.weixin.WXpublic.WeiXinPublic;

import org.junit.Test;

/** Staff set up a key, a text reply and the rule joining them, and the menu; the account then answers that key. */
public class WeixinConfigureControllerTest extends ManageWebTest {

	private static final EnumWeixinPublicType QGDS = EnumWeixinPublicType.QI_GUO_DU_SHU;
	private static final String T = String.valueOf(QGDS.getValue());

	@Resource
	private ISpyMemcachedService spyMemcachedService;

	private Map<String, Object> page(String url, String view, String... params) throws Exception {
		org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder r = staff(get(url));
		for (int i = 0; i < params.length; i += 2) {
			r.param(params[i], params[i + 1]);
		}
		return mvc.perform(r).andExpect(view().name(view)).andReturn().getModelAndView().getModel();
	}

	@Test
	@SuppressWarnings("unchecked")
	public void keyReplyAndRuleAnswerAPush() throws Exception {
		String key = unique("kw");
		String text = "answer " + key;
		page("/manage/weixin/config/addKey", "/manage/weixin/keys_add", "type", T);
		mvc.perform(staff(post("/manage/weixin/config/addKey")).param("type", T).param("key", key))
				.andExpect(redirectedUrl("/manage/weixin/config/keys?type=" + T));
		ResultFilter<WeixinKey> keys = (ResultFilter<WeixinKey>) page("/manage/weixin/config/keys",
				"/manage/weixin/keys_index", "type", T, "key", key).get("list");
		assertEquals(1, keys.getItems().size());
		int keyId = keys.getItems().get(0).getId();

		page("/manage/weixin/config/addRep", "/manage/weixin/content_reply", "type", T, "replyType", "text");
		mvc.perform(staff(post("/manage/weixin/config/addRep")).param("rtype", T).param("replyType", "text")
				.param("content", text)).andExpect(redirectedUrl("/manage/weixin/config/index?type=" + T));
		ResultFilter<WeixinReply> replies = (ResultFilter<WeixinReply>) page("/manage/weixin/config/index",
				"/manage/weixin/reply_index", "type", T).get("list");
		int replyId = 0;
		for (WeixinReply r : replies.getItems()) {
			if (text.equals(r.getContent())) {
				replyId = r.getId();
			}
		}
		assertTrue(replyId > 0);

		page("/manage/weixin/config/addReplyKey", "/manage/weixin/reply_key_add", "type", T);
		mvc.perform(staff(post("/manage/weixin/config/addReplyKey")).param("type", T).param("ruleName", "rule " + key)
				.param("key", "" + keyId).param("reply", "" + replyId))
				.andExpect(redirectedUrl("/manage/weixin/config/rules?type=" + T));
		ResultFilter<WeixinRule> rules = (ResultFilter<WeixinRule>) page("/manage/weixin/config/rules",
				"/manage/weixin/reply_key_index", "type", T, "key", key).get("list");
		assertEquals(1, rules.getItems().size());
		assertEquals("rule " + key, rules.getItems().get(0).getRuleName());

		String answer = mvc.perform(push("/weixin_config/qiguodushu/wechat", QGDS.getToken(),
				WeixinPush.text("o" + key, "gh_qgds", key))).andReturn().getResponse().getContentAsString();
		assertTrue(answer, answer.contains(text));

		// the rule removed: the key gets no answer
		mvc.perform(staff(get("/manage/weixin/config/deleteReplyKey")).param("type", T).param("ruleId",
				"" + rules.getItems().get(0).getId())).andExpect(redirectedUrl("/manage/weixin/config/rules?type=" + T));
		mvc.perform(push("/weixin_config/qiguodushu/wechat", QGDS.getToken(), WeixinPush.text("o" + key, "gh_qgds", key)))
				.andExpect(content().string("success"));
	}

	/** The menu staff post goes to WeChat with the account's token and is shown back; one WeChat refuses is not. */
	@Test
	public void menuGoesToWeixin() throws Exception {
		String token = StandInClient.cacheAccessToken(spyMemcachedService, QGDS);
		String name = unique("m");
		String menu = "{\"button\":[{\"type\":\"click\",\"name\":\"" + name + "\",\"key\":\"k_" + name + "\"}]}";
		mvc.perform(staff(post("/manage/weixin/config/updateMenu")).param("type", T).param("menuStr", menu))
				.andExpect(redirectedUrl("/manage/weixin/config/index?type=" + T));
		String sent = StandInClient.requests("api.weixin.qq.com", "/cgi-bin/menu/create");
		assertTrue(sent, sent.contains("access_token=" + token) && sent.contains(name));
		assertTrue(String.valueOf(page("/manage/weixin/config/updateMenu", "/manage/weixin/creat_menu", "type", T)
				.get("menuStr")).contains("\"key\":\"k_" + name + "\""));

		mvc.perform(staff(post("/manage/weixin/config/updateMenu")).param("type", T).param("menuStr", "{\"button\":[]}"))
				.andExpect(redirectedUrl("/manage/weixin/config/index?type=" + T));
		assertTrue(mvc.perform(staff(get("/manage/weixin/config/getMenuStr")).param("type", T)).andReturn().getResponse()
				.getContentAsString().contains(name));
	}

	/** The material selection page lists the account's materials, read from WeChat with its token. */
	@Test
	public void materialSelectionListsTheAccountsMaterials() throws Exception {
		String token = StandInClient.cacheAccessToken(spyMemcachedService, QGDS);
		Map<String, Object> model = page("/manage/weixin/config/material_page", "/manage/weixin/material/material_for_select",
				"weixinPublic", QGDS.name(), "materialType", "IMAGE");
		assertTrue(String.valueOf(model), model.get("materials") != null);
		String sent = StandInClient.requests("api.weixin.qq.com", "/cgi-bin/material/batchget_material");
		assertTrue(sent, sent.contains("access_token=" + token));
	}

	/**
	 * With no token in the cache, the account fetches one itself, as this machine is the server that refreshes
	 * the tokens (172.18.0.8 in the hosts file, stubs/standin.sh), and the menu goes out with it.
	 */
	@Test
	public void menuGoesOutWithATokenTheProgramFetched() throws Exception {
		EnumWeixinPublicType bwsy = EnumWeixinPublicType.BAI_WAN_SHENG_YAN;
		spyMemcachedService.delete(bwsy.getAppId());
		String name = unique("m");
		mvc.perform(staff(post("/manage/weixin/config/updateMenu")).param("type", "" + bwsy.getValue())
				.param("menuStr", "{\"button\":[{\"type\":\"click\",\"name\":\"" + name + "\",\"key\":\"k\"}]}"));
		String token = ((WeiXinPublic.AccessToken) spyMemcachedService.get(bwsy.getAppId())).getAccessToken();
		String sent = StandInClient.requests("api.weixin.qq.com", "/cgi-bin/menu/create");
		assertTrue(sent, sent.contains("access_token=" + token) && sent.contains(name));
	}
}
