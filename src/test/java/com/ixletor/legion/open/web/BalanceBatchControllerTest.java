package com.ixletor.legion.open.web;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.ixletor.legion.WebContextTest;
import com.ixletor.legion.spread.SpreadFixture;

import javax.servlet.http.Cookie;

import net.sf.json.JSONArray;

import org.junit.Test;
import org.springframework.test.web.servlet.MockMvc;

/** Staff open settlement batches for a CP partner; the batch state follows its dates; books are put in a batch. */
public class BalanceBatchControllerTest extends WebContextTest {

	@Test
	public void batchesOfPartner() throws Exception {
		MockMvc mvc = SpreadFixture.mvc(context);
		SpreadFixture f = new SpreadFixture(context);
		Cookie[] staff = f.login(mvc, f.newStaff(context));
		int cpId = (int) (System.nanoTime() % 100000000) + 100000;

		mvc.perform(get("/manage/open/batch/add").cookie(staff)).andExpect(view().name("/manage/open/batch/edit"));
		mvc.perform(post("/manage/open/batch/add").cookie(staff).param("name", "running").param("cpId", "" + cpId).param("cpPattern", "1")
				.param("cpStartDate", "2000-01-01").param("cpEndDate", "2999-12-31")).andExpect(redirectedUrl("/manage/open/batch/list"));
		mvc.perform(post("/manage/open/batch/add").cookie(staff).param("name", "ended").param("cpId", "" + cpId).param("cpPattern", "1")
				.param("cpStartDate", "2000-01-01").param("cpEndDate", "2000-12-31 23:59:59"));
		// without a partner or a pattern nothing is saved
		mvc.perform(post("/manage/open/batch/add").cookie(staff).param("name", "none").param("cpId", "" + cpId));

		JSONArray batches = JSONArray.fromObject(mvc.perform(get("/manage/open/batch/findBatchByCPID").cookie(staff).param("cpid", "" + cpId))
				.andReturn().getResponse().getContentAsString());
		assertEquals(2, batches.size());
		assertEquals(2, batches.getJSONObject(0).getInt("status"));
		assertEquals(3, batches.getJSONObject(1).getInt("status"));
		mvc.perform(get("/manage/open/batch/list").cookie(staff).param("cpId", "" + cpId)).andExpect(view().name("/manage/open/batch/list"));

		int batchId = batches.getJSONObject(0).getInt("id");
		mvc.perform(post("/manage/open/batch/bookBatch").cookie(staff).param("bookId[]", "11", "12").param("cpId", "" + cpId)
				.param("batchId", "" + batchId)).andExpect(content().string("true"));
		for (int book : new int[] { 11, 12 }) {
			com.ixletor.legion.open.entity.BookBatch bb = context.getBean(com.ixletor.legion.open.service.IBookBatchService.class).findByBookId(book);
			assertEquals(batchId, bb.getBatchId().intValue());
			assertEquals(cpId, bb.getCpId().intValue());
		}
		mvc.perform(get("/manage/open/batch/delete").cookie(staff).param("id", "" + batchId)).andExpect(redirectedUrl("/manage/open/batch/list"));
		assertEquals(1, JSONArray.fromObject(mvc.perform(get("/manage/open/batch/findBatchByCPID").cookie(staff).param("cpid", "" + cpId))
				.andReturn().getResponse().getContentAsString()).size());
	}
}
