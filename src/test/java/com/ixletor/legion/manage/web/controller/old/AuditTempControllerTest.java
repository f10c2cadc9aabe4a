package com.ixletor.legion.manage.web.controller.old;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;

import com.ixletor.framework.hibernate.HibernateGenericDao;
import com.ixletor.legion.WebContextTest;
import com.ixletor.legion.push.BgFixture;
import com.ixletor.legion.tasks.writing.fetch.cp.motie.MotieConfig;
import com.ixletor.legion.tasks.writing.fetch.service.impl.MotieBookSyncV2Service;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.entity.Chapter;
import com.ixletor.legion.writing.book.service.IChapterService;

import java.util.List;

import javax.annotation.Resource;

import org.junit.Test;

/** The one-off trigger that opens every chapter of a book still waiting for review. */
public class AuditTempControllerTest extends WebContextTest {

	@Resource
	private MotieBookSyncV2Service motieBookSyncV2Service;
	@Resource
	private HibernateGenericDao hibernateGenericDao;
	@Resource
	private IChapterService chapterService;

	@Test
	public void openAllChaptersOfABook() throws Exception {
		int cpId = (int) (System.nanoTime() % 100000000L) + 1;
		BgFixture.motieBook("{\"id\":" + cpId + ",\"name\":\"" + BgFixture.unique("cpbook") + "\",\"author\":\"a\",\"intro\":\"i\","
				+ "\"coverImg\":\"http://thirdwx.qlogo.cn/c" + cpId + ".jpg\",\"sort\":1,\"group\":1,\"volumes\":[{\"id\":" + cpId
				+ "1,\"name\":\"v1\",\"chapters\":[{\"id\":" + cpId + "2,\"name\":\"c1\",\"content\":\"first text\",\"open\":false},{\"id\":" + cpId
				+ "3,\"name\":\"c2\",\"content\":\"second text\",\"open\":false}]}]}");
		MotieConfig conf = MotieConfig.INSTANCE;
		motieBookSyncV2Service.fetch(conf, conf.incr(), 0, conf.taskPerCount());
		Book book = (Book) hibernateGenericDao.findBy("from Book where cpBookId = ?", cpId).get(0);
		List<Chapter> before = chapterService.listAllChapter(book.getId());
		assertEquals(2, before.size());
		assertFalse(before.get(0).isOpen() && before.get(1).isOpen());

		mvc.perform(get("/openAll").param("id", "" + book.getId())).andExpect(content().string("success"));
		for (Chapter c : chapterService.listAllChapter(book.getId())) {
			assertTrue(c.getiName(), c.isOpen());
		}
	}
}
