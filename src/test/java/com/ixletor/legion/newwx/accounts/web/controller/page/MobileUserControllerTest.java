package com.ixletor.legion.newwx.accounts.web.controller.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.ixletor.framework.commons.cache.service.ISpyMemcachedService;
import com.ixletor.framework.hibernate.HibernateGenericDao;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.accounts.AccountsWebTest;
import com.ixletor.legion.accounts.entity.user.User;
import com.ixletor.legion.bookpack.service.BookPackCardService;
import com.ixletor.legion.money.MoneyFixture;
import com.ixletor.legion.money.service.ITicketService;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.entity.Chapter;
import com.ixletor.legion.writing.book.web.controller.ReadingFixture;
import com.ixletor.legion.writing.review.entity.BookLastPosition;
import com.ixletor.legion.writing.review.entity.Follow;

import java.util.Date;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.Cookie;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.Test;

/** The reader's account pages on /wx/i. */
public class MobileUserControllerTest extends AccountsWebTest {

	private static final String V = "/wx/ixletor_v2/accounts/";

	@Resource
	private BookPackCardService bookPackCardService;

	@Resource
	private ISpyMemcachedService spyMemcachedService;

	@Resource
	private ITicketService ticketService;

	@Test
	public void accountPages() throws Exception {
		User user = newReader();
		Cookie[] cookies = login(user);
		Map<String, Object> m = mvc.perform(get("/wx/i").cookie(cookies)).andExpect(view().name(V + "user/i"))
				.andExpect(model().attribute("balances", 0)).andExpect(model().attribute("shelfBookCount", 0))
				.andReturn().getModelAndView().getModel();
		assertEquals(user.getId(), ((com.ixletor.legion.accounts.web.vo.UserVOOld) m.get("user")).getId());
		String[][] pages = { { "/details", "user/i_detail" }, { "/accounts", "user/i_myAccount" }, { "/mycard", "user/i_package_ticket" },
				{ "/paylogs", "user/i_paylogs" }, { "/buylogs", "user/i_buylogs" }, { "/mylevels", "user/i_levels" },
				{ "/bind", "user/i_bindMobile" }, { "/unbind", "user/i_unBind" }, { "/shelf", "user/i_shelf" },
				{ "/wxshelf", "user/i_weixin_shelf" }, { "/reading", "user/i_reading" }, { "/feeds", "user/i_autofeeds" },
				{ "/about", "user/i_contact" }, { "/ticket/readme", "user/i_ticket_detail" }, { "/faq", "generalQuestions" },
				{ "/aboutus", "aboutus" }, { "/question", "user/i_question" }, { "/collect", "user/i_collect" } };
		for (String[] p : pages) {
			mvc.perform(get("/wx/i" + p[0]).cookie(cookies)).andExpect(view().name(V + p[1]));
		}
	}

	@Test
	public void ticketsGivenShowOnTicketPage() throws Exception {
		User user = newReader();
		Cookie[] cookies = login(user);
		mvc.perform(get("/wx/i/test/sendTicket").param("uid", String.valueOf(user.getId())).param("balance", "30").cookie(login(newStaff())));
		Thread.sleep(2000); // a ticket counts once its active time (a whole second in the database) has passed
		mvc.perform(get("/wx/i/ticket").cookie(cookies)).andExpect(view().name(V + "user/i_ticket"))
				.andExpect(model().attribute("wxTicketBalance", 30));
	}

	@Test
	public void signedOutSendTicketGivesNone() throws Exception {
		User user = newReader();
		mvc.perform(get("/wx/i/test/sendTicket").param("uid", String.valueOf(user.getId())).param("balance", "30"));
		assertEquals(0, ticketService.getTicketList(user.getId(), null, null, null, null, "id", true, 1, 10).getTotalCount());
	}

	@Test
	public void shelfAndRecentReadingListTheBook() throws Exception {
		ReadingFixture f = new ReadingFixture(context, mvc);
		Book book = f.openBook();
		Chapter first = f.firstChapter(book);
		User user = newReader();
		Cookie[] cookies = login(user);
		assertNull(mvc.perform(get("/wx/i/shelf").cookie(cookies)).andReturn().getModelAndView().getModel().get("recentlyBook"));
		assertEquals("SUCCESS", json(post("/wx/ajax/book/" + book.getId() + "/favorite").cookie(cookies)).getString("status"));
		ResultFilter<?> shelf = (ResultFilter<?>) mvc.perform(get("/wx/i/shelf").cookie(cookies)).andExpect(view().name(V + "user/i_shelf"))
				.andReturn().getModelAndView().getModel().get("followBooks");
		assertEquals(1, shelf.getTotalCount());
		assertEquals(book.getId(), ((Follow) shelf.getItems().get(0)).getHostId());
		JSONArray items = json(get("/wx/ajax/i/shelf").cookie(cookies)).getJSONObject("data").getJSONObject("followBooks").getJSONArray("items");
		assertEquals(1, items.size());
		assertEquals(book.getId(), items.getJSONObject(0).getInt("hostId"));
		assertEquals(1, mvc.perform(get("/wx/i").cookie(cookies)).andReturn().getModelAndView().getModel().get("shelfBookCount"));

		mvc.perform(get("/wx/book/" + book.getId() + "/" + first.getId()).cookie(cookies));
		ResultFilter<?> recent = (ResultFilter<?>) mvc.perform(get("/wx/i/reading").cookie(cookies)).andExpect(view().name(V + "user/i_reading"))
				.andReturn().getModelAndView().getModel().get("recentlyBooks");
		assertEquals(1, recent.getTotalCount());
		BookLastPosition last = (BookLastPosition) recent.getItems().get(0);
		assertEquals(book.getId(), last.getBook().getId());
		assertEquals(first.getId(), last.getChapterId());
		BookLastPosition onShelf = (BookLastPosition) mvc.perform(get("/wx/i/shelf").cookie(cookies)).andReturn().getModelAndView().getModel().get("recentlyBook");
		assertEquals(book.getId(), onShelf.getBook().getId());
	}

	/** A last position whose chapter is gone is listed without it, and the page still answers. */
	@Test
	public void recentReadingOfAGoneChapterStillAnswers() throws Exception {
		User user = newReader();
		BookLastPosition gone = new BookLastPosition();
		gone.getId().setUserId(user.getId());
		gone.getId().setBookId(new ReadingFixture(context, mvc).openBook().getId());
		gone.setChapterId(Integer.MAX_VALUE);
		gone.setLastTime(new Date());
		context.getBean(HibernateGenericDao.class).save(gone);
		ResultFilter<?> recent = (ResultFilter<?>) mvc.perform(get("/wx/i/reading").cookie(login(user)))
				.andExpect(view().name(V + "user/i_reading")).andReturn().getModelAndView().getModel().get("recentlyBooks");
		assertEquals(1, recent.getTotalCount());
		assertNull(((BookLastPosition) recent.getItems().get(0)).getChapter());
	}

	@Test
	public void buyLogListsThePurchase() throws Exception {
		MoneyFixture fx = new MoneyFixture(context, mvc);
		User reader = fx.user(0);
		Cookie[] cookies = fx.login(reader);
		fx.topUp(reader.getId(), 10);
		Chapter chapter = fx.chapter(5, 3000); // 15 coins
		mvc.perform(post("/wx/buy/chapter/" + chapter.getId()).cookie(cookies));
		JSONObject log = json(get("/wx/i/buylog").param("userId", String.valueOf(reader.getId())).param("pageSize", "10").param("pageNum", "1").cookie(cookies));
		assertEquals(1, log.getInt("totalCount"));
		assertEquals(15, log.getJSONArray("items").getJSONObject(0).getInt("price"));
		assertEquals(chapter.getBookId(), log.getJSONArray("items").getJSONObject(0).getInt("bookId"));
		ResultFilter<?> moneys = (ResultFilter<?>) mvc.perform(get("/wx/i/buylogs").cookie(cookies)).andReturn().getModelAndView().getModel().get("moneys");
		assertEquals(1, moneys.getTotalCount());
	}

	@Test
	public void myCardsListTheCardsInDate() throws Exception {
		User user = newReader();
		Cookie[] cookies = login(user);
		assertEquals(0, json(get("/wx/ajax/i/mycard").cookie(cookies)).getJSONObject("data").getJSONObject("cardSize").getInt("totalCount"));
		bookPackCardService.addBookPackCard(user.getId(), 50, "trial card", new Date(System.currentTimeMillis() + 3 * 86400000L));
		bookPackCardService.addBookPackCard(user.getId(), 24, "old card", new Date(System.currentTimeMillis() - 1000));
		JSONObject cards = json(get("/wx/ajax/i/mycard").cookie(cookies)).getJSONObject("data");
		assertEquals(user.getId(), cards.getJSONObject("user").getInt("id"));
		assertEquals(1, cards.getJSONObject("cardSize").getInt("totalCount"));
		JSONObject card = cards.getJSONObject("cardSize").getJSONArray("items").getJSONObject(0);
		assertEquals("trial card", card.getString("name"));
		assertEquals("2天2小时", card.getString("timeStr"));
		mvc.perform(get("/wx/i/mycard").cookie(cookies)).andExpect(model().attribute("cardSize", 1));
		assertEquals("/wx/accounts/login?backUrl=/wx/i/mycard", json(get("/wx/ajax/i/mycard")).getString("url"));
	}

	@Test
	public void tooltipMarksTheNewReader() throws Exception {
		User user = newReader();
		assertEquals("true", mvc.perform(get("/wx/i/tooltip").cookie(login(user))).andReturn().getResponse().getContentAsString());
		assertEquals(Boolean.TRUE, spyMemcachedService.get("NEW_USER_TOOL_TIP_" + user.getId()));
		assertEquals(Boolean.TRUE, spyMemcachedService.get("APP_NEW_REGISTER_" + user.getId()));
	}

	@Test
	public void signedOutGoesToLogin() throws Exception {
		mvc.perform(get("/wx/i")).andExpect(redirectedUrl("/wx/accounts/login?backUrl=/wx/i&unwx=true"));
		mvc.perform(get("/wx/i/paylogs")).andExpect(redirectedUrl("/wx/accounts/login?backUrl=/wx/i/paylogs"));
		mvc.perform(get("/wx/i/ticket")).andExpect(redirectedUrl("/wx/accounts/login?backUrl=/wx/i/ticket"));
	}
}
