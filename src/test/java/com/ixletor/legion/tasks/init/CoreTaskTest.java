package com.ixletor.legion.tasks.init;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixletor.framework.commons.cache.service.IJedisCacheService;
import com.ixletor.framework.commons.cache.service.ISpyMemcachedService;
import com.ixletor.framework.hibernate.HibernateGenericDao;
import com.ixletor.framework.utils.DateUtil;
import com.ixletor.framework.utils.JSONUtils;
import com.ixletor.legion.award.entity.NovicePackage;
import com.ixletor.legion.award.entity.NovicePackageVo;
import com.ixletor.legion.bookpack.entity.BookItem;
import com.ixletor.legion.bookpack.entity.BookItemID;
import com.ixletor.legion.bookpack.entity.UserBookpack;
import com.ixletor.legion.enums.EnumPeriodType;
import com.ixletor.legion.enums.accounts.EnumUserGender;
import com.ixletor.legion.enums.integral.EnumIntegralType;
import com.ixletor.legion.enums.writing.EnumBookGroupType;
import com.ixletor.legion.enums.writing.EnumBookSortType;
import com.ixletor.legion.integral.entity.UserTask;
import com.ixletor.legion.rank.entity.ResultUV;
import com.ixletor.legion.rank.service.IRankBookService;
import com.ixletor.legion.rank.service.IRankService;
import com.ixletor.legion.rank.service.impl.RankBookService;
import com.ixletor.legion.templates.service.TemplatesDataService;
import com.ixletor.legion.templates.support.EnumChannelType;
import com.ixletor.framework.utils.DateUtils;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.weixin.EnumRecommendSiteType;
import com.ixletor.legion.enums.weixin.EnumWeiXinRecommendType;
import com.ixletor.legion.enums.writing.EnumRecommendWeight;
import com.ixletor.legion.live.support.dto.RecommendDTO;
import com.ixletor.legion.live.support.service.RecommendInfoflowService;
import com.ixletor.legion.live.support.service.RecommendSpreadService;
import com.ixletor.legion.enums.weixin.EnumWeixinPublicType;
import com.ixletor.legion.weixin.StandInClient;
import com.ixletor.legion.weixin.entity.WeiXinArticleSummary;
import com.ixletor.legion.weixin.entity.WeiXinRecommend;
import com.ixletor.legion.weixin.entity.WeiXinUserSummary;
import com.ixletor.legion.weixin.service.IWeixinDataStatisticService;
import com.ixletor.legion.weixin.entity.WeiXinRecommendOperate;
import com.ixletor.legion.weixin.entity.WeiXinRecommendTop;
import com.ixletor.legion.weixin.entity.WeiXinSortSource;
import com.ixletor.legion.weixin.entity.RecommendBook;
import com.ixletor.legion.weixin.entity.RecommendBookID;
import com.ixletor.legion.weixin.service.impl.RecommendBookService;
import com.ixletor.legion.WebContextTest;
import com.ixletor.legion.accounts.entity.user.User;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.attribute.service.ICategoryService;
import com.ixletor.legion.audit.opener.entity.ScheduledOpenConfig;
import com.ixletor.legion.audit.opener.service.impl.ScheduledOpenConfigService;
import com.ixletor.legion.enums.EnumJedisPrefixType;
import com.ixletor.legion.enums.manage.EnumInspectStatus;
import com.ixletor.legion.enums.writing.EnumChapterType;
import com.ixletor.legion.manage.audit.entity.ChapterAuditInfo;
import com.ixletor.legion.manage.entity.ManageFreeBook;
import com.ixletor.legion.manage.service.impl.BlockWordService;
import com.ixletor.legion.manage.service.impl.ManageFreeBookService;
import com.ixletor.legion.mobile.service.IUserDeviceService;
import com.ixletor.legion.mobile.service.IUserRegistrationService;
import com.ixletor.legion.money.entity.MotieTicketV2;
import com.ixletor.legion.push.BgFixture;
import com.ixletor.legion.rank.entity.ResultCS;
import com.ixletor.legion.rank.entity.ResultPV;
import com.ixletor.legion.weidulm.entity.AccessRecord;
import com.ixletor.legion.weidulm.entity.Channel;
import com.ixletor.legion.weidulm.entity.ChannelOrder;
import com.ixletor.legion.weidulm.entity.OrderStat;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.entity.Chapter;
import com.ixletor.legion.writing.book.service.IBookService;
import com.ixletor.legion.writing.book.service.IChapterService;
import com.ixletor.legion.writing.book.service.IContentService;
import com.ixletor.legion.writing.book.service.impl.BookBaseService;
import com.ixletor.legion.writing.book.service.impl.ChapterBaseService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.junit.Test;

/** The core scheduled jobs, called through their own entry methods. */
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
	@Resource
	private IUserRegistrationService userRegistrationService;
	@Resource
	private IUserDeviceService userDeviceService;
	@Resource
	private IJedisCacheService jedisCacheService;
	@Resource
	private ICategoryService categoryService;
	@Resource
	private IChapterService chapterService;
	@Resource
	private BookBaseService bookBaseService;
	@Resource
	private ChapterBaseService chapterBaseService;
	@Resource
	private ScheduledOpenConfigService scheduledOpenConfigService;
	@Resource
	private BlockWordService blockWordService;
	@Resource
	private IContentService contentService;
	@Resource
	private RecommendBookService recommendBookService;
	@Resource
	private IRankService rankService;
	@Resource
	private IRankBookService rankBookService;
	@Resource
	private RecommendInfoflowService recommendInfoflowService;
	@Resource
	private RecommendSpreadService recommendSpreadService;
	@Resource
	private IWeixinDataStatisticService weixinDataStatisticService;

	/** A running limited-free entry is cached by the limited-free job. */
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

	/** The category job replaces a stale free-category list in Redis by the list the database gives now. */
	@Test
	public void categoryTaskRefreshesFreeLists() throws Exception {
		String key = "app_sort_free_0_0_0";
		jedisCacheService.rpush(EnumJedisPrefixType.RANKSERVICE, key, "-1");
		BgFixture.asServer(125, () -> coreTask.categoryTask());
		List<String> expected = new ArrayList<String>();
		for (Integer id : categoryService.listFreeCategory(null, null, 0)) {
			expected.add(String.valueOf(id));
		}
		assertEquals(expected, jedisCacheService.lRange(EnumJedisPrefixType.RANKSERVICE, key, 0, -1));
	}

	/** The category job caches the live books (recommended on the site) by their recommendation weight, the heaviest first. */
	@Test
	public void categoryTaskOrdersLiveBooksByWeight() throws Exception {
		String light = bookOfItem(liveItem(EnumRecommendSiteType.IXLETOR, EnumWeiXinRecommendType.BOY, EnumRecommendWeight.LEVEL_THIRD, true));
		String heavy = bookOfItem(liveItem(EnumRecommendSiteType.IXLETOR, EnumWeiXinRecommendType.BOY, EnumRecommendWeight.LEVEL_FIRST, true));

		BgFixture.asServer(125, () -> coreTask.categoryTask());
		List<String> live = jedisCacheService.lRange(EnumJedisPrefixType.RANKSERVICE, "csranks:4:401:0:null:null", 0, -1);
		assertTrue(live.toString(), live.indexOf(heavy) >= 0 && live.indexOf(heavy) < live.indexOf(light));
	}

	/** The book of an info-flow item made by liveItem. */
	private String bookOfItem(int top) {
		return String.valueOf(hibernateGenericDao.get(WeiXinRecommend.class, hibernateGenericDao.get(WeiXinRecommendTop.class, top).getResId()).getItemId());
	}

	/** A CP book due for its scheduled opening gets its first chapters opened up to the initial number, the rest wait for the next run. */
	@Test
	public void timeOpenChapterTaskOpensDueChapters() throws Exception {
		Book book = BgFixture.newBook(bookService, BgFixture.newUser(userService).getId());
		book.setCpId(9);
		book.setCpBookId((int) (System.nanoTime() % 1000000000));
		bookBaseService.updateBook(book);
		int[] chapters = new int[3];
		for (int i = 0; i < chapters.length; i++) {
			Chapter c = chapterService.addChapter(book.getId(), 0, "chapter " + i, "text of chapter " + i, "", "", null,
					EnumChapterType.CHAPER, true);
			c = chapterBaseService.getChapter(c.getId());
			c.setOpen(false);
			c.setInspectStatus((byte) 2);
			chapterBaseService.updateChapter(c);
			chapters[i] = c.getId();
		}
		ScheduledOpenConfig config = new ScheduledOpenConfig();
		config.setBookId(book.getId());
		config.setNumInitOpen(2);
		config.setNumPerOpen(1);
		config.setHourInterval(24);
		config.setStartHour(0);
		config.setMaxTimePerDay(1);
		scheduledOpenConfigService.addOrUpdateScheduledOpenConfig(config);
		config = scheduledOpenConfigService.getByBookId(book.getId());
		Date due = DateUtil.getZeroDate(new Date());
		config.setNextOpenTime(due);
		config.setRunStatus(0);
		scheduledOpenConfigService.update(config);

		coreTask.timeOpenChapterTask();
		assertTrue(chapterBaseService.getChapter(chapters[0]).isOpen());
		assertTrue(chapterBaseService.getChapter(chapters[1]).isOpen());
		assertFalse(chapterBaseService.getChapter(chapters[2]).isOpen());
		config = scheduledOpenConfigService.getByBookId(book.getId());
		assertEquals(due.getTime(), config.getPreOpenTime().getTime());
		assertTrue(config.getNextOpenTime().after(new Date()));
		assertEquals(1, config.getNumToBeOpened());
	}

	/** A blocked word of a book is cut from the chapters that came in after it was blocked; other text stays. */
	@Test
	public void blockWordTaskClearsLaterChapters() throws Exception {
		Book book = BgFixture.newBook(bookService, BgFixture.newUser(userService).getId());
		String word = BgFixture.unique("blocked");
		blockWordService.add(word, 2, -1, String.valueOf(book.getId()), 0);
		Chapter c = chapterService.addChapter(book.getId(), 0, "later", "before " + word + " after", "", "", null,
				EnumChapterType.CHAPER, true);
		c = chapterBaseService.getChapter(c.getId());
		assertTrue(contentService.getContent(c.getiContentId()).getValue().contains(word));

		BgFixture.asServer(125, () -> coreTask.blockWord());
		assertEquals("before  after", contentService.getContent(c.getiContentId()).getValue());
	}

	/** The order statistics count each channel order's visits of yesterday (day job) and of today (hourly job). */
	@Test
	public void weiduTasksCountVisitsPerOrder() throws Exception {
		Channel channel = new Channel();
		channel.setName(BgFixture.unique("channel"));
		channel.setCreateTime(new Date());
		hibernateGenericDao.save(channel);
		ChannelOrder order = new ChannelOrder();
		order.setChannelId(channel.getId());
		order.setUserId(7);
		order.setBookId(41);
		order.setCreateTime(new Date());
		hibernateGenericDao.save(order);
		Date yesterday = new Date(DateUtil.getZeroDate(new Date()).getTime() - 3600000L);
		visit(order.getId(), yesterday);
		visit(order.getId(), yesterday);
		visit(order.getId(), new Date());

		coreTask.weiduDayTask();
		List<OrderStat> stats = hibernateGenericDao.findBy("from OrderStat where id.orderId = ?", order.getId());
		assertEquals(1, stats.size());
		assertEquals(2, stats.get(0).getPv());
		assertEquals(channel.getId(), stats.get(0).getChannelId());
		assertEquals(7, stats.get(0).getUserId());

		coreTask.weiduTask();
		stats = hibernateGenericDao.findBy("from OrderStat where id.orderId = ? order by id.date", order.getId());
		assertEquals(2, stats.size());
		assertEquals(1, stats.get(1).getPv());
	}

	private void visit(int orderId, Date time) {
		AccessRecord r = new AccessRecord();
		r.setOrderId(orderId);
		r.setCreateTime(time);
		hibernateGenericDao.save(r);
	}

	/** A waiting, unopened chapter of an audit-first book is audited through Datagrand; plain text passes and its audit is recorded. */
	@Test
	public void auditTaskAuditsWaitingChapters() throws Exception {
		Book book = BgFixture.newBook(bookService, BgFixture.newUser(userService).getId());
		Chapter c = chapterService.addChapter(book.getId(), 0, "waiting", "a quiet day by the river", "", "", null,
				EnumChapterType.CHAPER, true);
		c = chapterBaseService.getChapter(c.getId());
		c.setOpen(false);
		c.setInspectStatus(EnumInspectStatus.WAIT.getValue());
		chapterBaseService.updateChapter(c);
		assertNull(hibernateGenericDao.get(ChapterAuditInfo.class, c.getId()));

		coreTask.auditTask();
		assertEquals(EnumInspectStatus.PASS.getValue(), chapterBaseService.getChapter(c.getId()).getInspectStatus());
		assertNotNull(hibernateGenericDao.get(ChapterAuditInfo.class, c.getId()));
	}

	/** Readers whose ticket runs out in seven days are pushed through JPush; other days and readers who turned pushes off are not. */
	@Test
	public void pushTaskRemindsOfTicketsRunningOut() throws Exception {
		String due = expiringReader(7, true);
		String otherDay = expiringReader(6, true);
		String silent = expiringReader(7, false);

		coreTask.pushTask();
		String sent = BgFixture.standinRequests("api.jpush.cn");
		assertTrue(sent.contains(due));
		assertFalse(sent.contains(otherDay));
		assertFalse(sent.contains(silent));
	}

	/** A reader with a push registration id (returned) and an unused ticket that runs out in the given number of days. */
	private String expiringReader(int days, boolean receive) throws Exception {
		User user = BgFixture.newUser(userService);
		String regId = BgFixture.unique("reg");
		userRegistrationService.addUserRegistration(regId, String.valueOf(user.getId()));
		userDeviceService.editUserDevice(BgFixture.unique("dev"), user.getId(), regId);
		userDeviceService.updateReceiveNotification(user.getId(), receive);
		Calendar expire = Calendar.getInstance();
		expire.add(Calendar.DAY_OF_MONTH, days);
		expire.set(Calendar.HOUR_OF_DAY, 12);
		MotieTicketV2 ticket = new MotieTicketV2();
		ticket.setUserId(user.getId());
		ticket.setTotal(100);
		ticket.setBalance(100);
		ticket.setStatus((byte) 0);
		ticket.setCreateTime(new Date());
		ticket.setActiveTime(new Date());
		ticket.setExpireTime(expire.getTime());
		hibernateGenericDao.save(ticket);
		return regId;
	}

	/** Readers whose packs of different kinds run out in seven days are each reminded of their own pack. */
	@Test
	public void pushTaskRemindsEachReaderOfTheirOwnPack() throws Exception {
		String five = expiringPackReader(5);
		String six = expiringPackReader(6);

		coreTask.pushTask();
		String sent = BgFixture.standinRequests("api.jpush.cn");
		assertTrue(sent.contains(five) && sent.contains(six));
		for (String request : sent.split("\\{\"time\":")) {
			if (request.contains(five)) {
				assertTrue(request, request.contains("\"sId\":\"5\""));
			}
			if (request.contains(six)) {
				assertTrue(request, request.contains("\"sId\":\"6\""));
			}
		}
	}

	/** A reader with a push registration id (returned) and a pack of the given sid, not renewed automatically, that runs out in seven days. */
	private String expiringPackReader(int sid) throws Exception {
		User user = BgFixture.newUser(userService);
		String regId = BgFixture.unique("reg");
		userRegistrationService.addUserRegistration(regId, String.valueOf(user.getId()));
		Calendar expire = Calendar.getInstance();
		expire.add(Calendar.DAY_OF_MONTH, 7);
		expire.set(Calendar.HOUR_OF_DAY, 12);
		UserBookpack pack = new UserBookpack();
		pack.setSid(sid);
		pack.setUid(user.getId());
		pack.setStatus(1);
		pack.setAutoPay(0);
		pack.setCreateTime(new Date());
		pack.setInvalidTime(expire.getTime());
		hibernateGenericDao.save(pack);
		return regId;
	}

	/** The tag refresh rebuilds the day's most read list in Redis; the book read most today comes first. */
	@Test
	public void refreshTagBooksRanksTheMostReadBook() throws Exception {
		Book book = BgFixture.newBook(bookService, BgFixture.newUser(userService).getId());
		book.setOpen(true);
		bookBaseService.updateBook(book);
		ResultPV pv = new ResultPV();
		pv.setBookId(book.getId());
		pv.setDay(1);
		hibernateGenericDao.save(pv);
		ResultCS cs = new ResultCS();
		cs.setBookId(book.getId());
		cs.setDay((int) (System.currentTimeMillis() / 1000));
		hibernateGenericDao.save(cs);
		jedisCacheService.rpush(EnumJedisPrefixType.RANKSERVICE, "ranks:pv", "-1");

		BgFixture.asServer(125, () -> coreTask.refreshTagBooks());
		List<String> ranked = jedisCacheService.lRange(EnumJedisPrefixType.RANKSERVICE, "ranks:pv", 0, -1);
		assertEquals(String.valueOf(book.getId()), ranked.get(0));
		assertFalse(ranked.contains("-1"));
	}

	/** An open boy's book recommended for discovery shows on the boys' discovery pages, not on the girls'. */
	@Test
	public void discoveryTaskPagesRecommendedBooks() throws Exception {
		Book book = openBook(EnumBookGroupType.MAN);
		Book closed = BgFixture.newBook(bookService, book.getUserId());
		recommendBookService.add(new RecommendBook(new RecommendBookID(book.getId(), 1), (byte) 0));
		recommendBookService.add(new RecommendBook(new RecommendBookID(closed.getId(), 1), (byte) 0));

		BgFixture.asServer(125, () -> coreTask.discoveryTask());
		assertTrue(discoveryPages(EnumUserGender.MAN).matches(".*\"id\":" + book.getId() + "[,}].*"));
		assertFalse(discoveryPages(EnumUserGender.WOMAN).matches(".*\"id\":" + book.getId() + "[,}].*"));
		assertFalse(discoveryPages(EnumUserGender.MAN).matches(".*\"id\":" + closed.getId() + "[,}].*"));
	}

	/** All discovery pages of a gender, as the title key counts them. */
	private String discoveryPages(EnumUserGender gender) {
		Integer pages = (Integer) spyMemcachedService.get(TemplatesDataService.getCacheKey(EnumChannelType.BL_DISCOVERY, 1, gender));
		String base = TemplatesDataService.getCacheKey(EnumChannelType.BL_DISCOVERY, 2, gender);
		StringBuilder all = new StringBuilder();
		for (int i = 1; pages != null && i <= pages; i++) {
			all.append(spyMemcachedService.get(base + base + "_" + i));
		}
		return all.toString();
	}

	private Book openBook(EnumBookGroupType group) throws Exception {
		Book book = BgFixture.newBook(bookService, BgFixture.newUser(userService).getId());
		book.setOpen(true);
		book.setGroup(group.getValue());
		book.setFree(false);
		bookBaseService.updateBook(book);
		return bookService.getBook(book.getId());
	}

	/** The rank job puts today's most clicked open book first in its group's day rank; a closed book stays out. */
	@Test
	public void rankTaskRanksTodaysClicks() throws Exception {
		Book book = openBook(EnumBookGroupType.GIRL);
		Book closed = BgFixture.newBook(bookService, book.getUserId());
		closed.setGroup(EnumBookGroupType.GIRL.getValue());
		bookBaseService.updateBook(closed);
		int now = (int) (System.currentTimeMillis() / 1000);
		clicks(book.getId(), now);
		clicks(closed.getId(), now + 1);

		BgFixture.asServer(125, () -> coreTask.rankTask());
		List<String> ranked = jedisCacheService.lRange(EnumJedisPrefixType.RANKSERVICE,
				RankBookService.getRankKey(EnumBookGroupType.GIRL, EnumBookSortType.OTHER, EnumPeriodType.DAY, false), 0, -1);
		assertEquals(String.valueOf(book.getId()), ranked.get(0));
		assertFalse(ranked.contains(String.valueOf(closed.getId())));
		assertTrue(jedisCacheService.lRange(EnumJedisPrefixType.RANKSERVICE,
				RankBookService.getRankKey(EnumBookGroupType.MAN, EnumBookSortType.OTHER, EnumPeriodType.DAY, false), 0, -1)
				.indexOf(String.valueOf(book.getId())) < 0);
	}

	private void clicks(int bookId, int day) {
		ResultCS cs = new ResultCS();
		cs.setBookId(bookId);
		cs.setDay(day);
		hibernateGenericDao.save(cs);
	}

	/**
	 * The heat of a book-pack book is yesterday's page views plus its visitors (no reviews or replies); counted over two
	 * days with page views weighted 3, the stored day counts are still taken once, each with its weight.
	 */
	@Test
	public void countHeatTaskSumsViewsOfPackBooks() throws Exception {
		Book book = BgFixture.newBook(bookService, BgFixture.newUser(userService).getId());
		BookItem item = new BookItem();
		item.setBookItemID(new BookItemID(5, book.getId()));
		item.setBookName(book.getName());
		item.setStatus(1);
		item.setCreateTime(new Date());
		hibernateGenericDao.save(item);
		ResultPV pv = new ResultPV();
		pv.setBookId(book.getId());
		pv.setDay(5);
		hibernateGenericDao.save(pv);
		ResultUV uv = new ResultUV();
		uv.setBookId(book.getId());
		uv.setDay(3);
		hibernateGenericDao.save(uv);

		BgFixture.asServer(125, () -> coreTask.countHeatTask());
		assertEquals(8, rankService.getHotDegree(book.getId()).getHeat());
		rankBookService.countHeat(new Date(), 2, 3, 1, 5, 2);
		assertEquals(18, rankService.getHotDegree(book.getId()).getHeat());
	}

	/** Book-pack members of sid 5 and 6 get a monthly-purchase integral task queued; sid 4 and expired packs do not. */
	@Test
	public void addPackUserIntegralQueuesPackMembers() throws Exception {
		int five = packUser(5, 1);
		int six = packUser(6, 1);
		int four = packUser(4, 1);
		int expired = packUser(5, -1);

		BgFixture.asServer(125, () -> coreTask.addPackUserIntegral());
		List<UserTask> tasks = hibernateGenericDao.findBy("from UserTask where userId = ?", five);
		assertEquals(1, tasks.size());
		assertEquals(EnumIntegralType.PURCHASE_MONTHLY.getValue(), tasks.get(0).getType());
		assertEquals("{\"sid\":5}", tasks.get(0).getDetail());
		assertEquals("{\"sid\":6}", ((UserTask) hibernateGenericDao.findBy("from UserTask where userId = ?", six).get(0)).getDetail());
		assertTrue(hibernateGenericDao.findBy("from UserTask where userId = ?", four).isEmpty());
		assertTrue(hibernateGenericDao.findBy("from UserTask where userId = ?", expired).isEmpty());
	}

	/** A reader with an active pack of the given sid that runs out in the given number of days; returns the reader's id. */
	private int packUser(int sid, int days) throws Exception {
		User user = BgFixture.newUser(userService);
		UserBookpack pack = new UserBookpack();
		pack.setSid(sid);
		pack.setUid(user.getId());
		pack.setStatus(1);
		pack.setCreateTime(new Date());
		pack.setInvalidTime(new Date(System.currentTimeMillis() + days * 86400000L));
		hibernateGenericDao.save(pack);
		return user.getId();
	}

	/** A novice whose second-day gift is due today is pushed through JPush; one due tomorrow is not. */
	@Test
	public void pushPackTaskRemindsOfTheSecondDayGift() throws Exception {
		String due = novice(0);
		String later = novice(1);

		coreTask.pushPackTask();
		String sent = BgFixture.standinRequests("api.jpush.cn");
		assertTrue(sent.contains(due));
		assertFalse(sent.contains(later));
	}

	/** A reader with a push registration id (returned) and a novice package whose second day is the given number of days away. */
	private String novice(int days) throws Exception {
		User user = BgFixture.newUser(userService);
		String regId = BgFixture.unique("reg");
		userRegistrationService.addUserRegistration(regId, String.valueOf(user.getId()));
		NovicePackageVo.NoviceVo second = new NovicePackageVo.NoviceVo();
		second.setDay(2);
		second.setDrawPlanTime(new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() + days * 86400000L)));
		NovicePackageVo vo = new NovicePackageVo();
		vo.setMap(new HashMap<Integer, List<NovicePackageVo.NoviceVo>>());
		vo.getMap().put(2, Collections.singletonList(second));
		NovicePackage np = new NovicePackage();
		np.setUserId(user.getId());
		np.setDrawDetail(JSONUtils.object2Json(vo));
		np.setCreateTime(new Date());
		hibernateGenericDao.save(np);
		return regId;
	}

	/**
	 * The user statistics fill in a missing day (yesterday, removed here) for every public account from WeChat's
	 * figures: a follower subscribed yesterday adds one new and one cumulative user to its account's yesterday; recorded
	 * days are left alone, also when WeChat's figures for them have changed.
	 */
	@Test
	public void weixinUserSummaryFillsMissingDays() throws Exception {
		EnumWeixinPublicType account = EnumWeixinPublicType.QI_GUO;
		BgFixture.asServer(125, () -> coreTask.getWeixinUserSummary());
		Date yesterday = DateUtil.getZeroDate(new Date(System.currentTimeMillis() - 86400000L));
		Date dayBefore = DateUtil.getZeroDate(new Date(yesterday.getTime() - 43200000L));
		deleteUserSummaries(yesterday);
		BgFixture.asServer(125, () -> coreTask.getWeixinUserSummary());
		int[] before = userSummary(account, yesterday);
		int[] dayBeforeRecorded = userSummary(account, dayBefore);
		int recorded = hibernateGenericDao.findBy("from WeiXinUserSummary where refDate = ?", dayBefore).size();
		assertTrue(recorded > 0);

		String follower = BgFixture.unique("oy");
		StandInClient.weixinUser(account.getAppId(), follower);
		StandInClient.weixinDate(account.getAppId(), "openid", follower, yesterday.getTime() / 1000 + 43200);
		String earlier = BgFixture.unique("od");
		StandInClient.weixinUser(account.getAppId(), earlier);
		StandInClient.weixinDate(account.getAppId(), "openid", earlier, dayBefore.getTime() / 1000 + 43200);
		deleteUserSummaries(yesterday);
		BgFixture.asServer(125, () -> coreTask.getWeixinUserSummary());
		int[] after = userSummary(account, yesterday);
		assertEquals(before[0] + 1, after[0]);
		assertEquals(before[1] + 2, after[1]);
		assertEquals(recorded, hibernateGenericDao.findBy("from WeiXinUserSummary where refDate = ?", yesterday).size());
		assertEquals(recorded, hibernateGenericDao.findBy("from WeiXinUserSummary where refDate = ?", dayBefore).size());
		assertArrayEquals(dayBeforeRecorded, userSummary(account, dayBefore));
	}

	private void deleteUserSummaries(Date refDate) {
		for (Object row : hibernateGenericDao.findBy("from WeiXinUserSummary where refDate = ?", refDate)) {
			hibernateGenericDao.delete(row);
		}
	}

	/** An account's recorded figures of a day: new users (summed over the sources) and cumulative users. */
	private int[] userSummary(EnumWeixinPublicType account, Date refDate) {
		List<WeiXinUserSummary> rows = hibernateGenericDao.findBy("from WeiXinUserSummary where thirdpartTypeV1 = ? and refDate = ?",
				account.getValue(), refDate);
		assertFalse(rows.isEmpty());
		int newUsers = 0;
		for (WeiXinUserSummary row : rows) {
			newUsers += row.getNewUser();
		}
		return new int[] { newUsers, rows.get(0).getCumulateUser() };
	}

	/** A mass send of yesterday is stored once, by its WeChat article id, as an article of its account; a send of today is not (yet). */
	@Test
	public void articleSummaryStoresYesterdaysMassSend() throws Exception {
		EnumWeixinPublicType account = EnumWeixinPublicType.IXLETOR;
		BgFixture.asServer(125, () -> coreTask.getWeixinArticleSummary());
		int stored = articles(account).size();
		String old = BgFixture.unique("mass");
		assertTrue(weixinDataStatisticService.sendWXAllAttentionUsers(old));
		assertTrue(weixinDataStatisticService.sendWXAllAttentionUsers(BgFixture.unique("mass")));
		long yesterdayNoon = DateUtil.getZeroDate(new Date()).getTime() / 1000 - 43200;
		String msgId = StandInClient.weixinDate(account.getAppId(), "text", old, yesterdayNoon).getJSONArray("sent")
				.getJSONObject(0).getString("msg_id") + "_1";

		BgFixture.asServer(125, () -> coreTask.getWeixinArticleSummary());
		BgFixture.asServer(125, () -> coreTask.getWeixinArticleSummary());
		List<WeiXinArticleSummary> rows = articles(account);
		assertEquals(stored + 1, rows.size());
		assertEquals(msgId, rows.get(rows.size() - 1).getMsgId());
	}

	private List<WeiXinArticleSummary> articles(EnumWeixinPublicType account) {
		return hibernateGenericDao.findBy("from WeiXinArticleSummary where supportType = ? order by id", account.getValue());
	}

	/** The live job caches today's operated boys' list and pages the boys' info flow by its channel's ratio; a closed book's item stays out. */
	@Test
	public void liveTaskCachesTheInfoFlow() throws Exception {
		int open = liveItem(EnumRecommendSiteType.IXLETOR, EnumWeiXinRecommendType.BOY, EnumRecommendWeight.LEVEL_FIRST, true);
		int closed = liveItem(EnumRecommendSiteType.IXLETOR, EnumWeiXinRecommendType.BOY, EnumRecommendWeight.LEVEL_FIRST, false);
		sortSource("IXLETOR_LIVE_GENDER_MALE", EnumRecommendSiteType.IXLETOR);
		Date today = DateUtil.getZeroDate(new Date());
		List<WeiXinRecommendOperate> ops = hibernateGenericDao.findBy(
				"from WeiXinRecommendOperate where site = ? and status = 0 and activeTime = ?", EnumRecommendSiteType.IXLETOR.getValue(), today);
		if (ops.isEmpty()) {
			WeiXinRecommendOperate op = new WeiXinRecommendOperate();
			op.setSite(EnumRecommendSiteType.IXLETOR.getValue());
			op.setActiveTime(today);
			op.setCreateTime(new Date());
			ops = Collections.singletonList(op);
		}
		for (WeiXinRecommendOperate op : ops) {
			op.setMaleLives(open + ", " + closed);
		}
		hibernateGenericDao.saveOrUpdateAll(ops);

		BgFixture.asServer(125, () -> coreTask.liveTask());
		assertEquals(Collections.singletonList(String.valueOf(open)),
				ids((List<RecommendDTO>) recommendInfoflowService.getLiveIndexFromCache(EnumWeiXinRecommendType.BOY, "").get("liveList")));
		List<String> paged = new ArrayList<String>();
		Map<String, Object> page = recommendInfoflowService.getLiveFromCache(EnumWeiXinRecommendType.BOY, 0, 1, false);
		for (int p = 1; p <= (Integer) page.get("totalPage"); p++) {
			paged.addAll(ids((List<RecommendDTO>) recommendInfoflowService.getLiveFromCache(EnumWeiXinRecommendType.BOY, 0, p, false).get("liveList")));
		}
		assertTrue(paged.contains(String.valueOf(open)));
		assertFalse(paged.contains(String.valueOf(closed)));
	}

	/** The Kuaima day feed is rebuilt only when it has reached its last day (today); the rebuilt feed holds a new weighted item. */
	@Test
	public void kuaimaTaskRebuildsTheDayFeedOnItsLastDay() throws Exception {
		int source = sortSource("KUAIMA_LIVE_DAY_WEIGHT", EnumRecommendSiteType.KUAI_MA);
		int item = liveItem(EnumRecommendSiteType.KUAI_MA, EnumWeiXinRecommendType.COMMOM, EnumRecommendWeight.LEVEL_SECOND, true);
		String lastKey = "LIVE_RECOMMEND_SPREAD_FEED_DAY_" + source + "_LAST";
		spyMemcachedService.set(lastKey, 3600, DateUtils.getNextDay(new Date(), 1));
		BgFixture.asServer(125, () -> coreTask.kuaimaTask());
		assertFalse(dayFeeds().contains(String.valueOf(item)));

		spyMemcachedService.set(lastKey, 3600, DateUtils.getNextDay(new Date(), 0));
		BgFixture.asServer(125, () -> coreTask.kuaimaTask());
		assertTrue(dayFeeds().contains(String.valueOf(item)));
	}

	/** The items of every day of the Kuaima day feed. */
	private List<String> dayFeeds() {
		List<String> all = new ArrayList<String>();
		List<String> days = recommendSpreadService.getSpreadFeedDayFromCache("KUAIMA_LIVE_DAY_WEIGHT");
		for (String day : days == null ? Collections.<String>emptyList() : days) {
			all.addAll(ids((List<RecommendDTO>) recommendSpreadService.getSpreadFeedFromCache("KUAIMA_LIVE_DAY_WEIGHT", day).get("liveList")));
		}
		return all;
	}

	/** The Kuaima live job pages the weighted items by its channel's ratio and keeps only the first-level ones as its curated collection. */
	@Test
	public void kuaimaLiveTaskPagesItemsAndCollectsFirstLevel() throws Exception {
		sortSource("KUAIMA_LIVE_WEIGHT", EnumRecommendSiteType.KUAI_MA);
		int first = liveItem(EnumRecommendSiteType.KUAI_MA, EnumWeiXinRecommendType.COMMOM, EnumRecommendWeight.LEVEL_FIRST, true);
		int third = liveItem(EnumRecommendSiteType.KUAI_MA, EnumWeiXinRecommendType.COMMOM, EnumRecommendWeight.LEVEL_THIRD, true);

		BgFixture.asServer(125, () -> coreTask.kuaimaLiveTask());
		List<String> paged = new ArrayList<String>();
		int total = (Integer) recommendSpreadService.getSpreadDataFromCache("KUAIMA_LIVE_WEIGHT", 1, false).get("totalPage");
		for (int p = 1; p <= total; p++) {
			paged.addAll(ids((List<RecommendDTO>) recommendSpreadService.getSpreadDataFromCache("KUAIMA_LIVE_WEIGHT", p, false).get("liveList")));
		}
		assertTrue(paged.contains(String.valueOf(first)));
		assertTrue(paged.contains(String.valueOf(third)));
		List<String> collected = new ArrayList<String>();
		for (int p = 1;; p++) {
			Map<String, Object> km = recommendSpreadService.getKmSpreadDataFromCache("127.0.0.1", p);
			if (!Integer.valueOf(p).equals(km.get("recommendPage"))) {
				break;
			}
			collected.add(((RecommendDTO) km.get("recommend")).getId());
		}
		assertTrue(collected.contains(String.valueOf(first)));
		assertFalse(collected.contains(String.valueOf(third)));
	}

	/** An info-flow item (top entry over a recommended book, open or not) of a site; returns the top entry's id. */
	private int liveItem(EnumRecommendSiteType site, EnumWeiXinRecommendType type, EnumRecommendWeight weight, boolean open) throws Exception {
		Book book = open ? openBook(EnumBookGroupType.MAN) : BgFixture.newBook(bookService, BgFixture.newUser(userService).getId());
		WeiXinRecommend rec = new WeiXinRecommend();
		rec.setSite(site.getValue());
		rec.setItemId(book.getId());
		rec.setItemType(EnumObjectType.BOOK.getValue());
		rec.setType(type.getValue());
		rec.setWeight(weight.getValue());
		rec.setName(BgFixture.unique("live"));
		hibernateGenericDao.save(rec);
		WeiXinRecommendTop top = new WeiXinRecommendTop();
		top.setResId(rec.getId());
		top.setSite(site.getValue());
		top.setIcon(1); // an item of the feed always has its picture (the portal's hot lives read the first)
		top.setCreateTime(new Date());
		hibernateGenericDao.save(top);
		return top.getId();
	}

	/** The id of the live channel with the given key on a site, made (ratio 3-2-1) when the database has none. */
	private int sortSource(String key, EnumRecommendSiteType site) {
		List<WeiXinSortSource> found = hibernateGenericDao.findBy("from WeiXinSortSource where channelKey = ? and site = ? and status = 0 order by id",
				key, site.getValue());
		if (!found.isEmpty()) {
			return found.get(0).getId();
		}
		WeiXinSortSource s = new WeiXinSortSource();
		s.setName(key);
		s.setChannelKey(key);
		s.setSite(site.getValue());
		s.setProportion("a-3-b-2-c-1");
		s.setCreateTime(new Date());
		hibernateGenericDao.save(s);
		return s.getId();
	}

	private static List<String> ids(List<RecommendDTO> list) {
		List<String> ids = new ArrayList<String>();
		for (RecommendDTO dto : list) {
			ids.add(dto.getId());
		}
		return ids;
	}
}
