/*
 * Serves the /wx chapter reading pages for WeChat and mobile browsers. It resolves the book and
 * chapter, sends readers to login or purchase when a paid chapter needs it, then fills the Spring
 * model with the filtered chapter text, the neighbouring chapter ids and display flags, and
 * returns a view name or redirect string. chapterDetail and guideChapterDetail both hand the
 * shared loading to readChapter, which also writes bookmark and visitor records, sets the
 * current_read cookie and adds title, description and keywords through setChapterTKD. The
 * promotion handlers readTGChapterContnet and tgWeixin redirect to each other depending on the
 * spread detail records. Display switches come from request cookies and cached shelf entries, and
 * the controller holds no state beyond its injected services.
 */
package com.ixletor.legion.newwx.writing.book.web.controller;

import com.ixletor.framework.commons.cache.service.IJedisCacheService;
import com.ixletor.framework.commons.cache.service.ISpyMemcachedService;
import com.ixletor.framework.exception.LegionException;
import com.ixletor.framework.utils.DateUtil;
import com.ixletor.legion.accounts.entity.user.User;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.accounts.web.vo.UserVO;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.appfree.service.AppFreeBookService;
import com.ixletor.legion.appfree.service.AppFreeUserBookService;
import com.ixletor.legion.attribute.service.IAttributeService;
import com.ixletor.legion.attribute.service.IObjectService;
import com.ixletor.legion.base.service.impl.MobileBaseService;
import com.ixletor.legion.base.web.interceptor.UserCheckerInterceptor;
import com.ixletor.legion.bookpack.entity.UserBookpack;
import com.ixletor.legion.bookpack.service.UserBookpackService;
import com.ixletor.legion.enums.EnumErrorCode;
import com.ixletor.legion.enums.EnumJedisPrefixType;
import com.ixletor.legion.enums.EnumJspRouteType;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.EnumSiteType;
import com.ixletor.legion.enums.api.EnumPartnerBookType;
import com.ixletor.legion.enums.manage.EnumConfigType;
import com.ixletor.legion.enums.weixin.EnumWeixinPublicType;
import com.ixletor.legion.enums.writing.EnumBookGroupType;
import com.ixletor.legion.enums.writing.EnumFollowStatus;
import com.ixletor.legion.enums.writing.EnumFreeBookType;
import com.ixletor.legion.manage.entity.SpreadSomthing;
import com.ixletor.legion.manage.entity.SpreadSomthingDetail;
import com.ixletor.legion.manage.service.IDiscountService;
import com.ixletor.legion.manage.service.IFreeBookService;
import com.ixletor.legion.manage.service.impl.ConfigService;
import com.ixletor.legion.manage.service.impl.ManageFreeBookService;
import com.ixletor.legion.money.service.IBuyChapterService;
import com.ixletor.legion.money.service.INewMoneyService;
import com.ixletor.legion.shelf.service.IShelfService;
import com.ixletor.legion.utils.CookieUtil;
import com.ixletor.legion.utils.ShelfProtos;
import com.ixletor.legion.utils.TDKUtil;
import com.ixletor.legion.weidulm.service.AccessRecordService;
import com.ixletor.legion.weixin.init.WeiXinInit;
import com.ixletor.legion.weixin.service.IWeiXinSpreadAccountsService;
import com.ixletor.legion.weixin.service.IWeiXinSpreadSomthingService;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.entity.Chapter;
import com.ixletor.legion.writing.book.entity.ChapterDownload;
import com.ixletor.legion.writing.book.entity.Content;
import com.ixletor.legion.writing.book.service.IBookService;
import com.ixletor.legion.writing.book.service.IChapterService;
import com.ixletor.legion.writing.book.service.IContentService;
import com.ixletor.legion.writing.book.service.IVolumeService;
import com.ixletor.legion.writing.book.service.impl.MobileBookService;
import com.ixletor.legion.writing.book.web.vo.PageContentVO;
import com.ixletor.legion.writing.review.entity.Follow;
import com.ixletor.legion.writing.review.service.IBookMarkService;
import com.ixletor.legion.writing.review.service.IContactService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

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

@Controller(value = "nChapterController")
@RequestMapping(value = "/wx")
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
	private IWeiXinSpreadSomthingService weiXinSpreadSomthingService;
	@Resource
	private MobileBookService mobileBookService;
	@Resource
	private IJedisCacheService jedisCacheService;
	@Resource
	private IWeiXinSpreadAccountsService weiXinSpreadAccountsService;
	@Resource
	private WeiXinInit weiXinInit;
	@Resource
	private AppFreeBookService appFreeBookService;
	@Resource
	private AppFreeUserBookService appFreeUserBookService;
	@Resource
	private UserBookpackService userBookpackService;
	@Resource
	private ManageFreeBookService manageFreeBookService;
	@Resource
	private AccessRecordService accessRecordService;
	
	/**
	 * Main reading page. The order of steps is login check, chapter fallback, book checks,
	 * purchase, then readChapter, then display flags. Content is only loaded after the purchase
	 * step has either redirected or finished buying. The result is the readChapter view, a
	 * redirect, or the 404 error code value.
	 */
	@RequestMapping(value="/book/{bookId}/{chapterId}",method=RequestMethod.GET)
	public String chapterDetail(HttpServletRequest request,HttpServletResponse response,
			@PathVariable int bookId,@PathVariable int chapterId,Model model,
			@RequestParam(required=false,defaultValue="") 	String site,
			@RequestParam(required = false, defaultValue = "1") int page){
		UserVOOld userVO = mobileBaseService.getUserVO(request);
		Chapter chapter  = chapterService.getChapter(chapterId);
		
		// 0 stands for an anonymous reader and is what the book pack lookups below receive when
		// nobody is logged in.
		int userId = null != userVO ? userVO.getId() : 0;
		// Anonymous readers go to login only when the requested chapter exists and is paid. A
		// missing chapter skips this and falls through to the first-chapter fallback, and backUrl
		// brings the reader back to this same path.
		if(userVO == null){
			if(chapter!=null && !chapter.isFree()){
				return "redirect:/wx/accounts/login?backUrl=/wx/book/"+bookId+"/" +chapterId ;
			}
		}
		// A missing chapter, or one whose bookId differs from the path's bookId, is replaced by
		// the first chapter of the path's book, so a chapter link under the wrong book still shows
		// that book's opening.
		if(chapter == null || bookId != chapter.getBookId()){
			chapter = chapterService.getFirstChapterFromCache(bookId);
		}  
		Book book = bookService.getBook(chapter.getBookId());
		
		if (null != book) {
			// Books whose cpId matches this partner type are not shown here, and the reader is
			// sent to the /wx home page instead.
			if (EnumPartnerBookType.DOU_FU_WANG.getValue() == book.getCpId()) {
				return "redirect:/wx/";
			}
		}
		
		// A deleted book (status -1), a closed book or a deleted chapter triggers a second lookup
		// by the path's bookId and its first chapter. The 404 code is returned only when one of
		// those two lookups gives null.
		if (book==null || book.getStatus()==-1 || !book.isOpen() || chapter.getStatus()==-1) {
			chapter = chapterService.getFirstChapterFromCache(bookId);
			book = bookService.getBook(bookId);
			if (book == null || chapter == null) {
				return EnumErrorCode.ERROR_404.getValue();
			}
		}
		// Limit-free checks in this handler always use the WEIXIN free type. siteType only records
		// where a purchase happened, and it is decided by the browser check.
		EnumFreeBookType freeBookType = EnumFreeBookType.WEIXIN;
		EnumSiteType siteType = null;
		if (UserCheckerInterceptor.checkWeixinBrowser(request)) {
			siteType = EnumSiteType.WEIXIN;
		}else {
			siteType = EnumSiteType.WAP;
		}
		// 不能免费读，保证购买信息完整
		if (!chapter.isFree()) {
			// The book pack route needs both lookups to succeed: a value other than -1 from the
			// first and a record from the second. That value is then the first argument of
			// buyObjectsForBookPack, and this route never redirects to the purchase page.
			int sid = userBookpackService.isBookInUserBookPack(userId, bookId);
			UserBookpack userBookPack = userBookpackService.isBookInUserPack(userId, bookId);
			if(sid != -1 && null != userBookPack){
				// 书在用户书包中，按书包购买
				int ids[] = { chapter.getId() };
				buyChapterService.buyObjectsForBookPack(sid, userId, ids, EnumObjectType.CHAPTER, siteType);
			}else{
				// 是否是限时免费
				boolean isFreeBook = manageFreeBookService.isLimitFreeBook(book.getId(), freeBookType);
				// 不能免费读，其次为了兼容之前逻辑，再次判断。
				if (!chapter.isFree() && !isFreeBook && !chapter.isFree() && buyChapterService.isNeedToBuy(chapter, book, userVO.getId())) {
					// Here the chapter must be bought. A reader without auto-subscribe for this
					// book goes to the purchase page. With auto-subscribe it is bought silently: a
					// ticket purchase is tried first, and a normal one-chapter purchase happens
					// only when that returns false. A LegionException from either purchase sends
					// the reader to the purchase page instead of the content.
					if (!buyChapterService.isAutoSubscribe(userVO.getId(), book.getId())) {
						return "redirect:/wx/buy/chapter/" + chapter.getId();
					} else {
						try {
							// 先看看有没有用券，如果有，读完再说
							boolean flag = buyChapterService.buyChapterWithMotieTicket(userVO.getId(), chapter.getId(), chapter.getMotiePrice(), book.getId(), siteType);
							if (!flag) {
								int ids[] = { chapter.getId() };
								buyChapterService.buyObjects(userVO.getId(), ids, EnumObjectType.CHAPTER, siteType);
							}
						} catch (LegionException e) {
							LOGGER.error("", e);
							model.addAttribute("book", book);
							return "redirect:/wx/buy/chapter/" + chapter.getId();
						}
					}
				}
			}
		}
		if (userVO != null) {
			// position is fixed at 0 and pageSize at 1, so page = 0 / 1 = 0, which the check
			// raises to 1. A logged-in reader therefore always gets page 1 whatever the request
			// asked for, while an anonymous reader keeps the requested page.
			int pageSize = 1;
			int position = 0 ;
			if(position > -1){
				model.addAttribute("position",position);
				page = position / pageSize;
				if(page<=0){
					page = 1;
				}
			}
		}
		
		model.addAttribute("readingStatus",request.getParameter("readingStatus"));
		model.addAttribute("sd",request.getParameter("sd"));
		model.addAttribute("force",request.getParameter("force"));
		model.addAttribute("page",page);
		//***************增加分段评论开始			
			List<ShelfProtos.ShelfProto.Shelf> shelf  =null;
			// The shelf key is the prefix plus the path's book id, e.g. book 42 gives
			// "book_reply_in_subsection_42".
			byte[]		footerField1	=	("book_reply_in_subsection_" + bookId).getBytes();
			byte[][] shelfIds = { footerField1 };
			shelf = shelfService.getShelfFromCache(shelfIds);
		//***************增加分段评论结束
		String jsp = "chapter_detail_test";
		// The string returned here is the view used by both exits of this method. readChapter also
		// puts book, chapter and pageVO into the model, and the later steps add their flags beside
		// them.
		String result = readChapter(book, chapter, userVO, page, "weixin", jsp, model, request, response);
		
		//判断是不是免费的
		boolean isAppFreeBook = false;
		// freeActivity is true in three cases: the user already has an app-free record for the
		// book, the book is app-free and findAppFreeUserBook returns false, or the book is in the
		// user's novice pack. Anonymous readers always get false.
		boolean hasAppFreeUserBook = false;
		if (null != userVO) {
			hasAppFreeUserBook = appFreeUserBookService.hasAppFreeUserBook(userVO.getId(), book.getId());
		}
		if (hasAppFreeUserBook) {
			isAppFreeBook = true;
		} else {
			boolean appFreeBook = appFreeBookService.isAppFreeBook(book.getId());
			if (null != userVO && appFreeBook) {
				boolean findAppFreeUserBook = appFreeUserBookService.findAppFreeUserBook(userVO.getId(), book.getId());
				if(!findAppFreeUserBook){
					isAppFreeBook = true;
				}
			}
		}
		// novice book pack
		if (null != userVO && !isAppFreeBook) {
			isAppFreeBook = userBookpackService.isBookInNovicePack(userVO.getId(), book.getId());
		}

		model.addAttribute("freeActivity", isAppFreeBook);
		
		// The download prompt is on by default. A global "appDownloadShow" cookie or a per-book
		// "appDownloadShow-<bookId>" cookie with value "0" turns it off, and either one is enough.
		boolean appDownloadShow = true;
		Cookie c = CookieUtil.getCookie(request, "appDownloadShow");
		if (c != null) {
			if ("0".equals(c.getValue())) {
				appDownloadShow = false;
			}
		}
		
		c = CookieUtil.getCookie(request, "appDownloadShow" + "-" + bookId);
		if (c != null) {
			if ("0".equals(c.getValue())) {
				appDownloadShow = false;
			}
		}
		
		// 是否直显下载提示
		boolean showOnly = false;
		// Direct-show mode is on only when this cookie's value is exactly "1". Any other value or
		// no cookie leaves it off.
		Cookie appDownloadShowOnly = CookieUtil.getCookie(request, "appDownloadShowOnly");
		if (appDownloadShowOnly != null) {
			if ("1".equals(appDownloadShowOnly.getValue())) {
				showOnly = true;
			}
		}
		model.addAttribute("appDownloadShowOnly", showOnly);
		model.addAttribute("appDownloadShow", appDownloadShow);
		model.addAttribute("chapterNotFree", !chapter.isFree());
		
		// This checks auto-subscribe again with the path's bookId, not the purchase step's
		// book.getId(), so after a fallback the two may refer to different books.
		boolean autofeed = false;
		if (userVO != null) {
			autofeed = buyChapterService.isAutoSubscribe(userVO.getId(), bookId);
		}
		model.addAttribute("autofeed", autofeed);
	
		// Night mode is the cookie fontBulb=changBg. It returns early with deng=true, so the
		// tooltip, the floating window images, the QR code and the chapter download popup are
		// never added in that mode.
		Cookie[] cookies = request.getCookies();
		if(cookies!=null){
			for(Cookie cookie : cookies){
				if(cookie.getName().equals("fontBulb")&&"changBg".equals(cookie.getValue())){
					model.addAttribute("deng", true);
					model.addAttribute("bookName", book.getName());
					return result;
				}
			}
		}
		
		//计算新用户减免红包的显示效果
		// 今天日期
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		// The date string uses the server's default time zone. The account creation time is
		// formatted the same way below, so the two can be compared as strings.
		String today = format.format(new Date());  
		
		boolean toolTip = false;

		// 控制开关
		String giftBagConfig = ConfigService.getStaticConfig(EnumConfigType.SYSTEM_CONFIG, "UserGiftBag");		
		if (null != giftBagConfig || "".equals(giftBagConfig)) {
		
			// 缓存到次日零点
			Date nextZeroDate = DateUtil.getNextZeroDate(new Date());
			
			// This is the number of seconds until the next midnight, used as the expiry of the
			// list push. For example, at 23:00 the difference is 3,600,000 ms, which gives 3600.
			int msec = (int)(nextZeroDate.getTime() - new Date().getTime()) / 1000;				
			// Users with id 0 or with no creation time never get the tooltip.
			if(null != userVO && userVO.getId() !=0 && null != userVO.getCreateTime()){
				// 防止重复的key
				Object object = spyMemcachedService.get("NEW_USER_TOOL_TIP_" + userVO.getId());
				// 新用户总计
				String key = "new_user_total";
				jedisCacheService.llen(EnumJedisPrefixType.USERTOOLTIP, key);
				// A memcached entry under "NEW_USER_TOOL_TIP_<userId>" suppresses the tooltip.
				// Otherwise, a user whose account was created today is appended to the
				// "new_user_total" Redis list and gets the tooltip.
				if(null != object){
					toolTip = false;
				}else{ 
					// 判断创建账户时间
					if(today.equals(format.format(userVO.getCreateTime()))){
						jedisCacheService.rpush(EnumJedisPrefixType.USERTOOLTIP, key, userVO.getId() + "", msec);
						toolTip = true;
					}
				}
			}
		}
		
		
		model.addAttribute("toolTip", toolTip);

		model.addAttribute("deng", false);
		model.addAttribute("bookName", book.getName());

		List<ShelfProtos.ShelfProto.ShelfObject> bottomImgUrl  = 	shelfService.getShelfObjectFromCache("weixin_floating_window_bottom");
		// The URL goes on the request, not the model. It is set only when the list exists, its
		// first entry is non-null and that entry's image URL is not empty. The same rule applies
		// to the novice pack image below.
		if (null != bottomImgUrl && bottomImgUrl.get(0) != null && !"".equals(bottomImgUrl.get(0).getImgUrl())) {
			request.setAttribute("bottomImgUrl", bottomImgUrl.get(0).getImgUrl());
		}
		
		List<ShelfProtos.ShelfProto.ShelfObject> newPackImgurl  = 	shelfService.getShelfObjectFromCache("weixin_floating_window_xinshou");
		if (null != newPackImgurl && newPackImgurl.get(0) != null && !"".equals(newPackImgurl.get(0).getImgUrl())) {
			request.setAttribute("newPackImgUrl", newPackImgurl.get(0).getImgUrl());
		}
		addQRCode(book,model);//后台图片位获取
		// The popup cache key joins the shown book's id with the chapterId from the path, e.g.
		// "42:7". After a fallback this is the requested chapter, not the one displayed.
		String key=book.getId()+":"+chapterId;
		Object o=spyMemcachedService.get(key);
		if(o!=null){
			ChapterDownload chapterDownload=(ChapterDownload)o;
			// With the download prompt on, the popup is added only when both its spread-show and
			// show flags are set. With the prompt turned off by a cookie, it is added whenever the
			// cache has an entry.
			if(appDownloadShow){
				if(chapterDownload.isSpreadShow()&&chapterDownload.isShow()){
					model.addAttribute("chapterDown", (ChapterDownload)o);
				}
			}else{
				model.addAttribute("chapterDown", (ChapterDownload)o);
			}
		}
		return result;
	}
	/**
	 * The shelf position depends on the book group: the male position by default, female for GIRL
	 * and classic for BOTH. "qrcode" is added only when the first shelf object has a non-empty
	 * image URL, but the URL is logged whenever that object exists.
	 */
	private void addQRCode(Book book,Model model) {
		String position="wx_chapter_qrcode_male";
		if(book.getGroup()==EnumBookGroupType.GIRL.getValue()){
			position="wx_chapter_qrcode_female";
		}
		if(book.getGroup()==EnumBookGroupType.BOTH.getValue()){
			position="wx_chapter_qrcode_classic";
		}
		byte[][] fields = { position.getBytes()};
		List<ShelfProtos.ShelfProto.Shelf>  list=shelfService.getShelfFromCache(fields);
		if(list!=null && list.get(0)!=null && !list.get(0).getShelfObjectList().isEmpty()){
			List<ShelfProtos.ShelfProto.ShelfObject> shelfObjectList= list.get(0).getShelfObjectList();
			if(shelfObjectList.get(0)!=null){
				String qrcodeUrl=shelfObjectList.get(0).getImgUrl();
				if(qrcodeUrl!=null && !"".equals(qrcodeUrl)){
					model.addAttribute("qrcode", qrcodeUrl);
				}
				LOGGER.warn("["+qrcodeUrl+"]");
			}
		}
		
	}

	/**
	 * Shared by chapterDetail and guideChapterDetail. It loads the author, the filtered content
	 * ("" when no content record exists), the volume when volumeId > 0, and the neighbouring
	 * chapters. For logged-in readers it also writes the bookmark and visitor records. It sets the
	 * current_read cookie and returns "/wx/ixletor_v2/writing/chapter/" plus jspAction. site only
	 * reaches bookRecommend.
	 */
	public String readChapter(Book book,Chapter chapter,UserVOOld userVO,int page,String site,String jspAction,Model model,HttpServletRequest request,HttpServletResponse response){
		User author = userService.getUser(book.getUserId());
		
		Content content = contentService.getContent(chapter.getContentId());
		
		chapter.setContent(content != null ? contentService.filteringContent(content.getValue()) : "");
		
		if(chapter.getVolumeId()>0){
			model.addAttribute("volume",volumeService.getVolume(chapter.getVolumeId()));
		}
		Chapter nextChapter = chapterService.getNextChapterFromCache(chapter.getId());
		Chapter prevChapter = chapterService.getPreChapterFromCache(chapter.getId());
		book.setUserVO(userService.getUserVOOld(book.getUserId()));
		// A page size of Integer.MAX_VALUE keeps the whole chapter on one page. For page 1 the
		// stored bookmark position is Integer.MAX_VALUE itself.
		int pageSize = Integer.MAX_VALUE;
		PageContentVO pageVO = new PageContentVO(chapter.getContent(), page ,pageSize);
		
		if(userVO != null){
			bookMarkService.setBookLastPosition(userVO.getId(), book.getId(),chapter.getId(),pageSize*page);
			attributeService.setVisitor(userVO.getId(), chapter.getId(), EnumObjectType.CHAPTER);
			attributeService.setVisitor(userVO.getId(), chapter.getBookId(), EnumObjectType.BOOK);
		}
		
		model.addAttribute("book", book);
		model.addAttribute("chapter", chapter);
		model.addAttribute("prevChapterId",prevChapter==null ? 0 : prevChapter.getId());
		// 0 in either neighbour id means there is no such chapter. The unary plus has no effect on
		// the value.
		model.addAttribute("nextChapterId",nextChapter==null ? 0 : +nextChapter.getId());
		model.addAttribute("page", page);
		model.addAttribute("pageSize", pageSize);
		model.addAttribute("pageVO",pageVO);
		
		// The cookie value is "<bookId>_<chapterId>", e.g. "42_7".
		CookieUtil.setCookie(request, response, "current_read", book.getId() + "_" + chapter.getId(), true);
		
		setChapterTKD(book, chapter, author, model);
		
		// 最后一章时推荐其他书
		if(null == nextChapter){
			// Recommendations are added only on a book's last chapter, which is when no next
			// chapter is found.
			bookRecommend(book, model, site);
		}
		
		return "/wx/ixletor_v2/writing/chapter/" + jspAction;
	}

	/**
	 * Fills the placeholders of the cached "WEB_SITE_TDK_INF_WEIXIN_READ" template with the author
	 * name, book title, chapter title, sort description and chapter name. Only the title is
	 * HTML-unescaped; description and keywords go to the model as returned. author must be
	 * non-null because its name is read directly.
	 */
	protected void setChapterTKD(Book book, Chapter chapter, User author, Model model){
		// TKD start
		byte[] fields = "WEB_SITE_TDK_INF_WEIXIN_READ".getBytes();
		byte[][] shelfIds = {fields};
		List<ShelfProtos.ShelfProto.Shelf>slist =  shelfService.getShelfFromCache(shelfIds);
		TDKUtil tdkUtil = new TDKUtil();
		tdkUtil.addPAndV(TDKUtil.Placeholder.AUTHOR_NAME, author.getName());
		tdkUtil.addPAndV(TDKUtil.Placeholder.BOOK_NAME, book.getTitle());
		tdkUtil.addPAndV(TDKUtil.Placeholder.FIRST_CHAPTER_NAME,chapter.getTitle());
		tdkUtil.addPAndV(TDKUtil.Placeholder.SORT_NAME, book.getEnumBookSortType().getDesc());
		tdkUtil.addPAndV(TDKUtil.Placeholder.NOW_CHAPTER_NAME, chapter.getName());
		TDKUtil.TDK tdk = tdkUtil.getTDK(slist);
		
		model.addAttribute("title", HtmlUtils.htmlUnescape(tdk.getTitle()));
		model.addAttribute("description", tdk.getDescription());
		model.addAttribute("keywords", tdk.getKeywords());
		
	}

	
	/**
	 * Does nothing for an anonymous user. Otherwise it stores words as the bookmark position for
	 * this book and chapter.
	 */
	protected void setMobileBookLastPosition(UserVOOld user,Book book,int chapterId,int words,boolean force,Model model){
		if(user == null) return ;
		bookMarkService.setBookLastPosition(user.getId(), book.getId(), chapterId, words);
	}
	
	
	public void bookRecommend(Book book,Model model, String site){
		// Of the map returned here, only the "recommendedList" entry reaches the model, as
		// "bookRecommend".
		Map<String,Object>  resultMap  = mobileBookService.getBookDetailRecommendBook(book, 0);
		model.addAttribute("bookRecommend", resultMap.get("recommendedList"));
	}
	
	
	/**
	 * Marks the followed book as READED only when all of these hold: every argument is non-null,
	 * the book is finished, the follow status is NORMAL, the chapter is the book's last chapter
	 * and page equals pageVO's total page count. A LegionException is logged and the "alert"
	 * attribute is then not set.
	 */
	public void setReaded(Follow f,UserVOOld user,Book book,Chapter chapter,int page ,PageContentVO pageVO,Model model){
		if (f == null || user == null || book == null || chapter == null || pageVO == null ) {
			return;
		}
		if (!(book.isFinished() && f.getStatus() == EnumFollowStatus.NORMAL.getValue())) {
			return;
		}
		// The null check has to come first, because comparing with the int chapter id unboxes
		// getLastChapterId().
		if (null != book.getLastChapterId() && book.getLastChapterId() == chapter.getId() && page == pageVO.getTotalPage()) {
			try {
				contactService.updateReadStatus(user.getId(), book.getId(), EnumFollowStatus.READED, null);
				model.addAttribute("alert", "设置为已读完");
			} catch (LegionException e) {
				LOGGER.error("", e);
			}
		}
	}
	
	/**
	 * Promotional reading page. A non-blank orderId records an access and sets the channel cookie.
	 * Anonymous readers are sent to the WeChat base page with a backUrl pointing here. When the
	 * spread detail and its parent are both active and the parent's object id is this chapter, the
	 * reader goes to tgWeixin instead. Otherwise the chapter is shown directly, with no fallback
	 * chapter.
	 */
	@RequestMapping(value = "/tg/ajax/chapter/{bookId}/{chapterId}/{dId}")
	public String readTGChapterContnet(@PathVariable int bookId,
			@PathVariable int chapterId,
			@PathVariable int dId,
			Model model,
			@RequestParam(required=false,defaultValue="") String site,
			@RequestParam(required = false, defaultValue = "1" ) 	int page,
			HttpServletRequest request, HttpServletResponse response,Model m,
			@RequestParam(defaultValue = "")String orderId) {

		LOGGER.info("orderId====>{}",orderId);

		//增加channel cookie
		if (StringUtils.isNotBlank(orderId)) {
			// A non-numeric orderId makes Integer.valueOf throw a NumberFormatException before the
			// cookie is set.
			accessRecordService.add(Integer.valueOf(orderId));
			CookieUtil.setCookie(request, response, "EXPANDCHANNEL_COOKIE", orderId, 15);
		}

		UserVOOld userVO = mobileBaseService.getUserVO(request);
		
		if(userVO == null){
			return String.format("redirect:/wx/weixin_ixletor_base?backUrl=/wx/tg/ajax/chapter/%s/%s/%s" , bookId, chapterId, dId);
		}
	
		SpreadSomthingDetail ssd  = weiXinSpreadSomthingService.getSpreSomthingDetail(dId);
		SpreadSomthing ss  = ssd == null ? null : weiXinSpreadSomthingService.getSpreadSomthingByIdSeq(ssd.getPsId());
		if (ssd != null && ss != null && ssd.getStatus() != -1 && ss.getStatus() !=-1 && ss.getId().getObjectId() == chapterId) {
			return "redirect:/wx/weiXinTG?chapterId=" + chapterId + "&dId=" + dId + "&site=" + site;
		}
		
		Chapter chapter  = chapterService.getChapter(chapterId);
		
		// Unlike chapterDetail there is no fallback. A missing chapter, a book mismatch, a deleted
		// or closed book and a deleted chapter all return the 404 code, and a chapter that is not
		// open returns the 403 code.
		if(chapter == null || bookId != chapter.getBookId()){
			return EnumErrorCode.ERROR_404.getValue() ;
		}
		Book book = bookService.getBook(chapter.getBookId());
		
		m.addAttribute("book", book);
		if( book == null || book.getStatus() == -1 || !book.isOpen() ||  chapter.getStatus() == -1){
			return EnumErrorCode.ERROR_404.getValue() ;
		}
		UserVO person = userService.getUserVO(book.getUserId());
		if(!chapter.isOpen()){
			return EnumErrorCode.ERROR_403.getValue() ;
		}
		String content = contentService.getContent(chapter.getContentId()).getValue();
		chapter.setContent(content != null ? contentService.filteringContent(content) : "");
		
		m.addAttribute("book", book);
		m.addAttribute("chapter", chapter);
		if(chapter.getVolumeId()>0){
			m.addAttribute("volume",volumeService.getVolume(chapter.getVolumeId()));
		}
		Chapter nextChapter = chapterService.getNextChapterFromCache(chapter.getId());
		Chapter prevChapter = chapterService.getPreChapterFromCache(chapter.getId());
		m.addAttribute("prevChapterId",prevChapter==null ? 0 : prevChapter.getId());
		m.addAttribute("nextChapterId",nextChapter==null ? 0 : +nextChapter.getId());
		int pageSize = Integer.MAX_VALUE;
		PageContentVO pageVO = new PageContentVO(chapter.getContent(), page ,pageSize);
		
		if(userVO != null){
			// Follow status is copied onto the book, with -1 when the reader does not follow it.
			// setReaded runs last, so it sees that follow record and the pageVO built above.
			Follow f =  contactService.getFollow(book.getId(), EnumObjectType.BOOK, userVO.getId());
			bookMarkService.setBookLastPosition(userVO.getId(), book.getId(),chapter.getId(),pageSize * page);
			if(f!=null){
				model.addAttribute("follow", f);
			}
			attributeService.setVisitor(userVO.getId(), chapter.getId(), EnumObjectType.CHAPTER);
	        attributeService.setVisitor(userVO.getId(),chapter.getBookId(), EnumObjectType.BOOK);
			
			book.setFollowStatus(f == null ? (byte)-1 : f.getStatus());
			
			boolean force = "true".equals(request.getParameter("force")) ? true : false;
			setMobileBookLastPosition(userVO,book,chapter.getId(),page*pageSize,force,model);
			
			setReaded(f,userVO,book,chapter,page,pageVO,model);
		}
		
		model.addAttribute("pageVO",pageVO);
		
		// TDK
		byte[] fields = "WEB_SITE_TDK_INF_MOBILE_READ".getBytes();
		byte[][] shelfIds = {fields};
		// This uses the mobile template, but the title is then replaced by the chapter name, so
		// only description and keywords come from the template.
		List<ShelfProtos.ShelfProto.Shelf>slist =  shelfService.getShelfFromCache(shelfIds);
		TDKUtil tdkUtil = new TDKUtil();
		tdkUtil.addPAndV(TDKUtil.Placeholder.AUTHOR_NAME, person.getName());
		tdkUtil.addPAndV(TDKUtil.Placeholder.BOOK_NAME, book.getTitle());
		tdkUtil.addPAndV(TDKUtil.Placeholder.FIRST_CHAPTER_NAME,chapter.getTitle());
		tdkUtil.addPAndV(TDKUtil.Placeholder.SORT_NAME, book.getEnumBookSortType().getDesc());
		tdkUtil.addPAndV(TDKUtil.Placeholder.NOW_CHAPTER_NAME, chapter.getName());
		TDKUtil.TDK tdk = tdkUtil.getTDK(slist);
		
		m.addAttribute("title", chapter.getName());
		m.addAttribute("description", tdk.getDescription());
		m.addAttribute("keywords", tdk.getKeywords());	
		m.addAttribute("dId", dId);
		
		// In night mode (fontBulb=changBg) the /mobile detail_tg view is returned with deng
		// "guandeng". Otherwise the wx view is returned with "kaideng".
		Cookie[] cookies = request.getCookies();
		if(cookies!=null){
			for(Cookie cookie : cookies){
				if(cookie.getName().equals("fontBulb")&&"changBg".equals(cookie.getValue())){
					m.addAttribute("deng", "guandeng");
					return "/mobile/writing/chapter/detail_tg";
				}
			}
		}
		m.addAttribute("deng", "kaideng");
		return "/wx/ixletor_v2/writing/chapter/detail_tg";
	}
	
	/**
	 * 推广信息，来此处
	 * @param request
	 * @param model
	 * @param chapterId
	 * @param dId
	 * @param site
	 * @return
	 */
	@RequestMapping(value = "/weiXinTG")
	public String tgWeixin(HttpServletRequest  request,Model model,
			@RequestParam(required = false, defaultValue = "0") int chapterId,
			@RequestParam(required = false, defaultValue = "0") int dId,
			@RequestParam(required = false, defaultValue = "") String site) {
		
		// chapterId defaults to 0. The book comes from the chapter's own bookId, and the final
		// redirect reuses that book's id.
		Chapter c =chapterService.getChapter(chapterId);
		Book book = bookService.getBook(c.getBookId());
		model.addAttribute("site", site);
		if (dId != 0) {
			SpreadSomthingDetail ssd  = weiXinSpreadSomthingService.getSpreSomthingDetail(dId);
			SpreadSomthing ss  = ssd == null ? null : weiXinSpreadSomthingService.getSpreadSomthingByIdSeq(ssd.getPsId());
			// The parent's strValue2 is trimmed and both "\n\r" and "\r\n" become "<br />", e.g.
			// "a\r\nb" becomes "a<br />b". A lone "\n" is left as it is.
			String cStr=ss == null || ss.getStrValue2()==null?"":ss.getStrValue2();
			cStr=cStr.trim().replace("\n\r", "<br />").replace("\r\n", "<br />");
			// The follow-prompt page is built only when both records are active. It records
			// reading for a logged-in reader on page 1, the same way readTGChapterContnet does,
			// and the view is "/wx/ixletor_v2/weixin/" plus the route description plus "in".
			if (ssd != null && ss != null && ssd.getStatus() != -1 && ss.getStatus() !=-1) {
				model.addAttribute("responseMessage",ssd.getStrValue1());
				model.addAttribute("imgUrl",ssd.getStrValue2());
				
				model.addAttribute("responsePage",EnumJspRouteType.ZUI_ATTENND.getValue());
				model.addAttribute("wxType",weiXinSpreadAccountsService.getAccount(ssd.getIntValue1()).getName());
				model.addAttribute("chapterName", c.getName());
				model.addAttribute("content", cStr);
				model.addAttribute("ssd", ssd);

				UserVOOld userVO = mobileBaseService.getUserVO(request);
				int pageNo=1;
				int pageSize = Integer.MAX_VALUE;
				Content content = contentService.getContent(c.getContentId());
				c.setContent(content != null ? contentService.filteringContent(content.getValue()) : "");
				PageContentVO pageVO = new PageContentVO(c.getContent(), pageNo, pageSize);
				
				if(userVO != null){
					Follow f =  contactService.getFollow(book.getId(), EnumObjectType.BOOK, userVO.getId());
					bookMarkService.setBookLastPosition(userVO.getId(), book.getId(),c.getId(),pageSize * pageNo);
					if(f!=null){
						model.addAttribute("follow", f);
					}
					attributeService.setVisitor(userVO.getId(), c.getId(), EnumObjectType.CHAPTER);
			        attributeService.setVisitor(userVO.getId(),c.getBookId(), EnumObjectType.BOOK);
					
					book.setFollowStatus(f == null ? (byte)-1 : f.getStatus());
					
					boolean force = "true".equals(request.getParameter("force")) ? true : false;
					setMobileBookLastPosition(userVO,book,c.getId(),pageNo*pageSize,force,model);
					
					setReaded(f,userVO,book,c,pageNo,pageVO,model);
				}
				String page=EnumJspRouteType.ZUI_ATTENND.getDesc();
				return "/wx/ixletor_v2/weixin/"+page+"in";
			}
		}
		// This redirect is reached when dId is 0 or either record is missing or inactive. For a
		// non-zero dId, readTGChapterContnet only redirects back here when both records are
		// active, so the pair does not loop on the same records.
		return "redirect:/wx/tg/ajax/chapter/" + book.getId() + "/" + chapterId + "/" + dId;
	}
	
	@RequestMapping(value="/ajax/get/spread/code",method=RequestMethod.POST)
	@ResponseBody
	public Object getSpreadQrcode(HttpServletRequest request,Model model,
			@RequestParam(required=false,defaultValue="0") int userId,int planId){
		// The cache key joins userId and planId, e.g. 12 and 3 give "WEIXIN_ENCHANGE_QRCODE12-3".
		// On a hit the cached string is returned as {"data": url}. On a miss a QR_SCENE parameter
		// with planId as scene id is built, and the map is returned as it stands, with no data
		// entry.
		Map<Object,Object> map=new HashMap<Object, Object>();
		String  key="WEIXIN_ENCHANGE_QRCODE"+ userId +"-"+ planId;
		Object object=spyMemcachedService.get(key);
		if(null!=object){
			String returnUrl=(String)object;
				map.put("data", returnUrl);
			return map;
		}
		QrcodeParameter qp=new QrcodeParameter();
		qp.setExpireSeconds(2592000);
		qp.getActionName();
		qp.setActionName(QrcodeParameter.ActionName.QR_SCENE);
		qp.setSceneId(planId);
		return map;
	}
	/**
	 * Guided reading page. Unlike chapterDetail, a mismatch or a missing or closed book returns
	 * 404 with no fallback. The free check uses existFreeBook, there is no book pack route, and
	 * auto-subscribe buys the chapter without trying a ticket. Outside night mode the readChapter
	 * view is replaced by the special chapter_detail view, with a blank bookName, the chapter name
	 * as title and the user in the model.
	 */
	@RequestMapping("/guide/book/{bookId}/{chapterId}/{planId}")
	public String guideChapterDetail(@PathVariable int bookId,@PathVariable int chapterId,@PathVariable int planId,
			HttpServletRequest request,HttpServletResponse response,
			Model model,
			@RequestParam(required = false, defaultValue = "1" ) 	int page){
		UserVOOld userVO = mobileBaseService.getUserVO(request);
		Chapter chapter  = chapterService.getChapter(chapterId);
		if(chapter ==null  || bookId != chapter.getBookId()){
			return EnumErrorCode.ERROR_404.getValue() ;
		}
		Book book = bookService.getBook(chapter.getBookId());
		if(book==null ||  book.getStatus()==-1 || !book.isOpen() ||  chapter.getStatus() == -1 ){
			return EnumErrorCode.ERROR_404.getValue() ;
		}
		EnumFreeBookType freeBookType = EnumFreeBookType.WEIXIN;
		EnumSiteType siteType = null;
		if(UserCheckerInterceptor.checkWeixinBrowser(request)){
			siteType = EnumSiteType.WEIXIN;	
		}else{
			siteType = EnumSiteType.WAP;
		}
		boolean isFreeBook = freeBookService.existFreeBook(book.getId(),freeBookType);
		// Login is required only when the chapter is paid and the book is not in the WEIXIN free
		// list. Anonymous readers of free content continue without an account.
		if(userVO == null && !chapter.isFree() && !isFreeBook){
			return "redirect:/wx/accounts/login?backUrl=/wx/guide/book/"+bookId+"/"+chapterId+"/"+planId;
		}
		// 不能免费读，其次为了兼容之前逻辑，再次判断。
		if(!chapter.isFree() && !isFreeBook && !chapter.isFree()&& buyChapterService.isNeedToBuy(chapter, book, userVO.getId())){
			if (!buyChapterService.isAutoSubscribe(userVO.getId(), book.getId())) {
				return "redirect:/wx/buy/chapter/"+chapter.getId();
			}
			else {
				try {
					int ids[] = {chapter.getId()};
					buyChapterService.buyObjects(userVO.getId(), ids, EnumObjectType.CHAPTER,siteType);
				} catch (LegionException e) {
					LOGGER.error("",e);
					model.addAttribute("book", book);
					return "redirect:/wx/buy/chapter/"+chapter.getId();
				}
			}
		}
		
		if(userVO != null){
			// As in chapterDetail, the fixed position 0 and pageSize 1 give page 0, which is
			// raised to 1, so logged-in readers always get page 1.
			int pageSize = 1;
			int position = 0 ;
			if(position > -1){
				model.addAttribute("position",position);
				page = position / pageSize;
				if(page<=0){
					page = 1;
				}
			}
		}
		
		model.addAttribute("planId",planId);
		model.addAttribute("readingStatus",request.getParameter("readingStatus"));
		model.addAttribute("sd",request.getParameter("sd"));
		model.addAttribute("force",request.getParameter("force"));
		model.addAttribute("page",page);
		String jsp = "chapter_detail";
		String result = readChapter(book, chapter, userVO, page, "ixletor", jsp, model, request, response);
		
		Cookie[] cookies = request.getCookies();
		if(cookies!=null){
			for(Cookie cookie : cookies){
				if(cookie.getName().equals("fontBulb")&&"changBg".equals(cookie.getValue())){
					model.addAttribute("deng", true);
					model.addAttribute("bookName", book.getName());
					return result;
				}
			}
		}
		
		model.addAttribute("deng", false);
		model.addAttribute("bookName", "");
		model.addAttribute("title", chapter.getName());
		model.addAttribute("userVO", userVO);
		result = "/wx/special/writing/chapter/chapter_detail";
		return result;
	}
	/**
	 * The user id and the padded type are joined as strings and parsed as a long. For example,
	 * user 123 with type value 5 gives "123" + "0005", which is 1230005.
	 */
	public static long getSceneId(int userId, EnumWeixinPublicType wxp) {
		return Long.parseLong(userId + get4ObjType(wxp));
	}

	/**
	 * Pads the type value to four characters: null gives "0000", values below 10 get "000" (5
	 * gives "0005"), and larger ones get "00" (12 gives "0012").
	 */
	private static String get4ObjType(EnumWeixinPublicType wxp) {
		if (wxp == null) {
			return "0000";
		}
		if (wxp.getValue() < 10) {
			return "000" + wxp.getValue();
		} else {
			return "00" + wxp.getValue();
		}
	}

}
