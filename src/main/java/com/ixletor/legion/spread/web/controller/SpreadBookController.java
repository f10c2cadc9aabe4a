/*
 * Serves the reading pages under /sp/book: one handler shows a single chapter and another shows a
 * book's chapter catalog. chapterDetail picks the chapter to show, falling back to the book's
 * first chapter when needed. It sends readers of paid chapters to the buy page or auto-purchases
 * for them, then fills the model with filtered content, neighbour ids, follow status, reading
 * position, title/description/keywords and a night-mode flag. getCatalogs loads the book and
 * author, sets the chapter to highlight, and counts chapters across volumes for paging. Both
 * handlers resolve the reader through the inherited getUserVO with the site parameter, and treat
 * null as not logged in.
 */
package com.ixletor.legion.spread.web.controller;

import com.ixletor.framework.exception.LegionException;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.accounts.entity.user.User;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.attribute.service.IAttributeService;
import com.ixletor.legion.attribute.service.IObjectService;
import com.ixletor.legion.base.service.impl.MobileBaseService;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.EnumSiteType;
import com.ixletor.legion.enums.api.EnumPartnerBookType;
import com.ixletor.legion.live.service.UserCollectLiveService;
import com.ixletor.legion.manage.service.IFreeBookService;
import com.ixletor.legion.money.service.IBuyChapterService;
import com.ixletor.legion.shelf.service.IShelfService;
import com.ixletor.legion.utils.CookieUtil;
import com.ixletor.legion.utils.ShelfProtos;
import com.ixletor.legion.utils.TDKUtil;
import com.ixletor.legion.utils.VolumeProtos;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.entity.Chapter;
import com.ixletor.legion.writing.book.entity.Content;
import com.ixletor.legion.writing.book.service.IBookService;
import com.ixletor.legion.writing.book.service.IChapterService;
import com.ixletor.legion.writing.book.service.IContentService;
import com.ixletor.legion.writing.book.service.IVolumeService;
import com.ixletor.legion.writing.book.service.impl.MobileBookService;
import com.ixletor.legion.writing.book.web.vo.PageContentVO;
import com.ixletor.legion.writing.review.entity.BookLastPosition;
import com.ixletor.legion.writing.review.entity.Follow;
import com.ixletor.legion.writing.review.service.IBookMarkService;
import com.ixletor.legion.writing.review.service.IContactService;

import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.util.HtmlUtils;

/**
 * Every route here is under /sp/book; the views are expected to carry the site and liveId values
 * that each handler echoes into the model.
 */
@Controller
@RequestMapping(value = "/sp/book")
public class SpreadBookController extends SpreadUserCheckController{
	
	private static final Logger LOGGER = LoggerFactory.getLogger(SpreadBookController.class);
	
	@Resource
	private MobileBaseService mobileBaseService;
	
	@Resource
	private IBookService bookService;
	
	@Resource
	private IVolumeService volumeService;
	
	@Resource
	private IChapterService chapterService;
	
	@Resource
	private IContentService contentService;
	
	@Resource
	private IFreeBookService freeBookService;
	
	@Resource
	private IUserService userService;
	
	@Resource
	private IBuyChapterService buyChapterService;
	
	@Resource
	private IAttributeService attributeService;
	
	@Resource
	private IShelfService shelfService;
	
	@Resource
	private IContactService contactService;
	
	@Resource
	private IBookMarkService bookMarkService;
	
	@Resource
	private UserCollectLiveService userCollectLiveService;
	
	@Resource
	private MobileBookService mobileBookService;
	
	@Resource
	private IObjectService objectService;

	/**
	 * Returns either the chapter view name or a redirect to /sp/buy/chapter/{id}. Later steps use
	 * the chapter and book chosen by the fallback checks, not the raw path values.
	 */
	@RequestMapping(value = "/{bookId}/{chapterId}", method = {
			RequestMethod.GET, RequestMethod.POST })
	public String chapterDetail(HttpServletRequest request,
			HttpServletResponse response, @PathVariable int bookId,
			@PathVariable int chapterId, ModelMap model,
			@RequestParam(required = false, defaultValue = "") String site,
			@RequestParam(required = false, defaultValue = "1") int page,
			@RequestParam(required = false, defaultValue = "0") int liveId) {// 章节内容
		model.put("site", site);
		model.put("liveId", liveId);
		EnumSiteType siteType = EnumSiteType.SPREAD;
		String result = "/spread/writing/chapter/chapter_detail";
		
		// A null user means an anonymous reader; every per-user step below is guarded by this null
		// check.
		UserVOOld userVO = getUserVO(request, response, site);

		Chapter chapter = chapterService.getChapter(chapterId);

		// A missing chapter, or one from another book, falls back to the book's first chapter. For
		// example, /sp/book/5/99 where chapter 99 belongs to book 7 shows book 5's first chapter.
		if (chapter == null || bookId != chapter.getBookId()) {
			chapter = chapterService.getFirstChapterFromCache(bookId);
		}

		// The book is looked up through the chapter, so after the fallback it is the book from the
		// path.
		Book book = bookService.getBook(chapter.getBookId());
		
		//斗夫网作品禁止阅读
		if(book != null && EnumPartnerBookType.DOU_FU_WANG.getValue() == book.getCpId()){
			// Books whose cp id matches the blocked partner type are refused with the error view
			// before any content is read.
			return "/spread/error/500";
		}

		// A deleted or closed book, or a deleted chapter, also falls back to the first chapter of
		// the path's book.
		if (book == null || book.getStatus() == -1 || !book.isOpen()
				|| chapter.getStatus() == -1) {
			chapter = chapterService.getFirstChapterFromCache(bookId);
		}
		
		// Built only after the final chapter is chosen, so the buy redirect always targets the
		// chapter that would have been shown.
		String buyUrl = "redirect:/sp/buy/chapter/"+chapter.getId();//章节购买链接

		chapter.setBook(book);

		// For a paid chapter, an anonymous reader always goes to the buy page. A logged-in reader
		// who must pay and has auto-subscribe off goes there too; otherwise the purchase is
		// attempted on their behalf.
		if (!chapter.isFree()) {
			if (null == userVO) {// 用户未登录	
				return buyUrl;
			}

			if (buyChapterService.isNeedToBuy(chapter, book, userVO.getId())) {// 用户需要购买
				// 判断用户是否自动订阅本书
				if (!buyChapterService.isAutoSubscribe(userVO.getId(), book.getId())) {
					// 不订阅
					return buyUrl;
				}

				// 订阅章节
				try {
					// The ticket purchase is tried first at the chapter's price; a false result
					// makes the code buy the single chapter through buyObjects instead.
					boolean flag = buyChapterService.buyChapterWithMotieTicket(
							userVO.getId(), chapter.getId(), chapter.getMotiePrice(),
							book.getId(), siteType);
					if (!flag) {
						int[] ids = { chapter.getId() };
						buyChapterService.buyObjects(userVO.getId(), ids,
								EnumObjectType.CHAPTER, siteType);
					}
				} catch (LegionException e) {
					// A LegionException from either purchase sends the reader to the buy page with
					// the book in the model; other exception types are not caught here.
					LOGGER.error("章节自动购买失败: {}", e);
					model.put("book", book);
					return buyUrl;
				}
			}
		}

		if (null != userVO) {
			if (liveId > 0) {
				boolean isCollect = userCollectLiveService.isCollect(
						userVO.getId(), liveId,
						EnumObjectType.WEIXIN_RECOMMEND_BASE);
				// isCollect is only put for logged-in readers who arrived with a positive liveId.
				model.put("isCollect", isCollect);
			}

			// 阅读位置
			int pageSize = 1;
			// The position is fixed at 0, so page = 0 / 1 = 0, which is raised to 1; a logged-in
			// reader therefore always gets page 1, whatever page parameter was sent.
			int position = 0;

			if (position > -1) {

				model.put("position", position);

				page = position / pageSize;
				if (page <= 0) {
					page = 1;
				}
			}
		}
		
		// These request parameters pass to the view unchanged, and are null when absent.
		model.put("readingStatus", request.getParameter("readingStatus"));
		model.put("sd", request.getParameter("sd"));
		model.put("force", request.getParameter("force"));
		
		model.put("page", page);

		// The author entity is used only for the author name in setChapterTKD.
		User author = userService.getUser(book.getUserId());

		book.setUserVO(userService.getUserVOOld(book.getUserId()));
		// A chapter without stored content gets an empty string; otherwise the text goes through
		// filteringContent before display.
		Content content = contentService.getContent(chapter.getContentId());

		chapter.setContent(content != null ? contentService.filteringContent(content.getValue()) : "");

		// The volume is only added when the chapter has a positive volume id.
		if (chapter.getVolumeId() > 0) {
			model.put("volume", volumeService.getVolume(chapter.getVolumeId()));
		}

		Chapter nextChapter = chapterService.getNextChapterFromCache(chapter.getId());
		Chapter prevChapter = chapterService.getPreChapterFromCache(chapter.getId());

		// This pageSize, separate from the 1 used in the position block, goes to PageContentVO,
		// the stored reading position and the model.
		int pageSize = Integer.MAX_VALUE;
		
		PageContentVO pageVO = new PageContentVO(chapter.getContent(), page, pageSize);

		if (null != userVO) {
			Follow follow = contactService.getFollow(book.getId(), EnumObjectType.BOOK, userVO.getId());
			// The last read position is stored as the book, the chapter and pageSize multiplied by
			// page.
			bookMarkService.setBookLastPosition(userVO.getId(), book.getId(), chapter.getId(), pageSize * page);

			if (null != follow) {
				model.put("follow", follow);
			}

			// The visit is recorded against both the chapter and its book.
			attributeService.setVisitor(userVO.getId(), chapter.getId(), EnumObjectType.CHAPTER);
			attributeService.setVisitor(userVO.getId(), chapter.getBookId(),	EnumObjectType.BOOK);

			// A follow status of -1 marks that the reader has no follow record for this book.
			book.setFollowStatus(null == follow ? (byte) -1 : follow.getStatus());

			// 记录最后阅读位置
			bookMarkService.setBookLastPosition(userVO.getId(), book.getId(), chapter.getId(), page * pageSize);
		}

		model.put("book", book);
		model.put("chapter", chapter);
		// A missing neighbour chapter is sent as id 0.
		model.put("prevChapterId", prevChapter == null ? 0 : prevChapter.getId());
		model.put("nextChapterId", nextChapter == null ? 0 : nextChapter.getId());
		model.put("page", page);
		model.put("pageSize", pageSize);
		model.put("pageVO", pageVO);
		// The current_read cookie value joins book and chapter ids with an underscore, for example
		// "12_345".
		CookieUtil.setCookie(request, response, "current_read",
				book.getId() + "_" + chapter.getId(), true);

		setChapterTKD(book, chapter, author, model);

		boolean autofeed = false;

		if (null != userVO) {
			// Uses the path bookId, which always equals book.getId() because the fallbacks only
			// choose chapters of that book.
			autofeed = buyChapterService.isAutoSubscribe(userVO.getId(), bookId);
		}

		model.put("autofeed", autofeed);

		// Night mode: a fontBulb cookie with value changBg sets deng to true. The early return
		// skips the default false put below, and both paths set bookName.
		Cookie[] cookies = request.getCookies();
		
		if(cookies != null){
			for(Cookie cookie : cookies){
				if(cookie.getName().equals("fontBulb") && "changBg".equals(cookie.getValue())){
					model.put("deng", true);
					model.put("bookName", book.getName());
					return result;
				}
			}
		}

		model.put("deng", false);
		model.put("bookName", book.getName());

		return result;
	}

	/**
	 * Renders the catalog page for a book. It returns the error view when MobileBaseService
	 * reports the author as not alive.
	 */
	@RequestMapping(value = "/{bookId}/catalogs", method = RequestMethod.GET)
	public String getCatalogs(HttpServletRequest request, HttpServletResponse response, 
			@PathVariable int bookId, ModelMap model, 
			@RequestParam(required = false, defaultValue = "") String site, 
			@RequestParam(required = false, defaultValue = "0") int liveId,
			@RequestParam(required = false, defaultValue="true") boolean isAsc,
			@RequestParam(required = false, defaultValue="20") int pageSize, 
			@RequestParam(required = false, defaultValue="1") int page,
			@RequestParam(required = false, defaultValue = "0") int chapterId) {
		
		model.put("site", site);
		model.put("liveId", liveId);
		
		Book book = bookService.getBook(bookId);
		
		UserVOOld userVO = getUserVO(request, response, site);
		LOGGER.info("user===>{},userid===>{}",userVO == null, userVO == null? "" : userVO.getId());
		
		UserVOOld authorVO = userService.getUserVOOld(book.getUserId());

		if (!mobileBaseService.isUserAlive(authorVO)) {
			return "/spread/error/500";
		}

		objectService.setBookAttribute(book, authorVO, true);
		
		//最后阅读位置
		BookLastPosition booklp = mobileBookService.getBookDetailLastRead(book, userVO);
		// An explicit chapterId wins; with the default 0, the chapter from the reader's last-read
		// position is highlighted.
		model.addAttribute("booklp", chapterId == 0 ? booklp.getChapter().getId() : chapterId);
		
		// The TDK template for the catalog is read from the shelf cache under this key; the
		// first-chapter placeholder is filled with an empty string.
		byte[][] fields = {"WEB_SITE_TDK_INF_MOBILE_CHAPTER".getBytes()};
		List<ShelfProtos.ShelfProto.Shelf> slist = shelfService.getShelfFromCache(fields);
		
		TDKUtil tdkUtil = new TDKUtil();
		tdkUtil.addPAndV(TDKUtil.Placeholder.AUTHOR_NAME, authorVO.getName());
		tdkUtil.addPAndV(TDKUtil.Placeholder.BOOK_NAME, book.getName());
		tdkUtil.addPAndV(TDKUtil.Placeholder.FIRST_CHAPTER_NAME, "");
		tdkUtil.addPAndV(TDKUtil.Placeholder.SORT_NAME, book.getEnumBookSortType().getDesc());

		TDKUtil.TDK tdk = tdkUtil.getTDK(slist);
		model.addAttribute("keywords", tdk.getKeywords());
		model.addAttribute("description", tdk.getDescription());
		model.addAttribute("title", tdk.getTitle());
		model.addAttribute("book", book);
		model.addAttribute("isAsc", isAsc);
		model.addAttribute("page", page);

		//分页
		int count = 0;
		// Only the total chapter count matters, so the reverse loop order has no effect. Volumes
		// of 3 and 5 chapters give count 8, which feeds ResultFilter(8, 20, 1) with the default
		// paging.
		VolumeProtos.VolumeProto volumeProto = chapterService.listChapterProtos(bookId);
		
			for (int i = volumeProto.getVolumeDetailCount() - 1; i > -1; i--) {
				VolumeProtos.VolumeProto.VolumeDetail v = volumeProto.getVolumeDetail(i);
				for (int j = v.getChapterDetailCount() - 1; j > -1; j--) {
						count++;
					}
				}
		ResultFilter<Object> rfList = new ResultFilter<Object>(count, pageSize, page);
		model.addAttribute("rfList", rfList);

		return "/spread/writing/chapter/chapter_list";
	}
	
	/**
	 * 章节详情TDK
	 * @param book
	 * @param chapter
	 * @param author
	 * @param model
	 */
	private void setChapterTKD(Book book, Chapter chapter, User author, ModelMap model){
		// Fills the reading-page template with the author name, the book title, the chapter title
		// as the first-chapter name and the chapter name as the current chapter.
		byte[][] fields = {"WEB_SITE_TDK_INF_MOBILE_READ".getBytes()};
		List<ShelfProtos.ShelfProto.Shelf> slist = shelfService.getShelfFromCache(fields);

		TDKUtil tdkUtil = new TDKUtil();
		tdkUtil.addPAndV(TDKUtil.Placeholder.AUTHOR_NAME, author.getName());
		tdkUtil.addPAndV(TDKUtil.Placeholder.BOOK_NAME, book.getTitle());
		tdkUtil.addPAndV(TDKUtil.Placeholder.FIRST_CHAPTER_NAME, chapter.getTitle());
		tdkUtil.addPAndV(TDKUtil.Placeholder.SORT_NAME, book.getEnumBookSortType().getDesc());
		tdkUtil.addPAndV(TDKUtil.Placeholder.NOW_CHAPTER_NAME, chapter.getName());

		TDKUtil.TDK tdk = tdkUtil.getTDK(slist);

		// Only the title is HTML-unescaped; description and keywords go to the model as the
		// template produced them.
		model.put("title", HtmlUtils.htmlUnescape(tdk.getTitle()));
		model.put("description", tdk.getDescription());
		model.put("keywords", tdk.getKeywords());
	}
}
