package com.ixletor.legion.tasks.init;

import com.ixletor.legion.WebContextTest;
import com.ixletor.legion.push.BgFixture;

import javax.annotation.Resource;

import org.junit.Test;

/** U84: the CP monitor checks the ranked books and mails the result on its own server (128). */
public class FetchMonitorTaskTest extends WebContextTest {

	@Resource
	private FetchMonitorTask fetchMonitorTask;

	@Test
	public void monitorRunsOnItsServer() throws Exception {
		BgFixture.asServer(128, () -> {
			fetchMonitorTask.taskMonitor();
			fetchMonitorTask.monitorMail();
			fetchMonitorTask.breakMail();
		});
	}
}
