package com.ixletor.legion.wxspread.web.controller;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.ixletor.legion.WebContextTest;
import com.ixletor.legion.accounts.entity.user.User;
import com.ixletor.legion.shorte.entity.Shorte;
import com.ixletor.legion.spread.SpreadFixture;
import com.ixletor.legion.writing.book.entity.Chapter;
import com.ixletor.legion.writing.book.entity.Content;

import javax.servlet.http.Cookie;

import net.sf.json.JSONObject;

import org.junit.Test;
import org.springframework.test.web.servlet.MockMvc;

/** /wxsp home, short landing, reader and catalog for a signed-in reader. */
public class WeiXinSpreadBookControllerTest extends WebContextTest {

	@Test
	public void signedInReaderLandsReadsAndBrowses() throws Exception {
		MockMvc mvc = SpreadFixture.mvc(context);
		SpreadFixture f = new SpreadFixture(context);
		User reader = f.newUser();
		Cookie[] login = f.login(mvc, reader);
		Chapter[] c = f.newBook(reader.getId());
		int bookId = c[0].getBookId();

		mvc.perform(get("/wxsp/index").cookie(login)).andExpect(view().name("/wxspread/index"))
				.andExpect(model().attribute("userVO", org.hamcrest.CoreMatchers.notNullValue()));

		Content text = new Content();
		text.setValue("short text");
		f.dao.save(text);
		Shorte shorte = new Shorte();
		shorte.setName(SpreadFixture.unique("short"));
		shorte.setContentId(text.getId());
		f.dao.save(shorte);
		mvc.perform(get("/wxsp/index/live/" + shorte.getId()).cookie(login).param("bookId", "" + bookId)
				.param("chapterId", "" + c[0].getId()).param("liveId", "6"))
				.andExpect(view().name("/wxspread/writing/shorte/spread_shorte"))
				.andExpect(model().attribute("title", shorte.getName()));

		mvc.perform(get("/wxsp/book/" + bookId + "/" + c[0].getId() + "/3_7").cookie(login))
				.andExpect(view().name("/wxspread/writing/chapter/chapter_detail"))
				.andExpect(model().attribute("nextChapterId", c[1].getId()));

		// having read the book, the short landing sends the reader back to the last chapter
		mvc.perform(get("/wxsp/index/live/" + shorte.getId()).cookie(login).param("bookId", "" + bookId).param("orderId", "4"))
				.andExpect(view().name("redirect:/wxsp/book/" + bookId + "/" + c[0].getId() + "/0_4"));

		mvc.perform(get("/wxsp/book/" + bookId + "/catalogs").cookie(login))
				.andExpect(view().name("/wxspread/writing/chapter/chapter_list"));
		JSONObject js = SpreadFixture.json(mvc.perform(get("/wxsp/api/book/" + bookId + "/catalogs").cookie(login)));
		assertEquals("SUCCESS", js.get("status"));
	}

	@Test
	public void anonymousReaderIsSentToWeixinLogin() throws Exception {
		mvc.perform(get("/wxsp/index")).andExpect(view().name("redirect:/wx/weixin_ixletor_base?backUrl=/wxsp/index"));
		mvc.perform(get("/wxsp/book/5/6/1_2"))
				.andExpect(view().name("redirect:/wx/weixin_ixletor_base?backUrl=/wxsp/book/5/6/1_2"));
		mvc.perform(get("/wxsp/book/5/catalogs"))
				.andExpect(view().name("redirect:/wx/weixin_ixletor_base?backUrl=/wxsp/book/5/catalogs"));
	}
}
