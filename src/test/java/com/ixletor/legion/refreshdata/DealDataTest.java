package com.ixletor.legion.refreshdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;

import com.ixletor.legion.WebContextTest;
import com.ixletor.legion.accounts.entity.user.User;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.push.BgFixture;

import javax.annotation.Resource;

import org.junit.Test;

/** The data fix that renames users whose name is a 13-character machine name. */
public class DealDataTest extends WebContextTest {

	@Resource
	private IUserService userService;

	@Test
	public void machineNamesAreRenamed() throws Exception {
		User machine = BgFixture.newUser(userService);
		String old = Long.toString(System.nanoTime(), 36);
		old = (old + "0000000000000").substring(0, 13);
		machine.setName(old);
		userService.updateUser(machine);
		User human = BgFixture.newUser(userService);
		human.setName(BgFixture.unique("Reader"));
		userService.updateUser(human);

		mvc.perform(get("/refreshdata/updateName").param("start", "" + machine.getId()).param("end", "" + human.getId()))
				.andExpect(content().string("Starting at " + machine.getId() + " from " + human.getId()
						+ " over and a total of " + (human.getId() - machine.getId() + 1) + " data."));
		assertTrue(userService.getUser(machine.getId()).getName().startsWith("用户"));
		assertEquals(human.getName(), userService.getUser(human.getId()).getName());
	}
}
