package com.ixletor.legion.ons.customer;

import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.ixletor.legion.WebContextTest;
import com.ixletor.legion.ons.OnsMessageConfig;
import com.ixletor.legion.push.BgFixture;

import org.junit.Test;

/** GET /restart starts the behaviour consumer; a behaviour message on the queue is reported to Datagrand. */
public class BehaviorCustomerTest extends WebContextTest {

	@Test
	public void behaviourMessageIsReportedToDatagrand() throws Exception {
		assumeTrue("the stand-in does not answer the ONS address server yet", OnsFixture.addressServerAnswers());
		mvc.perform(get("/restart")).andExpect(status().isOk());

		final int userId = 800000000 + (int) (System.nanoTime() % 100000000);
		OnsFixture.Check reported = () -> {
			String sent = BgFixture.standinRequests("datareportapi.datagrand.com");
			int at = sent.indexOf("\"userid\":" + userId);
			return at >= 0 && sent.indexOf("\"action_type\":\"cart\"", at - 200) >= 0 && sent.indexOf("\"itemid\":4321", at - 200) >= 0;
		};
		// a consumer that has just started reads from the newest offset once its queues are assigned: a message sent
		// before that never reaches it, so the message is sent again until it is reported
		boolean ok = false;
		for (int round = 0; round < 12 && !ok; round++) {
			OnsFixture.send(OnsMessageConfig.BEHAVIOR.getTopic(), OnsMessageConfig.BEHAVIOR.getTag(), userId + "_4321_2");
			for (int i = 0; i < 10 && !(ok = reported.ok()); i++) {
				Thread.sleep(500);
			}
		}
		assertTrue(ok);
	}
}
