package com.ixletor.legion.manage.web.controller.old;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.EnumOperationType;
import com.ixletor.legion.manage.ManageWebTest;
import com.ixletor.legion.manage.entity.Operation;
import com.ixletor.legion.manage.entity.PageContent;
import com.ixletor.legion.writing.book.entity.Book;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Assert;
import org.junit.Test;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/** Back-office home page and operation log; static page contents. */
public class ManageControllerTest extends ManageWebTest {

	private PageContent page(String name) throws Exception {
		ResultFilter<PageContent> rf = (ResultFilter<PageContent>) mvc.perform(staff(get("/manage/page")))
				.andExpect(view().name("/manage/page/list")).andReturn().getModelAndView().getModel().get("rf");
		for (PageContent pc : rf.getItems()) {
			if (pc.getName().equals(name)) {
				return pc;
			}
		}
		return null;
	}

	@Test
	public void homePage() throws Exception {
		mvc.perform(staff(get("/manage/index"))).andExpect(view().name("/manage/manage"));
		mvc.perform(staff(get("/manage"))).andExpect(view().name("/manage/manage"));
	}

	@Test
	public void pageContentIsAddedEditedAndLogged() throws Exception {
		Book first = openBook(), second = openBook();
		String name = unique("page");
		String type = "" + EnumObjectType.BOOK.getValue();
		mvc.perform(staff(post("/manage/page/add")).param("name", name).param("title", "Title").param("type", type)
				.param("position", "top").param("weight", "1").param("content", "" + first.getId()))
				.andExpect(redirectedUrl("/manage/page"));
		Assert.assertEquals("" + first.getId(), page(name).getContent());

		mvc.perform(staff(post("/manage/page/" + name + "/edit")).param("name", name).param("title", "Title").param("type", type)
				.param("position", "top").param("weight", "1").param("content", "" + second.getId()))
				.andExpect(redirectedUrl("/manage/page/" + name + "/edit"));
		Assert.assertEquals(second.getId() + ";" + first.getId(), page(name).getContent());

		ResultFilter<Operation> ops = operations("userId", "" + staffUser.getId());
		Assert.assertEquals(2, ops.getTotalCount());
		boolean added = false;
		for (Operation op : ops.getItems()) {
			added |= op.getContent().contains(name + "|Title");
		}
		Assert.assertTrue(added);

		// the log filtered by kind of operation and by day
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 86400000L));
		ops = operations("userId", "" + staffUser.getId(), "type", "" + EnumOperationType.PAGECONTENT_EDIT.getValue(),
				"begindate", today);
		Assert.assertEquals(1, ops.getTotalCount());
		Assert.assertEquals(EnumOperationType.PAGECONTENT_EDIT.getValue(), ops.getItems().get(0).getType());
		Assert.assertTrue(ops.getItems().get(0).getContent(), ops.getItems().get(0).getContent().contains(name + "|Title|" + second.getId()));
		Assert.assertEquals(0, operations("userId", "" + staffUser.getId(), "enddate", yesterday).getTotalCount());
	}

	private ResultFilter<Operation> operations(String... params) throws Exception {
		MockHttpServletRequestBuilder request = staff(get("/manage/operation"));
		for (int i = 0; i < params.length; i += 2) {
			request.param(params[i], params[i + 1]);
		}
		return (ResultFilter<Operation>) mvc.perform(request).andExpect(view().name("/manage/operation/list")).andReturn()
				.getModelAndView().getModel().get("rf");
	}

	@Test
	public void unknownBookIsRefused() throws Exception {
		mvc.perform(staff(post("/manage/page/add")).param("name", unique("page")).param("title", "T")
				.param("type", "" + EnumObjectType.BOOK.getValue()).param("position", "").param("weight", "1")
				.param("content", "999999999")).andExpect(view().name("/manage/page/new"))
				.andExpect(model().attribute("alert", "999999999"));
	}
}
