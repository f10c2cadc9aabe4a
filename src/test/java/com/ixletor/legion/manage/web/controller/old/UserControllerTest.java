package com.ixletor.legion.manage.web.controller.old;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.hamcrest.CoreMatchers.equalTo;
import static org.hamcrest.CoreMatchers.startsWith;
import static org.hamcrest.Matchers.hasProperty;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.header;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.ixletor.framework.hibernate.HibernateGenericDao;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.accounts.AccountsWebTest;
import com.ixletor.legion.accounts.entity.user.User;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.enums.EnumExceptionInfo;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.writing.book.service.IContentService;
import com.ixletor.legion.writing.review.entity.Article;

import java.util.Date;

import javax.annotation.Resource;
import javax.servlet.http.Cookie;

import org.junit.Test;

/** Password change; staff and user roles; look up a user and see the account page, change its e-mail; look up an article. */
public class UserControllerTest extends AccountsWebTest {

	@Resource
	private IContentService contentService;

	@Resource
	private HibernateGenericDao dao;

	@Test
	public void changePassword() throws Exception {
		User staff = newStaff();
		Cookie[] cookies = login(staff);
		mvc.perform(post("/manage/user/vali").param("password", PASSWORD).param("id", String.valueOf(staff.getId())).cookie(cookies))
				.andExpect(content().string("true"));
		mvc.perform(get("/manage/user/editpassword/" + staff.getId()).cookie(cookies)).andExpect(view().name("/manage/accounts/edit_password"))
				.andExpect(model().attribute("email", staff.getEmail()));
		mvc.perform(post("/manage/user/editpassword").param("password", "new-pass-1").param("id", String.valueOf(staff.getId())).cookie(cookies))
				.andExpect(content().string("true"));
		mvc.perform(post("/manage/user/vali").param("password", PASSWORD).param("id", String.valueOf(staff.getId())).cookie(login(staff.getEmail(), "new-pass-1")))
				.andExpect(content().string("false"));
	}

	@Test
	public void addStaffAndRoles() throws Exception {
		Cookie[] cookies = login(newStaff());
		String email = "acc" + System.nanoTime() + "@staff.example";
		User person = userService.register(email, PASSWORD, 0, "", false);
		mvc.perform(post("/manage/staff/add").param("email", email).param("position", "1").param("name", "x").cookie(cookies))
				.andExpect(header().string("Location", startsWith("/manage/staff/add?code=" + EnumExceptionInfo.ACCOUNTS_ADD_STAFF_SUCCESS.getValue() + "&")));
		assertTrue(userService.getUser(person.getId()).isStaff());
		// a change of position is kept and goes back to the staff member's page
		mvc.perform(post("/manage/staff/" + person.getId() + "/modify").param("position", "2").cookie(cookies))
				.andExpect(redirectedUrl("/manage/staff/" + person.getId()));
		assertEquals(2, userService.getUserStaff(person.getId()).getPosition());
		mvc.perform(post("/manage/staff/add").param("email", "someone@reader.test").param("position", "1").cookie(cookies))
				.andExpect(redirectedUrl("/manage/staff/add?code=" + EnumExceptionInfo.ACCOUNTS_EMAIL_MUST_END_WITHS_MOTIE.getValue()));
		mvc.perform(post("/manage/userrole/add").param("userId", String.valueOf(person.getId())).param("projectId", "1").param("roleType", "1").cookie(cookies))
				.andExpect(redirectedUrl("/manage/userrole/list/" + person.getId()));
		ResultFilter<?> roles = (ResultFilter<?>) mvc.perform(get("/manage/userrole/list/" + person.getId()).cookie(cookies))
				.andExpect(view().name("/manage/user/list_role")).andReturn().getModelAndView().getModel().get("userRoleRF");
		assertEquals(1, roles.getTotalCount());
	}

	@Test
	public void personPage() throws Exception {
		Cookie[] cookies = login(newStaff());
		User person = newReader();
		UserVOOld shown = (UserVOOld) mvc.perform(get("/manage/people/" + person.getId()).cookie(cookies))
				.andExpect(view().name("/manage/accounts/detail")).andExpect(model().attribute("email", person.getEmail()))
				.andReturn().getModelAndView().getModel().get("person");
		assertEquals(person.getId(), shown.getId());
		mvc.perform(get("/manage/people/search/name").param("name", person.getName()).cookie(cookies)).andExpect(view().name("/manage/accounts/search_name"));
		mvc.perform(get("/manage/look").param("objectId", String.valueOf(person.getId()))
				.param("objectType", String.valueOf(EnumObjectType.PEOPLE.getValue())).cookie(cookies))
				.andExpect(header().string("Location", startsWith("/manage/people/" + person.getId() + "?")));
		mvc.perform(post("/manage/lookbyname").param("name", person.getName()).cookie(cookies)).andExpect(redirectedUrl("/manage/people/" + person.getId()));
		mvc.perform(post("/manage/lookbyname").param("name", "no such name " + System.nanoTime()).cookie(cookies)).andExpect(redirectedUrl("/manage/look?error=nouser"));
		mvc.perform(get("/manage/people/-7").cookie(cookies)).andExpect(view().name("/manage/accounts/detail")).andExpect(model().attributeDoesNotExist("person"));
	}

	@Test
	public void lookAtArticle() throws Exception {
		Cookie[] cookies = login(newStaff());
		Article article = new Article();
		article.setUserId(newReader().getId());
		article.setName("an article");
		article.setContentId(contentService.addContent("text of the article").getId());
		article.setCreateTime(new Date());
		dao.save(article);
		mvc.perform(get("/manage/look").param("objectId", String.valueOf(article.getId()))
				.param("objectType", String.valueOf(EnumObjectType.ARTICLE.getValue())).cookie(cookies))
				.andExpect(view().name("/manage/look/article"))
				.andExpect(model().attribute("article", hasProperty("content", equalTo("text of the article"))));
	}

	@Test
	public void editEmail() throws Exception {
		Cookie[] cookies = login(newStaff());
		User person = newReader();
		String taken = newReader().getEmail();
		mvc.perform(get("/manage/people/" + person.getId() + "/email/edit").cookie(cookies)).andExpect(view().name("/manage/accounts/email_edit"))
				.andExpect(model().attribute("person", hasProperty("email", equalTo(person.getEmail()))));
		// another account's address is refused: the page shows why and the old address
		mvc.perform(post("/manage/people/" + person.getId() + "/email/edit").param("email", taken).cookie(cookies))
				.andExpect(model().attribute("error", EnumExceptionInfo.ACCOUNTS_REGISTER_EMAIL_ALREADY.getDesc()))
				.andExpect(model().attribute("person", hasProperty("email", equalTo(person.getEmail()))));
		String fresh = "new" + System.nanoTime() + "@reader.test";
		mvc.perform(post("/manage/people/" + person.getId() + "/email/edit").param("email", fresh).cookie(cookies))
				.andExpect(model().attributeDoesNotExist("error")).andExpect(model().attribute("person", hasProperty("email", equalTo(fresh))));
	}
}
