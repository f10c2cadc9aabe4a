package com.ixletor.legion.weidulm.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.WebContextTest;
import com.ixletor.legion.spread.SpreadFixture;
import com.ixletor.legion.weidulm.entity.Channel;
import com.ixletor.legion.weidulm.entity.ChannelGroup;
import com.ixletor.legion.weidulm.entity.OrderStat;
import com.ixletor.legion.weidulm.entity.OrderStatId;
import com.ixletor.legion.weidulm.service.OrderStatService;
import com.ixletor.legion.weixin.entity.WeiXinRecommend;
import com.ixletor.legion.writing.book.entity.Chapter;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.time.DateUtils;
import org.junit.Test;
import org.springframework.test.web.servlet.MockMvc;

/**
 * The partner's earnings per channel and per channel group, for a day or a span of days; the recommended material.
 * A partner renames, groups and orders links for its own channels and groups only.
 */
public class WIndexControllerTest extends WebContextTest {

	private void stat(int orderId, Date day, int userId, int channelId, int pv, double money) {
		OrderStat s = new OrderStat(new OrderStatId(orderId, day));
		s.setUserId(userId);
		s.setChannelId(channelId);
		s.setPv(pv);
		s.setMoney(money);
		context.getBean(OrderStatService.class).add(s);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void materialListsRecommendedBooks() throws Exception {
		MockMvc mvc = SpreadFixture.mvc(context);
		WeidulmFixture f = new WeidulmFixture(context, mvc);
		SpreadFixture sf = new SpreadFixture(context);
		Chapter[] c = sf.newBook(sf.newUser().getId());
		String name = SpreadFixture.unique("pick");
		mvc.perform(post("/manage/weidurecommend/add").cookie(sf.login(mvc, sf.newStaff(context))).param("itemId", "" + c[0].getBookId())
				.param("chapterId", "" + c[0].getId()).param("name", name).param("inspectStatus", "2"));
		List<Integer> id = sf.dao.findBy("select w.id from WeiXinRecommend w where w.name=?", name);

		// each item is the recommend row with its book: the page prints the row's id and name
		ResultFilter<WeiXinRecommend> items = (ResultFilter<WeiXinRecommend>) mvc.perform(get("/weidulm/material").cookie(f.login)
				.param("title", name)).andReturn().getModelAndView().getModel().get("recommend");
		assertEquals(1, items.getItems().size());
		assertEquals(id.get(0), items.getItems().get(0).getW().getId());
		assertEquals(name, items.getItems().get(0).getW().getName());
		assertEquals(c[0].getBookId(), items.getItems().get(0).getBook().getId());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void payDetailSumsChannelsAndGroups() throws Exception {
		MockMvc mvc = SpreadFixture.mvc(context);
		WeidulmFixture f = new WeidulmFixture(context, mvc);
		int uid = f.partner.getId();
		SpreadFixture sf = new SpreadFixture(context);
		for (String name : new String[] { "ch-a", "ch-b", "ch-c" }) {
			mvc.perform(post("/weidulm/channel/addTo").cookie(f.login).param("name", name));
		}
		List<Integer> ids = sf.dao.findBy("select c.id from Channel c where c.weiduUserId=? order by c.id", uid);
		assertEquals(3, ids.size());
		mvc.perform(post("/weidulm/channelgroup/addTo").cookie(f.login).param("name", "g1")
				.param("channelIds", "" + ids.get(0), "" + ids.get(1)));
		// a channel order (the promoted link) of each channel: the day rows are kept per order
		mvc.perform(post("/weidulm/channel/addOrder").cookie(f.login).param("channelids", "" + ids.get(0), "" + ids.get(1), "" + ids.get(2))
				.param("bookId", "0").param("chapterId", "0").param("recommendId", "0"));
		List<Integer> orders = sf.dao.findBy("select o.id from ChannelOrder o where o.userId=? order by o.id", uid);
		assertEquals(3, orders.size());
		Date today = DateUtils.truncate(new Date(), java.util.Calendar.DATE);
		Date yesterday = DateUtils.addDays(today, -1);
		stat(orders.get(0), today, uid, ids.get(0), 10, 1.5);
		stat(orders.get(1), today, uid, ids.get(1), 20, 2.5);
		stat(orders.get(2), today, uid, ids.get(2), 7, 0.5);
		stat(orders.get(2), yesterday, uid, ids.get(2), 3, 4);

		Map<String, Object> m = mvc.perform(get("/weidulm/paydetail").cookie(f.login)).andReturn().getModelAndView().getModel();
		ResultFilter<ChannelGroup> groups = (ResultFilter<ChannelGroup>) m.get("channelGroups");
		assertEquals(1, groups.getItems().size());
		assertEquals(30, groups.getItems().get(0).getPv());
		assertEquals(4.0, groups.getItems().get(0).getMoney(), 0.001);
		List<Channel> alone = (List<Channel>) m.get("channels");
		assertEquals(1, alone.size());
		assertEquals(7L, (long) alone.get(0).getOrderVo().getPv());

		// two days: the ungrouped channel sums both; a day without rows sums to nothing
		String from = new java.text.SimpleDateFormat("yyyy/MM/dd").format(yesterday);
		String to = new java.text.SimpleDateFormat("yyyy/MM/dd").format(today);
		m = mvc.perform(get("/weidulm/paydetail").cookie(f.login).param("startTime", from).param("endTime", to)).andReturn().getModelAndView().getModel();
		alone = (List<Channel>) m.get("channels");
		assertEquals(10L, (long) alone.get(0).getOrderVo().getPv());
		assertEquals(4.5, alone.get(0).getOrderVo().getMoney(), 0.001);
		// the orders of a channel over the two days
		List<OrderStat> perOrder = (List<OrderStat>) mvc.perform(get("/weidulm/orderdetail").cookie(f.login).param("channelId", "" + ids.get(2))
				.param("startTime", from).param("endTime", to)).andReturn().getModelAndView().getModel().get("orderVos");
		assertEquals(1, perOrder.size());
		assertEquals(orders.get(2).intValue(), perOrder.get(0).getId().getOrderId());
		assertEquals(10, perOrder.get(0).getPv());
		assertEquals(4.5, perOrder.get(0).getMoney(), 0.001);
		assertEquals(ids.get(2).intValue(), perOrder.get(0).getChannelOrder().getChannelId());
		m = mvc.perform(get("/weidulm/paydetail").cookie(f.login).param("startTime", "2001/01/01").param("endTime", "2001/01/01")).andReturn().getModelAndView().getModel();
		alone = (List<Channel>) m.get("channels");
		assertEquals(0, alone.get(0).getOrderVo().getMoney(), 0.001);
		groups = (ResultFilter<ChannelGroup>) m.get("channelGroups");
		assertEquals(0, groups.getItems().get(0).getPv());
	}

	/** A channel group of another partner, named "theirs". */
	private ChannelGroup theirGroup(MockMvc mvc, SpreadFixture sf) throws Exception {
		ChannelGroup group = new ChannelGroup().setwId(new WeidulmFixture(context, mvc).partner.getId());
		group.setName("theirs");
		sf.dao.save(group);
		return group;
	}

	/** The partner's own channel, added through the union's request. */
	private int ownChannel(MockMvc mvc, WeidulmFixture f, SpreadFixture sf) throws Exception {
		mvc.perform(post("/weidulm/channel/addTo").cookie(f.login).param("name", SpreadFixture.unique("ch")));
		return (Integer) sf.dao.findBy("select c.id from Channel c where c.weiduUserId=?", f.partner.getId()).get(0);
	}

	@Test
	public void renameLeavesGroupOfAnotherPartner() throws Exception {
		MockMvc mvc = SpreadFixture.mvc(context);
		WeidulmFixture f = new WeidulmFixture(context, mvc);
		SpreadFixture sf = new SpreadFixture(context);
		ChannelGroup theirs = theirGroup(mvc, sf);
		mvc.perform(post("/weidulm/channel/edit").cookie(f.login).param("type", "2").param("name", "mine").param("id", "" + theirs.getId()));
		assertEquals("theirs", sf.dao.get(ChannelGroup.class, theirs.getId()).getName());
	}

	@Test
	public void channelJoinsNoGroupOfAnotherPartner() throws Exception {
		MockMvc mvc = SpreadFixture.mvc(context);
		WeidulmFixture f = new WeidulmFixture(context, mvc);
		SpreadFixture sf = new SpreadFixture(context);
		int channelId = ownChannel(mvc, f, sf);
		mvc.perform(post("/weidulm/channel/join").cookie(f.login).param("channelId", "" + channelId)
				.param("channelGroupId", "" + theirGroup(mvc, sf).getId()));
		assertEquals(0, sf.dao.get(Channel.class, channelId).getChannelGroupId());
	}

	@Test
	public void savingGroupOfAnotherPartnerLeavesIt() throws Exception {
		MockMvc mvc = SpreadFixture.mvc(context);
		WeidulmFixture f = new WeidulmFixture(context, mvc);
		SpreadFixture sf = new SpreadFixture(context);
		ChannelGroup theirs = theirGroup(mvc, sf);
		mvc.perform(post("/weidulm/channelgroup/addTo").cookie(f.login).param("id", "" + theirs.getId()).param("name", "mine"));
		ChannelGroup saved = sf.dao.get(ChannelGroup.class, theirs.getId());
		assertEquals(theirs.getwId(), saved.getwId());
		assertEquals("theirs", saved.getName());
	}

	@Test
	public void noOrderForChannelOfAnotherPartner() throws Exception {
		MockMvc mvc = SpreadFixture.mvc(context);
		WeidulmFixture f = new WeidulmFixture(context, mvc);
		SpreadFixture sf = new SpreadFixture(context);
		int theirs = ownChannel(mvc, new WeidulmFixture(context, mvc), sf);
		mvc.perform(post("/weidulm/channel/addOrder").cookie(f.login).param("channelids", "" + theirs)
				.param("bookId", "0").param("chapterId", "0").param("recommendId", "0"));
		assertEquals(0, sf.dao.findBy("from ChannelOrder o where o.channelId=?", theirs).size());
	}

	@Test
	public void addingChannelLeavesChannelOfAnotherPartner() throws Exception {
		MockMvc mvc = SpreadFixture.mvc(context);
		WeidulmFixture f = new WeidulmFixture(context, mvc);
		SpreadFixture sf = new SpreadFixture(context);
		WeidulmFixture other = new WeidulmFixture(context, mvc);
		int theirs = ownChannel(mvc, other, sf);
		mvc.perform(post("/weidulm/channel/addchannel").cookie(f.login).param("id", "" + theirs).param("name", "mine"));
		assertEquals(other.partner.getId(), sf.dao.get(Channel.class, theirs).getWeiduUserId());
	}

	/** A channel id that has no channel is passed over; the partner's other channel still joins the new group. */
	@Test
	public void groupSkipsChannelIdWithoutChannel() throws Exception {
		MockMvc mvc = SpreadFixture.mvc(context);
		WeidulmFixture f = new WeidulmFixture(context, mvc);
		SpreadFixture sf = new SpreadFixture(context);
		int channelId = ownChannel(mvc, f, sf);
		mvc.perform(post("/weidulm/channelgroup/addTo").cookie(f.login).param("name", "g1").param("channelIds", "" + (channelId + 1000000), "" + channelId));
		assertTrue(sf.dao.get(Channel.class, channelId).getChannelGroupId() != 0);
	}
}
