package com.ixletor.legion.spread;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.ixletor.framework.hibernate.HibernateGenericDao;
import com.ixletor.legion.accounts.entity.user.User;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.accounts.service.IOperatorService;
import com.ixletor.legion.enums.accounts.EnumUserType;
import com.ixletor.legion.manage.entity.Access;
import com.ixletor.legion.manage.entity.Role;
import com.ixletor.legion.manage.service.IManageService;
import com.ixletor.legion.enums.EnumOperatorSiteType;
import com.ixletor.legion.enums.EnumOperatorType;
import com.ixletor.legion.money.entity.Operator;
import com.ixletor.legion.money.entity.UMoney;
import com.ixletor.legion.weixin.entity.WeiXinSpreadOperator;
import com.ixletor.legion.weixin.service.IWeiXinSpreadOperatorService;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.entity.Chapter;
import com.ixletor.legion.writing.book.entity.Content;
import com.ixletor.legion.writing.book.entity.Volume;

import java.util.Date;

import javax.servlet.http.Cookie;

import net.sf.json.JSONObject;

import org.springframework.context.ApplicationContext;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.RequestPostProcessor;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.test.web.servlet.MockMvc;

/** Test data of the spread tests, made through the program's own services and DAO, with unique names. */
public class SpreadFixture {

	public final HibernateGenericDao dao;
	public final IUserService userService;

	public SpreadFixture(ApplicationContext context) {
		dao = context.getBean(HibernateGenericDao.class);
		userService = context.getBean(IUserService.class);
	}

	public static String unique(String prefix) {
		return prefix + System.nanoTime();
	}

	/** The JSON body of a response. */
	public static JSONObject json(ResultActions result) throws Exception {
		return JSONObject.fromObject(result.andReturn().getResponse().getContentAsString());
	}

	/** Gives the top-up scheme a pay way (operator) when it has none, as staff set it up in the back office. */
	public void ensureSchemeOperator(ApplicationContext context, int schemeId) {
		IWeiXinSpreadOperatorService service = context.getBean(IWeiXinSpreadOperatorService.class);
		if (!service.getWeiXinSpreadOperatorsBySchemeId(schemeId).isEmpty()) {
			return;
		}
		Operator operator = operator(context);
		WeiXinSpreadOperator way = new WeiXinSpreadOperator();
		way.setSchemeId(schemeId);
		way.setOperatorId(operator.getId());
		way.setMoney(10);
		way.setCreateTime(new Date());
		dao.save(way);
	}

	/** An active reader with the password "secret1". */
	public User newUser() throws Exception {
		return userService.register(unique("sp") + "@mail.example", "secret1", 0, null, false);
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

	/** A staff account whose role reaches every /manage path. */
	public User newStaff(ApplicationContext context) throws Exception {
		User user = userService.register(unique("staff") + "@mail.example", "secret1", EnumUserType.STAFF.getValue(), null, false);
		IManageService manage = context.getBean(IManageService.class);
		Access access = manage.addAccess("manage", "/manage");
		Role role = manage.addRole(unique("spread-role"));
		// the implementation takes (roleId, accessId) and (userId, roleId)
		manage.addRoleAccess(role.getId(), access.getId());
		manage.addUserRole(user.getId(), role.getId());
		return user;
	}

	/** Signs in through the program's own login API; returns the ud/sd cookies it sets. */
	public Cookie[] login(MockMvc mvc, User user) throws Exception {
		return mvc.perform(post("/wx/website_api/userapi_login")
				.param("api", "{\"args\":[\"" + user.getEmail() + "\",\"secret1\"]}"))
				.andReturn().getResponse().getCookies();
	}

	/**
	 * Gives the reader a balance of the given amount (100 coins a unit). A settled top-up only
	 * queues its payment when it runs inside an open transaction, so the account row is written here.
	 */
	public void credit(int userId, double money) {
		dao.save(new UMoney(userId, money));
	}

	/** A pay way at 100 coins a yuan. */
	public Operator operator(ApplicationContext context) {
		IOperatorService service = context.getBean(IOperatorService.class);
		int cooperatorId = service.addCooperator(unique("coop")).getId();
		return service.addOperator(cooperatorId, unique("bank"), "bank", "", 100, EnumOperatorType.values()[0], EnumOperatorSiteType.values()[0]);
	}

	/** An open book of the author with one volume, a free first chapter and a paid second one. */
	public Chapter[] newBook(int authorId) {
		Book book = new Book();
		book.setUserId(authorId);
		book.setName(unique("book"));
		book.setOpen(true);
		book.setPrice(5);
		book.setCreateTime(new Date());
		dao.save(book);
		Volume volume = new Volume();
		volume.setBookId(book.getId());
		volume.setName("v1");
		volume.setCreateTime(new Date());
		dao.save(volume);
		Chapter[] chapters = new Chapter[2];
		for (int i = 0; i < 2; i++) {
			Content content = new Content();
			content.setValue("text of chapter " + (i + 1));
			dao.save(content);
			Chapter c = new Chapter();
			c.setBookId(book.getId());
			c.setVolumeId(volume.getId());
			c.setContentId(content.getId());
			c.setName("chapter " + (i + 1));
			c.setOpen(true);
			c.setFree(i == 0);
			c.setWords(3000);
			c.setSequence(i + 1);
			c.setCreateTime(new Date());
			c.setPublishTime(new Date());
			dao.save(c);
			c.setBook(book);
			chapters[i] = c;
		}
		return chapters;
	}
}
