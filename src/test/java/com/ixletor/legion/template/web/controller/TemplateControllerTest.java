package com.ixletor.legion.template.web.controller;

import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

import com.ixletor.legion.WebContextTest;
import com.ixletor.legion.enums.EnumDataSourceType;
import com.ixletor.legion.template.entity.BlockUi;
import com.ixletor.legion.template.entity.TimeBlock;
import com.ixletor.legion.template.entity.TimeLine;
import com.ixletor.legion.template.service.ITimeLineService;
import com.ixletor.legion.writing.book.web.controller.ReadingFixture;

import java.util.Date;

import org.junit.Test;

/** A timeline made in the back office is served as a cached HTML page. */
public class TemplateControllerTest extends WebContextTest {

	@SuppressWarnings("unchecked")
	@Test
	public void timelineShowsItsCurrentBlock() throws Exception {
		ITimeLineService<TimeLine> tls = context.getBean(ITimeLineService.class);
		String name = ReadingFixture.unique("tl");
		TimeLine tl = tls.addTimeLine("test timeline", name);
		long now = System.currentTimeMillis();
		// the service takes (start, end, description, timeline, type, page description, page title, keywords, page size, refresh)
		TimeBlock block = tls.addTimeBlock(new Date(now - 3600000), new Date(now + 3600000), "block", tl.getId(), 0,
				"", "title " + name, "", 10, 0);
		BlockUi ui = tls.addUi("static part", EnumDataSourceType.STATIC_TEMPLATE, 0);
		tls.eduUiStr(ui.getId(), "<p>hello " + name + "</p>");
		tls.updateBlockUi(new int[] { ui.getId() }, new int[] { 0 }, block.getId());
		String page = mvc.perform(get("/m/timeline/" + name)).andReturn().getResponse().getContentAsString();
		assertTrue(page, page.contains("hello " + name));
		page = mvc.perform(get("/m/child_" + name)).andReturn().getResponse().getContentAsString();
		assertTrue(page, page.contains("hello " + name));
	}
}
