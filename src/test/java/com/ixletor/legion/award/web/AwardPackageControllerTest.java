package com.ixletor.legion.award.web;

import static com.ixletor.legion.festival.ReaderLogin.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static com.ixletor.legion.festival.ReaderLogin.post;

import com.ixletor.legion.WebContextTest;
import com.ixletor.legion.accounts.entity.user.User;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.award.service.AwardGrantService;

import javax.annotation.Resource;

import org.junit.Test;

/** U39: a new reader draws the novice award package (package 1). */
public class AwardPackageControllerTest extends WebContextTest {

	@Resource
	private IUserService userService;
	@Resource
	private AwardGrantService awardGrantService;

	@Test
	public void newReaderDrawsPackage() throws Exception {
		User user = userService.register("draw" + System.nanoTime() + "@t.example", "pw123456", 0, null, false);
		int status = json(mvc.perform(post("/wx/award/pack/draw").param("userId", String.valueOf(user.getId()))))
				.getInt("status");
		if (awardGrantService.getAwardById(1) == null) {
			assertEquals(-1, status);
		} else {
			assertEquals(2, status);
			assertNotNull(awardGrantService.hasUserDraw(user));
		}
	}

	@Test
	public void noOrUnknownUserGetsZero() throws Exception {
		assertEquals(0, json(mvc.perform(post("/wx/award/pack/draw"))).getInt("status"));
		assertEquals(0, json(mvc.perform(post("/wx/award/pack/draw").param("userId", "2147483000"))).getInt("status"));
	}
}
