package com.ixletor.legion.template.web.controller;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.ixletor.legion.manage.ManageWebTest;
import com.ixletor.legion.template.entity.TimeLine;

import java.util.List;

import org.junit.Assert;
import org.junit.Test;

/** Staff add a page timeline, rename it; only its owner account may delete it. */
public class TemplateManageControllerTest extends ManageWebTest {

	private TimeLine find(String name) throws Exception {
		for (int page = 1; page < 1000; page++) {
			List<TimeLine> list = (List<TimeLine>) mvc.perform(staff(get("/manage/template/index")).param("pageNum", "" + page))
					.andExpect(view().name("/manage/template/templateindex")).andReturn().getModelAndView().getModel()
					.get("timeLineList");
			if (list.isEmpty()) {
				return null;
			}
			for (TimeLine tl : list) {
				if (name.equals(tl.getName())) {
					return tl;
				}
			}
		}
		return null;
	}

	private String body(org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder r) throws Exception {
		return mvc.perform(staff(r)).andReturn().getResponse().getContentAsString();
	}

	@Test
	public void timelineIsAddedAndRenamed() throws Exception {
		String name = unique("tl");
		Assert.assertEquals("true", body(post("/manage/template/add_timeline").param("name", name).param("des", "d")));
		TimeLine tl = find(name);
		Assert.assertEquals("d", tl.getDescription());

		String renamed = unique("tl");
		Assert.assertEquals("true", body(post("/manage/template/edit_timeline").param("tlId", "" + tl.getId())
				.param("lineName", renamed).param("des", "d2")));
		TimeLine edited = (TimeLine) mvc.perform(staff(get("/manage/template/edit_timeline_page")).param("id", "" + tl.getId()))
				.andExpect(view().name("/manage/template/edit_timeline_page")).andReturn().getModelAndView().getModel().get("tl");
		Assert.assertEquals(renamed, edited.getName());

		Assert.assertEquals("false", body(post("/manage/template/delete_timeline").param("tlId", "" + tl.getId())));
		Assert.assertNotNull(find(renamed));
	}

	@Test
	public void blockOverTheSameHoursIsRefused() throws Exception {
		String name = unique("tl");
		Assert.assertEquals("true", body(post("/manage/template/add_timeline").param("name", name).param("des", "d")));
		String tlId = "" + find(name).getId();
		String[] answers = new String[2];
		for (int i = 0; i < 2; i++) {
			answers[i] = body(post("/manage/template/add_timeblock").param("timeLineId", tlId).param("startDate", "2030-01-01 10:00:00")
					.param("endDate", "2030-01-01 12:00:00").param("pageSize", "10").param("refreshPeriod", "0"));
		}
		// the second block would cover the very hours of the first
		Assert.assertArrayEquals(new String[] { "1", "0" }, answers);
	}
}
