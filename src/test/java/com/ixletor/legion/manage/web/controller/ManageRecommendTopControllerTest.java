package com.ixletor.legion.manage.web.controller;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.fileUpload;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.manage.ManageWebTest;
import com.ixletor.legion.weixin.entity.WeiXinRecommend;
import com.ixletor.legion.weixin.entity.WeiXinRecommendTop;
import com.ixletor.legion.writing.book.entity.Book;

import org.junit.Assert;
import org.junit.Test;

/** Staff put a recommended item on the info-flow top list of a site, give it its title and change its status. */
public class ManageRecommendTopControllerTest extends ManageWebTest {

	/** The tops of the item on site 1 with this status (1: of any status). */
	private ResultFilter<WeiXinRecommendTop> tops(int resId, String status) throws Exception {
		return (ResultFilter<WeiXinRecommendTop>) mvc.perform(staff(get("/manage/recommend_top/list")).param("site", "1")
				.param("resId", "" + resId).param("status", status)).andExpect(view().name("/manage/recommend/top_list")).andReturn()
				.getModelAndView().getModel().get("list");
	}

	@Test
	public void topItemIsAddedAndTitled() throws Exception {
		Book book = openBook();
		mvc.perform(staff(fileUpload("/manage/recommend/add")).param("itemId", "" + book.getId()).param("name", unique("rec"))
				.param("type", "1").param("weight", "10").param("intro", "intro").param("layoutType", "1")
				.param("action", "1").param("readAction", "1"));
		WeiXinRecommend rec = ((ResultFilter<WeiXinRecommend>) mvc.perform(staff(get("/manage/recommend/list"))
				.param("itemId", "" + book.getId())).andReturn().getModelAndView().getModel().get("list")).getItems().get(0);

		mvc.perform(staff(post("/manage/recommend_top/batch_add")).param("liveIds", rec.getId() + ", 999999999")
				.param("site", "1").param("status", "0")).andExpect(redirectedUrl("/manage/recommend_top/list?site=1"));
		ResultFilter<WeiXinRecommendTop> rf = tops(rec.getId(), "0");
		Assert.assertEquals(1, rf.getItems().size());
		int topId = rf.getItems().get(0).getId();

		String title = unique("title");
		mvc.perform(staff(fileUpload("/manage/recommend_top/add")).param("id", "" + topId).param("title", title)
				.param("weight", "5")).andExpect(redirectedUrl("/manage/recommend_top/list?site=1"));
		Assert.assertEquals(title, tops(rec.getId(), "0").getItems().get(0).getTitle());

		// batch_add with another status changes that top row in place
		mvc.perform(staff(post("/manage/recommend_top/batch_add")).param("liveIds", "" + rec.getId()).param("site", "1")
				.param("status", "-1")).andExpect(redirectedUrl("/manage/recommend_top/list?site=1"));
		rf = tops(rec.getId(), "1");
		Assert.assertEquals(1, rf.getItems().size());
		Assert.assertEquals(topId + " -1 " + title, rf.getItems().get(0).getId() + " " + rf.getItems().get(0).getStatus() + " "
				+ rf.getItems().get(0).getTitle());
	}
}
