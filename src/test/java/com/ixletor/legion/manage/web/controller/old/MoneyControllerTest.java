package com.ixletor.legion.manage.web.controller.old;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.Cookie;

import org.hibernate.SessionFactory;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.orm.hibernate3.HibernateTemplate;

import com.ixletor.framework.utils.DateUtil;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.WebContextTest;
import com.ixletor.legion.accounts.entity.user.User;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.accounts.EnumUserType;
import com.ixletor.legion.enums.money.EnumQueneType;
import com.ixletor.legion.money.MoneyFixture;
import com.ixletor.legion.money.entity.ObjectRefundV2;
import com.ixletor.legion.money.entity.PayLog;
import com.ixletor.legion.money.entity.TopUp;
import com.ixletor.legion.money.entity.UPayment;
import com.ixletor.legion.money.service.IMonthPayService;
import com.ixletor.legion.money.service.INewMoneyService;
import com.ixletor.legion.money.service.ITopUpService;
import com.ixletor.legion.writing.book.entity.Chapter;

/** Staff settle a top-up order by hand and look the user's money up. */
public class MoneyControllerTest extends WebContextTest {

	private MoneyFixture fx;

	@Before
	public void setUp() {
		mvc = MoneyFixture.mvc(context);
		fx = new MoneyFixture(context, mvc);
	}

	@Test
	public void manualTopUpCreditsTheOrderOnce() throws Exception {
		Cookie[] staff = fx.login(fx.staff());
		User reader = fx.user(0);
		TopUp order = context.getBean(ITopUpService.class).saveTopUplog(reader.getId(), fx.coinOperator().getId(), 12);
		String now = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());

		for (int i = 0; i < 2; i++) {
			mvc.perform(post("/manage/money/topup").cookie(staff).param("orderId", "" + order.getId()).param("money", "12")
					.param("tid", MoneyFixture.unique("tid")).param("dealTime", now))
					.andExpect(view().name("/manage/pay/topup_update"));
		}
		assertEquals(12.0, fx.balance(reader.getId()), 0.001);

		mvc.perform(get("/manage/user/money").cookie(staff).param("userId", "" + reader.getId()))
				.andExpect(view().name("/manage/pay/accounts_list")).andExpect(model().attribute("balance", 12.0));
	}

	/** A refund that staff make shows in the refunds list; its page reads each name it prints from the row's properties. */
	@Test
	public void refundsListShowsARefund() throws Exception {
		Cookie[] staff = fx.login(fx.staff());
		User reader = fx.user(0);
		fx.topUp(reader.getId(), 10);
		Chapter chapter = fx.chapter(5, 3000); // 15 coins
		mvc.perform(post("/wx/buy/chapter/" + chapter.getId()).cookie(fx.login(reader)));
		mvc.perform(post("/manage/xuser/consume/refund").cookie(staff).param("userId", "" + reader.getId())
				.param("objectId", "" + chapter.getId()).param("objectType", "" + EnumObjectType.CHAPTER.getValue()))
				.andExpect(model().attribute("refundMtb", 15));
		ResultFilter<ObjectRefundV2> rf = (ResultFilter<ObjectRefundV2>) mvc.perform(get("/manage/user/refund").cookie(staff)
				.param("bookId", "" + chapter.getBookId())).andExpect(view().name("/manage/pay/refund_list"))
				.andReturn().getModelAndView().getModel().get("rrrf");
		assertEquals(1, rf.getItems().size());
		assertEquals(reader.getId(), rf.getItems().get(0).getUserId());
		Matcher names = Pattern.compile("\\$\\{r\\.(\\w+)\\}").matcher(new String(
				Files.readAllBytes(Paths.get("src/main/webapp/WEB-INF/jsp/manage/pay/refund_list.jsp")), "UTF-8"));
		while (names.find()) {
			assertTrue(names.group(1), new BeanWrapperImpl(rf.getItems().get(0)).isReadableProperty(names.group(1)));
		}
	}

	/** A short-story fee belongs to its author and short story, so it is listed among the author's pay logs. */
	@Test
	public void shortPayLogIsListedForItsAuthor() throws Exception {
		Cookie[] staff = fx.login(fx.staff());
		User author = fx.user(EnumUserType.WRITER.getValue());
		context.getBean(IMonthPayService.class).addShortPayLog(author.getId(), 77, 50, 0, new Date(), "short");
		ResultFilter<PayLog> rf = (ResultFilter<PayLog>) mvc.perform(get("/manage/paylog/list").cookie(staff)
				.param("userId", "" + author.getId()).param("show", "true")).andExpect(view().name("/manage/divide/list"))
				.andReturn().getModelAndView().getModel().get("arf");
		assertEquals(1, rf.getItems().size());
		assertEquals(77, rf.getItems().get(0).getObjectId());
		assertEquals(EnumObjectType.SHORT, rf.getItems().get(0).getObjectType());
	}

	/** The lottery batch passes over a top-up under 6 and logs the tickets of one of 6 or more in its window. */
	@Test
	public void lotteryBatchLogsTopUpsOfSixOrMore() throws Exception {
		HibernateTemplate db = new HibernateTemplate(context.getBean(SessionFactory.class));
		int userId = fx.user(0).getId();
		long small = System.nanoTime();
		long big = small + 1;
		db.save(topUpPayment(userId, small, 5, "2013-08-08 01:00:00"));
		db.save(topUpPayment(userId, big, 10, "2013-08-08 02:00:00"));
		context.getBean(INewMoneyService.class).batAddLottery();
		assertEquals(0, db.find("from LotteryTicketLog where objectId=?", small).size());
		assertEquals(1, db.find("from LotteryTicketLog where objectId=?", big).size());
	}

	private static UPayment topUpPayment(int userId, long objectIt, double money, String time) {
		UPayment p = new UPayment();
		p.getId().setUserId(userId);
		p.getId().setObjectIt(objectIt);
		p.setMoney(money);
		p.setType(EnumQueneType.TOPUP.getValue());
		p.setCreateTime(DateUtil.parse(time));
		return p;
	}

	/** Staff set another operator on a top-up order; the order keeps it and counts its coins by that operator's ratio. */
	@Test
	public void topUpOperatorIsChanged() throws Exception {
		Cookie[] staff = fx.login(fx.staff());
		ITopUpService topUps = context.getBean(ITopUpService.class);
		TopUp order = topUps.saveTopUplog(fx.user(0).getId(), fx.coinOperator().getId(), 12);
		int other = fx.operator(10).getId();
		mvc.perform(get("/manage/reset/top/opera").cookie(staff).param("topupId", "" + order.getId()).param("opId", "" + other));
		assertEquals(other, topUps.getTopUp(order.getId()).getOperatorId());
		assertEquals(120, topUps.getTopUp(order.getId()).getIdealMoney());
	}

	@Test
	public void backOfficeNeedsStaff() throws Exception {
		mvc.perform(get("/manage/money/topup")).andExpect(redirectedUrl("/manage/accounts/login"));
		Cookie[] reader = fx.login(fx.user(0));
		mvc.perform(get("/manage/money/topup").cookie(reader)).andExpect(redirectedUrl("/manage/accounts/login"));
	}
}
