package com.ixletor.legion.weidulm.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.cookie;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.WebContextTest;
import com.ixletor.legion.spread.SpreadFixture;
import com.ixletor.legion.weidulm.entity.Channel;
import com.ixletor.legion.weidulm.entity.ChannelOrder;
import com.ixletor.legion.weidulm.service.AccessRecordService;
import com.ixletor.legion.weidulm.service.ChannelService;
import com.ixletor.legion.weixin.entity.WeiXinRecommend;

import java.util.Date;
import java.util.List;

import net.sf.json.JSONArray;

import org.junit.Test;
import org.springframework.test.web.servlet.MockMvc;

/**
 * A partner adds a channel, sees it on the dashboard and makes a link of a promoted book for it;
 * a reader who follows the link lands on the book, and the visit counts for the channel order; a channel's
 * read link makes the channel's order once and counts each visit on it.
 */
public class ExpandControllerTest extends WebContextTest {

	@Test
	public void partnerLinkBringsReaderToBook() throws Exception {
		MockMvc mvc = SpreadFixture.mvc(context);
		WeidulmFixture f = new WeidulmFixture(context, mvc);
		SpreadFixture data = new SpreadFixture(context);

		String name = SpreadFixture.unique("channel");
		mvc.perform(post("/weidulm/channel/addTo").cookie(f.login).param("name", name)).andExpect(redirectedUrl("/weidulm/channel"));
		@SuppressWarnings("unchecked")
		ResultFilter<Channel> channels = (ResultFilter<Channel>) mvc.perform(get("/weidulm/channel").cookie(f.login))
				.andExpect(view().name("/weidulm/channel")).andReturn().getModelAndView().getModel().get("channels");
		assertEquals(1, channels.getItems().size());
		Channel channel = channels.getItems().get(0);
		assertEquals(name, channel.getName());
		mvc.perform(get("/weidulm/index").cookie(f.login)).andExpect(view().name("/weidulm/index"))
				.andExpect(org.springframework.test.web.servlet.result.MockMvcResultMatchers.model().attribute("channelcount", 1));

		WeiXinRecommend promoted = new WeiXinRecommend();
		promoted.setItemId(41);
		promoted.setChapterId(42);
		promoted.setName("promoted");
		data.dao.save(promoted);
		String body = mvc.perform(post("/weidulm/channel/addOrder").cookie(f.login).param("channelids", "" + channel.getId())
				.param("bookId", "41").param("chapterId", "42").param("recommendId", "" + promoted.getId()))
				.andReturn().getResponse().getContentAsString();
		String link = JSONArray.fromObject(body).getJSONObject(0).getString(name);
		assertTrue(link, link.matches("http://.+/wd/\\d+"));
		int orderId = Integer.parseInt(link.substring(link.lastIndexOf('/') + 1));

		mvc.perform(get("/wd/" + orderId)).andExpect(redirectedUrl("/wx/book/41/42"))
				.andExpect(cookie().value("EXPANDCHANNEL_COOKIE", "" + orderId));
		mvc.perform(get("/wd/" + orderId).header("User-Agent", "Mozilla MicroMessenger"))
				.andExpect(redirectedUrl("/wx/weixin_ixletor_base?hidden=true&backUrl=/wx/book/41/42"));
		mvc.perform(get("/weidulm-expand/" + orderId + "/7/8")).andExpect(redirectedUrl("/wx/book/7/8"));
		assertEquals(3, context.getBean(AccessRecordService.class).getCount(orderId, new Date()));
	}

	@Test
	public void channelReadLinkMakesOneOrderAndCountsVisits() throws Exception {
		MockMvc mvc = SpreadFixture.mvc(context);
		WeidulmFixture f = new WeidulmFixture(context, mvc);
		String name = SpreadFixture.unique("readch");
		mvc.perform(post("/weidulm/channel/addTo").cookie(f.login).param("name", name));
		@SuppressWarnings("unchecked")
		Channel channel = ((ResultFilter<Channel>) mvc.perform(get("/weidulm/channel").cookie(f.login)).andReturn().getModelAndView()
				.getModel().get("channels")).getItems().get(0);
		ChannelService channels = context.getBean(ChannelService.class);
		assertEquals(0, channels.channelOrderList(channel.getId()).size());

		mvc.perform(get("/wd/read/" + channel.getId())).andExpect(redirectedUrl("/"));
		List<ChannelOrder> orders = channels.channelOrderList(channel.getId());
		assertEquals(1, orders.size());
		ChannelOrder order = orders.get(0);
		assertEquals(f.partner.getId(), order.getUserId());
		mvc.perform(get("/weidulm-expand/read/" + channel.getId()).header("User-Agent", "Mozilla MicroMessenger"))
				.andExpect(redirectedUrl("/wx/weixin_ixletor_base?hidden=" + (f.partner.getAccountNature() == 0) + "&backUrl=/wx/"))
				.andExpect(cookie().value("EXPANDCHANNEL_COOKIE", "" + order.getId()));
		assertEquals(1, channels.channelOrderList(channel.getId()).size());
		assertEquals(2, context.getBean(AccessRecordService.class).getCount(order.getId(), new Date()));
	}
}
