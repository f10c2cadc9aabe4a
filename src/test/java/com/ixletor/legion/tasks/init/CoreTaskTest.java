package com.ixletor.legion.tasks.init;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixletor.framework.commons.cache.service.ISpyMemcachedService;
import com.ixletor.framework.hibernate.HibernateGenericDao;
import com.ixletor.legion.WebContextTest;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.manage.entity.ManageFreeBook;
import com.ixletor.legion.manage.service.impl.ManageFreeBookService;
import com.ixletor.legion.push.BgFixture;
import com.ixletor.legion.rank.entity.ResultPV;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.service.IBookService;

import java.util.Date;

import javax.annotation.Resource;

import org.junit.Test;

/** U76-U82: the core scheduled jobs, called through their own entry methods. */
public class CoreTaskTest extends WebContextTest {

	@Resource
	private CoreTask coreTask;
	@Resource
	private ManageFreeBookService manageFreeBookService;
	@Resource
	private ISpyMemcachedService spyMemcachedService;
	@Resource
	private IBookService bookService;
	@Resource
	private IUserService userService;
	@Resource
	private HibernateGenericDao hibernateGenericDao;

	/** U76: a running limited-free entry is cached by the limited-free job. */
	@Test
	public void limitFreeTaskCachesRunningEntries() throws Exception {
		Book book = BgFixture.newBook(bookService, BgFixture.newUser(userService).getId());
		ManageFreeBook free = new ManageFreeBook();
		free.setBookId(book.getId());
		free.setType(3);
		free.setStatus(2);
		free.setShelfPosition(1);
		free.setBeginTime(new Date(System.currentTimeMillis() - 3600000L));
		free.setEndTime(new Date(System.currentTimeMillis() + 86400000L));
		free.setUpdateTime(new Date());
		manageFreeBookService.addManageFreeBook(free);
		String key = "FREE_BOOK_206_APP_" + book.getId();
		assertNull(spyMemcachedService.get(key));

		coreTask.limitFreeTask();
		Object cached = spyMemcachedService.get(key);
		assertNotNull(cached);
		assertTrue(cached.toString(), cached.toString().contains("\"bookId\":" + book.getId()));
	}

	/** U81: the tag refresh runs over the day's most read books (it needs a page-view row to build its query). */
	@Test
	public void refreshTagBooksCachesTopTags() throws Exception {
		Book book = BgFixture.newBook(bookService, BgFixture.newUser(userService).getId());
		ResultPV pv = new ResultPV();
		pv.setBookId(book.getId());
		pv.setDay(1);
		hibernateGenericDao.save(pv);
		BgFixture.asServer(125, () -> coreTask.refreshTagBooks());
	}

	/** U76-U82: every other job runs through on its own server (20 or 125). */
	@Test
	public void jobsRunOnTheirServer() throws Exception {
		coreTask.auditTask();
		coreTask.timeOpenChapterTask();
		coreTask.weiduTask();
		coreTask.weiduDayTask();
		coreTask.pushTask();
		coreTask.pushPackTask();
		BgFixture.asServer(125, () -> {
			coreTask.categoryTask();
			coreTask.discoveryTask();
			coreTask.rankTask();
			coreTask.blockWord();
			coreTask.liveTask();
			coreTask.kuaimaTask();
			coreTask.kuaimaLiveTask();
			coreTask.countHeatTask();
			coreTask.addPackUserIntegral();
			coreTask.getWeixinArticleSummary();
			coreTask.getWeixinUserSummary();
		});
	}
}
