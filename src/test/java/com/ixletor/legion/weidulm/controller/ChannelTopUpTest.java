package com.ixletor.legion.weidulm.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.ixletor.legion.WebContextTest;
import com.ixletor.legion.accounts.entity.user.User;
import com.ixletor.legion.money.MoneyFixture;
import com.ixletor.legion.money.entity.TopUp;
import com.ixletor.legion.money.service.ITopUpService;
import com.ixletor.legion.pay.service.IWeiFuTongPayService;
import com.ixletor.legion.spread.SpreadFixture;
import com.ixletor.legion.tasks.init.CoreTask;
import com.ixletor.legion.weidulm.entity.Channel;
import com.ixletor.legion.weidulm.entity.ChannelOrder;
import com.ixletor.legion.weidulm.entity.WeiDuTopUp;
import com.ixletor.legion.weidulm.service.ChannelService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.servlet.http.Cookie;

import net.sf.json.JSONObject;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.test.web.servlet.MockMvc;

/**
 * The money a channel brings: a reader who came through a channel's read link orders a WeChat (WeiFuTong) top-up
 * with the cookies that link set; once the order is paid and settled, the partner's share is booked on the channel
 * order and the hourly Weidu task puts it on the partner's pay report.
 */
public class ChannelTopUpTest extends WebContextTest {

	@Test
	@SuppressWarnings("unchecked")
	public void topUpOfChannelReaderIsCreditedToChannelOrder() throws Exception {
		final MockMvc mvc = MoneyFixture.mvc(context);
		WeidulmFixture partner = new WeidulmFixture(context, mvc);
		MoneyFixture money = new MoneyFixture(context, mvc);
		SpreadFixture sf = new SpreadFixture(context);
		mvc.perform(post("/weidulm/channel/addTo").cookie(partner.login).param("name", SpreadFixture.unique("paych")));
		Channel channel = (Channel) sf.dao.findBy("from Channel c where c.weiduUserId=?", partner.partner.getId()).get(0);

		Cookie[] link = mvc.perform(get("/wd/read/" + channel.getId())).andReturn().getResponse().getCookies();
		List<ChannelOrder> orders = context.getBean(ChannelService.class).channelOrderList(channel.getId());
		int orderId = orders.get(0).getId();

		// the /sp top-up order (SpreadPayController.wxpayNewOrder) with the reader's request, cookies of the link
		User reader = money.user(0);
		TopUp topUp = order(reader, link);
		JSONObject notify = MoneyFixture.standInPaid(topUp.getId()).getJSONArray("notifies").getJSONObject(0);
		assertEquals("1200", notify.getString("body").replaceAll("(?s).*<total_fee>(?:<!\\[CDATA\\[)?(\\d+).*", "$1"));
		// a reader who did not come through the link is no one's
		TopUp other = order(money.user(0), new Cookie[0]);

		// settled as the back office settles an order by hand
		Cookie[] staff = money.login(money.staff());
		for (TopUp t : new TopUp[] { topUp, other }) {
			mvc.perform(post("/manage/money/topup").cookie(staff).param("orderId", "" + t.getId()).param("money", "12")
					.param("tid", SpreadFixture.unique("tid")).param("dealTime", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())));
		}
		assertEquals(12, context.getBean(ITopUpService.class).getTopUp(other.getId()).getRealMoney(), 0.001);
		assertEquals(0, sf.dao.findBy("from WeiDuTopUp w where w.topUpId=?", other.getId()).size());
		List<WeiDuTopUp> booked = sf.dao.findBy("from WeiDuTopUp w where w.topUpId=?", topUp.getId());
		assertEquals(1, booked.size());
		assertEquals(orderId, booked.get(0).getChannelOrderId());
		assertEquals(channel.getId(), booked.get(0).getChannelId());
		assertEquals(partner.partner.getId(), booked.get(0).getWeiduUserId());
		assertEquals(12 * channel.getFallInto() / 100.0, booked.get(0).getPartMoney(), 0.001);

		final CoreTask task = context.getBean(CoreTask.class);
		MoneyFixture.asServer(20, new Runnable() {
			public void run() {
				task.weiduTask();
			}
		});
		Map<String, Object> m = mvc.perform(get("/weidulm/paydetail").cookie(partner.login)).andReturn().getModelAndView().getModel();
		List<Channel> alone = (List<Channel>) m.get("channels");
		assertEquals(1, alone.size());
		assertEquals(12 * channel.getFallInto() / 100.0, alone.get(0).getOrderVo().getMoney(), 0.001);
		assertEquals(1L, (long) alone.get(0).getOrderVo().getPv());
	}

	/** A 12 yuan WeiFuTong top-up order of the reader, made as /sp/accounts/wxpay/new_order makes it. */
	private TopUp order(User reader, Cookie[] cookies) {
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.setCookies(cookies);
		assertNotNull(context.getBean(IWeiFuTongPayService.class).creatWeiFutongOrder4Wap(request, 12, reader.getId(), 15, "/sp/i", "zhwnl"));
		TopUp topUp = (TopUp) new SpreadFixture(context).dao.findBy("from TopUp t where t.userId=? order by t.id desc", reader.getId()).get(0);
		assertEquals(12, topUp.getMoney(), 0.001);
		return topUp;
	}
}
