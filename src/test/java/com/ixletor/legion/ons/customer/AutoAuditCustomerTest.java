package com.ixletor.legion.ons.customer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import com.ixletor.legion.WebContextTest;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.ons.IOnsService;
import com.ixletor.legion.ons.OnsMessageConfig;

import javax.annotation.Resource;

import org.junit.Test;

/** Inspect jobs sent by the program are taken off the queue by the consumer that starts with the context; a key that is no number goes back for a retry. */
public class AutoAuditCustomerTest extends WebContextTest {

	private static final String GROUP = "CID_ixletor";

	@Resource
	private IOnsService onsService;

	@Test
	public void inspectJobsAreCommittedAndBadKeysRetried() throws Exception {
		assumeTrue("the stand-in does not answer the ONS address server yet", OnsFixture.addressServerAnswers());
		final String topic = OnsMessageConfig.INSPECT.getTopic();

		assertNotNull(onsService.productInspectJob(4321, EnumObjectType.BOOK));
		assertTrue(OnsFixture.await(() -> OnsFixture.behind(GROUP, topic) == 0));

		final long retried = OnsFixture.size("%RETRY%" + GROUP);
		OnsFixture.send(topic, OnsMessageConfig.INSPECT.getTag(), "not-a-number");
		assertTrue(OnsFixture.await(() -> OnsFixture.size("%RETRY%" + GROUP) > retried));
	}
}
