/*
 * Base class for mobile controllers that adds helpers on top of WingsBaseController and the
 * services it provides. The helpers cover a cached common book list, editor-curated book pages,
 * copying the sd value onto tweets and replies, building redirect URLs, alert and unread-count
 * attributes, tracking the last reading position, rewriting URIs for site variants, and the
 * first-recharge bonus table. Most helpers write into the Model passed in by the calling handler
 * rather than returning data, so a subclass calls them before it returns its view name.
 */
package com.ixletor.legion.base;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.framework.utils.StringUtil;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.enums.EnumExceptionInfo;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.writing.EnumBookGroupType;
import com.ixletor.legion.enums.writing.EnumFollowStatus;
import com.ixletor.legion.manage.entity.PageContent;
import com.ixletor.legion.utils.MobileInfo;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.entity.Chapter;
import com.ixletor.legion.writing.review.entity.BookLastPosition;
import com.ixletor.legion.writing.review.entity.Event;
import com.ixletor.legion.writing.review.entity.Reply;
import com.ixletor.legion.writing.review.entity.Twitter;

import java.util.List;
import java.util.Random;

import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;

@Controller
public abstract class MobileBaseController extends WingsBaseController {
	/**
	 * One static generator shared by every subclass instance, used only through getNextInt.
	 */
	private static Random random =new Random();

	// 缓存一小时
	public ResultFilter<Book> getListBookCommonForCache(int bookId, int userId, byte group) {
		// The cache key joins bookId and group with no separator, and entries live for 3600
		// seconds (one hour); a hit returns the cached list without calling the book service.
		Object obj = spyMemcachedService.get("BOOK_LIST_COMMON"+bookId+group);
		if(obj != null){
			return (ResultFilter<Book>) obj;
		}
		// Integer.MAX_VALUE as the page size with page 1 loads the whole list for the group into a
		// single page.
		ResultFilter<Book> bookRF = bookService.listBookCommon(group, userId,Integer.MAX_VALUE, 1);
		spyMemcachedService.set("BOOK_LIST_COMMON"+bookId+group,3600,bookRF);
		return bookRF;
	}
	
	// 移动端增加编辑后台数据
	public ResultFilter<Book> getPageContentRF(String name, int pageSize, int page) {
		PageContent pc = pageContentService.getPageContent(name);
		int totalCount = 0;
		if (pc != null) {
			// The total is the number of ";"-separated entries in the page content, for example
			// "12;7;30" gives 3; if no content is found the total stays 0.
			totalCount = pc.getContent().split(";").length;
		}
		ResultFilter<Book> rf = new ResultFilter<Book>(totalCount, pageSize, page);
		// The start is 1-based: page 3 with pageSize 10 starts at entry 21.
		List<Book> list = pageContentService.listWithStart(name, page * pageSize - pageSize + 1, pageSize);
		rf.setItems(list);
		return rf;
	}
	
	public void addMobileSD(HttpServletRequest request, Model model) {
		String sd = request.getParameter("sd");
		if (sd != null && !"".equals(sd)) {
			model.addAttribute("sd", sd);
		}
	}

	/**
	 * Only events of the TWITTER object type whose payload really is a Twitter get the sd value;
	 * other events are skipped.
	 */
	public void addMobileSD(ResultFilter<Event> rf, String sd, Model model) {
		if (rf == null || sd == null || "".equals(sd.trim())) {
			return;
		}
		for (Event e : rf.getItems()) {
			if (e.getObjectType() == EnumObjectType.TWITTER.getValue() && e.getObject() instanceof Twitter) {
				Twitter t = (Twitter) e.getObject();
				addMobileSD(t, sd, model);
			}
		}
	}
	
	public void addMobileSDTwitterRF(ResultFilter<Twitter> rf, String sd, Model model) {
		if (rf == null || sd == null || "".equals(sd.trim())) {
			return;
		}
		for (Twitter t : rf.getItems()) {
			addMobileSD(t, sd, model);
		}
	}

	public void addMobileSD(Twitter t, String sd, Model model) {
		if (t == null || sd == null || "".equals(sd.trim())) {
			return;
		}
		t.setSd(sd);
		// A retweet also passes sd to its original tweet, but only when that original is itself a
		// Twitter.
		if (t.getOriginalType() == EnumObjectType.TWITTER.getValue() && t.getOriginal() instanceof Twitter) {
			((Twitter) t.getOriginal()).setSd(sd);
		}
	}
	public void addMobileSD(List<Reply> list, String sd, Model model) {
		if (list == null || sd == null || sd.trim().equals("")) {
			return;
		}
		for (Reply r : list) {
			r.setSd(sd);
		}
	}

	/**
	 * Unlike the addMobileSD overloads, this does not check for a null rf or sd, and it sets sd on
	 * each reply after the object service has filled in the reply attributes.
	 */
	public void setReplyAttribute(ResultFilter<Reply> rf, boolean bObject, String sd) {
		objectService.setReplyAttribute(rf, bObject);
		for (Reply r : rf.getItems()) {
			r.setSd(sd);
		}
	}

	/**
	 * 设置重定向后的返回链接
	 * 
	 * @param backUrl
	 *            回跳链接
	 * @param request
	 * @return
	 */
	public String dealBackUrl(String backUrl, HttpServletRequest request) {
		if (backUrl == null) {
			return null;
		}
		// Carries the current page parameter into the back link, joined with "&amp;" when the URL
		// already has a query string and "?" otherwise, so "/list?id=5" with page=2 becomes
		// "/list?id=5&amp;page=2".
		if (request.getParameter("page") != null) {
			if (backUrl.indexOf("?") >= 0) {
				backUrl = backUrl + "&amp;page=" + request.getParameter("page");
			} else {
				backUrl = backUrl + "?page=" + request.getParameter("page");
			}
		}
		return backUrl;
	}

	public String addParamter(String redirectUrl, String name, String value) {
		if (redirectUrl == null) {
			return null;
		}
		// Uses the same join rule as dealBackUrl; name and value are appended as given.
		if (redirectUrl.indexOf("?") >= 0) {
			redirectUrl = redirectUrl + "&amp;" + name + "=" + value;
		} else {
			redirectUrl = redirectUrl + "?" + name + "=" + value;
		}
		return redirectUrl;
	}

	public String getAt(String atid, HttpServletRequest request) {
		if (atid == null) {
			return "";
		}
		// atid is the name of the request parameter whose value is read as a user id.
		String a = request.getParameter(atid);
		if (a == null) {
			return "";
		}
		UserVOOld user = userService.getUserVOOld(StringUtil.str2Int(a));
		if (user == null) {
			return "";
		}
		// Builds the reply prefix shown before a reply, for a user named "Tom" giving "回复@Tom:".
		return "回复@" + user.getName() + ":";
	}

	@Override
	public void setAlert(HttpServletRequest request, Model model) {
		// The message looked up from MobileInfo for the code wins over the EnumExceptionInfo
		// description for that code, and an explicit alert request parameter set afterwards
		// overrides both.
		String alert = MobileInfo.getAlert(request.getParameter("code"));
		if (alert == null) {
			EnumExceptionInfo e = EnumExceptionInfo.getEnum(request.getParameter("code"));
			if (e != null) {
				alert = e.getDesc();
			}
		}
		if (alert != null) {
			model.addAttribute("alert", alert);
		}
		if (request.getParameter("alert") != null) {
			model.addAttribute("alert", request.getParameter("alert"));
		}
	}

	public void addBubble(UserVOOld user, Model model) {
		// Fills the four badge counts: unread messages, unread system messages, new followers and
		// unread notices, all for the same user.
		model.addAttribute("msg", messageService.getUnreadMessageCount(user.getId()));
		model.addAttribute("sys_msg", messageService.getUnreadSystemMessageCount(user.getId()));
		model.addAttribute("follower", jedisFollowService.getMyNewFollowerCount(user.getId()));
		model.addAttribute("notice", messageService.getUnreadNoticeCount(user.getId()));
	}

	public String goRedirectPage(String backUrl, String redirectUrl, String alert, Model model) {

		model.addAttribute("backUrl", backUrl);
		// Adds confirm=true to the redirect target, so the page reached after confirming can tell
		// that the user has confirmed.
		model.addAttribute("redirectUrl", addParamter(redirectUrl, "confirm", "true"));
		model.addAttribute("alert", alert);
		return "/mobile/inc/redirect_page";
	}
	
	/**
	 * 设置最后一次看书位置
	 */
	protected void setMobileBookLastPosition(UserVOOld user, Book book, int chapterId, int words, boolean force,
			Model m) {
		if (user == null) {
			return;
		}
		// Only books whose follow status is NORMAL are checked against the saved position; for any
		// other status the position is always overwritten below.
		if (book.getFollowStatus() == EnumFollowStatus.NORMAL.getValue()) {
			// 最后一次观看
			BookLastPosition booklp = bookMarkService.getBookLastPosition(user.getId(), book.getId());
			if (booklp != null) {
				// 强制观看该章节
				if(force) {
					// With force set, the saved position is replaced at once and the
					// sequential-reading check is skipped.
					bookMarkService.forceBookLastPosition(user.getId(), book.getId(), chapterId, words);
					return;
				}
				if (booklp.getChapterId() != chapterId) {
					// 不是顺序阅读下一章时，提示上次阅读的章节
					Chapter nextChapter = chapterService.getNextChapterFromCache(booklp.getChapterId());
					// Example: the last saved position is chapter 10, whose next chapter is 11;
					// opening 11 falls through and saves the new position, while opening 15 only
					// adds the name of chapter 10 to the model and keeps the old position.
					if (nextChapter == null || nextChapter != null && nextChapter.getId() != chapterId) {
						m.addAttribute("lastPositionChapterName",
								chapterService.getChapter(booklp.getChapterId()).getName());
						return;
					}
				}
			}
		}
		bookMarkService.setBookLastPosition(user.getId(), book.getId(), chapterId, words);
	}

	protected List<Book> getBookDetailPageRelBook(Book book, int size) {
		return null;
	}

	/**
	 * 随机获取随机数
	 * @return
	 */
	protected int getNextInt(int num) {
		// Returns a value from 0 to num - 1; num must be positive, otherwise Random.nextInt throws
		// IllegalArgumentException.
		return random.nextInt(num);
	}
	/**
	 * 设置目录页广告
	 * @param b
	 * @param m
	 */
	protected void setCatalogPageRecommendBook(Book b, Model m) {
		String page = null;
		if (b.getEnumBookGroupType() == EnumBookGroupType.MAN) {
			page = "BOOK-SEC-MALE";
		} else if (b.getEnumBookGroupType() == EnumBookGroupType.GIRL) {
			page = "BOOK-SEC-FEMALE";
		} else if (b.getEnumBookGroupType() == EnumBookGroupType.BOTH) {
			page = "BOOK-SEC-TUSHU";
		}
		if (page == null) {
			return;
		}
	}

	/**
	 * 设置详情页广告
	 * @param b
	 * @param m
	 */
	protected void setChapterPageRecommendBook(Book b, Model m) {
		String page = null;
		if (b.getEnumBookGroupType() == EnumBookGroupType.MAN) {
			page = "BOOK-THIRD-MALE";
		} else if (b.getEnumBookGroupType() == EnumBookGroupType.GIRL) {
			page = "BOOK-THIRD-FEMALE";
		} else if (b.getEnumBookGroupType() == EnumBookGroupType.BOTH) {
			page = "BOOK-THIRD-TUSHU";
		}
		if (page == null) {
			return;
		}
	}

	public static String mUriFormatToZYQUri(String uri){
		// The three rewrites are tried in order, and only the first matching prefix is applied, so
		// "redirect:/m/book" becomes "redirect:/m/zyq/book", while "redirect:/book" becomes
		// "redirect:/zyq/book".
		if(uri.startsWith("redirect:/m/")){
			// replaceAll treats its first argument as a regular expression and changes every
			// occurrence in the string, not just the prefix.
			uri = uri.replaceAll("redirect:/m/","redirect:/m/zyq/");
		}else if(uri.startsWith("redirect:")){
			uri = uri.replaceAll("redirect:","redirect:/zyq");
		}else if(uri.startsWith("/mobile/")){
			uri = uri.replaceAll("/mobile/","/mobile_zyq/");
		}
		return uri;
	}
	public static String mUriFormatToZXYUri(String uri){
		// Same rules as mUriFormatToZYQUri with zxy as the segment, so "/mobile/book/list" becomes
		// "/mobile_zxy/book/list".
		if(uri.startsWith("redirect:/m/")){
			uri = uri.replaceAll("redirect:/m/","redirect:/m/zxy/");
		}else if(uri.startsWith("redirect:")){
			uri = uri.replaceAll("redirect:","redirect:/zxy");
		}else if(uri.startsWith("/mobile/")){
			uri = uri.replaceAll("/mobile/","/mobile_zxy/");
		}
		return uri;
	}

	public static String mUriFormatToYysy(String uri){
		// Same rules again with yysy as the segment; any URI with none of the three prefixes is
		// returned unchanged.
		if(uri.startsWith("redirect:/m/")){
			uri = uri.replaceAll("redirect:/m/","redirect:/m/yysy/");
		}else if(uri.startsWith("redirect:")){
			uri = uri.replaceAll("redirect:","redirect:/yysy");
		}else if(uri.startsWith("/mobile/")){
			uri = uri.replaceAll("/mobile/","/mobile_yysy/");
		}
		return uri;
	}
	/**
	 * 计算首充赠送的魔豆券
	 * @param realBi  充值魔币
	 * @return  魔豆券
	 */
	public int getFirChargeYDQ(int realBi) {
		int motieTicket = 0;
		// Bands are checked from low to high and anything under 500 earns 0. From 1000 to 2999 the
		// bonus is 200 for each full thousand, so 2500 gives 400.
		if (realBi >= 500 && realBi < 1000) {
			motieTicket = 100;
		} else if (realBi >= 1000 && realBi < 3000) {
			motieTicket = (realBi / 1000) * 200;
		} else if (realBi >= 3000 && realBi < 5000) {
			motieTicket = 600;
		} else if (realBi >= 5000 && realBi < 10000) {
			motieTicket = 1500;
		}else if (realBi >= 10000 && realBi < 20000){
			motieTicket = 5000;
		}else if (realBi >= 20000 && realBi < 25000){
			motieTicket = 10000;
		}else if (realBi >= 25000){
			// From 25000 up, the bonus equals realBi rounded down to a multiple of 25000, so 60000
			// gives 50000.
			motieTicket = (realBi / 25000) * 25000;
		}
		return motieTicket;
	}
}
