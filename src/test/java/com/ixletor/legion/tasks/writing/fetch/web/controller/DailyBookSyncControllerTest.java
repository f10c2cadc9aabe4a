package com.ixletor.legion.tasks.writing.fetch.web.controller;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;

import com.ixletor.framework.hibernate.HibernateGenericDao;
import com.ixletor.framework.utils.DateUtil;
import com.ixletor.legion.WebContextTest;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.enums.writing.EnumChapterType;
import com.ixletor.legion.manage.service.IManageService;
import com.ixletor.legion.push.BgFixture;
import com.ixletor.legion.rank.entity.ResultCS;
import com.ixletor.legion.tasks.writing.fetch.cp.motie.MotieConfig;
import com.ixletor.legion.tasks.writing.fetch.service.impl.MotieBookSyncV2Service;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.entity.Chapter;
import com.ixletor.legion.writing.book.service.IBookService;
import com.ixletor.legion.writing.book.service.IChapterService;
import com.ixletor.legion.writing.book.service.impl.BookBaseService;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Date;

import javax.annotation.Resource;
import javax.servlet.http.Cookie;

import org.apache.commons.io.FileUtils;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.junit.Test;

/**
 * Staff repair a synced provider book: its missing intro is fetched again from the provider; the best-seller
 * check mails its workbook to the monitor address (received in the Maildir that .ci/services.sh keeps).
 */
public class DailyBookSyncControllerTest extends WebContextTest {

	@Resource
	private IUserService userService;
	@Resource
	private IManageService manageService;
	@Resource
	private MotieBookSyncV2Service motieBookSyncV2Service;
	@Resource
	private HibernateGenericDao hibernateGenericDao;
	@Resource
	private IBookService bookService;
	@Resource
	private BookBaseService bookBaseService;
	@Resource
	private IChapterService chapterService;

	@Test
	public void resyncMissingIntro() throws Exception {
		Cookie[] staff = BgFixture.staff(mvc, userService, manageService);
		int cpId = (int) (System.nanoTime() % 100000000L) + 1;
		String head = "{\"id\":" + cpId + ",\"name\":\"" + BgFixture.unique("cpbook") + "\",\"author\":\"a\",\"coverImg\":"
				+ "\"http://thirdwx.qlogo.cn/c" + cpId + ".jpg\",\"sort\":1,\"group\":1,\"volumes\":[{\"id\":" + cpId + "1,"
				+ "\"name\":\"v1\",\"chapters\":[{\"id\":" + cpId + "2,\"name\":\"c1\",\"content\":\"text\"}]}]";
		BgFixture.motieBook(head + "}");
		MotieConfig conf = MotieConfig.INSTANCE;
		motieBookSyncV2Service.fetch(conf, conf.incr(), 0, conf.taskPerCount());
		Book book = (Book) hibernateGenericDao.findBy("from Book where cpBookId = ?", cpId).get(0);

		String intro = BgFixture.unique("intro");
		BgFixture.motieBook(head + ",\"intro\":\"" + intro + "\"}");
		mvc.perform(get("/manage/daily_sync/books").cookie(staff).param("books", "" + book.getId()).param("action", "intro")
				.param("confirm", "true"));
		assertEquals(intro, bookService.getBook(book.getId()).getIntroduce());

		mvc.perform(get("/manage/daily_sync/books").cookie(staff).param("books", "" + book.getId()).param("action", "none"))
				.andExpect(content().string("false"));
		mvc.perform(get("/manage/daily_sync/checkoutURL").cookie(staff).param("bookIds", "0").accept("text/plain"))
				.andExpect(content().string("Please input the correct book id"));
	}

	@Test
	public void adjustChapterOpensTheChaptersMadeBeforeTheDate() throws Exception {
		Cookie[] staff = BgFixture.staff(mvc, userService, manageService);
		Book book = BgFixture.newBook(bookService, BgFixture.newUser(userService).getId());
		Chapter before = chapterService.addChapter(book.getId(), 0, "c1", "text of c1", "", "", null, EnumChapterType.CHAPER, true);
		Chapter after = chapterService.addChapter(book.getId(), 0, "c2", "text of c2", "", "", null, EnumChapterType.CHAPER, true);
		String hql = "update Chapter set open = false, publishTime = ?, createTime = ? where id = ?";
		hibernateGenericDao.executeUpdate(hql, new Date(), DateUtil.parseDate("2020-05-01"), before.getId());
		hibernateGenericDao.executeUpdate(hql, new Date(), DateUtil.parseDate("2020-07-01"), after.getId());

		mvc.perform(get("/manage/daily_sync/adjustChapter").cookie(staff).param("books", "" + book.getId()).param("dateStr", "2020-06-01")
				.param("step", "1")).andExpect(content().string("true"));
		String open = "select c.open from Chapter c where c.id = ?";
		assertEquals(Boolean.TRUE, hibernateGenericDao.findBy(open, before.getId()).get(0));
		assertEquals(Boolean.FALSE, hibernateGenericDao.findBy(open, after.getId()).get(0));
	}

	@Test
	public void rankCheckMailListsABestSellerGoneAtTheProvider() throws Exception {
		Cookie[] staff = BgFixture.staff(mvc, userService, manageService);
		Book book = BgFixture.newBook(bookService, BgFixture.newUser(userService).getId());
		book.setCpId(MotieConfig.INSTANCE.getLocalId());
		book.setCpBookId((int) (System.nanoTime() % 100000000L) + 900000000);
		book.setOpen(true);
		bookBaseService.updateBook(book);
		ResultCS cs = new ResultCS();
		cs.setBookId(book.getId());
		cs.setMonth((int) (System.currentTimeMillis() / 1000));
		hibernateGenericDao.save(cs);

		long since = System.currentTimeMillis() - 1000;
		mvc.perform(get("/manage/daily_sync/monitor/rank").cookie(staff).param("cache", "true"));
		mvc.perform(get("/manage/daily_sync/monitor/rank").cookie(staff).param("send", "true"));
		String found = null;
		// the mails that the receiver of .ci/services.sh kept since the check
		for (File f : new File("/var/mail/legion/new").listFiles(m -> m.lastModified() >= since)) {
			String mail = FileUtils.readFileToString(f, StandardCharsets.UTF_8);
			int at = mail.indexOf("Content-Disposition: attachment");
			if (!mail.contains("X-RcptTo: monitor@localhost") || at < 0) {
				continue;
			}
			String part = mail.substring(mail.indexOf("\n\n", at) + 2, mail.indexOf("--=_", at));
			HSSFSheet sheet = new HSSFWorkbook(new ByteArrayInputStream(Base64.getMimeDecoder().decode(part))).getSheetAt(0);
			for (Row row : sheet) {
				if (row.getRowNum() > 0 && row.getCell(0).getNumericCellValue() == book.getId()) {
					found = row.getCell(4).getStringCellValue();
				}
			}
		}
		assertEquals("CP书籍已下架,", found);
	}
}
