package com.ixletor.legion.manage.web.controller.old;

import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import javax.servlet.http.Cookie;

import org.junit.Test;

import com.ixletor.legion.WebContextTest;
import com.ixletor.legion.accounts.service.IOperatorService;
import com.ixletor.legion.money.MoneyFixture;
import com.ixletor.legion.money.entity.Operator;

/** Staff add a pay operator and find it in the list. */
public class OperatorControllerTest extends WebContextTest {

	@Test
	public void addedOperatorIsListed() throws Exception {
		mvc = MoneyFixture.mvc(context);
		MoneyFixture fx = new MoneyFixture(context, mvc);
		Cookie[] staff = fx.login(fx.staff());
		int cooperatorId = fx.operator(100).getCooperatorId();
		String bankName = MoneyFixture.unique("bank");
		mvc.perform(post("/manage/operator/add").cookie(staff).param("cooperatorId", "" + cooperatorId).param("bankName", bankName)
				.param("bank", "b").param("logoUrl", "").param("ratio", "100").param("type", "3").param("siteType", "1"))
				.andExpect(redirectedUrl("/manage/operator/list"));
		mvc.perform(get("/manage/operator/list").cookie(staff))
				.andExpect(view().name("/manage/operator/list")).andExpect(model().attributeExists("orf"));
		boolean found = false;
		for (Operator o : context.getBean(IOperatorService.class).listAllOperators(Integer.MAX_VALUE, 1).getItems()) {
			found |= bankName.equals(o.getBankName()) && o.getCooperatorId() == cooperatorId && o.getRatio() == 100;
		}
		assertTrue(found);
	}
}
