package com.ixletor.legion.bookpack.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;

import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.io.IOUtils;
import org.junit.Test;

import com.ixletor.legion.WebContextTest;
import com.ixletor.legion.accounts.entity.user.User;
import com.ixletor.legion.bookpack.entity.BookPack;
import com.ixletor.legion.bookpack.entity.UserBookpack;
import com.ixletor.legion.bookpack.service.BookPackService;
import com.ixletor.legion.bookpack.entity.UserSignedInfo;
import com.ixletor.legion.bookpack.service.UserBookpackService;
import com.ixletor.legion.bookpack.service.UserSignedInfoService;
import com.ixletor.legion.money.MoneyFixture;
import com.ixletor.legion.money.entity.TopUp;
import com.ixletor.legion.money.service.ITopUpService;
import com.ixletor.legion.money.util.AlipayConfig;
import com.ixletor.legion.msgcenter.web.vo.BookPackIdEnum;

/** On server 7 the daily task charges the Alipay agreement of a pack that ends tomorrow; the renewal starts once paid. */
public class AutoPayTaskTest extends WebContextTest {

	private static final String BASE = "/m/bookpack/auto_alipay";
	private static final String PARTNER = "&id=YOUR_ALIPAY_PARTNER_ID&key=" + AlipayConfig.key;

	@Test
	public void alipayRenewalChargedOnlyWhenPaid() throws Exception {
		mvc = MoneyFixture.mvc(context);
		MoneyFixture fx = new MoneyFixture(context, mvc);
		User reader = fx.user(0);
		BookPackService packService = context.getBean(BookPackService.class);
		BookPack pack = packService.findById(BookPackIdEnum.TUSHU_CHANGDU_PACK_SID.getValue());
		pack.setStatus(1);
		pack.setPriceAuto(12d);
		packService.updateBookPack(pack);
		fx.msgTemplate("008", "【包月服务名称】续费成功，有效期至【包月结束时间】");
		// the reader signs the Alipay agreement with a first paid month
		String url = MoneyFixture.json(mvc.perform(post(BASE + "/ordering").param("sd", fx.appToken(reader)).param("amount", "12")
				.param("sid", "" + pack.getId()))).getJSONObject("data").getString("url");
		InputStream page = new URL(url).openStream(); // the app opens Alipay's page with it
		IOUtils.toString(page, "UTF-8");
		page.close();
		long first = fx.lastPackOrder(reader.getId());
		notify(MoneyFixture.standInPaid(first, PARTNER).getJSONArray("notifies"));
		UserBookpackService packs = context.getBean(UserBookpackService.class);
		UserBookpack current = packs.getValidBookpackOfUser(pack.getId(), reader.getId());
		assertNotNull(current);
		assertEquals("NORMAL", context.getBean(UserSignedInfoService.class).findById(current.getSignInfoId()).getStatus());
		// a month later: the month ends in less than a day
		current.setInvalidTime(new Date(System.currentTimeMillis() + 20 * 3600 * 1000L));
		packs.updateUserBookpack(current);

		final AutoPayTask task = context.getBean(AutoPayTask.class);
		Runnable charge = new Runnable() {
			public void run() {
				task.Task1();
			}
		};
		charge.run(); // serverId 20: not this server's task
		assertEquals(1, packs.getUserBookpackPage(reader.getId(), null, 10, 1).getItems().size());

		MoneyFixture.asServer(7, charge);
		List<UserBookpack> rows = packs.getUserBookpackPage(reader.getId(), null, 10, 1).getItems();
		assertEquals(2, rows.size());
		UserBookpack pending = rows.get(0).getId() == current.getId() ? rows.get(1) : rows.get(0);
		long renewal = pending.getOrderId();
		assertEquals(current.getSignInfoId(), pending.getSignInfoId());
		ITopUpService topUps = context.getBean(ITopUpService.class);
		assertEquals(12, topUps.getTopUp(renewal).getMoney(), 0.001);
		// Alipay refused the charge (not paid): the renewal waits, the current month goes on
		assertEquals(0, topUps.getTopUp(renewal).getUpdateTime().getTime());
		assertEquals(0, packs.findById(pending.getId()).getStatus());
		assertEquals(current.getId(), packs.getValidBookpackOfUser(pack.getId(), reader.getId()).getId());

		// paid: Alipay's notify starts the renewal, carrying the time left
		JSONArray notifies = MoneyFixture.standInPaid(renewal, PARTNER).getJSONArray("notifies");
		assertEquals(1, notifies.size());
		notify(notifies);
		assertTrue(topUps.getTopUp(renewal).getUpdateTime().getTime() > 0);
		UserBookpack renewed = packs.getValidBookpackOfUser(pack.getId(), reader.getId());
		assertEquals(renewal, renewed.getOrderId());
		assertTrue(renewed.getInvalidTime().getTime() > System.currentTimeMillis() + 30 * 86400000L);
		assertEquals(0, packs.findById(current.getId()).getStatus());
	}

	/** On server 7 the daily task asks Apple about auto-renewed iOS months near their end; only a renewed receipt starts the next month. */
	@Test
	public void iosRenewalExtendedOnlyWhenAppleConfirms() throws Exception {
		mvc = MoneyFixture.mvc(context);
		MoneyFixture fx = new MoneyFixture(context, mvc);
		fx.msgTemplate("008", "【包月服务名称】续费成功，有效期至【包月结束时间】");
		EnumAppStoreProductForBookPackV2 product = EnumAppStoreProductForBookPackV2.monthly_auto_publish;
		UserBookpackService packs = context.getBean(UserBookpackService.class);
		UserSignedInfoService signs = context.getBean(UserSignedInfoService.class);
		ITopUpService topUps = context.getBean(ITopUpService.class);
		User renewing = fx.user(0);
		User unconfirmed = fx.user(0);
		UserBookpack current = iosMonth(renewing, product);
		UserBookpack other = iosMonth(unconfirmed, product);
		// Apple renewed the first reader's subscription for 30 days; the second reader's receipt it does not confirm
		String receipt = signs.findById(current.getSignInfoId()).getReceipt();
		String transaction = "1000000" + System.nanoTime() % 1000000000L;
		long expires = System.currentTimeMillis() / 1000 * 1000 + 30 * 86400000L;
		MoneyFixture.standInPaid(receipt, "&product=" + product.getProductId() + "&transaction=" + transaction + "&expires=" + expires);

		final AutoPayTask task = context.getBean(AutoPayTask.class);
		long before = System.currentTimeMillis();
		MoneyFixture.asServer(7, new Runnable() {
			public void run() {
				task.TaskIOS();
			}
		});
		long after = System.currentTimeMillis();

		List<UserBookpack> rows = packs.getUserBookpackPage(renewing.getId(), null, 10, 1).getItems();
		assertEquals(2, rows.size());
		UserBookpack next = rows.get(0).getId() == current.getId() ? rows.get(1) : rows.get(0);
		assertEquals(1, next.getStatus());
		assertEquals(2, next.getAutoPayChannel().intValue());
		assertEquals(0, packs.findById(current.getId()).getStatus());
		assertEquals(next.getId(), packs.getValidBookpackOfUser(product.getSid(), renewing.getId()).getId());
		TopUp order = topUps.getTopUp(next.getOrderId());
		assertEquals(product.getMoney(), order.getMoney(), 0.001);
		assertEquals(transaction, order.getOrderNO());
		// the new agreement runs to Apple's end (its GMT time read as Beijing time), the old one stops
		SimpleDateFormat gmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		gmt.setTimeZone(TimeZone.getTimeZone("GMT"));
		long appleEnd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(gmt.format(new Date(expires))).getTime() + 8 * 3600000L;
		UserSignedInfo sign = signs.findById(next.getSignInfoId());
		assertEquals("NORMAL", sign.getStatus());
		assertEquals(receipt, sign.getReceipt());
		assertEquals(appleEnd, sign.getInvalidTime().getTime());
		assertEquals("STOP", signs.findById(current.getSignInfoId()).getStatus());
		// the month ends at the midnight after Apple's end plus the time left on the current month
		long left = current.getInvalidTime().getTime();
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		long latest = day.parse(day.format(new Date(appleEnd + left - before + 86400000L))).getTime();
		long earliest = day.parse(day.format(new Date(appleEnd + left - after + 86400000L))).getTime();
		long end = next.getInvalidTime().getTime();
		assertTrue(end >= earliest && end <= latest);

		// unconfirmed: nothing changes
		assertEquals(1, packs.getUserBookpackPage(unconfirmed.getId(), null, 10, 1).getItems().size());
		assertEquals(other.getId(), packs.getValidBookpackOfUser(product.getSid(), unconfirmed.getId()).getId());
		assertEquals("NORMAL", signs.findById(other.getSignInfoId()).getStatus());
	}

	/** A paid iOS auto-renewed month whose agreement ends in less than a day, as the first Apple purchase leaves it. */
	private UserBookpack iosMonth(User reader, EnumAppStoreProductForBookPackV2 product) {
		UserSignedInfoService signs = context.getBean(UserSignedInfoService.class);
		UserBookpackService packs = context.getBean(UserBookpackService.class);
		ITopUpService topUps = context.getBean(ITopUpService.class);
		UserSignedInfo sign = signs.addUserSignedInfo();
		sign.setStatus("NORMAL");
		sign.setReceipt(MoneyFixture.unique("receipt"));
		sign.setSignTime(new Date(System.currentTimeMillis() - 30 * 86400000L));
		sign.setInvalidTime(new Date(System.currentTimeMillis() + 20 * 3600 * 1000L));
		signs.updateUserSignedInfo(sign);
		TopUp order = topUps.saveTopUplog(reader.getId(), 1, product.getMoney());
		packs.addUserBookpack(product.getSid(), reader.getId(), 1, product.getMoney(), order.getId(), 1, 2, sign.getId(), 2);
		topUps.updateTopUplogForBookPack(order.getId(), product.getMoney(), MoneyFixture.unique("tx"), "apple", new Date(), sign.getInvalidTime(), 1);
		return packs.getValidBookpackOfUser(product.getSid(), reader.getId());
	}

	private void notify(JSONArray notifies) throws Exception {
		for (int i = 0; i < notifies.size(); i++) {
			JSONObject n = notifies.getJSONObject(i);
			String path = n.getString("provider").equals("alipay-sign") ? "/sign/notify" : "/pay/notify";
			mvc.perform(post(BASE + path).contentType("application/x-www-form-urlencoded").content(n.getString("body")))
					.andExpect(content().string("success\n"));
		}
	}
}
