package com.ixletor.legion.manage.web.controller.old;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.manage.ManageWebTest;
import com.ixletor.legion.shelf.entity.Shelf;
import com.ixletor.legion.writing.book.entity.Book;

import java.util.List;
import java.util.Map;

import org.junit.Assert;
import org.junit.Test;

/** Staff fill a book shelf for a page position, see it in the editor, and delete it. */
public class ManageShelfControllerTest extends ManageWebTest {

	@Test
	public void shelfIsSavedAndDeleted() throws Exception {
		Book book = openBook();
		String position = unique("shelf");
		mvc.perform(staff(post("/manage/shelf/edit")).param("position", position).param("name", "Shelf " + position)
				.param("type", "" + EnumObjectType.BOOK.getValue()).param("ids", "" + book.getId(), "-1")
				.param("names", "Pick", "x").param("contents", "c", "x").param("urls", "", "").param("imgUrls", "", "")
				.param("beginTime", "", "").param("endTime", "", "").param("turnPage", "0", "0").param("weight", "1", "1")
				.param("gender", "0", "0")).andExpect(redirectedUrl("/manage/shelf/edit?id=" + position + "&savedSuccess=true"));

		Map<String, Object> model = mvc.perform(staff(get("/manage/shelf/edit")).param("id", position))
				.andExpect(view().name("/manage/shelf/edit")).andReturn().getModelAndView().getModel();
		Shelf shelf = (Shelf) model.get("shelf");
		Assert.assertEquals("Shelf " + position, shelf.getName());
		Assert.assertTrue(shelf.getContent().contains("\"id\":\"" + book.getId() + "\""));
		Assert.assertFalse(shelf.getContent().contains("\"-1\""));
		Assert.assertEquals(1, ((List<?>) model.get("list")).size());

		mvc.perform(staff(get("/manage/shelf/delete")).param("id", position)).andExpect(redirectedUrl("/manage/shelf"));
		Shelf deleted = (Shelf) mvc.perform(staff(get("/manage/shelf/edit")).param("id", position)).andReturn()
				.getModelAndView().getModel().get("shelf");
		Assert.assertTrue(deleted == null || deleted.getStatus() != 0);
	}
}
