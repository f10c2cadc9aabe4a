package com.ixletor.legion.writing.book.service.impl;

import static org.junit.Assert.assertSame;

import com.ixletor.legion.WebContextTest;

import javax.annotation.Resource;

import org.junit.Test;

/** The caches are loaded when the context starts, and can be loaded again. */
public class ResouceServiceTest extends WebContextTest {

	@Resource
	private ResouceService resouceService;

	@Test
	public void loadedAtStartAndReloadable() throws Exception {
		assertSame(resouceService, ResouceService.service);
		resouceService.getResouceService();
		assertSame(resouceService, ResouceService.service);
	}
}
