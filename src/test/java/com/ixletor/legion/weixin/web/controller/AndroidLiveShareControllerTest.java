package com.ixletor.legion.weixin.web.controller;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.ixletor.legion.WebContextTest;
import com.ixletor.legion.shorte.entity.Shorte;
import com.ixletor.legion.shorte.service.IShortService;
import com.ixletor.legion.writing.book.web.controller.ReadingFixture;

import java.util.Date;
import java.util.Map;

import org.junit.Test;

/** The app's share page of a short; an unknown short is not found. */
public class AndroidLiveShareControllerTest extends WebContextTest {

	@Test
	public void sharePageShowsTheShort() throws Exception {
		ReadingFixture f = new ReadingFixture(context, mvc);
		int author = f.userId(f.signIn());
		String name = ReadingFixture.unique("short");
		Shorte shorte = context.getBean(IShortService.class).addShort(author, 0, name, "the short text", "", true, (byte) 0,
				new Date(), 0, name);
		Map<?, ?> obj = (Map<?, ?>) mvc.perform(get("/app/v4/live/share").param("shorteId", "" + shorte.getId()).param("bookId", "7"))
				.andReturn().getModelAndView().getModel().get("obj");
		assertEquals(shorte.getId(), obj.get("id"));
		assertEquals(7, obj.get("bookId"));
		assertEquals(1, obj.get("pv"));
		assertEquals(0, obj.get("total"));
		mvc.perform(get("/app/v4/live/share").param("shorteId", "0")).andExpect(view().name("/wx/error/404"));
	}

	@Test
	public void sharePageTitleIsTheNameOfANewShort() throws Exception {
		ReadingFixture f = new ReadingFixture(context, mvc);
		String name = ReadingFixture.unique("short");
		Shorte shorte = context.getBean(IShortService.class).addShort(f.userId(f.signIn()), 0, name, "the short text", "", true, (byte) 0,
				new Date(), 0, "");
		Map<?, ?> obj = (Map<?, ?>) mvc.perform(get("/app/v4/live/share").param("shorteId", "" + shorte.getId()))
				.andReturn().getModelAndView().getModel().get("obj");
		assertEquals(name, obj.get("title"));
	}
}
