package com.ixletor.legion.money.web;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.ixletor.legion.manage.ManageWebTest;
import com.ixletor.legion.writing.book.entity.Book;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.junit.Assert;
import org.junit.Test;

/** Staff see a book's sales of one day hour by hour, as the own analytics service counts them. */
public class ManageBookSalesTest extends ManageWebTest {

	@Test
	@SuppressWarnings("unchecked")
	public void salesByHour() throws Exception {
		Book book = openBook();
		sold(book.getId(), "2016-03-01", 9, 120);
		sold(book.getId(), "2016-03-01", 21, 30);
		sold(book.getId(), "2016-03-02", 8, 7);

		Map<String, Object> m = mvc.perform(staff(get("/manage/book/" + book.getId() + "/purchase")).param("date", "2016-03-01"))
				.andExpect(view().name("/book/purchase_hour")).andReturn().getModelAndView().getModel();
		List<Integer[]> hours = (List<Integer[]>) m.get("list");
		Assert.assertEquals(2, hours.size());
		Assert.assertArrayEquals(new Integer[] { 9, 120 }, hours.get(0));
		Assert.assertArrayEquals(new Integer[] { 21, 30 }, hours.get(1));
		Assert.assertEquals(book.getId(), ((Book) m.get("book")).getId());
		Assert.assertEquals("2016-03-01", m.get("date"));
	}

	/** What the analytics service counted: a book's sales (mtb) in one hour of a day, put into the outside-hosts stand-in. */
	private static void sold(int bookId, String day, int hour, int mtb) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1/__standin/analytics/purchase?bookId=" + bookId
				+ "&time=" + day + "&hour=" + hour + "&mtb=" + mtb).openConnection();
		c.setRequestMethod("POST");
		Assert.assertEquals(200, c.getResponseCode());
	}
}
