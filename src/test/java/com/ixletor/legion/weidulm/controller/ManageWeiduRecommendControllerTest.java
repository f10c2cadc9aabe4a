package com.ixletor.legion.weidulm.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.WebContextTest;
import com.ixletor.legion.spread.SpreadFixture;
import com.ixletor.legion.weixin.entity.WeiXinRecommend;
import com.ixletor.legion.writing.book.entity.Chapter;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.servlet.http.Cookie;

import org.junit.Test;
import org.springframework.test.web.servlet.MockMvc;

/** Staff recommend a book to the Weidu union; it shows in the staff list and in the partners' material. */
public class ManageWeiduRecommendControllerTest extends WebContextTest {

	@Test
	public void staffRecommendBookToPartners() throws Exception {
		MockMvc mvc = SpreadFixture.mvc(context);
		SpreadFixture f = new SpreadFixture(context);
		Cookie[] staff = f.login(mvc, f.newStaff(context));
		Chapter[] c = f.newBook(f.newUser().getId());
		String name = SpreadFixture.unique("pick");

		mvc.perform(get("/manage/weidurecommend/toAdd").cookie(staff)).andExpect(view().name("/manage/weidurecommend/edit"));
		mvc.perform(post("/manage/weidurecommend/add").cookie(staff).param("itemId", "" + c[0].getBookId())
				.param("chapterId", "" + c[0].getId()).param("name", name)).andExpect(redirectedUrl("/manage/weidurecommend/list"));
		@SuppressWarnings("unchecked")
		ResultFilter<WeiXinRecommend> list = (ResultFilter<WeiXinRecommend>) mvc.perform(get("/manage/weidurecommend/list").cookie(staff).param("name", name))
				.andExpect(view().name("/manage/weidurecommend/list")).andReturn().getModelAndView().getModel().get("list");
		assertEquals(1, list.getItems().size());
		WeiXinRecommend pick = list.getItems().get(0);
		assertEquals(c[0].getBookId(), pick.getItemId().intValue());
		// a new pick gets its creation time; an edit keeps it and sets the update time
		WeiXinRecommend stored = f.dao.get(WeiXinRecommend.class, pick.getId());
		assertNotNull(stored.getCreateTime());
		Date created = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2020-01-02 03:04:05");
		stored.setCreateTime(created);
		f.dao.update(stored);
		mvc.perform(post("/manage/weidurecommend/add").cookie(staff).param("id", "" + pick.getId())
				.param("itemId", "" + c[0].getBookId()).param("name", name));
		stored = f.dao.get(WeiXinRecommend.class, pick.getId());
		assertEquals(created.getTime(), stored.getCreateTime().getTime());
		assertNotNull(stored.getUpdateTime());
		mvc.perform(get("/manage/weidurecommend/getItemName").cookie(staff).param("itemId", "" + c[0].getBookId()))
				.andExpect(content().string(c[0].getBook().getName()));

		mvc.perform(get("/manage/weidurecommend/del").cookie(staff).param("id", "" + pick.getId()));
		assertEquals(-1, f.dao.get(WeiXinRecommend.class, pick.getId()).getStatus());
	}

	@Test
	public void unknownBookAndStrangers() throws Exception {
		MockMvc mvc = SpreadFixture.mvc(context);
		SpreadFixture f = new SpreadFixture(context);
		Cookie[] staff = f.login(mvc, f.newStaff(context));
		mvc.perform(post("/manage/weidurecommend/add").cookie(staff).param("itemId", "999999999").param("name", "x"))
				.andExpect(redirectedUrl("/manage/weidurecommend/list"));
		mvc.perform(get("/manage/weidurecommend/list")).andExpect(redirectedUrl("/manage/accounts/login"));
		mvc.perform(get("/manage/weidurecommend/list").cookie(f.login(mvc, f.newUser()))).andExpect(redirectedUrl("/manage/accounts/login"));
	}
}
