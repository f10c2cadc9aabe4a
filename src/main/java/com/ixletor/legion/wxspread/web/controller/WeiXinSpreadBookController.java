/*
 * Serves the WeChat spread reader page and chapter catalog page under /wxsp/book/. Both handlers
 * first resolve the session user through mobileBaseService. When there is none, they redirect to
 * the WeChat entry with a backUrl, so the same page opens again after login. The reader resolves a
 * usable chapter and enforces purchase, either by redirecting to the buy controller or by buying
 * automatically when the user has auto-subscribe. It then puts content, neighbour chapters, follow
 * state and reading position into the model and records visits. Title, description and keywords
 * for both pages come from TDKUtil templates held in the shelf cache, passed through
 * SpreadConstants.filterLogo.
 */
package com.ixletor.legion.wxspread.web.controller;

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
import com.ixletor.legion.wxspread.support.SpreadConstants;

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

@Controller
@RequestMapping("/wxsp/book/")
public class WeiXinSpreadBookController {
	
	/**
	 * Used only to log a failed automatic chapter purchase in read.
	 */
	private static Logger LOGGER = LoggerFactory.getLogger(WeiXinSpreadBookController.class);
	
	/**
	 * Resolves the current user from the request; a null result is treated as not logged in by
	 * every handler here.
	 */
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
	private IUserService userService;
	@Resource
	private IBuyChapterService buyChapterService;
	@Resource
	private IBookMarkService bookMarkService;
	@Resource
	private IContactService contactService;
	@Resource
	private IAttributeService attributeService;
	@Resource
	private UserCollectLiveService userCollectLiveService;
	@Resource
	private MobileBookService mobileBookService;
	@Resource
	private IObjectService objectService;
	@Resource
	private IShelfService shelfService;
	
	/**
	 * 阅读器
	 * eg:/book/项目id(bookId)/章节id(chapterId)/分发渠道id_用户能看的渠道排序id?page=1
	 * @param request
	 * @param response
	 * @param model
	 * @return
	 */
	@RequestMapping(value = {"/{bookId}/{chapterId}/{state}"})
	public String read(HttpServletRequest request, HttpServletResponse response, ModelMap model, @PathVariable int bookId, @PathVariable int chapterId,
			@PathVariable String state, @RequestParam(required = false, defaultValue = "1") int page, @RequestParam(required = false, defaultValue = "0") int liveId) {
		// The state segment has the form "site_orderId", so "3_7" gives site 3 and orderId 7. A
		// state without an underscore leaves both at 0, and a non-numeric part makes
		// Integer.parseInt throw NumberFormatException.
		int site = 0;
		int orderId = 0;//展示给用户的分发渠道排序id
		if(null != state && !"".equals(state) && state.indexOf("_") > -1){
			String[] stateArr = state.split("_");
			if(null != stateArr && stateArr.length >= 2){
				site = Integer.parseInt(stateArr[0]);
				orderId = Integer.parseInt(stateArr[1]);
			}
		}
		// Automatic purchases made from this page are attributed to the SPREAD site type.
		EnumSiteType siteType = EnumSiteType.SPREAD;
		String result = "/wxspread/writing/chapter/chapter_detail";
		UserVOOld userVO = mobileBaseService.getUserVO(request);
		if (null == userVO) {
			// backUrl rebuilds this reader path from bookId, chapterId and state, so the user
			// lands on the same chapter after authorization.
			return "redirect:/wx/weixin_ixletor_base?backUrl=" + "/wxsp/book/" + bookId + "/" + chapterId + "/" + state;
		}
		Chapter chapter = chapterService.getChapter(chapterId);
		//判断章节是否存在，如果不存在返回书所有章节中的第一章
		if (chapter == null || bookId != chapter.getBookId()) {
			chapter = chapterService.getFirstChapterFromCache(bookId);
		}
		
		// The book is looked up through the resolved chapter's book id; after the fallback above
		// this is the path bookId.
		Book book = bookService.getBook(chapter.getBookId());
		// The partner-type check runs before the status checks, so an excluded book renders the
		// error view even if it is open and not deleted.
		if(book != null && book.getCpId() == EnumPartnerBookType.DOU_FU_WANG.getValue()){
			return "/wxspread/error/500";//兜福网作品不对外展示
		}
		//判断书与章节是否存在，如果不存在返回其实第一章节信息
		if (book == null || book.getStatus() == -1 || !book.isOpen() || chapter.getStatus() == -1) {
			// Deleted (status -1) or closed books and deleted chapters also fall back to the first
			// cached chapter of bookId; book itself is not reloaded here.
			chapter = chapterService.getFirstChapterFromCache(bookId);
		}

		// The buy URL uses the chapter resolved above, so after a fallback it is the fallback
		// chapter the user is asked to buy.
		String buyUrl = "redirect:" + "/wxsp/buy/chapter/" + chapter.getId();
		chapter.setBook(book);
		//判断章节是否是免费章节
		if (!chapter.isFree()) {
			// 用户没有购买权则跳转到购买页面
			if (buyChapterService.isNeedToBuy(chapter, book, userVO.getId())) {
				//判断是否自动订阅
				if(!buyChapterService.isAutoSubscribe(userVO.getId(), book.getId())){
					return buyUrl;
				} else {
					//用户id, 章节id = 订单id, 章节的价格, 书id, 站点ID
					try{
						// Auto-subscribe first tries buyChapterWithMotieTicket at the chapter's
						// motie price. When that returns false, it buys the single chapter through
						// buyObjects. A LegionException from either call sends the user to the
						// manual buy page instead of the content.
						boolean flag = buyChapterService.buyChapterWithMotieTicket(userVO.getId(), chapter.getId(), chapter.getMotiePrice(), book.getId(), siteType);
						if(!flag){
							int[] ids = {chapter.getId()};
							buyChapterService.buyObjects(userVO.getId(), ids,
									EnumObjectType.CHAPTER, siteType);
						}
					} catch (LegionException e) {
						LOGGER.error("章节自动购买失败: {}", e);
						model.put("book", book);
						return buyUrl;
					}
				}
			}
		}
		if (null != userVO) {
			if(liveId > 0){
				// Collect status is looked up only for a positive liveId; otherwise the view
				// receives no isCollect attribute.
				boolean isCollect = userCollectLiveService.isCollect(userVO.getId(), liveId, EnumObjectType.WEIXIN_RECOMMEND);
				model.put("isCollect", isCollect);
			}
			
			// position starts at 0, so page becomes 0 / 1 = 0 and is then clamped to 1. The
			// incoming page parameter is therefore replaced by 1, and position 0 goes to the view.
			int pageSize = 1;
			int position = 0;
			if (position > -1) {
				model.put("position", position);

				page = position / pageSize;
				if (page <= 0) {
					page = 1;
				}
			}
		}
		//兼容原有参数 标签云、marketing
		model.put("readingStatus", request.getParameter("readingStatus"));
		model.put("sd", request.getParameter("sd"));
		model.put("force", request.getParameter("force"));
		model.put("page", page);

		// The author as a User feeds the TDK placeholders, while the book carries the separate
		// UserVOOld view of the same user.
		User author = userService.getUser(book.getUserId());
		book.setUserVO(userService.getUserVOOld(book.getUserId()));
		Content content = contentService.getContent(chapter.getContentId());
		// Raw content goes through filteringContent; a missing Content record leaves the chapter
		// text empty.
		chapter.setContent(content != null ? contentService.filteringContent(content.getValue()) : "");
		if(chapter.getVolumeId() > 0){
			// The volume is exposed only when the chapter belongs to one (volume id above 0).
			model.put("volume", volumeService.getVolume(chapter.getVolumeId()));
		}
		
		// Neighbours come from the chapter cache; a missing neighbour is turned into id 0 for the
		// view below.
		Chapter nextChapter = chapterService.getNextChapterFromCache(chapter.getId());
		Chapter prevChapter = chapterService.getPreChapterFromCache(chapter.getId());
		//手机端不分页
		int pageSize = Integer.MAX_VALUE;
		// With pageSize set to Integer.MAX_VALUE, the whole chapter text fits on page 1 of
		// PageContentVO.
		PageContentVO pageVO = new PageContentVO(chapter.getContent(), page, pageSize);

		if (null != userVO) {
			Follow follow = contactService.getFollow(book.getId(), EnumObjectType.BOOK, userVO.getId());
			// The saved last position is pageSize * page, which equals Integer.MAX_VALUE with page
			// clamped to 1.
			bookMarkService.setBookLastPosition(userVO.getId(), book.getId(), chapter.getId(), pageSize * page);
			// 作品是否追更收藏
			if (null != follow) {
				model.put("follow", follow);
			}
			// 访问日志
			attributeService.setVisitor(userVO.getId(), chapter.getId(), EnumObjectType.CHAPTER);
			attributeService.setVisitor(userVO.getId(), chapter.getBookId(), EnumObjectType.BOOK);
			// 作品追更收藏状态标记
			book.setFollowStatus((null == follow) ? (byte) -1 : follow.getStatus());

				bookMarkService.setBookLastPosition(userVO.getId(), book.getId(), chapter.getId(), page * pageSize);
		}

		model.put("book", book);
		model.put("chapter", chapter);
		// 0 tells the view there is no previous or next chapter, for example on the first or last
		// chapter.
		model.put("prevChapterId", prevChapter == null ? 0 : prevChapter.getId());
		model.put("nextChapterId", nextChapter == null ? 0 : nextChapter.getId());
		model.put("page", page);
		model.put("pageSize", pageSize);
		model.put("pageVO", pageVO);
		// The current_read cookie holds "bookId_chapterId", for example "12_345" for chapter 345
		// of book 12.
		CookieUtil.setCookie(request, response, "current_read", book.getId() + "_" + chapter.getId(), true);
		// Must run after chapter content and book are loaded, because the TDK placeholders read
		// the chapter title and name and the book sort type.
		setChapterTKD(book, chapter, author, model);

		//自动购买
		boolean autofeed = false;
		if(null != userVO){
			// The view's auto-subscribe flag reflects the user's current setting for this book,
			// which may have just triggered the purchase above.
			autofeed = buyChapterService.isAutoSubscribe(userVO.getId(), bookId);
		}
		model.put("autofeed", autofeed);
		// A fontBulb cookie whose value is changBg sets deng to true. Otherwise deng is false,
		// including when the request carries no cookies. bookName is set in both branches.
		Cookie[] cookies = request.getCookies();
		if (cookies != null) {
			for (Cookie cookie : cookies) {
				if (cookie.getName().equals("fontBulb") && "changBg".equals(cookie.getValue())) {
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
	 * Catalog page; site, orderId and liveId are echoed into the model before the login check.
	 */
	@RequestMapping(value = {"/{bookId}/catalogs"}, method = { RequestMethod.GET })
	public String getCatalogs(HttpServletRequest request, HttpServletResponse response, ModelMap model, @PathVariable int bookId,
			@RequestParam(required = false, defaultValue = "0") int site, @RequestParam(required = false, defaultValue = "0") int orderId,
			@RequestParam(required = false, defaultValue = "0") int liveId, @RequestParam(required = false, defaultValue = "true") boolean isAsc, 
			@RequestParam(required = false, defaultValue = "50") int pageSize, @RequestParam(required = false, defaultValue = "1") int page,
			@RequestParam(required = false, defaultValue = "0") int chapterId) {
		model.put("site", site);
		model.put("orderId", orderId);
		model.put("liveId", liveId);
		
		Book book = bookService.getBook(bookId);
		UserVOOld userVO = mobileBaseService.getUserVO(request);
		if (null == userVO) {
			// backUrl returns to the catalog path after login; query parameters are not part of
			// it.
			return "redirect:/wx/weixin_ixletor_base?backUrl=" + "/wxsp/book/" + bookId + "/catalogs";
		}
		// Only existing, non-deleted, open books render the catalog; anything else gets the error
		// view.
		if(null != book && book.getStatus() != -1 && book.isOpen()) {
			UserVOOld authorVO = userService.getUserVOOld(book.getUserId());
			// An author that isUserAlive rejects also yields the error view.
			if(!mobileBaseService.isUserAlive(authorVO)) return "/wxspread/error/500";
			objectService.setBookAttribute(book, authorVO, true);
			
			BookLastPosition booklp = mobileBookService.getBookDetailLastRead(book, userVO);
			//如果用户是直接从导航点进来的，默认跳转至用户上次阅读章节
			model.put("booklp", chapterId == 0 ? booklp.getChapter().getId() : chapterId);
			// Uses the mobile-chapter TDK template; author, book and first-chapter placeholders
			// are filled with empty strings, and only the sort name carries a value.
			byte[][] fields = {"WEB_SITE_TDK_INF_MOBILE_CHAPTER".getBytes()};
			List<ShelfProtos.ShelfProto.Shelf> slist = shelfService.getShelfFromCache(fields);
			TDKUtil tdkUtil = new TDKUtil();
			tdkUtil.addPAndV(TDKUtil.Placeholder.AUTHOR_NAME, "");
			tdkUtil.addPAndV(TDKUtil.Placeholder.BOOK_NAME, "");
			tdkUtil.addPAndV(TDKUtil.Placeholder.FIRST_CHAPTER_NAME, "");
			tdkUtil.addPAndV(TDKUtil.Placeholder.SORT_NAME, book.getEnumBookSortType().getDesc());
			TDKUtil.TDK tdk = tdkUtil.getTDK(slist);
			model.put("keywords",SpreadConstants.filterLogo(tdk.getKeywords()));
			model.put("description",SpreadConstants.filterLogo(tdk.getDescription()));
			model.put("title",SpreadConstants.filterLogo(tdk.getTitle()));
			
			model.put("book", book);
			//目录
			model.put("isAsc", isAsc);
			model.put("page", page);
			// Counts chapters across every volume. The loops run backwards but only increment, so
			// order does not matter; volumes of 3 and 5 chapters give 8.
			VolumeProtos.VolumeProto volumeProto = chapterService.listChapterProtos(bookId);
			int count = 0;
			for (int i = volumeProto.getVolumeDetailCount() - 1; i > -1; i--){
				VolumeProtos.VolumeProto.VolumeDetail v = volumeProto.getVolumeDetail(i);
				for (int j = v.getChapterDetailCount() - 1; j > -1; j--){
					count++;
				}
			}
			// ResultFilter gets the total count, the page size (default 50) and the page; isAsc is
			// only echoed to the view.
			ResultFilter<Object> resultFilter = new ResultFilter<Object>(count, pageSize, page);
			model.put("rfList", resultFilter);
			return "/wxspread/writing/chapter/chapter_list";
		}
		return "/wxspread/error/500";
	}
	
	/**
	 * TKD设置
	 * @param chapter
	 * @param model
	 */
	private void setChapterTKD(Book book, Chapter chapter, User author, ModelMap model){
		// Uses the mobile-read TDK template: the first-chapter placeholder gets the chapter title
		// and the now-chapter placeholder gets the chapter name, while author and book names stay
		// empty. Only the title is HTML-unescaped before logo filtering; description and keywords
		// are filtered as produced.
		byte[][] fields = {"WEB_SITE_TDK_INF_MOBILE_READ".getBytes()};
		List<ShelfProtos.ShelfProto.Shelf> slist = shelfService.getShelfFromCache(fields);
		TDKUtil tdkUtil = new TDKUtil();
		tdkUtil.addPAndV(TDKUtil.Placeholder.AUTHOR_NAME, "");
		tdkUtil.addPAndV(TDKUtil.Placeholder.BOOK_NAME, "");
		tdkUtil.addPAndV(TDKUtil.Placeholder.FIRST_CHAPTER_NAME, chapter.getTitle());
		tdkUtil.addPAndV(TDKUtil.Placeholder.SORT_NAME, book.getEnumBookSortType().getDesc());
		tdkUtil.addPAndV(TDKUtil.Placeholder.NOW_CHAPTER_NAME, chapter.getName());
		TDKUtil.TDK tdk = tdkUtil.getTDK(slist);
		model.put("title",SpreadConstants.filterLogo(HtmlUtils.htmlUnescape(tdk.getTitle())));
		model.put("description",SpreadConstants.filterLogo(tdk.getDescription()));
		model.put("keywords",SpreadConstants.filterLogo(tdk.getKeywords()));
	}
}
