package com.ixletor.legion.manage.web.controller;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.manage.ManageWebTest;

import com.ixletor.legion.enums.manage.EnumExposureStatus;
import com.ixletor.legion.enums.manage.EnumExposureType;
import com.ixletor.legion.manage.entity.Exposure;
import com.ixletor.legion.manage.service.IExposureService;
import com.ixletor.legion.writing.book.entity.Book;

import java.util.Date;

import javax.annotation.Resource;

import net.sf.json.JSONObject;

import org.junit.Assert;
import org.junit.Test;

/** Staff see a reader's copyright report of a book and deal with it; unknown reports get code 2. */
public class ManageExposureControllerTest extends ManageWebTest {

	@Resource
	private IExposureService exposureService;

	@Test
	public void dealWithReport() throws Exception {
		Book book = openBook();
		Exposure exposure = new Exposure();
		exposure.setObjectId(book.getId());
		exposure.setUserId(staffUser.getId());
		exposure.setExposureType(EnumExposureType.values()[0].getValue());
		exposure.setStatus(EnumExposureStatus.WAIT.getValue());
		exposure.setCreateTime(new Date());
		exposure = exposureService.saveOrUpdate(exposure);

		ResultFilter<Exposure> rf = (ResultFilter<Exposure>) mvc.perform(staff(get("/manage/exposure/book/list"))
				.param("objectId", "" + book.getId())).andExpect(view().name("/manage/exposure/list")).andReturn()
				.getModelAndView().getModel().get("list");
		Assert.assertEquals(1, rf.getItems().size());
		Assert.assertEquals(book.getName(), rf.getItems().get(0).getExtData().get("bookName"));

		JSONObject res = json(mvc.perform(staff(post("/manage/exposure/book/deal")).param("id", "" + exposure.getId())
				.param("type", "" + EnumExposureStatus.DONE.getValue())).andReturn());
		Assert.assertTrue(res.getBoolean("result"));
		Exposure dealt = exposureService.getObjectById(exposure.getId());
		Assert.assertEquals(EnumExposureStatus.DONE.getValue(), dealt.getStatus().byteValue());
		Assert.assertEquals(staffUser.getId(), dealt.getEditorId());

		res = json(mvc.perform(staff(post("/manage/exposure/book/deal")).param("id", "999999999").param("type", "3")).andReturn());
		Assert.assertFalse(res.getBoolean("result"));
		Assert.assertEquals(2, res.getInt("code"));
	}
}
