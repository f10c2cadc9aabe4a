package com.ixletor.legion.money.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import java.util.List;

import javax.servlet.http.Cookie;

import org.junit.Test;
import org.springframework.test.web.servlet.RequestBuilder;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.WebContextTest;
import com.ixletor.legion.accounts.entity.user.User;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.accounts.EnumStaffPosition;
import com.ixletor.legion.enums.accounts.EnumUserType;
import com.ixletor.legion.enums.money.EnumPayLogType;
import com.ixletor.legion.enums.money.EnumPayStatus;
import com.ixletor.legion.money.MoneyFixture;
import com.ixletor.legion.money.entity.PayLog;
import com.ixletor.legion.money.web.vo.PayLogUserVO;

/** An editor enters payouts for an author's book; they pass the first and the second inspection with their sums. */
public class ManagePayoutTest extends WebContextTest {

	private Cookie[] staff;

	@Test
	public void payoutsThroughBothInspections() throws Exception {
		mvc = MoneyFixture.mvc(context);
		MoneyFixture fx = new MoneyFixture(context, mvc);
		IUserService users = context.getBean(IUserService.class);
		User editor = fx.staff();
		users.addStaff(editor, EnumStaffPosition.TEACHER_MASTER);
		staff = fx.login(editor);
		User author = fx.user(EnumUserType.WRITER.getValue());
		users.addUserAuthor(author.getId(), "" + editor.getId(), "", "", EnumUserType.WRITER, null);
		int bookId = fx.chapter(5, 3000).getBookId();

		add(author, bookId, EnumPayLogType.BONUS, "100").andExpect(redirectedUrl("/manage/paylog/list"));
		add(author, bookId, EnumPayLogType.TAX, "13.5").andExpect(redirectedUrl("/manage/paylog/list"));
		add(author, 0, EnumPayLogType.BONUS, "7").andExpect(view().name("/manage/pay/edit"))
				.andExpect(model().attribute("error", "资源ID为0, 请将交易指定到具体作品!"));

		@SuppressWarnings("unchecked")
		ResultFilter<PayLog> logs = (ResultFilter<PayLog>) mvc.perform(get("/manage/paylog/list").cookie(staff).param("show", "true")
				.param("userId", "" + author.getId())).andExpect(view().name("/manage/divide/list"))
				.andExpect(model().attribute("total", 86.5)).andReturn().getModelAndView().getModel().get("arf");
		assertEquals(2, logs.getItems().size());
		assertEquals(EnumPayStatus.WAIT.getValue(), logs.getItems().get(0).getPayStatus());

		// first inspection: the author's waiting payouts, a tax entry counted negative
		PayLogUserVO waiting = of(author, get("/manage/inspect/fir/").cookie(staff));
		assertEquals(86.5, waiting.getTotalMoney(), 0.001);
		assertEquals(2, waiting.getSize());
		assertEquals(86.5, waiting.getMap().get(bookId).getBookMoney(), 0.001);
		assertEquals(waiting.getPayMoney(), waiting.getTotalMoney() - waiting.getTaxMoney(), 0.001);
		// the page's check boxes carry the ids of the pay logs listed under each of the author's books
		List<PayLog> listed = waiting.getMap().get(bookId).getList();
		int[] ids = { listed.get(0).getId(), listed.get(1).getId() };

		mvc.perform(post("/manage/inspect/fir/pass").cookie(staff).param("ids", "" + ids[0], "" + ids[1]))
				.andExpect(redirectedUrl("/manage/inspect/fir/?page=1"));
		assertNull(of(author, get("/manage/inspect/fir/").cookie(staff)));
		assertEquals(86.5, of(author, get("/manage/inspect/sec/").cookie(staff)).getTotalMoney(), 0.001);
	}

	private org.springframework.test.web.servlet.ResultActions add(User author, int objectId, EnumPayLogType type, String money) throws Exception {
		return mvc.perform(post("/manage/pay/add/").cookie(staff).param("money", money).param("remark", "payout").param("userId", "" + author.getId())
				.param("objectId", "" + objectId).param("objectType", "" + EnumObjectType.BOOK.getValue()).param("type", "" + type.getValue()));
	}

	/** The author's entry in an inspection page, null when it lists none. */
	private PayLogUserVO of(User author, RequestBuilder page) throws Exception {
		@SuppressWarnings("unchecked")
		List<PayLogUserVO> list = (List<PayLogUserVO>) mvc.perform(page).andExpect(view().name("/manage/pay/inspect")).andReturn()
				.getModelAndView().getModel().get("list");
		for (PayLogUserVO vo : list) {
			if (vo.getUserId() == author.getId()) {
				return vo;
			}
		}
		return null;
	}
}
