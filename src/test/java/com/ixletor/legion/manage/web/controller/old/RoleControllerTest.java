package com.ixletor.legion.manage.web.controller.old;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.ixletor.legion.accounts.AccountsWebTest;
import com.ixletor.legion.accounts.entity.user.User;
import com.ixletor.legion.enums.accounts.EnumStaffPosition;
import com.ixletor.legion.manage.entity.Access;
import com.ixletor.legion.manage.entity.AccessShelf;
import com.ixletor.legion.manage.entity.Role;

import java.util.List;
import java.util.Map;

import javax.servlet.http.Cookie;

import org.junit.Test;

/** An access path, a role holding it, and a staff member given the role can open that path only. */
public class RoleControllerTest extends AccountsWebTest {

	@Test
	public void roleOpensItsPathOnly() throws Exception {
		Cookie[] admin = login(newStaff());
		mvc.perform(post("/manage/role/access/add").param("name", "user roles").param("path", "/manage/userrole").cookie(admin))
				.andExpect(redirectedUrl("/manage/role/access/list"));
		Access access = null;
		for (Access a : manageService.listAllAccess().getItems()) {
			if ("/manage/userrole".equals(a.getPath())) {
				access = a;
			}
		}
		String roleName = "acc-userrole-" + System.nanoTime();
		mvc.perform(post("/manage/role/add").param("name", roleName).param("access", String.valueOf(access.getId())).cookie(admin))
				.andExpect(redirectedUrl("/manage/role/list"));
		Role role = null;
		for (Role r : manageService.listAllRole().getItems()) {
			if (roleName.equals(r.getName())) {
				role = r;
			}
		}
		assertEquals(access.getId(), manageService.listRoleAccessByRoleId(role.getId()).getItems().get(0).getAccessId());

		User clerk = newReader();
		userService.addStaff(clerk, EnumStaffPosition.values()[0]);
		mvc.perform(get("/manage/role/staff/" + clerk.getId() + "/edit").cookie(admin)).andExpect(view().name("/manage/role/staff_detail"));
		mvc.perform(post("/manage/role/staff/" + clerk.getId() + "/edit").param("role", String.valueOf(role.getId())).cookie(admin))
				.andExpect(redirectedUrl("/manage/role/staff?normal=true"));
		Cookie[] cookies = login(clerk);
		mvc.perform(get("/manage/userrole/list").cookie(cookies)).andExpect(view().name("/manage/user/list"));
		mvc.perform(get("/manage/role/list").cookie(cookies)).andExpect(redirectedUrl("/manage/accounts/login"));
		Map<?, ?> held = (Map<?, ?>) mvc.perform(get("/manage/role/staff/" + clerk.getId() + "/edit").cookie(admin))
				.andReturn().getModelAndView().getModel().get("roleMap");
		assertEquals("true", held.get("r" + role.getId()));
		mvc.perform(get("/manage/role/" + role.getId() + "/edit").cookie(admin)).andExpect(model().attribute("raStr", "," + access.getId() + ","));

		// a closed staff member is shut out, a reopened one comes back
		mvc.perform(get("/manage/role/staff/" + clerk.getId() + "/del").cookie(admin)).andExpect(redirectedUrl("/manage/role/staff?normal=true"));
		mvc.perform(get("/manage/userrole/list").cookie(cookies)).andExpect(redirectedUrl("/manage/accounts/login"));
		mvc.perform(get("/manage/role/staff/" + clerk.getId() + "/restaff").cookie(admin));
		mvc.perform(get("/manage/userrole/list").cookie(cookies)).andExpect(view().name("/manage/user/list"));

		// a role edited with nothing ticked loses its path
		mvc.perform(post("/manage/role/" + role.getId() + "/edit").cookie(admin)).andExpect(redirectedUrl("/manage/role/" + role.getId() + "/edit"));
		assertTrue(manageService.listRoleAccessByRoleId(role.getId()).getItems().isEmpty());
		mvc.perform(get("/manage/userrole/list").cookie(cookies)).andExpect(redirectedUrl("/manage/accounts/login"));
	}

	@Test
	public void accessShelfKeepsTheGivenEntries() throws Exception {
		Cookie[] admin = login(newStaff());
		Role role = manageService.addRole("acc-shelf-" + System.nanoTime());
		String path = "/manage/accessShelf/edit?roleId=" + role.getId();
		mvc.perform(post("/manage/accessShelf/edit").param("roleId", String.valueOf(role.getId()))
				.param("ids", "a@shelf.test", "b@shelf.test", "").cookie(admin)).andExpect(redirectedUrl(path));
		List<?> ps = (List<?>) mvc.perform(get(path).cookie(admin)).andExpect(view().name("/manage/role/access_shelf"))
				.andReturn().getModelAndView().getModel().get("ps");
		assertEquals(2, ps.size());
		assertEquals("b@shelf.test", ((AccessShelf) ps.get(1)).getMobileEmail());
		// saved again with fewer entries, the role keeps just those; another role's entries stay
		Role other = manageService.addRole("acc-shelf-" + System.nanoTime());
		userService.setAccessShelf(other.getId(), "c@shelf.test");
		mvc.perform(post("/manage/accessShelf/edit").param("roleId", String.valueOf(role.getId())).param("ids", "a@shelf.test").cookie(admin));
		List<AccessShelf> kept = userService.listAccessShelf(role.getId()).getItems();
		assertEquals(1, kept.size());
		assertEquals("a@shelf.test", kept.get(0).getMobileEmail());
		assertEquals(1, userService.listAccessShelf(other.getId()).getTotalCount());
	}

	@Test
	public void listPages() throws Exception {
		Cookie[] admin = login(newStaff());
		mvc.perform(get("/manage/role/access/list").cookie(admin)).andExpect(view().name("/manage/role/access_list"));
		mvc.perform(get("/manage/role/list").cookie(admin)).andExpect(view().name("/manage/role/role_list"));
		mvc.perform(get("/manage/role/add").cookie(admin)).andExpect(view().name("/manage/role/new_role"));
		mvc.perform(get("/manage/role/access/add").cookie(admin)).andExpect(view().name("/manage/role/new_access"));
		mvc.perform(get("/manage/role/staff").param("normal", "true").cookie(admin)).andExpect(view().name("/manage/role/staff_list"));
		mvc.perform(get("/manage/role/staff/-3/edit").cookie(admin)).andExpect(redirectedUrl("/manage/role/staff?normal=true"));
	}
}
