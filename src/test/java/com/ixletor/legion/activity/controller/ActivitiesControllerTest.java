package com.ixletor.legion.activity.controller;

import static com.ixletor.legion.festival.ReaderLogin.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.ixletor.legion.WebContextTest;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.writing.EnumFreeBookType;
import com.ixletor.legion.manage.service.IFreeBookService;
import com.ixletor.legion.shelf.service.IShelfService;
import com.ixletor.legion.utils.ShelfProtos;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.web.controller.ReadingFixture;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.junit.Test;

/** The 2016 time-limited activity page, built from the page's shelves and the free-book list. */
public class ActivitiesControllerTest extends WebContextTest {

	@Resource
	private IShelfService shelfService;
	@Resource
	private IFreeBookService freeBookService;

	private void shelf(String id, byte type, String datas) {
		shelfService.addShelf(id, id, type, "{\"datas\":[" + datas + "]}");
		shelfService.reloadRedisShelf(id);
	}

	private static String item(Object id, String name) {
		return "{\"id\":\"" + id + "\",\"name\":\"" + name + "\",\"content\":\"\",\"url\":\"\",\"imgUrl\":\"\"}";
	}

	@Test
	@SuppressWarnings("unchecked")
	public void pageShowsShelvesFreeBooksAndTimeLeft() throws Exception {
		ReadingFixture reading = new ReadingFixture(context, mvc);
		Book free = reading.openBook();
		Book notFree = reading.openBook();
		freeBookService.AddFreeBook(free.getId(), EnumFreeBookType.WEIXIN, new Date(System.currentTimeMillis() - 86400000L),
				new Date(System.currentTimeMillis() + 86400000L * 30));
		String top = "act2016_top";
		shelf(top, (byte) 0, item(1, "first") + "," + item(2, "second"));
		shelfService.setPageShelf("activity_timelimit_1001", "2016", new String[] { top }, new String[] { "top" });
		Date deadline = new Date(System.currentTimeMillis() / 1000 * 1000 + 3600000L);
		shelf("activity_banner_timelimit_1001", (byte) 0,
				item(1, "banner") + "," + item(2, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(deadline)));
		shelf("activity_male_timelimit_1001", EnumObjectType.BOOK.getValue(),
				item(notFree.getId(), "") + "," + item(free.getId(), "shelf name"));
		shelf("activity_female_timelimit_1001", (byte) 0, "");

		long before = System.currentTimeMillis();
		Map<String, Object> model = mvc.perform(get("/m/activity/2016"))
				.andExpect(view().name("/festival/activities/activity")).andReturn().getModelAndView().getModel();
		ShelfProtos.ShelfProto.Shelf shelf = (ShelfProtos.ShelfProto.Shelf) model.get("top");
		assertEquals(2, shelf.getShelfObjectCount());
		assertEquals("second", shelf.getShelfObject(1).getName());
		long left = (Long) model.get("limitTime");
		assertTrue(left <= deadline.getTime() - before && left > deadline.getTime() - before - 60000);
		// only the book on the WeChat free list is offered, under the shelf's name
		List<Object> male = (List<Object>) model.get("maleBookList");
		assertEquals(1, male.size());
		BookVO book = (BookVO) male.get(0);
		assertEquals(free.getId(), book.getBookId());
		assertEquals("shelf name", book.getName());
		assertNull(model.get("femaleBookList"));
	}

	/** A banner shelf without its deadline object still shows the page, with no time left. */
	@Test
	public void bannerWithoutDeadlineShowsPage() throws Exception {
		String top = "act2016_top";
		shelf(top, (byte) 0, item(1, "first"));
		shelfService.setPageShelf("activity_timelimit_1001", "2016", new String[] { top }, new String[] { "top" });
		shelf("activity_banner_timelimit_1001", (byte) 0, item(1, "banner"));
		Map<String, Object> model = mvc.perform(get("/m/activity/2016"))
				.andExpect(view().name("/festival/activities/activity")).andReturn().getModelAndView().getModel();
		assertNull(model.get("limitTime"));
	}
}
