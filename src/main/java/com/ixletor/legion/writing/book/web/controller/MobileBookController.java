/*
 * Serves the mobile and Weixin-browser pages for a single book: its detail page, the author's
 * other books and the chapter catalog. Each handler loads the book and returns the 404 view when
 * it is null, has status -1 or is not open; otherwise it fills the Spring Model and returns a view
 * name. checkWeixinBrowser decides which page family is rendered. The detail helpers share one
 * pipeline of attribute loading, summary cleanup, last-read lookup, rewards, other books,
 * recommendations and TDK metadata, and differ in word formatting, chapter counting and catalog
 * paging.
 */
package com.ixletor.legion.writing.book.web.controller;

import com.ixletor.framework.commons.cache.service.ISpyMemcachedService;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.framework.utils.StringUtil;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.attribute.service.IAttributeService;
import com.ixletor.legion.attribute.service.IObjectService;
import com.ixletor.legion.base.service.impl.MobileBaseService;
import com.ixletor.legion.base.web.interceptor.UserCheckerInterceptor;
import com.ixletor.legion.enums.EnumErrorCode;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.EnumSiteType;
import com.ixletor.legion.enums.api.EnumPartnerBookType;
import com.ixletor.legion.enums.attribute.EnumAttributeType;
import com.ixletor.legion.enums.writing.EnumBookGroupType;
import com.ixletor.legion.enums.writing.EnumFreeBookType;
import com.ixletor.legion.money.entity.Donate;
import com.ixletor.legion.shelf.service.IShelfService;
import com.ixletor.legion.utils.ShelfProtos;
import com.ixletor.legion.utils.TDKUtil;
import com.ixletor.legion.utils.VolumeProtos;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.entity.Chapter;
import com.ixletor.legion.writing.book.service.IBookService;
import com.ixletor.legion.writing.book.service.IChapterService;
import com.ixletor.legion.writing.book.service.impl.MobileBookService;
import com.ixletor.legion.writing.review.entity.BookLastPosition;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.util.HtmlUtils;

@Controller
@RequestMapping("/m/book")
public class MobileBookController {
	private static final Logger LOGGER = LoggerFactory.getLogger(MobileBookController.class);
	@Resource
	private MobileBaseService mobileBaseService;
	@Resource
	private MobileBookService mobileBookService;
	@Resource
	private IBookService bookService;
	@Resource
	private IUserService userService;
	@Resource
	private IObjectService objectService;
	@Resource
	private IAttributeService attributeService;
	@Resource
	private IChapterService chapterService;
	@Resource
	private IShelfService shelfService;
	@Resource
	private ISpyMemcachedService spyMemcachedService;

	/**
	 * 跳转书籍详情页面
	 */
	@RequestMapping(value = "/{bookId}", method = RequestMethod.GET)
	public String showBookDetail(HttpServletRequest request,
			@PathVariable("bookId") int bookId, Model model) {
		UserVOOld userVO = mobileBaseService.getUserVO(request);
		Book book = bookService.getBook(bookId);
		// The same guard appears in every handler, and a null book, status -1 or a closed book
		// gives the 404 view before any other lookup.
		if (book == null || book.getStatus() == -1 || !book.isOpen()) {
			return EnumErrorCode.ERROR_404.getValue();
		}

		// Books whose cpId equals the DOU_FU_WANG partner value get no detail page here; they are
		// redirected to /wx/ whatever the browser.
		if (EnumPartnerBookType.DOU_FU_WANG.getValue() == book.getCpId())
			return "redirect:/wx/";
		if (UserCheckerInterceptor.checkWeixinBrowser(request))
			return getWeixinBook(model, book, userVO, request);
		return getMobileBook(model, book, userVO, request);
	}

	/**
	 * 获取书籍详情页“此书作者其他书籍”
	 */
	@RequestMapping(value = "/{bookId}/otherbooks", method = RequestMethod.GET)
	public String getBooksOfAuthor(HttpServletRequest request,
			@PathVariable("bookId") int bookId, Model model) {
		Book book = bookService.getBook(bookId);
		if (book == null || book.getStatus() == -1 || !book.isOpen()) {
			return EnumErrorCode.ERROR_404.getValue();
		}
		// The author's book list comes from cache, and here the current book is not removed from
		// it; each item is given the author VO for display.
		ResultFilter<Book> otherBooks = mobileBookService
				.getAuthorBooksFromCache(book.getId(), book.getUserId());
		UserVOOld author = userService.getUserVOOld(book.getUserId());
		if (otherBooks != null && otherBooks.getTotalCount() > 0) {
			List<Book> list = otherBooks.getItems();
			for (int i = 0; i < list.size(); i++) {
				list.get(i).setUserVO(author);
			}
		}
		model.addAttribute("otherBooks", otherBooks);
		return "/mobile/writing/book/book_others";
	}

	/**
	 * 跳转到目录列表
	 */
	@RequestMapping(value = "/{bookId}/catalogs", method = RequestMethod.GET)
	public String getCatalogs(
			HttpServletRequest request,
			@PathVariable("bookId") int bookId,
			Model model,
			@RequestParam(required = false, defaultValue = "true") boolean isAsc, // 章节目录倒序正序
			@RequestParam(required = false, defaultValue = "20") int pageSize,
			@RequestParam(required = false, defaultValue = "1") int page,
			@RequestParam(required = false, defaultValue = "0") int chapterId,
			@RequestParam(required = false, defaultValue = "0") int rId) {
		// Keeps getWeiXinChapter's page arithmetic from dividing by zero, so a page size of 0 or
		// less falls back to 20.
		if (pageSize < 1) {
			pageSize = 20;
		}
		model.addAttribute("rId", rId);
		Book book = bookService.getBook(bookId);
		if (book == null || book.getStatus() == -1 || !book.isOpen()) {
			return EnumErrorCode.ERROR_404.getValue();
		}
		UserVOOld userVO = mobileBaseService.getUserVO(request);
		UserVOOld authorVO = userService.getUserVOOld(book.getUserId());
		// A catalog whose author fails isUserAlive gets the user error view instead of the 404
		// one.
		if (!mobileBaseService.isUserAlive(authorVO)) {
			return EnumErrorCode.ERROR_USER.getValue();
		}
		// Here setBookAttribute receives the viewer's VO, whereas the detail helpers pass the
		// author's.
		objectService.setBookAttribute(book, userVO, true);

		/************** Start获取最后阅读记录 ************/
		BookLastPosition booklp = mobileBookService.getBookDetailLastRead(book,
				userVO);
		// An explicit chapterId wins; 0 means the last-read chapter, read through
		// booklp.getChapter(), so getBookDetailLastRead must return a position holding a chapter.
		model.addAttribute("booklp",
				chapterId == 0 ? booklp.getChapter().getId() : chapterId);
		/************** end获取最后阅读记录 ************/

		/******* TDK *****************************************/
		byte[][] fields = { "WEB_SITE_TDK_INF_MOBILE_CHAPTER".getBytes() };
		// The TDK template comes from the shelf cache under that single field key, and its
		// placeholders are filled from author, book and sort name; the first chapter name is left
		// empty on this page.
		List<ShelfProtos.ShelfProto.Shelf> slist = shelfService
				.getShelfFromCache(fields);
		TDKUtil tdkUtil = new TDKUtil();
		tdkUtil.addPAndV(TDKUtil.Placeholder.AUTHOR_NAME, authorVO.getName());
		tdkUtil.addPAndV(TDKUtil.Placeholder.BOOK_NAME, book.getName());
		tdkUtil.addPAndV(TDKUtil.Placeholder.FIRST_CHAPTER_NAME,
				"");
		tdkUtil.addPAndV(TDKUtil.Placeholder.SORT_NAME, book.getEnumBookSortType().getDesc());
		TDKUtil.TDK tdk = tdkUtil.getTDK(slist);
		model.addAttribute("keywords", tdk.getKeywords());
		model.addAttribute("description", tdk.getDescription());
		model.addAttribute("title", tdk.getTitle());

		model.addAttribute("book", book);
		model.addAttribute("isAsc", isAsc);
		model.addAttribute("page", page);

		// This runs before the branch, so the recommendation block is in the model whichever
		// catalog view is returned.
		mobileBaseService.setCatalogPageRecommendBook(book, model); // 目录页底部的“阅读本书的还往往喜欢”栏目

		if (UserCheckerInterceptor.checkWeixinBrowser(request)) {
			// On the Weixin catalog the default chapter again falls back to the last-read one,
			// here via getChapterId, so the page containing it can open first.
			if (chapterId == 0)
				chapterId = booklp.getChapterId();
			return getWeiXinChapter(bookId, chapterId, pageSize, page, model,
					isAsc);
		} else {
			return getMobileChapter(bookId, pageSize, page, model);
		}
	}

	public String getMobileBook(Model model, Book book, UserVOOld userVO,
			HttpServletRequest request) {
		System.currentTimeMillis();
		UserVOOld authorVO = userService.getUserVOOld(book.getUserId());
		objectService.setBookAttribute(book, authorVO, true);
		objectService.setWritingVOAttribute(book, authorVO);

		// 将标签信息写入vo
		if (book.getTags() != null && !"".equals(book.getTags().trim())) {
			String[] bookTags = book.getTags().split(" ");
			model.addAttribute("bookTags", bookTags);
		}
		// 将书籍字数除以一万转换为万
		book.setViewWords(new BigDecimal(book.getWords()).divide(
				new BigDecimal("10000"), 0, RoundingMode.HALF_UP).intValue()
				+ "");
		// For BOTH-group books the sale price is the CLASSIC_ZHEKOU_PRICE attribute, or 500 when
		// that attribute reads as 0.
		if (book.getGroup() == EnumBookGroupType.BOTH.getValue()) {
			// 获得折扣
			int value = attributeService.getAttributeIntValue(book.getId(),
					EnumObjectType.BOOK, EnumAttributeType.CLASSIC_ZHEKOU_PRICE);
			book.setSalePrice(value == 0 ? 500 : value);
		}
		// 上次阅读位置
		BookLastPosition booklp = mobileBookService.getBookDetailLastRead(book,
				userVO);
		model.addAttribute("booklp", booklp);
		String summary = null == book.getIntroduce() ? "" : book
				.getIntroduce();
		summary = summary.replaceAll("[\\n\\r]", "");// 将所有回车替换
		summary = summary.replaceAll("[\\s\\u3000]+", " ");
		summary = StringUtil.replaceNBSP(HtmlUtils.htmlEscape(summary));
		// The two ideographic spaces are prepended after escaping as a paragraph indent, so
		// escaping leaves them untouched.
		model.addAttribute("summary", "\u3000\u3000" + summary);
		model.addAttribute("book", book);

		// 最近更新的章节
		Chapter lastChapter = mobileBookService.getLastChapter(book);
		model.addAttribute("lastChapter", lastChapter);

		EnumFreeBookType freeBookType = null;
		EnumSiteType siteType = null;
		if (UserCheckerInterceptor.checkWeixinBrowser(request)) {
			freeBookType = EnumFreeBookType.WEIXIN;
			siteType = EnumSiteType.WEIXIN;
		} else { // wap
			freeBookType = EnumFreeBookType.WAP;
			siteType = EnumSiteType.WAP;
		}
		// 判断限时免费是否开启
		mobileBookService.getBookDetailFreeTime(book, model, freeBookType);

		// 原始控评
		mobileBookService.setReviewForBookDetail(model, userVO, book);

		/****************** START 获取打赏列表 ***************/
		ResultFilter<Donate> donates = mobileBookService.getBookDetailRewards(
				book, userVO);
		model.addAttribute("rewards", donates);
		/****************** END 获取打赏列表 ***************/

		/****************** START 作家其他书籍列表 ***************/
		List<Book> otherBooks = new ArrayList<Book>();
		ResultFilter<Book> otherBookRF = mobileBookService
				.getAuthorBooksFromCache(book.getId(), book.getUserId());
		// getTotalCount is called without a null check, so getAuthorBooksFromCache must return a
		// non-null filter here.
		if (otherBookRF.getTotalCount() > 0) {
			otherBooks.addAll(otherBookRF.getItems());
		}
		if (!otherBooks.isEmpty()) {
			Book currentBook = null;
			for (int i = 0; i < otherBooks.size(); i++) {
				otherBooks.get(i).setUserVO(authorVO);
				// The author's list can include the current book. The match is remembered and
				// removed after the loop so indices stay valid while iterating; if nothing
				// matches, currentBook stays null.
				if (otherBooks.get(i).getId() == book.getId()) {
					currentBook = otherBooks.get(i);
				}
			}
			otherBooks.remove(currentBook);
		}
		model.addAttribute("otherBooks", otherBooks);
		/****************** END 作家其他书籍列表 ***************/
		/**************************************作者其他书籍结束************************************************/

		/***************** START 编辑推荐书籍列表 ***************/
		Map<String, Object> resultMap = mobileBookService
				.getBookDetailRecommendBook(book, 0);
		// Only the recommendedList entry of the map returned for argument 0 reaches the model.
		model.addAttribute("recommendedBooks", resultMap.get("recommendedList"));
		/*****************END 编辑推荐书籍列表 ***************/
		// 获得tdk信息
		TDKUtil.TDK tdk = mobileBookService.getTDKOfBook(book, authorVO);
		// TDK attributes are set only when the service returns one. The title is HTML-unescaped,
		// while keywords and description are passed as returned.
		if (tdk != null) {
			model.addAttribute("keywords", tdk.getKeywords());
			model.addAttribute("description", tdk.getDescription());
			model.addAttribute("title", HtmlUtils.htmlUnescape(tdk.getTitle()));
		}

		return "/mobile/writing/book/book_detail";
	}

	public String getWeixinBook(Model model, Book book, UserVOOld userVO,
			HttpServletRequest request) {
		UserVOOld authorVO = userService.getUserVOOld(book.getUserId());
		objectService.setBookAttribute(book, authorVO, true);
		objectService.setWritingVOAttribute(book, authorVO);
		// 将标签信息写入vo
		if (book.getTags() != null && !"".equals(book.getTags().trim())) {
			String[] bookTags = book.getTags().split(" ");
			model.addAttribute("bookTags", bookTags);
		}
		// 将书籍字数除以一万转换为万
		if (book.getWords() < 10000) {
			book.setViewWords(book.getWords() + "");
		} else {
			book.setViewWords(new BigDecimal(book.getWords()).divide(
					new BigDecimal("10000"), 0, RoundingMode.HALF_UP).intValue()
					+ "万");
		}
		if (book.getGroup() == EnumBookGroupType.BOTH.getValue()) {
			// 获得折扣
			int value = attributeService.getAttributeIntValue(book.getId(),
					EnumObjectType.BOOK, EnumAttributeType.CLASSIC_ZHEKOU_PRICE);
			book.setSalePrice(value == 0 ? 500 : value);
		}
		BookLastPosition booklp = mobileBookService.getBookDetailLastRead(book,
				userVO);
		model.addAttribute("booklp", booklp);

		// 去掉简介中的空格
		String summary = null == book.getIntroduce() ? "" : book.getIntroduce();
		summary = summary.replaceAll("[\\n\\r]", "");// 将所有回车替换
		summary = summary.replaceAll("[\\s\\u3000]+", " ");
		summary = StringUtil.replaceNBSP(HtmlUtils.htmlEscape(summary));
		model.addAttribute("summary", "\u3000\u3000" + summary);
		// summaryMore flags 140 or more characters, counting the two indent characters and escape
		// sequences at full length, e.g. "&amp;" counts as five.
		model.addAttribute("summaryMore",("\u3000\u3000" + summary).length() >= 140);
		model.addAttribute("book", book);

		// 章节数
		VolumeProtos.VolumeProto volumeProto = chapterService.listChapterProtos(book.getId());
		// The chapter count is the sum of getChapterDetailCount over all volumes, and the reverse
		// loop order does not change the total.
		int chapterCount = 0;
		for (int i = volumeProto.getVolumeDetailCount() - 1; i > -1; i--) {
			VolumeProtos.VolumeProto.VolumeDetail v = volumeProto.getVolumeDetail(i);
			for (int j = v.getChapterDetailCount() - 1; j > -1; j--) { // 卷下章节
				chapterCount++;
			}
		}
		model.addAttribute("chapterCount", chapterCount);

		// 最近更新的章节
		Chapter lastChapter = mobileBookService.getLastChapterForWx(book);
		model.addAttribute("lastChapter", lastChapter);

		EnumFreeBookType freeBookType = null;
		EnumSiteType siteType = null;
		// showBookDetail calls this helper only for Weixin requests, so when called from there
		// this check always selects WEIXIN.
		if (UserCheckerInterceptor.checkWeixinBrowser(request)) {
			freeBookType = EnumFreeBookType.WEIXIN;
			siteType = EnumSiteType.WEIXIN;
		} else { // wap
			freeBookType = EnumFreeBookType.WAP;
			siteType = EnumSiteType.WAP;
		}
		
		// 判断限时免费是否开启
		mobileBookService.getBookDetailFreeTime(book, model, freeBookType);

		// 控评
		long l = System.currentTimeMillis();
		mobileBookService.setReviewForBookDetail(model, userVO, book);
		LOGGER.error("review cost:" + (System.currentTimeMillis() - l));
		/****************** START 获取打赏列表 ***************/
		ResultFilter<Donate> donates = mobileBookService.getBookDetailRewards(
				book, userVO);
		model.addAttribute("rewards", donates);
		/****************** END 获取打赏列表 ***************/

		/****************** START 作家其他书籍列表 ***************/
		List<Book> otherBooks = new ArrayList<Book>();
		ResultFilter<Book> otherBookRF = mobileBookService
				.getAuthorBooksFromCache(book.getId(), book.getUserId());
		if (otherBookRF.getTotalCount() > 0) {
			otherBooks.addAll(otherBookRF.getItems());
		}
		if (!otherBooks.isEmpty()) {
			Book currentBook = null;
			for (int i = 0; i < otherBooks.size(); i++) {
				otherBooks.get(i).setUserVO(authorVO);
				if (otherBooks.get(i).getId() == book.getId()) {
					currentBook = otherBooks.get(i);
				}
			}
			otherBooks.remove(currentBook);
		}
		// The size is taken after the current book is removed, so it counts only the other books.
		model.addAttribute("otherBooksSize", otherBooks.size());
		model.addAttribute("otherBooks", otherBooks);
		/****************** END 作家其他书籍列表 ***************/

		/***************** START 编辑推荐书籍列表 ***************/
		Map<String, Object> resultMap = mobileBookService
				.getBookDetailRecommendBook(book, 0);
		model.addAttribute("recommendedBooks", resultMap.get("recommendedList"));
		/***************** END 编辑推荐书籍列表 ***************/

		// 获得tdk信息
		TDKUtil.TDK tdk = mobileBookService.getTDKOfBook(book, authorVO);
		if (tdk != null) {
			model.addAttribute("keywords", tdk.getKeywords());
			model.addAttribute("description", tdk.getDescription());
			model.addAttribute("title", HtmlUtils.htmlUnescape(tdk.getTitle()));
		}
		return "/wx/ixletor/writing/book/book_detail";
	}

	public String getWeiXinChapter(int bookId, int chapterId, int pageSize,
			int page, Model model, boolean isAsc) {
		// defaultPosition is 1-based: it starts at 1 and grows for every chapter visited before
		// the one with chapterId, so the 23rd chapter in visit order gives 23. With chapterId 0 it
		// stays 1, and with an id not in the book it ends at count + 1.
		int defaultPosition = 1;// 最后阅读章节（也可能是未阅读章节）所在位置
		boolean defaultFlag = true;// 控制defaultPosition自增的标志，初始为true，找到指定章就false
		VolumeProtos.VolumeProto volumeProto = chapterService.listChapterProtos(bookId);
		// 总章数
		int count = 0;
		// Both branches count every chapter. The order matters only for defaultPosition, which
		// counts from the first volume's first chapter when ascending and from the last volume's
		// last chapter otherwise.
		if (isAsc) {
			for (int i = 0; i < volumeProto.getVolumeDetailCount(); i++) {
				VolumeProtos.VolumeProto.VolumeDetail v = volumeProto.getVolumeDetail(i);
				for (int j = 0; j < v.getChapterDetailCount(); j++) { // 卷下章节
					if (chapterId != 0) {
						if (chapterId == v.getChapterDetail(j).getChapterId()) {
							// The flag is cleared before the increment check, so the matching
							// chapter itself is not counted.
							defaultFlag = false;
						}
						if (defaultFlag == true) {
							defaultPosition++;
						}
					}
					count++;
				}
			}
		} else {
			for (int i = volumeProto.getVolumeDetailCount() - 1; i > -1; i--) { // 将卷逆序遍历
				VolumeProtos.VolumeProto.VolumeDetail v = volumeProto.getVolumeDetail(i);
				for (int j = v.getChapterDetailCount() - 1; j > -1; j--) { // 倒序遍历卷下的章
					if (chapterId != 0) {
						if (chapterId == v.getChapterDetail(j).getChapterId()) {
							defaultFlag = false;
						}
						if (defaultFlag == true) {
							defaultPosition++;
						}
					}
					count++;
				}
			}
		}
		// The ResultFilter is built from count, page size and page only, and no chapter items are
		// loaded in this method.
		ResultFilter<Object> resultFilter = new ResultFilter<Object>(count,
				pageSize, page);
		model.addAttribute("rfList", resultFilter);

		// 默认进入页
		int defaultPage = defaultPosition / pageSize
				+ (defaultPosition % pageSize > 0 ? 1 : 0);
		// 总页数
		int totalPage = count / pageSize + (count % pageSize > 0 ? 1 : 0);
		// 页数及对应起始章序号
		int[][] catalogsArr = new int[totalPage][2];

		// Pages number ceiling(count / pageSize), and defaultPage is found the same way; each row
		// holds the 1-based first and last chapter number of a page. With count 45 and pageSize 20
		// there are 3 pages, [1,20], [21,40] and [41,45], and defaultPosition 23 gives defaultPage
		// 1 + 1 = 2. With count 0 the array is empty.
		for (int i = 0; i < totalPage; i++) {
			catalogsArr[i][0] = i * pageSize + 1;
			// The last page ends at count itself, and a count that is a multiple of pageSize fills
			// it, e.g. count 40 gives [21,40].
			if (i == totalPage - 1) {
				catalogsArr[i][1] = i * pageSize
						+ (count % pageSize == 0 ? pageSize : count % pageSize);
			} else {
				catalogsArr[i][1] = (i + 1) * pageSize;
			}
		}
		// 倒序
		if (isAsc == false) {
			// Descending order always opens on the first page, discarding the page found from
			// defaultPosition. Each row's bounds are swapped in place and then the rows are
			// reversed, so [1,20],[21,40],[41,45] becomes [45,41],[40,21],[20,1].
			defaultPage = 1;// 默认是第一页
			for (int i = 0; i < catalogsArr.length; i++) {
				// 交换每页的起止章序号
				int[] temp = catalogsArr[i];
				int num = 0;
				num = temp[1];
				temp[1] = temp[0];
				temp[0] = num;
			}
			// 数组逆序
			for (int i = 0, j = catalogsArr.length - 1; i < j; i++, j--) {
				int[] temp = catalogsArr[i];
				catalogsArr[i] = catalogsArr[j];
				catalogsArr[j] = temp;
			}
		}
		model.addAttribute("catalogs", catalogsArr);// 页码分布结果
		model.addAttribute("defaultPage", defaultPage > 0 ? defaultPage : 1);
		return "/wx/ixletor/writing/chapter/chapter_list";
	}

	public String getMobileChapter(int bookId, int pageSize, int page,
			Model model) {
		VolumeProtos.VolumeProto volumeProto = chapterService.listChapterProtos(bookId);
		// Only the total chapter count is computed, and this view gets just the paging filter,
		// with no page-range table or default page.
		int count = 0;
		for (int i = volumeProto.getVolumeDetailCount() - 1; i > -1; i--) { // 将卷逆序遍历
			VolumeProtos.VolumeProto.VolumeDetail v = volumeProto.getVolumeDetail(i);
			for (int j = v.getChapterDetailCount() - 1; j > -1; j--) { // 倒序遍历卷下的章
				count++;
			}
		}
		ResultFilter<Object> resultFilter = new ResultFilter<Object>(count,
				pageSize, page);
		model.addAttribute("rfList", resultFilter);
		return "/mobile/writing/chapter/chapter_list";
	}

	public static void main(String[] args) {
		int[] atr = { 1, 2, 3, 4, 5, 6, 7, 8, 9 };
	}
}
