package com.ixletor.legion.contentfilter.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.ixletor.framework.utils.daguan.DaguanUtil;
import com.ixletor.framework.utils.daguan.searchapi.ItemBaseEntity;
import com.ixletor.framework.utils.daguan.searchapi.ItemCMDSend;
import com.ixletor.legion.WebContextTest;
import com.ixletor.legion.push.BgFixture;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.Test;

/** The Daguan content-audit form, an audit, reading it back and the score-range list. */
public class DaguanControllerTest extends WebContextTest {

	@Test
	public void auditThenReadBack() throws Exception {
		String word = BgFixture.unique("politicword");
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1/__standin/words?type=politic&word=" + word)
				.openConnection();
		c.setRequestMethod("POST");
		c.getResponseCode();

		mvc.perform(put("/")).andExpect(view().name("daguan/daguan_form"));

		String id = BgFixture.unique("");
		JSONObject first = JSONObject.fromObject(mvc.perform(post("/audit").param("id", id).param("type", "chapter")
				.param("text", "text " + word)).andReturn().getResponse().getContentAsString());
		assertTrue(first.getInt("politic") > 0);
		assertEquals(1, first.getInt("status"));
		JSONObject read = JSONObject.fromObject(mvc.perform(get("/get").param("id", id).param("type", "chapter"))
				.andReturn().getResponse().getContentAsString());
		assertEquals(first.getInt("politic"), read.getInt("politic"));
		assertEquals(0, read.getInt("version"));
		mvc.perform(get("/get").param("id", "0").param("type", "none")).andExpect(content().string(""));
		JSONArray high = JSONArray.fromObject(mvc.perform(get("/findRang").param("type", "chapter").param("auditType", "politic")
				.param("minValue", "" + first.getInt("politic")).param("pageSize", "1000")).andReturn().getResponse().getContentAsString());
		assertTrue(high.toString(), high.toString().contains(id));
		for (int i = 0; i < high.size(); i++) {
			assertTrue(high.getJSONObject(i).getInt("politic") >= first.getInt("politic"));
		}
	}

	/** Related search asks Datagrand's relate service: a book's title brings the other book that shares its tag. */
	@Test
	public void relateAnswersTheBookSharingTheTag() throws Exception {
		String tag = BgFixture.unique("tag");
		ItemBaseEntity asked = new ItemBaseEntity();
		asked.setItemid(BgFixture.unique(""));
		asked.setTitle(BgFixture.unique("relateasked"));
		asked.setItemTags(tag);
		ItemBaseEntity other = new ItemBaseEntity();
		other.setItemid(BgFixture.unique(""));
		other.setTitle(BgFixture.unique("relateother"));
		other.setItemTags(tag);
		ItemCMDSend.addItem(DaguanUtil.getAppNameWithEnv(), DaguanUtil.getAppIdWithEnv(), "item", Arrays.asList(asked, other));
		assertEquals("[\"" + other.getTitle() + "\"]",
				String.valueOf(ItemCMDSend.relate(DaguanUtil.getAppNameWithEnv(), asked.getTitle(), 10, null, null, null)));
	}
}
