package com.ixletor.legion.tasks.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.ixletor.framework.hibernate.HibernateGenericDao;
import com.ixletor.legion.WebContextTest;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.push.BgFixture;
import com.ixletor.legion.rank.entity.ResultCS;
import com.ixletor.legion.tasks.writing.fetch.cp.motie.MotieConfig;
import com.ixletor.legion.tasks.writing.fetch.dto.BookMonitor;
import com.ixletor.legion.tasks.writing.fetch.service.impl.BookMonitorService;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.service.IBookService;
import com.ixletor.legion.writing.book.service.impl.BookBaseService;


import javax.annotation.Resource;

import org.junit.Test;

/** The CP monitor checks the month's best sellers against the provider on its own server (128); the mail reads its result. */
public class FetchMonitorTaskTest extends WebContextTest {

	@Resource
	private FetchMonitorTask fetchMonitorTask;
	@Resource
	private BookMonitorService bookMonitorService;
	@Resource
	private IBookService bookService;
	@Resource
	private IUserService userService;
	@Resource
	private BookBaseService bookBaseService;
	@Resource
	private HibernateGenericDao hibernateGenericDao;

	@Test
	public void bestSellerGoneAtTheProviderIsReported() throws Exception {
		Book book = BgFixture.newBook(bookService, BgFixture.newUser(userService).getId());
		book.setCpId(MotieConfig.INSTANCE.getLocalId());
		book.setCpBookId((int) (System.nanoTime() % 100000000L) + 900000000);
		book.setOpen(true);
		bookBaseService.updateBook(book);
		ResultCS cs = new ResultCS();
		cs.setBookId(book.getId());
		cs.setMonth((int) (System.currentTimeMillis() / 1000));
		hibernateGenericDao.save(cs);

		BgFixture.asServer(128, () -> {
			fetchMonitorTask.taskMonitor();
			fetchMonitorTask.monitorMail();
			fetchMonitorTask.breakMail();
		});
		BookMonitor found = null;
		for (BookMonitor bm : bookMonitorService.sendRankResultMail(false).get("热销榜")) {
			if (bm.getBookId() == book.getId()) {
				found = bm;
			}
		}
		assertNotNull(found);
		assertEquals("[CP书籍已下架]", found.getMsgList().toString());
	}
}
