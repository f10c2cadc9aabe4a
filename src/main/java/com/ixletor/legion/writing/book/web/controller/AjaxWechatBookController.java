/*
 * Serves JSON endpoints under /wx/ajax/book for a mobile reader: paged chapter catalogs, book
 * recommendations, recent rewards, follow state and toggling, ranked category lists, and a
 * book-plus-pack popup. Catalog reads go through getCatalogFromCache, which fills the cache with
 * MobileBookService.cacheAllCatalogs on a miss and then parses the stored JSON. Three staff-only
 * endpoints call the same cacheAllCatalogs to prebuild the first ascending and descending pages
 * ahead of readers. Most handlers load the book by id through IBookService and resolve the caller
 * with MobileBaseService.getUserVO, which the code treats as possibly null for anonymous callers.
 * Follow state lives in IContactService, keyed by book id, object type BOOK and user id.
 */
package com.ixletor.legion.writing.book.web.controller;

import com.ixletor.framework.commons.cache.service.IJedisCacheService;
import com.ixletor.framework.exception.LegionException;
import com.ixletor.framework.utils.JSONUtils;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.attribute.service.IAttributeService;
import com.ixletor.legion.attribute.service.IObjectService;
import com.ixletor.legion.base.service.impl.MobileBaseService;
import com.ixletor.legion.base.web.vo.PageResult;
import com.ixletor.legion.base.web.vo.PageResult.STATUS;
import com.ixletor.legion.bookpack.entity.BookPack;
import com.ixletor.legion.bookpack.service.MobileBookPackService;
import com.ixletor.legion.enums.EnumErrorCode;
import com.ixletor.legion.enums.EnumJedisPrefixType;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.writing.EnumBookGroupType;
import com.ixletor.legion.enums.writing.EnumBookRankTop10Type;
import com.ixletor.legion.enums.writing.EnumBookSortType;
import com.ixletor.legion.enums.writing.EnumFollowStatus;
import com.ixletor.legion.money.entity.Donate;
import com.ixletor.legion.rank.service.IBookSortService;
import com.ixletor.legion.shelf.service.IShelfService;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.service.IBookService;
import com.ixletor.legion.writing.book.service.IChapterService;
import com.ixletor.legion.writing.book.service.impl.MobileBookService;
import com.ixletor.legion.writing.book.web.vo.CatalogVO;
import com.ixletor.legion.writing.review.entity.BookLastPosition;
import com.ixletor.legion.writing.review.entity.Follow;
import com.ixletor.legion.writing.review.service.IBookMarkService;
import com.ixletor.legion.writing.review.service.IContactService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.util.HtmlUtils;

@RestController
@RequestMapping("/wx/ajax/book")
public class AjaxWechatBookController {
	/**
	 * Used only to record LegionException failures from the follow toggle; the response then stays
	 * unsuccessful.
	 */
	private static final Logger LOGGER = LoggerFactory
			.getLogger(AjaxWechatBookController.class);
	@Resource
	private MobileBaseService mobileBaseService;
	@Resource
	private IBookService bookService;
	@Resource
	private IUserService userService;
	@Resource
	private MobileBookService mobileBookService;
	@Resource
	private IContactService contactService;
	@Resource
	private IObjectService objectService;
	@Resource
	private IChapterService chapterService;
	@Resource
	private IBookMarkService bookMarkService;
	@Resource
	private IJedisCacheService jedisCacheService;
	@Resource
	private IBookSortService bookSortService;
	@Resource
	private IShelfService shelfService;
	@Resource
	private IAttributeService attributeService;
	@Resource
	private MobileBookPackService mobileBookPackService;

	/**
	 * Returns a plain map on success, while failures return the value of an EnumErrorCode constant
	 * instead.
	 */
	@SuppressWarnings("unused")
	@RequestMapping(value="/{bookId}/catalogs", method = RequestMethod.GET)
	public Object getBookChapterList(HttpServletRequest request, Model model, 
			@PathVariable int bookId, @RequestParam(required = false, defaultValue="true") boolean isAsc,
			@RequestParam(value = "page", required = false, defaultValue = "1") int page,
			@RequestParam(required = false, defaultValue = "20") int pageSize) {
		//验证bookId是否有效
		//iasc = false 逆序（desc）
		Map<Object, Object> result=new HashMap<>();
		Book book = bookService.getBook(bookId);
		// A null book, status -1 or a closed book all give the same 404 code.
		if(book == null || book.getStatus() == -1 || !book.isOpen()){
			return EnumErrorCode.ERROR_404.getValue();
		}
		
		UserVOOld userVO = mobileBaseService.getUserVO(request);
		//获取作者信息
		UserVOOld authorVO = userService.getUserVOOld(book.getUserId());
		// Both reader and author accounts must pass isUserAlive; a dead author account hides the
		// catalog just as a dead reader account does.
		if(!mobileBaseService.isUserAlive(userVO) || !mobileBaseService.isUserAlive(authorVO)){
			return EnumErrorCode.ERROR_USER.getValue();
		}
		// The client's pageSize is overridden because getCatalogFromCache builds its key without a
		// page size, so pages cached under one key must always be built with the same size.
		pageSize = 20;//只允许1次请求20条目录
		List<CatalogVO> catalogs = getCatalogFromCache(bookId, isAsc, page, pageSize);
		// The reading position is looked up only for a signed-in reader, and the "booklp" key is
		// left out when no position is stored.
		if(userVO != null){
			BookLastPosition bookLastPosition = bookMarkService.getBookLastPosition(userVO.getId(), book.getId());
			if(bookLastPosition != null ){
				result.put("booklp", bookLastPosition);
			}
		}
		result.put("catalogs", catalogs);
		// The order is echoed so the client knows which direction the returned page runs.
		result.put("isAsc", isAsc);
		return result;
	}
	
	/**
	 * 缓存目录
	 */
	@RequestMapping(value="/refreshCatalogs", method = RequestMethod.GET)
	public void refreshCatalogsCache(HttpServletRequest request, int auth, int start, int end){
		UserVOOld userVO = mobileBaseService.getUserVO(request);
		// Runs only with the fixed auth number, a staff user and 0 < start < end <= 10000; any
		// failed check returns silently with an empty response.
		if(auth != 160824 || start >= end || start <=0 || end > 10000 || userVO == null || !userVO.isStaff())
			return;
		// The end id is exclusive: start=1, end=5 refreshes book ids 1 to 4.
		for(int i = start; i < end; i++){
			Book book = bookService.getBook(i);
			// Stricter than the catalog read, which rejects only status -1; here any status other
			// than 0 is skipped.
			if(book == null || book.getStatus() != 0 || !book.isOpen()){
				continue;
			}
			//正序与逆序的第一页
			mobileBookService.cacheAllCatalogs(book.getId(), true, 1, 20);
			// Page 1 is cached in both orders, matching the isAsc=true and isAsc=false keys that
			// getCatalogFromCache reads.
			mobileBookService.cacheAllCatalogs(book.getId(), false, 1, 20);
		}
	}
	/**
	 * 刷新缓存目录
	 */
	@RequestMapping(value="/{bookId}/rc_catalogs_", method = RequestMethod.GET)
	public Object refreshBookChapterList(HttpServletRequest request, Model model, 
			@PathVariable int bookId, @RequestParam(required = false, defaultValue="") String auth,
			@RequestParam(required = false, defaultValue="true") boolean isAsc,
			@RequestParam(value = "page", required = false, defaultValue = "1") int page,
			@RequestParam(required = false, defaultValue = "20") int pageSize) {
		System.out.println("Refresh Cache:" + bookId +" Asc:" + isAsc);
		// Fixed at 20 for the same key reason as in getBookChapterList.
		pageSize = 20;//只允许1次请求20条目录
		UserVOOld userVO = mobileBaseService.getUserVO(request);
		// Requires both the fixed auth string and a staff user; otherwise it returns false.
		if(auth == null || !auth.equals("<AUTH_TOKEN>") || userVO == null || !userVO.isStaff()){
			return false;
		}
		// Unlike the range refresh, this rebuilds any requested page and order and does not check
		// the book's status; true reports only that the call was made.
		mobileBookService.cacheAllCatalogs(bookId, isAsc, page, pageSize);
		return true;
	}
	
	@SuppressWarnings("unchecked")
	private List<CatalogVO> getCatalogFromCache(int bookId, boolean isAsc, int page, int pageSize){
		List<CatalogVO> catalogs = new ArrayList<>();
		// For book 12, page 2, descending, the key is "catalog:12:2:0", stored under the
		// CATALOGSSERVICE prefix.
		String key = "catalog:" + bookId + ":" + page + ":" + (isAsc ? 1:0);
		// On a miss the page is built and stored first, so the read below can find it.
		if(!jedisCacheService.exists(EnumJedisPrefixType.CATALOGSSERVICE, key)){
			//缓存目录数据
			mobileBookService.cacheAllCatalogs(bookId, isAsc, page, pageSize);
		}
		String json_catalogs = jedisCacheService.get(EnumJedisPrefixType.CATALOGSSERVICE, key);
		// A missing or empty cache value leaves the empty list, so the caller still returns a
		// "catalogs" entry.
		if(json_catalogs != null && json_catalogs.length() > 0){
		catalogs = (List) JSONUtils.json2Collections(json_catalogs, List.class, CatalogVO.class);
		}
		return catalogs;
	}

	/**
	 * 推荐下一页
	 */
	@RequestMapping(value = "/{bookId}/recommend", method = RequestMethod.GET)
	public PageResult getRecommendNext(HttpServletRequest request,
			@PathVariable int bookId, Model model, @RequestParam(required = false, defaultValue="1")int sorts) {
		// The book is passed to the recommendation service without a status or open check.
		Book book = bookService.getBook(bookId);
		//更换推荐
		Map<String, Object> resultMap = mobileBookService.getBookDetailRecommendBook(book, sorts);
		PageResult pr = new PageResult();
		// The sorts value the service returns is sent back beside the list; the request takes a
		// parameter of the same name.
		pr.put("sorts",resultMap.get("sorts"));
		pr.put("recommendedBooks", resultMap.get("recommendedList"));
		pr.setStatus(STATUS.SUCCESS);
		return pr;
	}
	
	/**
	 * 最近打赏记录
	 */
	@RequestMapping(value = "/{bookId}/reward", method = RequestMethod.GET)
	public PageResult getRewardLastly(HttpServletRequest request, Model model,
			@PathVariable int bookId) {
		PageResult pr = new PageResult();
		// The reader may be null for anonymous callers and is handed to the service as is; the
		// status is set to SUCCESS whatever the rewards contain.
		UserVOOld userVO = mobileBaseService.getUserVO(request);
		Book book = bookService.getBook(bookId);
		ResultFilter<Donate> donates = mobileBookService.getBookDetailRewards(book, userVO);
		pr.put("rewards", donates);
		pr.setStatus(STATUS.SUCCESS);
		return pr;
	}
	
	@SuppressWarnings("unused")
	@RequestMapping(value = "/{bookId}/favorite", method = RequestMethod.GET)
	public PageResult favoriteBook(HttpServletRequest request,
			@PathVariable int bookId, Model model) {
		// The status stays at its default unless a signed-in user already follows an existing
		// book, so SUCCESS here means "followed".
		PageResult pr = new PageResult();
		UserVOOld userVO = mobileBaseService.getUserVO(request);
		Book book = bookService.getBook(bookId);
		if (userVO != null && book != null) {
			Follow follow = contactService.getFollow(bookId, EnumObjectType.BOOK,
					userVO.getId());
			if (follow != null) {
				pr.setStatus(STATUS.SUCCESS);
			}
		}
		return pr;
	}

	@SuppressWarnings("unused")
	@RequestMapping(value = "/{bookId}/favorite", method = RequestMethod.POST)
	public PageResult addToBookShelf(HttpServletRequest request,
			@PathVariable int bookId, Model model, @RequestParam(required = false, defaultValue="0")byte favor,  @RequestParam(required = false, defaultValue="/")String backUrl) {
		PageResult pr = new PageResult();
		boolean result = false;
		UserVOOld userVO = mobileBaseService.getUserVO(request);
		// Anonymous callers get a login URL with backUrl appended as given, and no SUCCESS status.
		if(userVO == null) {
			pr.setUrl("/accounts/login?backUrl="+backUrl);
			return pr;
		}
		Follow follow = contactService.getFollow(bookId, EnumObjectType.BOOK,
				userVO.getId());
		// With no existing follow, the book is followed whatever favor says.
		if (follow == null) {
			try {
				result = contactService.addFollow(bookId, EnumObjectType.BOOK,
						userVO.getId());
			} catch (LegionException e) {
				LOGGER.error("", e);
			}
		}else{
			// With an existing follow, favor equal to DELETED removes it and favor equal to NORMAL
			// resets the read status; any other value leaves result false.
			if(favor == EnumFollowStatus.DELETED.getValue()) {
				result = contactService.delFollow(bookId, EnumObjectType.BOOK,
						userVO.getId());
			} else if(favor == EnumFollowStatus.NORMAL.getValue()) {
				try {
					contactService.updateReadStatus(userVO.getId(), bookId, EnumFollowStatus.NORMAL, null);
					result = true;
				} catch (LegionException e) {
					LOGGER.error("", e);
				} 
			}
		}
		// SUCCESS is set only when the chosen action reported true.
		if (result) {
			pr.setStatus(STATUS.SUCCESS);
		}
		return pr;
	}
	
	@RequestMapping(value="/category", method=RequestMethod.GET)
	public PageResult downloadRefresh(HttpServletRequest request, @RequestParam(required=false,defaultValue="-1") int sort, @RequestParam(required=false, defaultValue="xinshu") String rank, 
			@RequestParam(required=false, defaultValue="1") byte group, @RequestParam(required=false) String finish, @RequestParam(required=false) String free,  
			@RequestParam(required=false, defaultValue="1")int page,@RequestParam(required=false, defaultValue="10")int pageSize,@RequestParam(required=false, defaultValue="") String site){
		PageResult result = new PageResult();
		EnumBookRankTop10Type rankType = EnumBookRankTop10Type.getEnum(rank);
		EnumBookGroupType groupType = EnumBookGroupType.getEnum(group);
		EnumBookSortType sortType = EnumBookSortType.getEnum(sort);
		// An unknown rank name returns an empty PageResult without SUCCESS, while an unknown group
		// or sort only becomes 0 in the cache key.
		if (rankType == null) {
			return result;
		}
		free = HtmlUtils.htmlEscape(free);
		finish = HtmlUtils.htmlEscape(finish);
		// A missing or empty flag becomes null, which prints as "null" in the key; Boolean.valueOf
		// gives true only for "true" in any letter case and false for anything else.
		Boolean isFree = (free == null || "".equals(free)) ? null : Boolean.valueOf(free); 
		Boolean isFinish = (finish == null || "".equals(finish)) ? null : Boolean.valueOf(finish);
		// With free=true, finish unset and unknown sort and group, the key is "<rank
		// value>:0:true:null:0".
		String key = (rankType == null ? 0 : rankType.getValue()) + ":" + (sortType == null ? 0 : sortType.getValue()) + ":" + isFree + ":" + isFinish + ":" + (groupType == null ? 0 : groupType.getValue());
		// The cached sort list yields book ids only; page and pageSize are passed through
		// unchanged.
		List<Integer> bookIdList = bookSortService.listBookFromCache(key, page, pageSize);
		List<Book> bookList = new ArrayList<>();
		//获取作者
		for (Integer bookId : bookIdList) {
			// Each id costs one book lookup and one author lookup, and the author is attached to
			// the book before it is listed.
			Book book = bookService.getBook(bookId);
			UserVOOld personVO = userService.getUserVOOld(book.getUserId());
			book.setUserVO(personVO);
			bookList.add(book);
		}
		result.put("bookList", bookList);
		result.setStatus(STATUS.SUCCESS);
		return result;
	}
	
	/**
	 * 刷新全部目录
	 * @param cpId
	 */
	@RequestMapping(value = "/manage/refresh/cp/catalogsx", method=RequestMethod.GET)
	public void refreshCpCatalogsCache(HttpServletRequest request, int cpId){
		UserVOOld userVO = mobileBaseService.getUserVO(request);
		// Staff only; unlike the other refresh endpoints, no auth value is needed.
		if(userVO == null || !userVO.isStaff())
			return;
		// Only the first page of 500 books for the given cpId is fetched.
		List<Book> cpBookList = bookService.getCPBookList(cpId, 1, 500);
		for(Book book: cpBookList){
			if(book != null && book.getStatus() == 0 && book.isOpen()){
				System.out.println("refresh.book:" + book.getId());
				// The chapter list is reloaded before the two first pages are recached, so the
				// cache is built from the reloaded chapters.
				chapterService.reloadChapterlist(book);
				//更新缓存
				//正序与逆序的第一页
				mobileBookService.cacheAllCatalogs(book.getId(), true, 1, 20);
				mobileBookService.cacheAllCatalogs(book.getId(), false, 1, 20);
			}
			// Printed once per book, inside the loop.
			System.out.println("cache end");
		}
		
	}
	
	/**
	 * 获取书籍和书包的弹窗信息
	 */
	@RequestMapping(value = "/{bookId}/pack_pops", method = RequestMethod.GET)
	public Object getBookPackPops(HttpServletRequest request, @PathVariable int  bookId) {
		PageResult pr = new PageResult();
		
		Book book = bookService.getBook(bookId);
		// A missing, deleted or closed book returns a login URL that leads back to the book page,
		// without SUCCESS.
		if(book == null || book.getStatus() == -1 || !book.isOpen()){
			pr.setUrl("/wx/accounts/login?backUrl=/wx/book/" + bookId);
			return pr;
		}
		
		// The pack is looked up by the book's id and returned beside the book.
		BookPack bookPack = mobileBookPackService.getBookPack(book.getId());
		pr.put("book", book);
		pr.put("bookPack", bookPack);
		pr.setStatus(STATUS.SUCCESS);
		return pr;
	}
}
