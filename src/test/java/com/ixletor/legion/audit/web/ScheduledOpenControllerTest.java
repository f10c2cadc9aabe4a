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
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Assert;
import org.junit.Test;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.springframework.test.web.servlet.MvcResult;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/** Staff schedule the opening of a book list (several books at once); the run status takes only run or stop. */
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

	/** Fields left blank keep a scheduled book's own values when it is scheduled again after a new book. */
	@Test
	public void blankFieldsKeepTheBooksOwnValues() throws Exception {
		Book first = openBook(), second = openBook();
		mvc.perform(staff(post("/manage/scheduledOpen/addOrUpdate")).param("bookIds", "" + second.getId())
				.param("numPerOpen", "2").param("hourInterval", "3").param("startHour", "8"));
		mvc.perform(staff(post("/manage/scheduledOpen/addOrUpdate")).param("bookIds", first.getId() + "\r\n" + second.getId())
				.param("startHour", "8")).andExpect(redirectedUrl("/manage/scheduledOpen/listScheduledOpen"));
		ScheduledOpenConfig config = list(second).getItems().get(0).getScheduledOpenConfig();
		Assert.assertEquals(2, config.getNumPerOpen());
		Assert.assertEquals(3, config.getHourInterval());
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

	/** The JSP of a result as the browser gets it: its ${name} and ${param.name} filled in from the model and the request. */
	private String page(MvcResult result) throws Exception {
		Matcher el = Pattern.compile("\\$\\{(param\\.)?(\\w+)\\}").matcher(new String(Files.readAllBytes(
				Paths.get("src/main/webapp/WEB-INF/jsp" + result.getModelAndView().getViewName() + ".jsp")), "UTF-8"));
		StringBuffer html = new StringBuffer();
		while (el.find()) {
			Object value = el.group(1) == null ? result.getModelAndView().getModel().get(el.group(2)) : result.getRequest().getParameter(el.group(2));
			el.appendReplacement(html, Matcher.quoteReplacement(value == null ? "" : value.toString()));
		}
		return el.appendTail(html).toString();
	}

	/** Opens the start-hour page of the config (from list page 2), types the hour into its form and sends it; gives where it leads. */
	private String submitStartHour(int configId, String hour) throws Exception {
		Element form = Jsoup.parse(page(mvc.perform(staff(get("/manage/scheduledOpen/toBatchUpdateStartHour"))
				.param("configIds", "" + configId).param("page", "2")).andReturn())).selectFirst("form[method=post]");
		MockHttpServletRequestBuilder submit = staff(post(form.attr("action"))).characterEncoding("UTF-8"); // web.xml's encoding filter
		for (Element input : form.select("input[name]")) {
			submit.param(input.attr("name"), input.hasAttr("value") ? input.val() : hour);
		}
		return mvc.perform(submit).andReturn().getResponse().getRedirectedUrl();
	}

	/** The start-hour page's form stores a new hour; an hour out of 0-23 comes back to the page, which shows the error. */
	@Test
	public void startHourPageStoresTheHourAndShowsItsError() throws Exception {
		Book book = openBook();
		mvc.perform(staff(post("/manage/scheduledOpen/addOrUpdate")).param("bookIds", "" + book.getId())
				.param("numPerOpen", "1").param("hourInterval", "1").param("startHour", "8"));
		int configId = list(book).getItems().get(0).getScheduledOpenConfig().getId();
		Assert.assertEquals("/manage/scheduledOpen/listScheduledOpen?page=2", submitStartHour(configId, "5"));
		Assert.assertEquals(5, list(book).getItems().get(0).getScheduledOpenConfig().getStartHour());
		String back = submitStartHour(configId, "24");
		Assert.assertTrue(page(mvc.perform(staff(get(URI.create(back)))).andReturn()).contains("0-23点之间！"));
	}
}
