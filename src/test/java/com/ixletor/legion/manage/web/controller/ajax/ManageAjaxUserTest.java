package com.ixletor.legion.manage.web.controller.ajax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.fileUpload;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.ixletor.legion.accounts.AccountsWebTest;
import com.ixletor.legion.accounts.entity.user.User;
import com.ixletor.legion.enums.EnumExceptionInfo;
import com.ixletor.legion.enums.accounts.EnumStaffPosition;
import com.ixletor.legion.enums.accounts.EnumUserType;
import com.ixletor.legion.manage.entity.Access;
import com.ixletor.legion.manage.entity.Role;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;
import javax.servlet.http.Cookie;

import net.sf.json.JSONObject;

import org.junit.Test;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.RequestBuilder;

/** Staff rename an account, set an author's editor and auto-cash, read the author back, upload an account's icon. */
public class ManageAjaxUserTest extends AccountsWebTest {

	private String body(RequestBuilder request) throws Exception {
		return mvc.perform(request).andReturn().getResponse().getContentAsString();
	}

	@Test
	public void renameAccount() throws Exception {
		Cookie[] cookies = login(newStaff());
		User person = newReader();
		User other = newReader();
		String name = "nm" + String.valueOf(System.nanoTime()).substring(6);
		assertEquals("true", body(post("/manage/ajax/people/edit").param("userId", "" + person.getId()).param("name", name + " ").cookie(cookies)));
		assertEquals(name, userService.getUser(person.getId()).getName());
		// a name that another account holds is refused and changes nothing
		assertEquals("false", body(post("/manage/ajax/people/edit").param("userId", "" + other.getId()).param("name", name).cookie(cookies)));
		assertEquals(other.getName(), userService.getUser(other.getId()).getName());
	}

	@Test
	public void editAuthor() throws Exception {
		Cookie[] master = login(newStaff());
		User author = newReader();
		userService.addUserAuthor(author.getId(), null, null, null, EnumUserType.WRITER, "");
		User editor = newReader();
		String id = "" + author.getId();
		assertEquals("操作成功", json(post("/manage/ajax/author/edit").param("editorId", "" + editor.getId()).param("userId", id).cookie(master))
				.getString("message"));
		assertEquals(editor.getId(), userService.getUserAuthor(author.getId()).getEditorId());
		// only a chief editor may take the editor away; an editor may not
		assertEquals("操作失败", json(post("/manage/ajax/author/edit").param("editorId", "0").param("userId", id).cookie(login(staff(EnumStaffPosition.TEACHER))))
				.getString("message"));
		assertEquals(editor.getId(), userService.getUserAuthor(author.getId()).getEditorId());
		assertEquals("操作成功", json(post("/manage/ajax/author/edit").param("editorId", "0").param("userId", id).cookie(master)).getString("message"));
		assertEquals(0, userService.getUserAuthor(author.getId()).getEditorId());
		assertEquals(EnumExceptionInfo.ACCOUNTS_NOT_EXIST.getDesc(), json(post("/manage/ajax/author/edit").param("editorId", "" + editor.getId())
				.param("userId", "" + editor.getId()).cookie(master)).getString("message"));

		assertEquals("true", body(post("/manage/ajax/author/autocash").param("userId", id).param("auto", "true").cookie(master)));
		assertTrue(userService.getUserAuthor(author.getId()).isAutoCash());
		JSONObject shown = json(get("/manage/ajax/get/author/" + id).cookie(master));
		assertEquals(author.getName(), shown.getString("nickName"));
		assertTrue(shown.getBoolean("autoCash"));
		assertEquals("true", body(post("/manage/ajax/author/autocash").param("userId", id).param("auto", "false").cookie(master)));
		assertFalse(userService.getUserAuthor(author.getId()).isAutoCash());
	}

	@Test
	public void uploadIcon() throws Exception {
		Cookie[] cookies = login(newStaff());
		User person = newReader();
		int icon = userService.getUser(person.getId()).getIcon();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
		JSONObject answer = json(fileUpload("/manage/ajax/user/icon").file(new MockMultipartFile("ufile", "me.png", "image/png", png.toByteArray()))
				.param("userId", "" + person.getId()).cookie(cookies));
		assertEquals(0, answer.getInt("code"));
		User changed = userService.getUser(person.getId());
		assertEquals(icon + 1, changed.getIcon());
		assertEquals(changed.getIconUrlLarge(), answer.getString("pic"));
	}

	@Test(timeout = 60000)
	public void timerTaskBatchEnds() throws Exception {
		assertEquals("true", body(post("/manage/ajax/bat_timerTask").cookie(login(newStaff()))));
	}

	/** A staff member of the given position whose role reaches every /manage path. */
	private User staff(EnumStaffPosition position) throws Exception {
		User staff = newReader();
		userService.addStaff(staff, position);
		Access all = manageService.addAccess("all of /manage", "/manage");
		Role role = manageService.addRole("acc-role-" + staff.getId());
		manageService.addRoleAccess(role.getId(), all.getId());
		manageService.addUserRole(staff.getId(), role.getId());
		return staff;
	}
}
