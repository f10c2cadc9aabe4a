package com.ixletor.legion.money.web.bookback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;

import java.io.InputStream;
import java.net.URL;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.io.IOUtils;
import org.junit.Test;

import com.ixletor.legion.WebContextTest;
import com.ixletor.legion.accounts.entity.user.User;
import com.ixletor.legion.bookpack.entity.BookPack;
import com.ixletor.legion.bookpack.entity.UserBookpack;
import com.ixletor.legion.bookpack.entity.UserSignedInfo;
import com.ixletor.legion.bookpack.service.UserSignedInfoService;
import com.ixletor.legion.money.service.ITopUpService;
import com.ixletor.legion.bookpack.service.BookPackService;
import com.ixletor.legion.bookpack.service.UserBookpackService;
import com.ixletor.legion.money.MoneyFixture;
import com.ixletor.legion.msgcenter.web.vo.BookPackIdEnum;
import com.ixletor.legion.money.util.AlipayConfig;

/** The app orders an auto-renewed book pack through Alipay; it starts when Alipay's notifies come. */
public class AndroidAutoAliPayControllerTest extends WebContextTest {

	private static final String BASE = "/m/bookpack/auto_alipay";

	@Test
	public void autoRenewPackStartsOnNotify() throws Exception {
		mvc = MoneyFixture.mvc(context);
		MoneyFixture fx = new MoneyFixture(context, mvc);
		User reader = fx.user(0);
		String sd = fx.appToken(reader);
		// auto-renew is sold for the shipped packs 5, 6 and 7 (BookPackIdEnum)
		BookPackService packService = context.getBean(BookPackService.class);
		BookPack pack = packService.findById(BookPackIdEnum.TUSHU_CHANGDU_PACK_SID.getValue());
		assertNotNull("pack 7 must exist", pack);
		pack.setStatus(1);
		pack.setPriceAuto(12d);
		packService.updateBookPack(pack);
		fx.msgTemplate("008", "【包月服务名称】续费成功，有效期至【包月结束时间】");

		assertEquals("价格不匹配", MoneyFixture.json(mvc.perform(post(BASE + "/ordering").param("sd", sd).param("amount", "15")
				.param("sid", "" + pack.getId()))).getString("error_msg"));
		JSONObject r = MoneyFixture.json(mvc.perform(post(BASE + "/ordering").param("sd", sd).param("amount", "12").param("sid", "" + pack.getId())));
		assertEquals(1, r.getInt("result"));
		String url = r.getJSONObject("data").getString("url");
		assertTrue(url, url.startsWith("https://mapi.alipay.com/gateway.do?"));
		InputStream page = new URL(url).openStream(); // the app opens Alipay's page with it
		IOUtils.toString(page, "UTF-8");
		page.close();
		long order = fx.lastPackOrder(reader.getId());
		UserBookpackService packs = context.getBean(UserBookpackService.class);
		assertNull(packs.getValidBookpackOfUser(pack.getId(), reader.getId()));

		JSONArray notifies = MoneyFixture.standInPaid(order, "&id=YOUR_ALIPAY_PARTNER_ID&key=" + AlipayConfig.key).getJSONArray("notifies");
		for (int i = 0; i < notifies.size(); i++) {
			JSONObject n = notifies.getJSONObject(i);
			String path = n.getString("provider").equals("alipay-sign") ? "/sign/notify" : "/pay/notify";
			mvc.perform(post(BASE + path).contentType("application/x-www-form-urlencoded").content(n.getString("body")))
					.andExpect(content().string("success\n"));
		}
		// one auto-renewed month from the order's time, under the signed agreement
		UserBookpack bought = packs.getValidBookpackOfUser(pack.getId(), reader.getId());
		assertEquals(order, bought.getOrderId());
		assertEquals(MoneyFixture.packEnd(bought), bought.getInvalidTime().getTime());
		assertEquals(1, bought.getAutoPay().intValue());
		assertEquals(1, bought.getAutoPayChannel().intValue());
		UserSignedInfo sign = context.getBean(UserSignedInfoService.class).findById(bought.getSignInfoId());
		assertEquals("NORMAL", sign.getStatus());
		assertTrue(sign.getAgreementNo().length() > 0);
		assertEquals(12, context.getBean(ITopUpService.class).getTopUp(order).getRealMoney(), 0.001);

		// a notify Alipay never sent is refused
		mvc.perform(post(BASE + "/pay/notify").param("out_trade_no", "" + order).param("trade_status", "TRADE_SUCCESS")
				.param("notify_id", "forged").param("notify_time", "2020-01-01 00:00:00").param("total_fee", "12"))
				.andExpect(content().string("fail\n"));
	}
}
