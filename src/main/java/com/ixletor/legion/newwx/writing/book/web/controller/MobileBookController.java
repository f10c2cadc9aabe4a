/*
 * Renders the WeChat mobile book pages: the book detail page, the author's other books, and the
 * paged chapter catalogue. Each public handler first loads the book and returns the 404 view when
 * the book is missing, has status -1, or is not open. The detail handler passes control to
 * getWeixinBook, which fills the model from many services: author, word count, summary, chapters,
 * free time, reviews, rewards, other books, recommendations, book packs, free promotions and TDK
 * meta tags. The catalogue handler resolves the reader's last-read chapter and passes it to
 * getChapter. getChapter builds page ranges over all chapters in ascending or descending order and
 * picks the page to open.
 */
package com.ixletor.legion.newwx.writing.book.web.controller;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.framework.utils.StringUtil;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.appfree.service.AppFreeBookService;
import com.ixletor.legion.appfree.service.AppFreeUserBookService;
import com.ixletor.legion.attribute.service.IAttributeService;
import com.ixletor.legion.attribute.service.IObjectService;
import com.ixletor.legion.base.service.impl.MobileBaseService;
import com.ixletor.legion.base.web.interceptor.UserCheckerInterceptor;
import com.ixletor.legion.bookpack.entity.UserBookpack;
import com.ixletor.legion.bookpack.service.BookItemService;
import com.ixletor.legion.bookpack.service.MobileBookPackService;
import com.ixletor.legion.bookpack.service.UserBookpackService;
import com.ixletor.legion.enums.EnumBannerLocationType;
import com.ixletor.legion.enums.EnumErrorCode;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.EnumSiteType;
import com.ixletor.legion.enums.api.EnumPartnerBookType;
import com.ixletor.legion.enums.attribute.EnumAttributeType;
import com.ixletor.legion.enums.writing.EnumBookGroupType;
import com.ixletor.legion.enums.writing.EnumFreeBookType;
import com.ixletor.legion.money.entity.Donate;
import com.ixletor.legion.shelf.service.IShelfService;
import com.ixletor.legion.utils.CookieUtil;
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
import javax.servlet.http.Cookie;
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

@Controller(value = "nMobileBookController")
@RequestMapping(value = "/wx/book")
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
	private MobileBookPackService mobileBookPackService;
	@Resource
	private AppFreeBookService appFreeBookService;
	@Resource
	private AppFreeUserBookService appFreeUserBookService;
	@Resource
	private UserBookpackService userBookpackService;
	@Resource
	private BookItemService bookItemService;
	
	/**
	 * 微信 移动端 书籍详情
	 * @param bookId 书籍Id
	 * @param model
	 */
	@RequestMapping(value = "/{bookId}", method = RequestMethod.GET)
	public String showBookDetail(HttpServletRequest request, @PathVariable int bookId, Model model) {
		// The user may be null for an anonymous visitor. getWeixinBook guards every per-user
		// lookup against that case.
		UserVOOld userVO = mobileBaseService.getUserVO(request);
		Book book = bookService.getBook(bookId);
		if(book == null || book.getStatus() == -1 || !book.isOpen()){
			return EnumErrorCode.ERROR_404.getValue();
		}
		boolean appDownloadShow=true; 
		// The download prompt is shown by default and hidden only when the appDownloadShow cookie
		// holds exactly "0".
		Cookie c = CookieUtil.getCookie(request, "appDownloadShow");
		if(c!=null && "0".equals(c.getValue())){
			appDownloadShow=false;
		}
		model.addAttribute("appDownloadShow", appDownloadShow);
		// Books whose cpId matches the DOU_FU_WANG partner type are not shown here. The visitor is
		// redirected to the WeChat home instead.
		if(EnumPartnerBookType.DOU_FU_WANG.getValue() == book.getCpId()){
			return "redirect:/wx/";
		}
		// 显示广告
		List<ShelfProtos.ShelfProto.ShelfObject> shelfObjectFromCache = shelfService.getShelfObjectFromCache("weixin_narrow_banner_" + EnumBannerLocationType.BOOK_DETAIL.getKey());
		// Only the first cached banner is used, and only when the list is non-empty and that entry
		// is non-null. Otherwise hasBanner is simply left out of the model.
		if (null != shelfObjectFromCache && shelfObjectFromCache.size() > 0 && null != shelfObjectFromCache.get(0)){
			model.addAttribute("hasBanner", true);
			model.addAttribute("narrowBanner", shelfObjectFromCache.get(0));
		}
		return getWeixinBook(model, book, userVO, request);
	}
	
	/**
	 * 微信 移动端 书籍详情 获得某作者其他书籍
	 * @param bookId 书籍Id
	 * @param model
	 */
	@RequestMapping(value = "/{bookId}/otherbooks", method = RequestMethod.GET)
	public String getBooksOfAuthor(HttpServletRequest request, @PathVariable int bookId, Model model) {
		Book book = bookService.getBook(bookId);
		if(book == null || book.getStatus() == -1 || !book.isOpen()){
			return EnumErrorCode.ERROR_404.getValue();
		}
		// The author's cached book list may be null or empty. Only a non-empty result has the
		// author's user object attached to each item, so the template can show the author on every
		// entry.
		ResultFilter<Book> otherBooks = mobileBookService.getAuthorBooksFromCache(book.getId(), book.getUserId());
		UserVOOld author = userService.getUserVOOld(book.getUserId());
		if (otherBooks != null && otherBooks.getTotalCount() > 0){
			List<Book> list = otherBooks.getItems();
			for (int i = 0; i < list.size(); i++) {
				list.get(i).setUserVO(author);
			}
		}
		model.addAttribute("otherBooks",otherBooks);
		return "/wx/ixletor_v2/writing/book/book_others";
	}

	/**
	 * 微信 移动端 书籍目录
	 */
	@RequestMapping(value = "/{bookId}/catalogs", method = RequestMethod.GET)
	public String getCatalogs(HttpServletRequest request,@PathVariable int bookId, Model model,@RequestParam(required = false, defaultValue = "true")boolean isAsc,@RequestParam(required = false, defaultValue = "20")int pageSize, @RequestParam(required = false, defaultValue = "1") int page, @RequestParam(required = false, defaultValue = "0")int chapterId) {
		
		Book book = bookService.getBook(bookId);
		if(book == null || book.getStatus() == -1 || !book.isOpen()){
			return EnumErrorCode.ERROR_404.getValue();
		}
		// A non-positive page size becomes 20 so that getChapter's divisions by pageSize stay
		// valid.
		if (pageSize <= 0) {
			pageSize = 20;
		}

		UserVOOld userVO = mobileBaseService.getUserVO(request);
		UserVOOld authorVO = userService.getUserVOOld(book.getUserId());
		// A catalogue whose author account is not alive yields the user-error view instead of the
		// chapter list.
		if (!mobileBaseService.isUserAlive(authorVO)) {
			return EnumErrorCode.ERROR_USER.getValue();
		}
		objectService.setBookAttribute(book,userVO,true);
		BookLastPosition booklp = mobileBookService.getBookDetailLastRead(book, userVO);
		// The view gets the last-read chapter's id when one is recorded, and otherwise the
		// requested chapterId. A request with no chapterId therefore shows 0 as its marker.
		model.addAttribute("booklp",booklp.getChapter() != null ? booklp.getChapter().getId() : chapterId);
		// The TDK template is looked up in the shelf cache under this fixed key. The first-chapter
		// placeholder is filled with an empty string because the catalogue has no single chapter.
		byte[][] fields = { "WEB_SITE_TDK_INF_MOBILE_CHAPTER".getBytes() };
		List<ShelfProtos.ShelfProto.Shelf> slist = shelfService.getShelfFromCache(fields);
		TDKUtil tdkUtil = new TDKUtil();
		tdkUtil.addPAndV(TDKUtil.Placeholder.AUTHOR_NAME, authorVO.getName());
		tdkUtil.addPAndV(TDKUtil.Placeholder.BOOK_NAME, book.getName());
		tdkUtil.addPAndV(TDKUtil.Placeholder.FIRST_CHAPTER_NAME, "");
		tdkUtil.addPAndV(TDKUtil.Placeholder.SORT_NAME, book.getEnumBookSortType().getDesc());
		TDKUtil.TDK tdk = tdkUtil.getTDK(slist);
		model.addAttribute("keywords",tdk.getKeywords());
		model.addAttribute("description",tdk.getDescription());
		model.addAttribute("title",HtmlUtils.htmlUnescape(tdk.getTitle()));
		model.addAttribute("book",book);
		model.addAttribute("isAsc",isAsc);
		model.addAttribute("page",page);
		mobileBaseService.setCatalogPageRecommendBook(book, model);
		// Without an explicit chapterId, the reader's last-read position decides which catalogue
		// page opens first.
		if(chapterId==0){
			chapterId = booklp.getChapterId();
		}
		return getChapter(bookId, chapterId, pageSize, page, model, isAsc);
	}

	/**
	 * 处理数据返回视图 微信移动端首页书籍详
	 * 
	 * @param model
	 * @param book
	 * @param userVO
	 *            用户
	 */
	private String getWeixinBook(Model model, Book book,UserVOOld userVO, HttpServletRequest request) {
		UserVOOld authorVO = userService.getUserVOOld(book.getUserId());
		objectService.setBookAttribute(book,authorVO,true);
		objectService.setWritingVOAttribute(book, authorVO);
		if (book.getTags() != null && !"".equals(book.getTags().trim())) {
			String[] bookTags = book.getTags().split(" ");
			model.addAttribute("bookTags", bookTags);
		}
		// Below 10000 the count is shown as is. Above that it is rounded half-up to whole units of
		// ten thousand with the 万 suffix, so 125000 becomes 12.5 and then "13万", and 14999 becomes
		// "1万".
		if (book.getWords() < 10000) {
			book.setViewWords(book.getWords() + "");
		} else {
			book.setViewWords(new BigDecimal(book.getWords()).divide(new BigDecimal("10000"), 0, RoundingMode.HALF_UP).intValue() + "万");
		}
		//传统类型的书 若已设置书单折扣则优先显示
		if(book.getGroup() == EnumBookGroupType.BOTH.getValue()){
			// Books in the BOTH group take their sale price from the CLASSIC_ZHEKOU_PRICE
			// attribute. A value of 0 falls back to 500.
			int value = attributeService.getAttributeIntValue(book.getId(), EnumObjectType.BOOK, EnumAttributeType.CLASSIC_ZHEKOU_PRICE);
			book.setSalePrice(value==0 ? 500:value);
		}
		BookLastPosition booklp = mobileBookService.getBookDetailLastRead(book, userVO);
		model.addAttribute("booklp",booklp);
		String summary = null == book.getIntroduce() ? "" : book.getIntroduce();
		summary = summary.replaceAll("[\\n\\r]", "");
		summary = summary.replaceAll("[\\s\\u3000]+", " ");
		summary = StringUtil.replaceNBSP(HtmlUtils.htmlEscape(summary));
		// Two full-width spaces indent the summary. summaryMore turns on when the indented text
		// reaches 140 characters, counting those two spaces.
		model.addAttribute("summary", "\u3000\u3000"+summary);
		model.addAttribute("summaryMore",("\u3000\u3000"+summary).length() >= 140);
		model.addAttribute("book", book);
		// 章节目录
		int chapterCount = 0;
		VolumeProtos.VolumeProto volumeProto = chapterService.listChapterProtos(book.getId());
		// The nested loop only counts, so the reverse order does not change the result.
		// chapterCount ends up as the sum of every volume's chapter count.
		for(int i= volumeProto.getVolumeDetailCount()-1;i>-1;i--){
			VolumeProtos.VolumeProto.VolumeDetail v = volumeProto.getVolumeDetail(i);
			for(int j=v.getChapterDetailCount()-1;j>-1;j--){
				chapterCount++;
			}
		}
		model.addAttribute("chapterCount", chapterCount);
		// 最新章节
		Chapter lastChapter = mobileBookService.getLastChapterForWx(book);
		model.addAttribute("lastChapter", lastChapter);
		// 免费时段
		EnumFreeBookType freeBookType = EnumFreeBookType.WEIXIN;
		EnumSiteType siteType = null;
		if(UserCheckerInterceptor.checkWeixinBrowser(request)){
			siteType = EnumSiteType.WEIXIN;
		}else{
			siteType = EnumSiteType.WAP;
		}
		mobileBookService.getBookDetailFreeTime(book, model, freeBookType);
		// 点评
		mobileBookService.setReviewForBookDetail(model, userVO, book);
		// 打赏
		ResultFilter<Donate> donates = mobileBookService.getBookDetailRewards(book, userVO);
		model.addAttribute("rewards", donates);
		
		//其他书籍
		List<Book> otherBooks = new ArrayList<Book>();
		ResultFilter<Book> otherBookRF = mobileBookService.getAuthorBooksFromCache(book.getId(), book.getUserId());
		// otherBookRF is read without a null check here, unlike in getBooksOfAuthor.
		if (otherBookRF.getTotalCount() > 0){
			otherBooks.addAll(otherBookRF.getItems());
		}
		// The author's list can contain the book being viewed. It is found by id and removed, and
		// each remaining book gets the author attached. If no entry matches, remove(null) leaves
		// the list unchanged.
		if (!otherBooks.isEmpty()) {
			Book currentBook = null;
			for(int i=0;i<otherBooks.size();i++){
				otherBooks.get(i).setUserVO(authorVO);
				if(otherBooks.get(i).getId()==book.getId()){
					currentBook = otherBooks.get(i);
				}
			}
			otherBooks.remove(currentBook);
		}
		model.addAttribute("otherBooksSize", otherBooks.size());
		model.addAttribute("otherBooks", otherBooks);
		model.addAttribute("isBookDetail", true);
		//推荐
		Map<String, Object> resultMap = mobileBookService.getBookDetailRecommendBook(book, 0);
		model.addAttribute("recommendedBooks", resultMap.get("recommendedList"));
		
		boolean canBookPack = mobileBookService.canBookPack(userVO);
		model.addAttribute("canBookPack", canBookPack);
		if(canBookPack){
			mobileBookService.setBookPack(book, userVO, model);
		}
		
		boolean isAppFreeBook = false;
		boolean hasAppFreeUserBook = false;
		//查询当前用户是否用过之前的免费活动
		if(null != userVO){
			hasAppFreeUserBook = this.appFreeUserBookService.hasAppFreeUserBook(userVO.getId(),book.getId());
		}
		//用过的不再触发新的限免活动
		if (hasAppFreeUserBook) {
			isAppFreeBook = true;
		}else{
			//是否是限免活动的书
			boolean appFreeBook = this.appFreeBookService.isAppFreeBook(book.getId());
			//在活动期间，该用户没有领取过当前书籍
			if (null != userVO && appFreeBook) {
				boolean findAppFreeUserBook = this.appFreeUserBookService.findAppFreeUserBook(userVO.getId(),book.getId());
				if (!findAppFreeUserBook) {
					isAppFreeBook = true;
				}
			}
		}
		//判断书否在箱子里面
		if (userVO != null && !isAppFreeBook) {
			isAppFreeBook = userBookpackService.isBookInNovicePack(userVO.getId(),book.getId());
		}
		model.addAttribute("isAppFreeBook",isAppFreeBook);
		
		
		//判断是否为书袋书
		boolean isWeiXinPackBook = false;
		int sid = bookItemService.hasBook(book.getId());
		// Only the item ids 5, 6 and 7 returned by hasBook mark the book as a pack book. Only in
		// that case is sid exposed to the view.
		if(sid==6||sid==5||sid==7){
			isWeiXinPackBook = true;
			model.addAttribute("sid", sid);
		}
		//是否是新用户资格
		boolean isWeiXinBookPackUser = false;
		if(null != userVO){
			// The flag turns on only when a UserBookpack record exists for this user and book.
			UserBookpack userBookpack = userBookpackService.isBookInUserPack(userVO.getId(),book.getId());
			if(null != userBookpack){
				isWeiXinBookPackUser = true;
			}
		}
		model.addAttribute("isWeiXinPackBook",isWeiXinPackBook);
		model.addAttribute("isWeiXinBookPackUser",isWeiXinBookPackUser);
		
		
		TDKUtil.TDK tdk = mobileBookService.getTDKOfBook(book,authorVO);
		// The meta tags are set only when getTDKOfBook returns a value. The title is
		// HTML-unescaped before it reaches the view.
		if(tdk != null){
			model.addAttribute("keywords",tdk.getKeywords());
			model.addAttribute("description",tdk.getDescription());
			model.addAttribute("title",HtmlUtils.htmlUnescape(tdk.getTitle()));
		}
		return "/wx/ixletor_v2/writing/book/book_detail";
	}
	
	/**
	 * getChapter walks every chapter of the book in the chosen order and counts them. It records
	 * the 1-based position of chapterId in that order, and from the count and pageSize it builds
	 * one [first, last] range per catalogue page. It then picks the page that holds the position.
	 */
	private String getChapter(int bookId, int chapterId,int pageSize,int page,Model model,boolean isAsc){
		int defaultPosition = 1;
		boolean defaultFlag = true;
		int count = 0;
		VolumeProtos.VolumeProto volumeProto = chapterService.listChapterProtos(bookId);
		if(isAsc){
			for (int i = 0, l = volumeProto.getVolumeDetailCount(); i < l; i++) {
				VolumeProtos.VolumeProto.VolumeDetail v = volumeProto.getVolumeDetail(i);
				for (int j = 0, s = v.getChapterDetailCount(); j < s; j++) {
					// With chapterId 0 the position stays 1, so the first page opens. When the id
					// is found, the counter stops at its position: ids 11, 12, 13 with chapterId
					// 12 give position 2. If the id never matches, the counter ends at count + 1.
					if(chapterId !=0 ){
						if (chapterId == v.getChapterDetail(j).getChapterId()) {
							defaultFlag = false;
						}
						if(defaultFlag){
							defaultPosition++;
						}
					}
					count++;
				}
			}
		}else{
			for(int i= volumeProto.getVolumeDetailCount()-1;i>-1;i--){
				VolumeProtos.VolumeProto.VolumeDetail v = volumeProto.getVolumeDetail(i);
				for(int j=v.getChapterDetailCount()-1;j>-1;j--){
					if(chapterId !=0 ){
						if (chapterId == v.getChapterDetail(j).getChapterId()) {
							defaultFlag = false;
						}
						if(defaultFlag){
							defaultPosition++;
						}
					}
					count++;
				}
			}
		}
		
		ResultFilter<Object> resultFilter = new ResultFilter<Object>(count, pageSize, page);
		model.addAttribute("rfList", resultFilter);
		// This is a ceiling division of the position by pageSize. Position 45 with pageSize 20
		// gives 2 + 1, which is page 3; position 40 gives exactly page 2.
		int defaultPage = defaultPosition/pageSize + (defaultPosition%pageSize > 0 ? 1 : 0);
		int totalPage = count/pageSize + (count%pageSize > 0 ? 1 : 0);
		// Ranges are chapter numbers, not chapter ids. With count 45 and pageSize 20 the pages are
		// [1,20], [21,40] and [41,45], the last page ending at the remainder. A book with no
		// chapters gives an empty array.
		int[][] catalogsArr = new int[totalPage][2];
		for (int i = 0; i < totalPage; i++) {
			catalogsArr[i][0] = i*pageSize+1;
			if (i == totalPage-1) {
				catalogsArr[i][1] = i*pageSize+(count%pageSize==0 ? pageSize : count%pageSize);
			}else{
				catalogsArr[i][1] = (i+1)*pageSize;
			}
		}
		
		// In descending order each range is flipped, then the array is reversed. The 45-chapter
		// example becomes [45,41], [40,21], [20,1]. The computed default page is discarded here
		// and page 1 is opened.
		if(!isAsc){
			defaultPage = 1;
			for(int i=0;i<catalogsArr.length;i++){
				int[] temp = catalogsArr[i];
				int num = 0;
				num = temp[1];
				temp[1] = temp[0];
				temp[0] = num;
			}
			for(int i=0, j=catalogsArr.length-1;i<j;i++, j--){
				int[] temp = catalogsArr[i];
				catalogsArr[i] = catalogsArr[j];
				catalogsArr[j] = temp;
			}
		}
		
		model.addAttribute("catalogs", catalogsArr);
    	// The default page is clamped to at least 1, which covers a book with no chapters, where
    	// every computed value is 0.
    	model.addAttribute("defaultPage", defaultPage > 0 ? defaultPage : 1);
		return "/wx/ixletor_v2/writing/chapter/chapter_list";
	}

}
