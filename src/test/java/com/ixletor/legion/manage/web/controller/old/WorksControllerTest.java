package com.ixletor.legion.manage.web.controller.old;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.enums.writing.EnumChapterType;
import com.ixletor.legion.manage.ManageWebTest;
import com.ixletor.legion.push.BgFixture;
import com.ixletor.legion.tasks.writing.fetch.cp.motie.MotieConfig;
import com.ixletor.legion.tasks.writing.fetch.dto.BookMonitor;
import com.ixletor.legion.tasks.writing.fetch.service.impl.MotieBookSyncV2Service;
import com.ixletor.framework.hibernate.HibernateGenericDao;

import com.ixletor.legion.rank.entity.RankCrab;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.entity.Chapter;
import com.ixletor.legion.writing.book.entity.Volume;
import com.ixletor.legion.writing.book.service.IVolumeService;
import com.ixletor.legion.enums.EnumObjectType;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.servlet.Filter;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Assert;
import org.junit.Test;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.DefaultMockMvcBuilder;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** Staff find a book, edit it and its chapter, export it, keep it off the rankings, compare CP books. */
public class WorksControllerTest extends ManageWebTest {

	private Map<String, Object> model(String path, String... params) throws Exception {
		org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder r = staff(get(path));
		for (int i = 0; i < params.length; i += 2) {
			r.param(params[i], params[i + 1]);
		}
		return mvc.perform(r).andReturn().getModelAndView().getModel();
	}

	@Test
	public void bookListFindsBookByName() throws Exception {
		Book book = openBook();
		mvc.perform(staff(get("/manage/book/list")).param("bookName", book.getName()))
				.andExpect(view().name("/manage/look/book_list"));
		ResultFilter<Book> rf = (ResultFilter<Book>) model("/manage/book/list", "bookName", book.getName()).get("bookRF");
		Assert.assertEquals(1, rf.getItems().size());
		Assert.assertEquals(book.getId(), rf.getItems().get(0).getId());
		Assert.assertNull(model("/manage/book/list", "bookName", unique("nobook")).get("bookRF"));
	}

	@Test
	public void renameAndTakeOffBook() throws Exception {
		Book book = openBook();
		String name = unique("renamed");
		mvc.perform(staff(post("/manage/book/name/" + book.getId())).param("name", " " + name + " "))
				.andExpect(redirectedUrl("/manage/book/" + book.getId()));
		Assert.assertEquals(name, bookService.getBook(book.getId()).getName());

		mvc.perform(staff(post("/manage/bookSet/" + book.getId() + "/unOpen/")).param("reason", "test"))
				.andExpect(redirectedUrl("/manage/book/" + book.getId()));
		Assert.assertFalse(bookService.getBook(book.getId()).isOpen());
		// a short book is not opened again
		mvc.perform(staff(post("/manage/bookSet/" + book.getId() + "/open/")));
		Assert.assertFalse(bookService.getBook(book.getId()).isOpen());
	}

	@Test
	public void editChapter() throws Exception {
		Book book = openBook();
		Chapter chapter = chapterService.listAllChapterAsWriter(book.getId()).get(0);
		mvc.perform(staff(post("/manage/editchapter/chapter/" + chapter.getId())).param("name", "Renamed")
				.param("content", "new text of the chapter").param("type", "" + chapter.getType()))
				.andExpect(redirectedUrl("/manage/chapter/" + chapter.getId()));
		Chapter edited = (Chapter) mvc.perform(staff(get("/manage/editchapter/chapter/" + chapter.getId())))
				.andExpect(view().name("/manage/chapter/edit")).andReturn().getModelAndView().getModel().get("chapter");
		Assert.assertEquals("Renamed", edited.getName());
		Assert.assertEquals("new text of the chapter", edited.getContent());
	}

	@Test
	public void writerBookPageShowsApplyTimes() throws Exception {
		Book book = openBook();
		Map<String, Object> m = model("/manage/writer/book/" + book.getId());
		Assert.assertEquals(book.getId(), ((Book) m.get("book")).getId());
		Assert.assertFalse(m.containsKey("finishTime"));
		Assert.assertFalse(m.containsKey("signTime"));
		context.getBean(com.ixletor.legion.attribute.service.IAttributeService.class).setAttribute(book.getId(),
				com.ixletor.legion.enums.EnumObjectType.BOOK, com.ixletor.legion.enums.attribute.EnumAttributeType.BOOK_FINISH_TIME,
				0, "2016-05-01");
		m = model("/manage/writer/book/" + book.getId());
		Assert.assertTrue(m.containsKey("finishTime"));
		Assert.assertFalse(m.containsKey("finishApply"));
		Assert.assertTrue(m.containsKey("publishApply"));
	}

	@Test
	public void bookPageListsItsChaptersPerVolume() throws Exception {
		Book book = openBook();
		context.getBean(IVolumeService.class).addVolume(book.getId(), "Volume one", "");
		chapterService.addChapter(book.getId(), 0, "Second", "text of the second chapter", "", "", null, EnumChapterType.CHAPER, true);
		Map<String, Object> m = model("/manage/book/" + book.getId());
		int listed = 0;
		for (Volume v : ((ResultFilter<Volume>) m.get("vrf")).getItems()) {
			for (Chapter c : v.getList()) {
				Assert.assertEquals(book.getId(), c.getBookId());
				Assert.assertEquals(v.getId(), c.getVolumeId());
				listed++;
			}
		}
		Assert.assertEquals(1, listed);
		Assert.assertEquals(listed, m.get("chapterCount"));
	}

	@Test
	public void bookTagsSplitAsTheirFormGivesThem() throws Exception {
		Book book = openBook();
		mvc.perform(staff(post("/manage/book/" + book.getId() + "/tags")).param("tagStr", "网游|42章|长篇"))
				.andExpect(redirectedUrl("/manage/book/" + book.getId()));
		Assert.assertEquals(Arrays.asList("网游", "42章", "长篇"), context.getBean(HibernateGenericDao.class)
				.findBy("select name from ObjectTag where objectId = ? and objectType = ? order by id", book.getId(), EnumObjectType.BOOK.getValue()));
	}

	@Test
	public void crabKeepsBookOffRank() throws Exception {
		Book book = openBook();
		mvc.perform(staff(post("/manage/rank/crab/add")).param("bookId", "" + book.getId()).param("endDate", "2099-01-01"))
				.andExpect(redirectedUrl("/manage/rank/crab/list"));
		Assert.assertTrue(crabbed(book.getId()));
		mvc.perform(staff(get("/manage/rank/crab/" + book.getId() + "/clear")));
		Assert.assertFalse(crabbed(book.getId()));
	}

	private boolean crabbed(int bookId) throws Exception {
		for (int page = 1;; page++) {
			ResultFilter<RankCrab> rf = (ResultFilter<RankCrab>) model("/manage/rank/crab/list", "pageNo", "" + page).get("rcrf");
			for (RankCrab rc : rf.getItems()) {
				if (rc.getBookId() == bookId) {
					return true;
				}
			}
			if (rf.getItems().isEmpty() || page * 100 >= rf.getTotalCount()) {
				return false;
			}
		}
	}

	/** The chapters that the CP book gained since the program took its copy, as the fetch server compares them. */
	@Test
	@SuppressWarnings("unchecked")
	public void compareCpBookListsChaptersTheCopyLacks() throws Exception {
		int id = (int) (System.nanoTime() % 10000000L) + 1;
		BgFixture.motieBook(cpBook(id, 1));
		context.getBean(MotieBookSyncV2Service.class).fetchSingle(MotieConfig.INSTANCE, false, id);
		Book copy = (Book) context.getBean(HibernateGenericDao.class).findBy("from Book where cpBookId = ?", id).get(0);
		BgFixture.motieBook(cpBook(id, 3));

		List<BookMonitor> result = (List<BookMonitor>) model("/manage/book/compareCpBook", "books", "" + copy.getId()).get("bookMonitors");
		Assert.assertEquals(1, result.size());
		Assert.assertEquals(copy.getId(), result.get(0).getBookId());
		Assert.assertEquals(id, result.get(0).getCoupleBookId());
		Assert.assertEquals(Arrays.asList("新增:C-" + (id * 10 + 2) + "-c2", "新增:C-" + (id * 10 + 3) + "-c3", "章节总数:1-3"),
				result.get(0).getMsgList());
	}

	/** A Motie book of one volume with chapters c1..cN (ids id*10+i). */
	private static String cpBook(int id, int chapters) {
		StringBuilder sb = new StringBuilder("{\"id\":" + id + ",\"name\":\"" + unique("cpbook") + "\",\"author\":\"a\",\"intro\":\"i\",\"coverImg\":\"http://thirdwx.qlogo.cn/cover" + id + ".jpg\","
				+ "\"sort\":1,\"group\":1,\"volumes\":[{\"id\":" + id + ",\"name\":\"v1\",\"chapters\":[");
		for (int i = 1; i <= chapters; i++) {
			sb.append(i > 1 ? "," : "").append("{\"id\":" + (id * 10 + i) + ",\"name\":\"c" + i + "\",\"content\":\"text of chapter " + i + "\"}");
		}
		return sb.append("]}]}").toString();
	}

	/**
	 * The book export as the container sends it, behind web.xml's filters: Jetty's stream encodes the printed
	 * text with the response's charset, and those bytes read as UTF-8 give the chapters back.
	 */
	@Test
	public void exportIsReadableText() throws Exception {
		Book book = openBook();
		chapterService.addChapter(book.getId(), 0, "第二章", "第二章的正文", "", "", null, EnumChapterType.CHAPER, true);
		MockHttpServletResponse res = withWebXmlFilters().perform(staff(get("/manage/export/book/" + book.getId())))
				.andReturn().getResponse();
		// the mock's stream writes each printed char as its one byte
		String printed = new String(res.getContentAsByteArray(), "ISO-8859-1");
		String file = new String(printed.getBytes(res.getCharacterEncoding()), "UTF-8");
		Assert.assertTrue(file, file.contains("###First\r\ntext of the first chapter\r\n###第二章\r\n第二章的正文"));
	}

	/** MockMvc behind the filters of web.xml, configured and mapped as it does. */
	private MockMvc withWebXmlFilters() throws Exception {
		Element app = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new File("src/main/webapp/WEB-INF/web.xml")).getDocumentElement();
		DefaultMockMvcBuilder builder = MockMvcBuilders.webAppContextSetup(context);
		NodeList mappings = app.getElementsByTagName("filter-mapping");
		NodeList filters = app.getElementsByTagName("filter");
		for (int i = 0; i < mappings.getLength(); i++) {
			String name = text((Element) mappings.item(i), "filter-name");
			for (int j = 0; j < filters.getLength(); j++) {
				Element f = (Element) filters.item(j);
				if (name.equals(text(f, "filter-name"))) {
					MockFilterConfig config = new MockFilterConfig(context.getServletContext(), name);
					NodeList params = f.getElementsByTagName("init-param");
					for (int k = 0; k < params.getLength(); k++) {
						config.addInitParameter(text((Element) params.item(k), "param-name"), text((Element) params.item(k), "param-value"));
					}
					Filter filter = (Filter) Class.forName(text(f, "filter-class")).newInstance();
					filter.init(config);
					builder.addFilter(filter, text((Element) mappings.item(i), "url-pattern"));
				}
			}
		}
		return builder.build();
	}

	private static String text(Element e, String tag) {
		return e.getElementsByTagName(tag).item(0).getTextContent().trim();
	}
}
