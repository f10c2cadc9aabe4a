package com.ixletor.legion.award.web;

import static com.ixletor.legion.festival.ReaderLogin.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static com.ixletor.legion.festival.ReaderLogin.get;
import static com.ixletor.legion.festival.ReaderLogin.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.ixletor.legion.WebContextTest;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.award.entity.AwardPackage;
import com.ixletor.legion.award.service.AwardGrantService;
import com.ixletor.legion.popup.enums.EnumPopUpStatus;
import com.ixletor.legion.festival.ReaderLogin;
import com.ixletor.legion.manage.service.IManageService;
import com.ixletor.framework.utils.ResultFilter;

import javax.annotation.Resource;

import org.junit.Test;
import org.springframework.web.util.NestedServletException;

/** Staff add an award package, find it in the list and stop it. */
public class ManageAwardControllerTest extends WebContextTest {

	@Resource
	private IUserService userService;
	@Resource
	private IManageService manageService;
	@Resource
	private AwardGrantService awardGrantService;

	@Test
	@SuppressWarnings("unchecked")
	public void staffAddsListsAndStopsPackage() throws Exception {
		ReaderLogin staff = ReaderLogin.newStaff(mvc, userService, manageService, "award", "/manage/award");
		String title = "pack" + System.nanoTime();
		mvc.perform(post("/manage/award/package/add").cookie(staff.cookies).param("title", title)
				.param("beginTime", "2020-01-01 00:00:00").param("endTime", "2030-01-01 00:00:00")
				.param("awardSecType", "1").param("awardSecNumber", "10").param("awardSecDate", "1")
				.param("seriesType", "1", "1").param("seriesNumber", "5", "6").param("seriesDate", "1", "1"))
				.andExpect(redirectedUrl("/manage/award/package/list"));
		ResultFilter<AwardPackage> list = (ResultFilter<AwardPackage>) mvc.perform(get("/manage/award/package/list")
				.cookie(staff.cookies).param("type", "0").param("value", title))
				.andExpect(view().name("/manage/award/list_package"))
				.andReturn().getModelAndView().getModel().get("list");
		assertEquals(1, list.getItems().size());
		AwardPackage pack = list.getItems().get(0);
		assertEquals(title, pack.getTitle());
		assertNotNull(pack.getAwardDetail());
		assertEquals(true, json(mvc.perform(post("/manage/award/package/stop").cookie(staff.cookies)
				.param("id", String.valueOf(pack.getId())))).get("result"));
		assertEquals(EnumPopUpStatus.SUSPEND.getValue(), awardGrantService.getAwardPackage(pack.getId()).getPublishStatus());
		assertEquals(1, json(mvc.perform(post("/manage/award/package/stop").cookie(staff.cookies)
				.param("id", "0"))).getInt("code"));
	}

	/** An award whose form cannot be read is refused, not sent on to the list as if saved. */
	@Test
	public void awardWithBadDayIsNotReportedSaved() throws Exception {
		ReaderLogin staff = ReaderLogin.newStaff(mvc, userService, manageService, "awardbad", "/manage/award");
		try {
			mvc.perform(post("/manage/award/add").cookie(staff.cookies).param("title", "award" + System.nanoTime())
					.param("beginTime", "2020-01-01 00:00:00").param("endTime", "2030-01-01 00:00:00")
					.param("awardType", "1").param("awardNumber", "5").param("activityDay", "three"));
			fail("a failed add was answered as saved");
		} catch (NestedServletException e) {
			assertTrue(String.valueOf(e.getCause()), e.getCause() instanceof RuntimeException);
		}
	}

	@Test
	public void readerIsSentToStaffLogin() throws Exception {
		ReaderLogin r = ReaderLogin.newReader(mvc, userService, "awardr");
		mvc.perform(get("/manage/award/package/list").cookie(r.cookies)).andExpect(redirectedUrl("/manage/accounts/login"));
	}
}
