package com.ixletor.legion.weixin.web.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.enums.weixin.EnumWeixinPublicType;
import com.ixletor.legion.manage.ManageWebTest;
import com.ixletor.legion.weixin.entity.WeiXinAutoSendNews;

import org.junit.Test;

/** Staff schedule a material news for an account, see it listed, and take it back. */
public class WeiXinSendNewControllerTest extends ManageWebTest {

	private static final String T = String.valueOf(EnumWeixinPublicType.BAI_WAN_SHENG_YAN.getValue());

	@SuppressWarnings("unchecked")
	private WeiXinAutoSendNews listed(String mediaId) throws Exception {
		ResultFilter<WeiXinAutoSendNews> list = (ResultFilter<WeiXinAutoSendNews>) mvc
				.perform(staff(get("/manage/weixin/sendnews/index")).param("type", T))
				.andExpect(view().name("/manage/weixin/sendnews/index")).andReturn().getModelAndView().getModel()
				.get("autoSendNewsAll");
		for (WeiXinAutoSendNews n : list.getItems()) {
			if (mediaId.equals(n.getMediaId())) {
				return n;
			}
		}
		return null;
	}

	@Test
	public void scheduleListAndWithdrawANews() throws Exception {
		String mediaId = unique("media");
		mvc.perform(staff(get("/manage/weixin/sendnews/add")).param("type", T).param("mediaId", mediaId).param("title", "t"))
				.andExpect(view().name("/manage/weixin/sendnews/add"));
		mvc.perform(staff(post("/manage/weixin/sendnews/check")).param("mediaId", mediaId)).andExpect(content().string("0"));
		mvc.perform(staff(post("/manage/weixin/sendnews/add")).param("type", T).param("mediaId", mediaId)
				.param("title", "news " + mediaId).param("sendTime", "2030-01-02 08:30:00"))
				.andExpect(content().string("1"));
		mvc.perform(staff(post("/manage/weixin/sendnews/check")).param("mediaId", mediaId)).andExpect(content().string("1"));
		WeiXinAutoSendNews news = listed(mediaId);
		assertEquals("news " + mediaId, news.getTitle());
		assertEquals(0, news.getStatus());

		// a post with the id moves only the send time
		mvc.perform(staff(get("/manage/weixin/sendnews/edit")).param("id", "" + news.getId()))
				.andExpect(view().name("/manage/weixin/sendnews/add"));
		mvc.perform(staff(post("/manage/weixin/sendnews/add")).param("id", "" + news.getId()).param("type", T)
				.param("mediaId", mediaId).param("title", "other").param("sendTime", "2030-01-03 09:00:00"))
				.andExpect(content().string("1"));
		assertEquals("news " + mediaId, listed(mediaId).getTitle());
		assertEquals("2030-01-03 09:00:00",
				new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(listed(mediaId).getSendTime()));

		// delete toggles the status
		String to = mvc.perform(staff(get("/manage/weixin/sendnews/del")).param("id", "" + news.getId()).param("type", T))
				.andReturn().getResponse().getRedirectedUrl();
		assertTrue(to, to.startsWith("/manage/weixin/sendnews/index?type=" + T));
		assertEquals(-1, listed(mediaId).getStatus());
	}
}
