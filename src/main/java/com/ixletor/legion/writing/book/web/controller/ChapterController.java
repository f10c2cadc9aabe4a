/*
 * Spring MVC controller under /m that renders the mobile and in-WeChat chapter reading pages, plus
 * promotional variants of them. Each reading handler loads the chapter and its book, falls back to
 * the book's first chapter or returns an error view, and sends readers to login or the purchase
 * page when a paid chapter needs it. Signed-in readers with auto-subscribe on are charged on the
 * spot instead. Most handlers then hand off to readChapter, which fills the model with content,
 * navigation, reading position, follow state and SEO text, and picks the template tree by whether
 * the request comes from the WeChat browser. The promotional handlers readTGChapterContnet and
 * tgWeixin redirect to each other depending on whether a promotion record is active. A separate
 * endpoint caches a QR code image address per user and plan.
 */
package com.ixletor.legion.writing.book.web.controller;

import com.ixletor.framework.commons.cache.service.ISpyMemcachedService;
import com.ixletor.framework.exception.LegionException;
import com.ixletor.legion.accounts.entity.user.User;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.accounts.web.vo.UserVO;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.attribute.service.IAttributeService;
import com.ixletor.legion.attribute.service.IObjectService;
import com.ixletor.legion.base.service.impl.MobileBaseService;
import com.ixletor.legion.base.web.interceptor.UserCheckerInterceptor;
import com.ixletor.legion.enums.EnumErrorCode;
import com.ixletor.legion.enums.EnumJspRouteType;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.EnumSiteType;
import com.ixletor.legion.enums.api.EnumPartnerBookType;
import com.ixletor.legion.enums.weixin.EnumWeixinPublicType;
import com.ixletor.legion.enums.writing.EnumFollowStatus;
import com.ixletor.legion.enums.writing.EnumFreeBookType;
import com.ixletor.legion.manage.entity.SpreadSomthing;
import com.ixletor.legion.manage.entity.SpreadSomthingDetail;
import com.ixletor.legion.manage.service.IDiscountService;
import com.ixletor.legion.manage.service.IFreeBookService;
import com.ixletor.legion.money.service.IBuyChapterService;
import com.ixletor.legion.money.service.INewMoneyService;
import com.ixletor.legion.shelf.service.IShelfService;
import com.ixletor.legion.utils.CookieUtil;
import com.ixletor.legion.utils.ShelfProtos;
import com.ixletor.legion.utils.TDKUtil;
import com.ixletor.legion.weidulm.entity.ChannelOrder;
import com.ixletor.legion.weidulm.service.AccessRecordService;
import com.ixletor.legion.weidulm.service.ChannelService;
import com.ixletor.legion.weixin.init.WeiXinInit;
import com.ixletor.legion.weixin.service.IWeiXinSpreadAccountsService;
import com.ixletor.legion.weixin.service.IWeiXinSpreadSomthingService;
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

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import mp.weixin.WXpublic.qrcode.QrcodeEntity;
import mp.weixin.WXpublic.qrcode.QrcodeParameter;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.util.HtmlUtils;

@Controller
@RequestMapping(value="/m")
public class ChapterController {
	private static final Logger LOGGER = LoggerFactory.getLogger(ChapterController.class);
	
	@Resource
	IChapterService chapterService;
	
	@Resource
	private MobileBaseService mobileBaseService;
	
	@Resource
	private IBookService bookService;
	
	@Resource
	private IFreeBookService freeBookService;
	
	@Resource
	private IDiscountService discountService;
	
	@Resource
	private IUserService userService;
	
	@Resource
	private IShelfService shelfService;
	
	@Resource
	private IContentService contentService;
	
	@Resource
	private IVolumeService volumeService;
	
	@Resource
	private IBookMarkService bookMarkService;
	
	@Resource
	private INewMoneyService newMoneyService;
	
	@Resource
	private IBuyChapterService buyChapterService;
	
	@Resource
	private IContactService contactService;
	
	@Resource
	private IObjectService objectService;
	
	@Resource
	private IAttributeService attributeService;
	
	@Resource
	private ISpyMemcachedService spyMemcachedService;
	
	@Resource
	private IWeiXinSpreadSomthingService weiXinSpreadSomthingService ;
	
	@Resource
	private MobileBookService mobileBookService;
	
	@Resource
	private AccessRecordService accessRecordService;
	
	@Resource
	private ChannelService channelService;
	
	
	@Resource
	private IWeiXinSpreadAccountsService weiXinSpreadAccountsService;
	
	@Resource
	private WeiXinInit weiXinInit;
		
	/**
	 * Same flow as chapterDetail, except that a saved last-read position for the signed-in user
	 * replaces the requested chapter before any checks run.
	 */
	@RequestMapping(value = "/weibo/book/{bookId}/{chapterId}", method = RequestMethod.GET)
	public String weiboChapterDetail(HttpServletRequest request,
			HttpServletResponse response, @PathVariable int bookId,
			@PathVariable int chapterId, Model model,
			@RequestParam(required = false, defaultValue = "") String site,
			@RequestParam(required = false, defaultValue = "1") int page) {

		UserVOOld userVO = mobileBaseService.getUserVO(request); 
		Chapter chapter = chapterService.getChapter(chapterId);
		Book book = bookService.getBook(chapter.getBookId());
		// When a last-read record exists, its chapter becomes the one shown, so the chapterId in
		// the URL only matters for readers with no saved position.
		BookLastPosition booklp = mobileBookService.getBookDetailLastRead(book, userVO) ;
		if(booklp != null) {
			chapter = booklp.getChapter() ;
		}
		// Anonymous readers of a paid chapter are sent to login, with the book and chapter path as
		// backUrl, e.g. bookId 12 and chapterId 345 give backUrl=/book/12/345.
		if (userVO == null && chapter != null && !chapter.isFree()) {
			return "redirect:/accounts/login?backUrl=/book/" + bookId + "/" + chapterId;
		}
		
		// 当前章节id与book中的章节id对应不上
		if (chapter == null || bookId != chapter.getBookId()) {
			// Falls back to the book's first cached chapter when the chapter is missing or belongs
			// to another book.
			chapter = chapterService.getFirstChapterFromCache(bookId);
		}
		
		// 章节状态为锁定或者删除
		if (book == null || book.getStatus() == -1 || book.isOpen() == false
				|| chapter.getStatus() == -1) {
			// A deleted or closed book, or a deleted chapter, also falls back to the first
			// chapter. Here the handler keeps going with whatever book was loaded.
			chapter = chapterService.getFirstChapterFromCache(bookId);
		}
		
		chapter.setBook(book); 
		
		EnumFreeBookType freeBookType = null ;
		EnumSiteType siteType = null ;
		// The WeChat browser check picks both the free-book list to consult and the site type
		// recorded with any purchase.
		if(UserCheckerInterceptor.checkWeixinBrowser(request)) {
			freeBookType = EnumFreeBookType.WEIXIN ;
			siteType = EnumSiteType.WEIXIN ;
		}else {
			freeBookType = EnumFreeBookType.WAP ;
			siteType = EnumSiteType.WAP ;
		}
		boolean isFreeBook = freeBookService.existFreeBook(book.getId(), freeBookType);
		
		// 检测此章节是否已购[只有收费章才判断]
		if (!chapter.isFree() && !isFreeBook) {
			// Purchase only matters for a paid chapter in a book not on the free list for this
			// site. With no auto-subscribe the reader goes to the buy page; otherwise the ticket
			// purchase is tried first and buyObjects is used only when it returns false.
			if (!chapter.isFree() && buyChapterService.isNeedToBuy(chapter, book, userVO.getId())) {
				// 1，没开启自动订阅 支付
				if(!buyChapterService.isAutoSubscribe(userVO.getId(), book.getId())){
					return "redirect:/buy/chapter/" + chapter.getId();
				// 2，用券支付
				}else{ 	
					// Any LegionException from either purchase call, such as a short balance, is
					// logged and the reader is sent to the buy page instead of the chapter.
					try {
						// 用月票快速支付
						boolean flag = buyChapterService.buyChapterWithMotieTicket(userVO.getId(), chapter.getId(),chapter.getMotiePrice(), book.getId(), siteType);
						if(!flag) {
							int[] ids = { chapter.getId() };
							// 快速 支付
							buyChapterService.buyObjects(userVO.getId(), ids, EnumObjectType.CHAPTER, siteType); 
						}

					} catch (LegionException e) {
						//此处需处理 余额不足之类异常
						LOGGER.error("", e);
						model.addAttribute("book", book);
						return "redirect:/buy/chapter/" + chapter.getId();
					}
				}
			}
		}

		// 阅读进度（position） 页数
		if (userVO != null) {
			// With position fixed at 0 and pageSize 1, page becomes 0 / 1 = 0 and is then raised
			// to 1, so signed-in readers always render page 1 whatever the page parameter said.
			int pageSize = 1 ;
			int position = 0;
			if (position > -1) {
				model.addAttribute("position", position);
				page = position / pageSize;
				if (page <= 0) {
					page = 1;
				}
			}
		}
		
		model.addAttribute("readingStatus", request.getParameter("readingStatus"));
		model.addAttribute("sd",request.getParameter("sd"));
		model.addAttribute("force", request.getParameter("force"));
		model.addAttribute("page", page);
		
		List<ShelfProtos.ShelfProto.Shelf> shelf = null;
		// The shelf cache is queried with a per-book key, e.g. bookId 12 gives
		// book_reply_in_subsection_12.
		final byte[][] footerField1 = new byte[][] { ("book_reply_in_subsection_"+bookId).getBytes()}; 
		shelf = shelfService.getShelfFromCache(footerField1); 
		
		String jsp = "chapter_detail" ;
		// readChapter fills most of the model and returns the view name. The attributes set
		// afterwards add to it.
		String result = readChapter(book, chapter, userVO, page, "ixletor" , jsp, model, request, response);

		boolean autofeed = false;
		if (userVO != null) {
			autofeed = buyChapterService.isAutoSubscribe(userVO.getId(), bookId);
		}
		model.addAttribute("autofeed", autofeed);
		// A fontBulb cookie equal to changBg sets deng to true and returns at once. Any other or
		// missing cookie leaves deng false. bookName is set on both paths.
		Cookie[] cookies = request.getCookies();  
		if(cookies!=null) {
			for(Cookie cookie : cookies){
				if(cookie.getName().equals("fontBulb")) { 
					if("changBg".equals(cookie.getValue())) { 
						model.addAttribute("deng", true);
						model.addAttribute("bookName", book.getName());
						return result;
					}
				} 
			}  
		}
		model.addAttribute("deng", false); 
		model.addAttribute("bookName", book.getName());
		return result;
	}

	/**
	 * Main mobile reading handler. The optional rId identifies a recommendation source and is
	 * echoed into the model for the view.
	 */
	@RequestMapping(value = "/book/{bookId}/{chapterId}", method = RequestMethod.GET)
	public String chapterDetail(HttpServletRequest request, HttpServletResponse response, @PathVariable int bookId, @PathVariable int chapterId, Model model, @RequestParam(required = false, defaultValue = "") String site, @RequestParam(required = false, defaultValue = "1") int page, @RequestParam(required = false, defaultValue = "0") int rId) {
		UserVOOld userVO = mobileBaseService.getUserVO(request);
		Chapter chapter = chapterService.getChapter(chapterId);
	
		System.out.println("res_id="+rId);
		model.addAttribute("rId", rId);
		// The login redirect is checked before the book is loaded, so it applies only to a chapter
		// found by id that is not free.
		if (userVO == null && chapter != null && !chapter.isFree()) {
			return "redirect:/accounts/login?backUrl=/book/" + bookId + "/" + chapterId;
		}
		// 当前章节id与book中的章节id对应不上
		if (chapter == null || bookId != chapter.getBookId()) {
			chapter = chapterService.getFirstChapterFromCache(bookId);
		}
		Book book = bookService.getBook(chapter.getBookId()); 
		// Books from the DOU_FU_WANG partner are never rendered here; the reader is redirected to
		// /wx/.
		if(book!=null && EnumPartnerBookType.DOU_FU_WANG.getValue() == book.getCpId()) {
			return "redirect:/wx/";
		}
		
		// 章节状态为锁定或者删除
		if (book == null || book.getStatus() == -1 || book.isOpen() == false || chapter.getStatus() == -1) {
			// Unlike the weibo handler, the book is reloaded from the path bookId. If either the
			// first chapter or that book is missing, the 404 view is returned.
			chapter = chapterService.getFirstChapterFromCache(bookId);
			book = bookService.getBook(bookId);
			if (book == null || chapter == null) {
				return EnumErrorCode.ERROR_404.getValue();
			}
		}

		chapter.setBook(book);
		
		EnumFreeBookType freeBookType = null ;
		EnumSiteType siteType = null ;
		if(UserCheckerInterceptor.checkWeixinBrowser(request)) {
			freeBookType = EnumFreeBookType.WEIXIN ;
			siteType = EnumSiteType.WEIXIN ;
		}else {
			freeBookType = EnumFreeBookType.WAP ;
			siteType = EnumSiteType.WAP ;
		}
		boolean isFreeBook = freeBookService.existFreeBook(book.getId(), freeBookType);
		
		// 检测此章节是否已购
		if (!chapter.isFree() && !isFreeBook) {
			if (!chapter.isFree() && buyChapterService.isNeedToBuy(chapter, book, userVO.getId())) {
				// 1，没开启自动订阅 支付
				if(!buyChapterService.isAutoSubscribe(userVO.getId(), book.getId())){
					return "redirect:/buy/chapter/" + chapter.getId();
				// 2，用券支付
				}else{ 	
					try {
						// 用月票快速支付
						boolean flag = buyChapterService.buyChapterWithMotieTicket(userVO.getId(), chapter.getId(),chapter.getMotiePrice(), book.getId(), siteType);
						if(!flag) {
							int[] ids = { chapter.getId() };
							// 快速 支付
							buyChapterService.buyObjects(userVO.getId(), ids, EnumObjectType.CHAPTER, siteType); 
						}

					} catch (LegionException e) {
						//此处需处理 余额不足之类异常
						LOGGER.error("", e);
						model.addAttribute("book", book);
						return "redirect:/buy/chapter/" + chapter.getId();
					}
				}
			} 
		}

		// 阅读进度（position） 页数
		if (userVO != null) {
			// When rId is positive, the KUAIMA cookie is set, and kuaima in the model is true only
			// if the user already has a WEIXIN_RECOMMEND visitor record for that rId.
			if(rId > 0) {
				CookieUtil.setCookie(request, response,"KUAIMA", "KUAIMA", true);
				model.addAttribute("kuaima", attributeService.findVisitor(userVO.getId(), rId, EnumObjectType.WEIXIN_RECOMMEND)!=null);
			}
			
			// Same fixed trace as the other handlers: 0 / 1 = 0, raised to 1.
			int pageSize = 1 ;
			int position = 0;
			if (position > -1) {
				model.addAttribute("position", position);
				page = position / pageSize;
				if (page <= 0) {
					page = 1;
				}
			}
		}
		
		model.addAttribute("readingStatus", request.getParameter("readingStatus"));
		model.addAttribute("sd",request.getParameter("sd"));
		model.addAttribute("force", request.getParameter("force"));
		model.addAttribute("page", page);
			//获取章节分段回复内容
			List<ShelfProtos.ShelfProto.Shelf> shelf = null;
			final byte[][] footerField1 = new byte[][] { ("book_reply_in_subsection_"+bookId).getBytes()}; 
			shelf = shelfService.getShelfFromCache(footerField1); 
		
		String jsp = "chapter_detail" ;
		// The site argument is passed as a fixed value; readChapter uses it only for the
		// end-of-book recommendation.
		String result = readChapter(book, chapter, userVO, page, "ixletor" , jsp, model, request, response);

		boolean autofeed = false;
		if (userVO != null) {
			autofeed = buyChapterService.isAutoSubscribe(userVO.getId(), bookId);
		}
		model.addAttribute("autofeed", autofeed);
		Cookie[] cookies = request.getCookies();  
		if(cookies!=null) {
			for(Cookie cookie : cookies){
				if(cookie.getName().equals("fontBulb")) { 
					if("changBg".equals(cookie.getValue())) { 
						model.addAttribute("deng", true);
						model.addAttribute("bookName", book.getName());
						return result;
					}
				} 
			}  
		}
		model.addAttribute("deng", false); 
		model.addAttribute("bookName", book.getName());
		return result;

	}

	/**
	 * Shared renderer. It loads the author and filtered content, looks up previous and next
	 * chapters, and for signed-in readers stores the reading position, visitor records and follow
	 * state and may mark the book as finished. It then sets SEO text and returns the chapter
	 * template under the WeChat or the mobile tree. The caller must already have checked access;
	 * nothing here checks payment.
	 */
	public String readChapter(Book book, Chapter chapter, UserVOOld userVO, int page, String site , String jspAction , Model model, HttpServletRequest request, HttpServletResponse response) {
	
		User author = userService.getUser(book.getUserId());
		
		Content content = contentService.getContent(chapter.getContentId());
		// A missing content record yields an empty string rather than null, so PageContentVO and
		// the view always receive text.
		chapter.setContent(content != null? contentService.filteringContent(content.getValue()) : "");
		//添加卷标题
		if (chapter.getVolumeId() > 0) {
			model.addAttribute("volume",volumeService.getVolume(chapter.getVolumeId()));
		}

		// Neighbours come from cache. An absent neighbour is published as id 0, which the view can
		// treat as first or last chapter.
		Chapter nextChapter = chapterService.getNextChapterFromCache(chapter.getId());
		Chapter prevChapter = chapterService.getPreChapterFromCache(chapter.getId());

		book.setUserVO(userService.getUserVOOld(book.getUserId())); 
				
		// Integer.MAX_VALUE is passed as the page size. The stored position is pageSize * page,
		// which for page 1 is 2147483647.
		int pageSize = Integer.MAX_VALUE;
		//阅读 内容
		PageContentVO pageVO = new PageContentVO(chapter.getContent(), page, pageSize);
		
		if (userVO != null) {
			// The follow record drives three things: the follow attribute, followStatus (-1 when
			// the book is not followed) and the finished-reading check in setReaded.
			Follow f = contactService.getFollow(book.getId(), EnumObjectType.BOOK, userVO.getId());
			// 最后阅读位置
			bookMarkService.setBookLastPosition(userVO.getId(), book.getId(), chapter.getId(), pageSize * page);
			if (f != null) {
				model.addAttribute("follow", f);
			}
			
			attributeService.setVisitor(userVO.getId(), chapter.getId(), EnumObjectType.CHAPTER);
			attributeService.setVisitor(userVO.getId(), chapter.getBookId(), EnumObjectType.BOOK);
			
			book.setFollowStatus(f==null?(byte)-1:f.getStatus());
			
			boolean force = "true".equals(request.getParameter("force"));
			// force is read from the request as the exact string "true". The same position as
			// above is written again through this helper.
			setMobileBookLastPosition(userVO, book, chapter.getId(),
					page * pageSize, force, model);
			setReaded(f, userVO, book, chapter, page, pageVO , model);
		}

		// After these attributes, the current_read cookie stores bookId_chapterId, e.g. 12_345,
		// and the TDK text is added.
		model.addAttribute("book", book);
		model.addAttribute("chapter", chapter);
		model.addAttribute("prevChapterId", prevChapter == null ? 0 : prevChapter.getId());
		model.addAttribute("nextChapterId", nextChapter == null ? 0 : nextChapter.getId());
		model.addAttribute("page", page);
		model.addAttribute("pageSize", pageSize);
		model.addAttribute("pageVO", pageVO);
		// 设置cookie 当前书籍 章节
		CookieUtil.setCookie(request, response, "current_read", book.getId() + "_" + chapter.getId(), true);
		setChapterTKD(book, chapter, author, model);
		
		// Recommendations are loaded only on the last chapter, when no next chapter exists, and
		// only inside the WeChat browser.
		if (null == nextChapter && UserCheckerInterceptor.checkWeixinBrowser(request)) {
			bookRecommend(book , model, site);
		}
		// The WeChat browser gets the template under /wx and every other client the one under
		// /mobile, with the same jspAction file name.
		if(UserCheckerInterceptor.checkWeixinBrowser(request)) {
			return "/wx/ixletor/writing/chapter/" + jspAction;
		}
		return "/mobile/writing/chapter/" + jspAction;
	}
	
	/**
	 * Builds title, description and keywords from the cached mobile-read TDK template.
	 * Placeholders are filled with author, book title, chapter title, sort name and current
	 * chapter name. Only the title is HTML-unescaped before it goes into the model.
	 */
	protected void setChapterTKD(Book book, Chapter chapter, User author,
			Model model) {
		final byte[][] fields = new byte[][] { "WEB_SITE_TDK_INF_MOBILE_READ".getBytes() };// TDK		
		List<ShelfProtos.ShelfProto.Shelf> slist = shelfService.getShelfFromCache(fields);
		TDKUtil tdkUtil = new TDKUtil();			
		tdkUtil.addPAndV(TDKUtil.Placeholder.AUTHOR_NAME, author.getName());
		tdkUtil.addPAndV(TDKUtil.Placeholder.BOOK_NAME, book.getTitle());
		tdkUtil.addPAndV(TDKUtil.Placeholder.FIRST_CHAPTER_NAME, chapter.getTitle());
		tdkUtil.addPAndV(TDKUtil.Placeholder.SORT_NAME, book.getEnumBookSortType().getDesc());
		tdkUtil.addPAndV(TDKUtil.Placeholder.NOW_CHAPTER_NAME, chapter.getName());
		TDKUtil.TDK tdk = tdkUtil.getTDK(slist); 

		model.addAttribute("title", HtmlUtils.htmlUnescape(tdk.getTitle()));
		model.addAttribute("description",tdk.getDescription());
		model.addAttribute("keywords", tdk.getKeywords());
	}
	
	/**
	 * Writes the last read position only for a signed-in user. A null user returns without any
	 * write.
	 */
	protected void setMobileBookLastPosition(UserVOOld user, Book book,
			int chapterId, int words, boolean force, Model model) {
		if (user == null) {
			return;
		}
		bookMarkService.setBookLastPosition(user.getId(), book.getId(),chapterId, words);

	}
	
	/**
	 * Puts the recommendedList entry of the map returned for this book, with argument 0, into the
	 * model as bookRecommend.
	 */
	public void bookRecommend(Book book , Model model, String site) {
		Map<String, Object> resultMap = mobileBookService.getBookDetailRecommendBook(book, 0) ;
		model.addAttribute("bookRecommend", resultMap.get("recommendedList"));
	}
	
	/**
	 * Marks the book as finished for the reader, but only when the book is finished, the reader
	 * follows it with NORMAL status and all arguments are non-null. Any failed guard returns
	 * silently.
	 */
	public void setReaded(Follow f, UserVOOld user, Book book, Chapter chapter, int page, PageContentVO pageVO, Model model) {
		if(f==null || user==null || book==null || chapter==null || pageVO==null || book.isFinished()==false || f.getStatus()!=EnumFollowStatus.NORMAL.getValue()) {
			return;
		}
		// The read status changes only on the book's last chapter and when the shown page equals
		// the total page count. A LegionException is logged and no alert is added.
		if(book.getLastChapterId()==chapter.getId() && page==pageVO.getTotalPage()) {
			try {
				contactService.updateReadStatus(user.getId(), book.getId(),EnumFollowStatus.READED, null);
				
				model.addAttribute("alert", "设置为已读完");
			} catch (LegionException e) {
				LOGGER.error("", e);
			}
		}
	}
	
	/**
	 * Promotional reading page tied to a promotion detail dId. It can record a channel order
	 * visit, requires a signed-in user and may bounce to /m/weiXinTG. It then renders detail_tg
	 * with its own content loading and TDK rather than readChapter.
	 */
	@RequestMapping("/tg/ajax/chapter/{bookId}/{chapterId}/{dId}")
	public String readTGChapterContnet(@PathVariable int bookId, @PathVariable int chapterId, @PathVariable int dId, Model model, @RequestParam(required = false, defaultValue = "") String site, @RequestParam(required = false, defaultValue = "1") int page, HttpServletRequest request, HttpServletResponse response, Model m, @RequestParam(defaultValue="") String orderId) {
		LOGGER.info("orderId====>{}",orderId);
		// A non-blank orderId is logged as an access record and stored in the EXPANDCHANNEL_COOKIE
		// cookie. Integer.valueOf throws NumberFormatException for non-numeric text.
		if(StringUtils.isNotBlank(orderId)) {
			accessRecordService.add(Integer.valueOf(orderId));
			CookieUtil.setCookie(request, response, "EXPANDCHANNEL_COOKIE", orderId, 15);
		}
		
		UserVOOld userVO = mobileBaseService.getUserVO(request);
		
		// Anonymous users go to the WeChat base login with this exact path as backUrl, e.g.
		// /tg/ajax/chapter/12/345/7.
		if(userVO == null){
			return String.format("redirect:/wx/weixin_ixletor_base?backUrl=/tg/ajax/chapter/%s/%s/%s",bookId, chapterId, dId);
		}
		
		// When both the detail and its parent promotion exist, neither has status -1, and the
		// promotion's object id equals this chapter, the reader is sent to tgWeixin. That handler
		// renders the follow page for such active records.
		SpreadSomthingDetail ssd = weiXinSpreadSomthingService.getSpreSomthingDetail(dId);
		SpreadSomthing ss = ssd == null ? null : weiXinSpreadSomthingService.getSpreadSomthingByIdSeq(ssd.getPsId());
		if(ssd != null && ss != null && !(ssd.getStatus() == -1 || ss.getStatus() == -1)){
			if(ss.getId().getObjectId() == chapterId)	{
				return "redirect:/m/weiXinTG?chapterId="+chapterId+"&dId="+dId+"&site="+site;
			}
		}
		//获取基本信息
		Chapter chapter = chapterService.getChapter(chapterId);

		// Unlike chapterDetail there is no first-chapter fallback: a mismatched or missing
		// chapter, or a closed or deleted book or chapter, gives the 404 view.
		if (chapter == null || bookId != chapter.getBookId()) {
			return EnumErrorCode.ERROR_404.getValue();
		}
		Book book = bookService.getBook(chapter.getBookId());
		m.addAttribute("book", book);
		if (book == null || book.getStatus() == -1 || book.isOpen() == false || chapter.getStatus() == -1) {
			return EnumErrorCode.ERROR_404.getValue();
		}
		UserVO person = userService.getUserVO(book.getUserId());
		// A chapter that exists but is not open gives the 403 view.
		if(!chapter.isOpen()){
			return EnumErrorCode.ERROR_403.getValue();
		}
		
		EnumFreeBookType freeBookType = null ;
		EnumSiteType siteType = null ;
		if(UserCheckerInterceptor.checkWeixinBrowser(request)) {
			freeBookType = EnumFreeBookType.WEIXIN ;
			siteType = EnumSiteType.WEIXIN ;
		}else {
			freeBookType = EnumFreeBookType.WAP ;
			siteType = EnumSiteType.WAP ;
		}
		boolean isFreeBook = freeBookService.existFreeBook(book.getId(), freeBookType);
		
		// 检测此章节是否已购[只有收费章才判断]
		if (!chapter.isFree() && !isFreeBook) {
			// Same purchase rule as the other handlers, but auto-subscribe goes straight to
			// buyObjects without the ticket attempt. A LegionException sends the reader to the buy
			// page.
			if (buyChapterService.isNeedToBuy(chapter, book, userVO.getId())) {
				// 1，没开启自动订阅 支付
				if(!buyChapterService.isAutoSubscribe(userVO.getId(), book.getId())){
					return "redirect:/buy/chapter/" + chapter.getId();
				// 2，用券支付
				}else{ 	
					try {
						// The single chapter id is wrapped in an array because buyObjects takes a
						// list of object ids.
						int[] ids = { chapter.getId() };
						// 快速 支付
						buyChapterService.buyObjects(userVO.getId(), ids, EnumObjectType.CHAPTER, siteType); 
					} catch (LegionException e) {
						//此处需处理 余额不足之类异常
						LOGGER.error("", e);
						return "redirect:/buy/chapter/" + chapter.getId();
					}
				}
			}
		}
		// The content record is dereferenced directly here, unlike readChapter's null check on the
		// record. Only a null value becomes an empty string.
		String content = contentService.getContent(chapter.getContentId()).getValue();
		chapter.setContent(content != null ? contentService.filteringContent(content) : "");
		
		m.addAttribute("book", book);
		m.addAttribute("chapter", chapter);
		
		if (chapter.getVolumeId() > 0) {
			m.addAttribute("volume", volumeService.getVolume(chapter.getVolumeId()));
		}
		
		Chapter nextChapter = chapterService.getNextChapterFromCache(chapter.getId());
		Chapter prevChapter = chapterService.getPreChapterFromCache(chapter.getId());
		m.addAttribute("prevChapterId", prevChapter == null ? 0 : prevChapter.getId());
		m.addAttribute("nextChapterId", nextChapter == null ? 0 : nextChapter.getId());
		
						
		// Same full-size page handling as readChapter: page 1 stores position 2147483647.
		int pageSize = Integer.MAX_VALUE;
		//阅读 内容
		PageContentVO pageVO = new PageContentVO(chapter.getContent(), page, pageSize);
		
		if (userVO != null) {
			bookMarkService.setBookLastPosition(userVO.getId(), book.getId(), chapter.getId(), pageSize * page);
			attributeService.setVisitor(userVO.getId(), chapter.getId(), EnumObjectType.CHAPTER);
			attributeService.setVisitor(userVO.getId(), chapter.getBookId(), EnumObjectType.BOOK); 
			
			// When a channel order with this id exists, a WEIXIN_RECOMMEND visitor record is
			// written for the order's book, not for the chapter's book.
			if(StringUtils.isNotBlank(orderId)) {
				// 渠道记录访问
				ChannelOrder channelOrder = channelService.getChannelOrderById(Integer.valueOf(orderId));
				if(null != channelOrder) {
					attributeService.setVisitor(userVO.getId(), channelOrder.getBookId(), EnumObjectType.WEIXIN_RECOMMEND);
				}
			}
			
		}
		model.addAttribute("pageVO", pageVO);
		
		
		// TDK is built as in setChapterTKD, but the title below is the unescaped chapter name and
		// the TDK title is not used.
		final byte[][] fields = new byte[][] { "WEB_SITE_TDK_INF_MOBILE_READ".getBytes() };// TDK		
		List<ShelfProtos.ShelfProto.Shelf> slist = shelfService.getShelfFromCache(fields);
		TDKUtil tdkUtil = new TDKUtil();			
		tdkUtil.addPAndV(TDKUtil.Placeholder.AUTHOR_NAME, person.getName());
		tdkUtil.addPAndV(TDKUtil.Placeholder.BOOK_NAME, book.getTitle());
		tdkUtil.addPAndV(TDKUtil.Placeholder.FIRST_CHAPTER_NAME, chapter.getTitle());
		tdkUtil.addPAndV(TDKUtil.Placeholder.SORT_NAME, book.getEnumBookSortType().getDesc());
		tdkUtil.addPAndV(TDKUtil.Placeholder.NOW_CHAPTER_NAME, chapter.getName());
		TDKUtil.TDK tdk = tdkUtil.getTDK(slist); 

		m.addAttribute("title", HtmlUtils.htmlUnescape(chapter.getName()));
		m.addAttribute("description", tdk.getDescription());
		m.addAttribute("keywords", tdk.getKeywords());
		
		m.addAttribute("dId", dId);
		
		// The fontBulb cookie picks the string value guandeng when it equals changBg and kaideng
		// otherwise. Both paths render detail_tg.
		Cookie[] cookies = request.getCookies();  
		if(cookies!=null) {
			for(Cookie cookie : cookies){
				if(cookie.getName().equals("fontBulb")) { 
					if("changBg".equals(cookie.getValue())) { 
						m.addAttribute("deng", "guandeng");
						return "/mobile/writing/chapter/detail_tg";
					}
				} 
			}  
		}
		m.addAttribute("deng", "kaideng");
		
		return "/mobile/writing/chapter/detail_tg";
	}
	
	/**
	 * Renders the promotion follow page for an active promotion detail. Otherwise it redirects to
	 * the promotional reading page, using the chapter's own book id.
	 */
	@RequestMapping("/weiXinTG")
	public String tgWeixin(HttpServletRequest request, Model model, @RequestParam(required = false, defaultValue = "0") int chapterId, 
			@RequestParam(required = false, defaultValue = "0") int dId, @RequestParam(required = false, defaultValue = "") String site) {
		
		Chapter c = chapterService.getChapter(chapterId);
		Book book = bookService.getBook(c.getBookId()); 
		model.addAttribute("site", site);
		// dId 0, the default, skips straight to the redirect at the end.
		if ( dId != 0) { 
			SpreadSomthingDetail ssd = weiXinSpreadSomthingService.getSpreSomthingDetail(dId);
			SpreadSomthing ss = ssd == null ? null : weiXinSpreadSomthingService.getSpreadSomthingByIdSeq(ssd.getPsId());
			// The promotion text is trimmed and both \n\r and \r\n pairs become <br />. A missing
			// promotion or text gives an empty string.
			String cStr = ss == null || ss.getStrValue2() == null? "":ss.getStrValue2();
			cStr = cStr.trim().replace("\n\r", "<br />").replace("\r\n", "<br />");   
			if(ssd != null && ss != null && !(ssd.getStatus() == -1 || ss.getStatus() == -1)){
				model.addAttribute("responseMessage", ssd.getStrValue1());
				model.addAttribute("imgUrl", ssd.getStrValue2());
				model.addAttribute("responsePage", EnumJspRouteType.ZUI_ATTENND.getValue());
				// The account name comes from the account whose id is stored in the detail's first
				// int value.
				model.addAttribute("wxType", weiXinSpreadAccountsService.getAccount(ssd.getIntValue1()).getName());
				model.addAttribute("chapterName", c.getName());
				model.addAttribute("content", cStr);
				model.addAttribute("ssd", ssd);
				UserVOOld userVO = mobileBaseService.getUserVO(request);
						
				// Only the first page is used. With Integer.MAX_VALUE as page size the stored
				// position is again 2147483647.
				int pageNo = 1;
				int pageSize = Integer.MAX_VALUE;
				
				Content content = contentService.getContent(c.getContentId());
				c.setContent(content != null? contentService.filteringContent(content.getValue()) : "");
				PageContentVO pageVO = new PageContentVO(c.getContent(), pageNo, pageSize);
				if (userVO != null) {
					Follow f = contactService.getFollow(book.getId(), EnumObjectType.BOOK, userVO.getId());
					// 最后阅读位置
					bookMarkService.setBookLastPosition(userVO.getId(), book.getId(), c.getId(), pageSize * pageNo);
					if (f != null) {
						model.addAttribute("follow", f);
					}
					
					attributeService.setVisitor(userVO.getId(), c.getId(), EnumObjectType.CHAPTER);
					attributeService.setVisitor(userVO.getId(), c.getBookId(), EnumObjectType.BOOK);
					
					book.setFollowStatus(f==null?(byte)-1:f.getStatus());
					
					boolean force = "true".equals(request.getParameter("force"));
					setMobileBookLastPosition(userVO, book, c.getId(),
							pageNo * pageSize, force, model);
					setReaded(f, userVO, book, c, pageNo, pageVO , model);
				}
				
				// The template is the ZUI_ATTENND description with in appended inside the WeChat
				// browser and out elsewhere.
				String page = EnumJspRouteType.ZUI_ATTENND.getDesc();
				if(UserCheckerInterceptor.checkWeixinBrowser(request)) {
					return "/mobile/weixin/"+page+"in";
				}
				return "/mobile/weixin/"+page+"out";
			}
		}
		
		// Reached when dId is 0 or the promotion records are missing or have status -1. The
		// matching check in readTGChapterContnet sends only active records back here.
		return "redirect:/m/tg/ajax/chapter/"+book.getId()+"/"+chapterId+"/"+dId;
	}
	
	/**
	 * Returns {"data": url} for a user and plan, serving from memcached when a value is already
	 * stored under the user and plan key.
	 */
	@RequestMapping(value = "/ajax/get/spread/code",method=RequestMethod.POST)
	@ResponseBody
	public Object getSpreadQrcode(HttpServletRequest request, Model model, @RequestParam(required = false, defaultValue = "0") int userId, int planId){
		Map<Object, Object> map = new HashMap<Object, Object>();
		
		// The key joins the fixed prefix, userId, a dash and planId, e.g. userId 7 and planId 15
		// give WEIXIN_ENCHANGE_QRCODE7-15.
		String key = "WEIXIN_ENCHANGE_QRCODE"+userId+"-"+planId;
		
		Object object = spyMemcachedService.get(key);
		if(null != object){
			String returnUrl = (String)object;
			map.put("data", returnUrl);
			return map;
		}
		
		QrcodeParameter qp = new QrcodeParameter();
		// 60*60*24*30 = 2592000 seconds, thirty days, with the plan id as the QR_SCENE scene id.
		qp.setExpireSeconds(60*60*24*30);
		qp.getActionName();
		qp.setActionName(QrcodeParameter.ActionName.QR_SCENE);
		qp.setSceneId(planId);
		
		QrcodeEntity createQrcode = null;
		//如果不能生成二维码，则显示默认二维码
		String returnUrl;
		// Without a QrcodeEntity a fixed default image address is returned. Otherwise the WeChat
		// showqrcode address is built from the URL-encoded ticket.
		if(null == createQrcode){
			returnUrl = "http://ls.img.example/SHELF/129/122/597551c425cebd9d5627307b609c6e41_1";
		}else{
			returnUrl = "https://mp.weixin.qq.com/cgi-bin/showqrcode?ticket="+URLEncoder.encode(createQrcode.getTicket());
		}
		map.put("data", returnUrl);
		// The result is cached for 60*60*24*10 = 864000 seconds, ten days, so repeat calls within
		// that time skip building a new address.
		spyMemcachedService.set(key, 60*60*24*10, returnUrl);
		return map;
	}
	
	/**
	 * Guided reading page for a plan. It has strict 404 checks, login is required only for paid
	 * chapters outside the free list, and it reuses readChapter but normally swaps in the special
	 * chapter template.
	 */
	@RequestMapping("/guide/book/{bookId}/{chapterId}/{planId}")
	public String guideChapterDetail(@PathVariable int bookId, @PathVariable int chapterId, @PathVariable int planId, HttpServletRequest request, HttpServletResponse response, Model model, @RequestParam(required = false, defaultValue = "1") int page){
		UserVOOld userVO = mobileBaseService.getUserVO(request);
		Chapter chapter = chapterService.getChapter(chapterId);

		if (chapter == null || bookId != chapter.getBookId()) {
			return EnumErrorCode.ERROR_404.getValue();
		}
		Book book = bookService.getBook(chapter.getBookId());
		if (book == null || book.getStatus() == -1 || book.isOpen() == false || chapter.getStatus() == -1) {
			return EnumErrorCode.ERROR_404.getValue();
		}
		
		EnumFreeBookType freeBookType = null ;
		EnumSiteType siteType = null ;
		if(UserCheckerInterceptor.checkWeixinBrowser(request)) {
			freeBookType = EnumFreeBookType.WEIXIN ;
			siteType = EnumSiteType.WEIXIN ;
		}else {
			freeBookType = EnumFreeBookType.WAP ;
			siteType = EnumSiteType.WAP ;
		}
		boolean isFreeBook = freeBookService.existFreeBook(book.getId(), freeBookType);
		// The login check comes after the free-book lookup, so anonymous readers can open any
		// chapter of a free-listed book.
		if (userVO == null && !chapter.isFree() && !isFreeBook) {
			return "redirect:/accounts/login?backUrl=/guide/book/" + bookId + "/" + chapterId + "/" + planId;
		}
		
		// 检测此章节是否已购[只有收费章才判断]
		if (!chapter.isFree() && !isFreeBook) {
			// Same auto-subscribe path as readTGChapterContnet: buyObjects directly, and a
			// LegionException redirects to the buy page.
			if (!chapter.isFree() && buyChapterService.isNeedToBuy(chapter, book, userVO.getId())) {
				// 1，没开启自动订阅 支付
				if(!buyChapterService.isAutoSubscribe(userVO.getId(), book.getId())){
					return "redirect:/buy/chapter/" + chapter.getId();
				// 2，用券支付
				}else{ 	
					try {
						int[] ids = { chapter.getId() };
						// 快速 支付
						buyChapterService.buyObjects(userVO.getId(), ids, EnumObjectType.CHAPTER, siteType); 
					} catch (LegionException e) {
						//此处需处理 余额不足之类异常
						LOGGER.error("", e);
						model.addAttribute("book", book);
						return "redirect:/buy/chapter/" + chapter.getId();
					}
				}
			}
		}

		// 阅读进度（position） 页数
		if (userVO != null) {
			int pageSize = 1;
			int position = 0;
			if (position > -1) {
				model.addAttribute("position", position);
				page = position / pageSize;
				if (page <= 0) {
					page = 1;
				}
			}
		}
		model.addAttribute("planId", planId);
		model.addAttribute("readingStatus", request.getParameter("readingStatus"));
		model.addAttribute("sd",request.getParameter("sd"));
		model.addAttribute("force", request.getParameter("force"));
		model.addAttribute("page", page);
		String jsp = "chapter_detail" ;
		// readChapter runs for its model side effects and a fallback view name. That name is
		// returned only in the fontBulb branch below.
		String result = readChapter(book, chapter, userVO, page, "lktg" , jsp, model, request, response);
		
		// With the changBg cookie the handler returns readChapter's view with the real bookName.
		// Otherwise it goes on to the special template.
		Cookie[] cookies = request.getCookies();  
		if(cookies!=null) {
			for(Cookie cookie : cookies){
				if(cookie.getName().equals("fontBulb")) { 
					if("changBg".equals(cookie.getValue())) { 
						model.addAttribute("deng", true);
						model.addAttribute("bookName", book.getName());
						return result;
					}
				} 
			}  
		}
		model.addAttribute("deng", false); 
		model.addAttribute("bookName", "");
		
		// This replaces the TDK title set by readChapter with the unescaped chapter name.
		model.addAttribute("title", HtmlUtils.htmlUnescape(chapter.getName()));
		model.addAttribute("userVO", userVO);
		
		// Without the changBg cookie, the special WeChat chapter template always replaces
		// readChapter's view.
		result = "/wx/special/writing/chapter/chapter_detail";
		
		return result;
	}
		
	/**
	 * 带参数二维码的场景值ID：用户ID后拼接4位公众号类型值
	 */
	public static long getSceneId(int userId , EnumWeixinPublicType wxp) {
		// The decimal userId is joined with the four-character type text and parsed, e.g. userId
		// 42 with type value 3 gives "42" + "0003" = 420003.
		return Long.parseLong(userId + get4ObjType(wxp)) ; 
	}
	
	/**
	 * A null type gives 0000. A value below 10 gets three zeros in front, e.g. 3 gives 0003, and
	 * any other value gets two, e.g. 12 gives 0012.
	 */
	private static String get4ObjType(EnumWeixinPublicType wxp) {
		if(wxp == null) {
			return "0000" ;
		}
		if(wxp.getValue() < 10 ) {
			return "000"+wxp.getValue()  ;
		}
		return "00"+wxp.getValue() ;
	}
	
}
