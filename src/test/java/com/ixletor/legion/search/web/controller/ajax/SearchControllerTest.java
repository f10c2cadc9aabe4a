package com.ixletor.legion.search.web.controller.ajax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.ixletor.framework.utils.daguan.DaguanUtil;
import com.ixletor.framework.utils.daguan.searchapi.ItemCMDSend;
import com.ixletor.legion.WebContextTest;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.web.controller.ReadingFixture;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** Search and suggestions, the app's completion; the index task sends new books to the search service. */
public class SearchControllerTest extends WebContextTest {

	@Test
	public void indexedBookIsFound() throws Exception {
		Book book = new ReadingFixture(context, mvc).openBook();
		// the search app's document of the book, as the hosted search service holds it (stand-in on this machine)
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1/__standin/opensearch/doc?app=qg_search").openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.getOutputStream().write(("{\"id\":" + book.getId() + ",\"name\":\"" + book.getName() + "\"}").getBytes("UTF-8"));
		assertEquals(200, c.getResponseCode());
		String found = mvc.perform(get("/m/search_book").param("pageNum", "1").param("queryStr", book.getName()))
				.andReturn().getResponse().getContentAsString();
		assertTrue(found, found.contains(book.getName()));
		new ReadingFixture(context, mvc).titles("ixletor_wap_recommend", 2);
		List<?> recommend = (List<?>) mvc.perform(get("/m/search_page")).andExpect(view().name("/mobile/search/result"))
				.andReturn().getModelAndView().getModel().get("recommendList");
		assertEquals(2, recommend.size());
	}

	/** The WeChat search page lists the recommended titles and the books of the "you may like" shelf. */
	@Test
	public void wechatSearchPageListsShelves() throws Exception {
		ReadingFixture f = new ReadingFixture(context, mvc);
		Book book = f.openBook();
		f.titles("ixletor_wap_recommend", 2);
		f.shelf("ixletor_wap_nixihuan", book);
		Map<String, Object> model = mvc.perform(get("/wx/search_page")).andExpect(view().name("/wx/ixletor_v2/search/result"))
				.andReturn().getModelAndView().getModel();
		assertEquals(2, ((List<?>) model.get("recommendList")).size());
		List<?> guess = (List<?>) model.get("guessULike");
		assertEquals(1, guess.size());
		assertEquals(book.getId(), ((Map<?, ?>) guess.get(0)).get("id"));
	}

	/** A book reported to Datagrand is suggested by its title. */
	@Test
	public void suggestionsListReportedBook() throws Exception {
		Book book = new ReadingFixture(context, mvc).openBook();
		mvc.perform(post("/daguan/test/book/" + book.getId()));
		String suggest = mvc.perform(get("/m/suggest_book").param("pageSize", "5").param("queryStr", book.getName()))
				.andReturn().getResponse().getContentAsString();
		assertTrue(suggest, suggest.contains(book.getName()));
	}

	/** A new book is queued for the index and the running index task sends it to Datagrand: the app's completion and Datagrand's search then find it. */
	@Test
	public void newBookIsSentToTheIndex() throws Exception {
		Book book = new ReadingFixture(context, mvc).openBook();
		String completion = "";
		for (int i = 0; i < 60 && !completion.contains(book.getName()); i++) {
			Thread.sleep(1000);
			completion = mvc.perform(post("/app/completion").param("query", book.getName())).andReturn().getResponse().getContentAsString();
		}
		assertTrue(completion, completion.contains("\"suggest\":[\"" + book.getName() + "\"]"));
		List<Integer> found = ItemCMDSend.search(DaguanUtil.getAppNameWithEnv(), "query=" + book.getName() + "&pos=0&cnt=10", "WAP", "0");
		assertEquals("[" + book.getId() + "]", String.valueOf(found));
	}
}
