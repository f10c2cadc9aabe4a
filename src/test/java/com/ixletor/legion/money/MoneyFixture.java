package com.ixletor.legion.money;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.Properties;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.servlet.http.Cookie;

import org.apache.commons.io.IOUtils;

import net.sf.json.JSONObject;

import org.hibernate.SessionFactory;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.test.web.servlet.request.RequestPostProcessor;
import org.springframework.orm.hibernate3.HibernateTemplate;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.web.context.WebApplicationContext;

import com.ixletor.framework.utils.PropertiesUtil;
import com.ixletor.legion.accounts.entity.user.User;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.enums.EnumOperatorType;
import com.ixletor.legion.enums.EnumOperatorSiteType;
import com.ixletor.legion.enums.accounts.EnumUserType;
import com.ixletor.legion.bookpack.entity.BookPack;
import com.ixletor.legion.bookpack.entity.UserBookpack;
import com.ixletor.legion.bookpack.service.BookPackService;
import com.ixletor.legion.bookpack.service.UserBookpackService;
import com.ixletor.legion.manage.entity.Access;
import com.ixletor.legion.manage.entity.Role;
import com.ixletor.legion.manage.service.IManageService;
import com.ixletor.legion.money.entity.Operator;
import com.ixletor.legion.msgcenter.entity.MsgTemplate;
import com.ixletor.legion.money.entity.TopUp;
import com.ixletor.legion.money.entity.UMoney;
import com.ixletor.legion.money.service.INewMoneyService;
import com.ixletor.legion.money.service.ITopUpService;
import com.ixletor.legion.accounts.service.IOperatorService;
import com.ixletor.legion.utils.CookieUtil;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.entity.Chapter;
import com.ixletor.legion.writing.book.service.IContentService;

/** Test data of the money tests, made through the program's own services and its login request. */
public class MoneyFixture {

	public static final String PASSWORD = "pw-money-1";

	private final WebApplicationContext context;
	private final MockMvc mvc;

	public MoneyFixture(WebApplicationContext context, MockMvc mvc) {
		this.context = context;
		this.mvc = mvc;
	}

	/**
	 * A MockMvc whose requests carry the servlet path as the container sets it for a servlet mapped
	 * to "/", which the interceptors read.
	 */
	public static MockMvc mvc(WebApplicationContext context) {
		return MockMvcBuilders.webAppContextSetup(context).defaultRequest(get("/").with(new RequestPostProcessor() {
			@Override
			public MockHttpServletRequest postProcessRequest(MockHttpServletRequest request) {
				request.setServletPath(request.getRequestURI());
				return request;
			}
		})).build();
	}

	/** The JSON body of a response. */
	public static JSONObject json(ResultActions result) throws Exception {
		return JSONObject.fromObject(result.andReturn().getResponse().getContentAsString());
	}

	public static String unique(String prefix) {
		return prefix + System.nanoTime();
	}

	/** A new active account of the given type (0 reader, EnumUserType.STAFF staff). */
	public User user(int type) throws Exception {
		return context.getBean(IUserService.class).register(unique("m") + "@money.test", PASSWORD, type, "", false);
	}

	/** A staff account whose role reaches every /manage path. */
	public User staff() throws Exception {
		User user = user(EnumUserType.STAFF.getValue());
		IManageService manage = context.getBean(IManageService.class);
		Access access = manage.addAccess("manage", "/manage");
		Role role = manage.addRole(unique("money-role"));
		manage.addRoleAccess(role.getId(), access.getId());
		manage.addUserRole(user.getId(), role.getId());
		return user;
	}

	/** Signs in through /wx/website_api/userapi_login and returns the ud/sd cookies that it set. */
	public Cookie[] login(User user) throws Exception {
		String api = "{\"args\":[\"" + user.getEmail() + "\",\"" + PASSWORD + "\"]}";
		return mvc.perform(post("/wx/website_api/userapi_login").param("api", api)).andReturn().getResponse().getCookies();
	}

	private static Operator coinOperator;

	public Operator operator(int ratio) {
		IOperatorService service = context.getBean(IOperatorService.class);
		int cooperatorId = service.addCooperator(unique("coop")).getId();
		return service.addOperator(cooperatorId, unique("bank"), "bank", "", ratio, EnumOperatorType.IXLETOR, EnumOperatorSiteType.values()[0]);
	}

	/** Credits the user through a top-up order settled by hand, as the back office does. */
	public void topUp(int userId, double money) {
		ITopUpService service = context.getBean(ITopUpService.class);
		TopUp order = service.saveTopUplog(userId, coinOperator().getId(), money);
		service.updateTopUplog4Manual(order.getId(), money, unique("tid"), "", new Date(), 3, 0, (byte) 0);
	}

	/** One operator at 100 coins a yuan, shared by the tests of a run. */
	public Operator coinOperator() {
		if (coinOperator == null) {
			coinOperator = operator(100);
		}
		return coinOperator;
	}

	public double balance(int userId) {
		UMoney money = context.getBean(INewMoneyService.class).getUserMoney(userId);
		return money == null ? 0 : money.getMoney();
	}

	/** An on-sale book pack at the given one-month price. */
	public BookPack pack(double price1) {
		BookPack pack = new BookPack();
		pack.setName(unique("pack"));
		pack.setType(1);
		pack.setStatus(1);
		pack.setOnsell(1);
		pack.setPrice1(price1);
		pack.setCreateTime(new Date());
		return context.getBean(BookPackService.class).addBookPack(pack);
	}

	/** The sd token of the app for a user, as CookieUtil makes it for /android/1 requests. */
	public String appToken(User user) {
		MockHttpServletRequest app = new MockHttpServletRequest("GET", "/android/1/x");
		return CookieUtil.getTokenPublic(user.getId(), context.getBean(IUserService.class).getUser(user.getId()).getRandom(), app);
	}

	/** The order of the newest pack purchase of a user. */
	public long lastPackOrder(int userId) {
		return context.getBean(UserBookpackService.class).getUserBookpackPage(userId, null, 1, 1).getItems().get(0).getOrderId();
	}

	/**
	 * The end of a bought pack with no time carried over: the midnight after its creation time plus
	 * 30 days a month (365 days for 12 months).
	 */
	public static long packEnd(UserBookpack pack) throws Exception {
		Calendar c = Calendar.getInstance();
		c.setTime(pack.getCreateTime());
		c.add(Calendar.DAY_OF_YEAR, pack.getBuyMonths() == 12 ? 366 : pack.getBuyMonths() * 30 + 1);
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		return day.parse(day.format(c.getTime())).getTime();
	}

	/** Asks the outside-hosts stand-in (its test control) to mark an order paid; answers the notifies it made. */
	public static JSONObject standInPaid(long order) throws Exception {
		return standInPaid(order, "");
	}

	/** The same, with more control parameters (e.g. "&id=PARTNER&key=KEY": the key the merchant signs with). */
	public static JSONObject standInPaid(long order, String more) throws Exception {
		return standInPaid("" + order, more);
	}

	/** The same for an id that is not a number (e.g. an Apple receipt, with "&product=ID&expires=MILLIS"). */
	public static JSONObject standInPaid(String order, String more) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1/__standin/paid?order=" + order + more).openConnection();
		c.setRequestMethod("POST");
		InputStream in = c.getInputStream();
		try {
			return JSONObject.fromObject(IOUtils.toString(in, "UTF-8"));
		} finally {
			in.close();
		}
	}

	/**
	 * Runs a task as the server of the given serverId: sets the value that UtilityService.allowRun reads in the
	 * properties holder it reads from (configure.properties, read once), and puts the shipped value back after.
	 */
	@SuppressWarnings("unchecked")
	public static void asServer(int serverId, Runnable task) throws Exception {
		PropertiesUtil.getStringByKey("serverId", "configure.properties");
		Field cache = PropertiesUtil.class.getDeclaredField("CACHE");
		cache.setAccessible(true);
		Properties properties = ((Map<String, Properties>) cache.get(null)).get("configure.properties");
		String shipped = properties.getProperty("serverId");
		properties.setProperty("serverId", "" + serverId);
		try {
			task.run();
		} finally {
			properties.setProperty("serverId", shipped);
		}
	}

	/** The message-center template of a code (shipped data), added when the database lacks it. */
	public void msgTemplate(String code, String content) {
		HibernateTemplate db = new HibernateTemplate(context.getBean(SessionFactory.class));
		if (db.find("from MsgTemplate where templateCode=?", code).isEmpty()) {
			MsgTemplate t = new MsgTemplate();
			t.setTemplateCode(code);
			t.setTemplateName(code);
			t.setTemplateContent(content);
			t.setEnabled(true);
			t.setHasDeleted(false);
			t.setCreateTime(new Date());
			db.save(t);
		}
	}

	/** An open, priced book (price per thousand words) with one open chapter of the given words. */
	public Chapter chapter(int price, int words) {
		HibernateTemplate db = new HibernateTemplate(context.getBean(SessionFactory.class));
		Book book = new Book();
		book.setName(unique("book"));
		book.setOpen(true);
		book.setPrice(price);
		book.setCreateTime(new Date());
		db.save(book);
		Chapter chapter = new Chapter();
		chapter.setBookId(book.getId());
		chapter.setName(unique("chapter"));
		chapter.setOpen(true);
		chapter.setWords(words);
		chapter.setContentId(context.getBean(IContentService.class).addContent(unique("text ")).getId());
		chapter.setSequence(1);
		chapter.setCreateTime(new Date());
		chapter.setPublishTime(new Date());
		db.save(chapter);
		return chapter;
	}
}
