package com.ixletor.legion.audit.web;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.manage.ManageWebTest;

import com.ixletor.legion.audit.entity.ScheduledOpenVo;
import com.ixletor.legion.audit.opener.entity.ScheduledOpenConfig;
import com.ixletor.legion.writing.book.entity.Book;

import java.net.URI;

import org.junit.Assert;
import org.junit.Test;

/** M14: staff schedule the opening of a book list (several books at once); the run status takes only run or stop. */
public class ScheduledOpenControllerTest extends ManageWebTest {

	private ResultFilter<ScheduledOpenVo> list(Book book) throws Exception {
		return (ResultFilter<ScheduledOpenVo>) mvc.perform(staff(get("/manage/scheduledOpen/listScheduledOpen"))
				.param("bookId", "" + book.getId())).andExpect(view().name("/manage/audit/booksetting/scheduled_open_list"))
				.andReturn().getModelAndView().getModel().get("resultList");
	}

	@Test
	public void scheduleBooks() throws Exception {
		Book first = openBook(), second = openBook();
		mvc.perform(staff(post("/manage/scheduledOpen/addOrUpdate")).param("bookIds", first.getId() + "\r\n\r\n" + second.getId() + "\r\n")
				.param("numPerOpen", "3").param("hourInterval", "2").param("startHour", "8"))
				.andExpect(redirectedUrl("/manage/scheduledOpen/listScheduledOpen"));
		for (Book book : new Book[] { first, second }) {
			ResultFilter<ScheduledOpenVo> rf = list(book);
			Assert.assertEquals(1, rf.getItems().size());
			ScheduledOpenConfig config = rf.getItems().get(0).getScheduledOpenConfig();
			Assert.assertEquals(book.getId(), config.getBookId());
			Assert.assertEquals(3, config.getNumPerOpen());
			Assert.assertEquals(2, config.getHourInterval());
			Assert.assertEquals(8, config.getStartHour());
			Assert.assertNotNull(config.getNextOpenTime());
		}
		int configId = list(first).getItems().get(0).getScheduledOpenConfig().getId();
		Assert.assertEquals("true", mvc.perform(staff(post("/manage/scheduledOpen/modifyRunStatus"))
				.param("configId", "" + configId).param("runStatus", "1")).andReturn().getResponse().getContentAsString());
		Assert.assertEquals(1, list(first).getItems().get(0).getScheduledOpenConfig().getRunStatus());
		Assert.assertEquals("false", mvc.perform(staff(post("/manage/scheduledOpen/modifyRunStatus"))
				.param("configId", "" + configId).param("runStatus", "7")).andReturn().getResponse().getContentAsString());
	}

	/** A start hour out of 0-23 goes back to the start-hour page of the same configs. */
	@Test
	public void badStartHourReturnsToItsPage() throws Exception {
		String back = mvc.perform(staff(post("/manage/scheduledOpen/batchUpdateStartHour")).param("startHour", "24")
				.param("configIds", "3,7")).andReturn().getResponse().getRedirectedUrl();
		Assert.assertTrue(back, back.startsWith("/manage/scheduledOpen/toBatchUpdateStartHour?"));
		mvc.perform(staff(get(URI.create(back)))).andExpect(view().name("/manage/audit/booksetting/modify_open_time"))
				.andExpect(model().attribute("configIds", "3,7"));
	}
}
