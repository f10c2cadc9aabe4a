package com.ixletor.legion.ons.customer;

import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.ixletor.legion.WebContextTest;
import com.ixletor.legion.ons.OnsMessageConfig;
import com.ixletor.legion.push.BgFixture;

import org.junit.Test;

/** U90: GET /restart starts the behaviour consumer; a behaviour message on the queue is reported to Datagrand. */
public class BehaviorCustomerTest extends WebContextTest {

	@Test
	public void behaviourMessageIsReportedToDatagrand() throws Exception {
		assumeTrue("the stand-in does not answer the ONS address server yet", OnsFixture.addressServerAnswers());
		mvc.perform(get("/restart")).andExpect(status().isOk());

		final int userId = 800000000 + (int) (System.nanoTime() % 100000000);
		OnsFixture.send(OnsMessageConfig.BEHAVIOR.getTopic(), OnsMessageConfig.BEHAVIOR.getTag(), userId + "_4321_2");
		assertTrue(OnsFixture.await(() -> {
			String sent = BgFixture.standinRequests("datareportapi.datagrand.com");
			int at = sent.indexOf("\"userid\":" + userId);
			return at >= 0 && sent.indexOf("\"action_type\":\"cart\"", at - 200) >= 0 && sent.indexOf("\"itemid\":4321", at - 200) >= 0;
		}));
	}
}
