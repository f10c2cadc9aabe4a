package com.ixletor.legion.tasks.writing.fetch.task;

import static org.junit.Assert.assertEquals;

import com.ixletor.framework.hibernate.HibernateGenericDao;
import com.ixletor.legion.WebContextTest;
import com.ixletor.legion.push.BgFixture;
import com.ixletor.legion.tasks.writing.fetch.cp.motie.MotieConfig;
import com.ixletor.legion.tasks.writing.fetch.service.impl.MotieBookSyncV2Service;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.entity.Chapter;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import javax.annotation.Resource;

import org.junit.Test;

/** One pass of the Motie sync thread (FetchTask) brings a new provider book into the library. */
public class DefaultBookSyncThreadTest extends WebContextTest {

	@Resource
	private MotieBookSyncV2Service motieBookSyncV2Service;
	@Resource
	private HibernateGenericDao hibernateGenericDao;

	@Test
	public void onePassSyncsANewBook() throws Exception {
		String name = BgFixture.unique("cpbook");
		int id = (int) (System.nanoTime() % 100000000L) + 1;
		String book = "{\"id\":" + id + ",\"name\":\"" + name + "\",\"author\":\"a\",\"coverImg\":\"http://thirdwx.qlogo.cn/cover" + id + ".jpg\",\"intro\":\"intro\",\"sort\":1,\"group\":1,"
				+ "\"volumes\":[{\"id\":" + id + "1,\"name\":\"v1\",\"chapters\":[{\"id\":" + id + "2,\"name\":\"c1\","
				+ "\"content\":\"text of the first chapter\"}]}]}";
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1/__standin/cp/book?host=www.motie.com").openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/json");
		try (OutputStream out = c.getOutputStream()) {
			out.write(book.getBytes("UTF-8"));
		}
		assertEquals(200, c.getResponseCode());

		MotieConfig conf = MotieConfig.INSTANCE;
		BgFixture.asServer(125, () -> {
			try {
				motieBookSyncV2Service.fetch(conf, conf.incr(), 0, conf.taskPerCount());
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		List<?> found = hibernateGenericDao.findBy("from Book where cpBookId = ?", id);
		assertEquals(1, found.size());
		Book synced = (Book) found.get(0);
		// the name waits for review (Motie books are not review-free): it is the pending name
		assertEquals(name, synced.getiName());
		assertEquals(conf.getLocalId(), synced.getCpId());
		List<?> chapters = hibernateGenericDao.findBy("from Chapter where bookId = ?", synced.getId());
		assertEquals(1, chapters.size());
		assertEquals("c1", ((Chapter) chapters.get(0)).getiName());
	}
}
